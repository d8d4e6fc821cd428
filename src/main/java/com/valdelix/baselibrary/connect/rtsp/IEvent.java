/*
 * Callbacks for selector-driven socket events: connect and read get the SelectionKey, write gets
 * nothing, error gets the exception.
 */
package com.valdelix.baselibrary.connect.rtsp;

import java.io.IOException;
import java.nio.channels.SelectionKey;

public interface IEvent {
    public void error(Exception ex);
    public void connect(SelectionKey key) throws IOException;
    public void write() throws IOException;
    public void  read(SelectionKey key) throws IOException;
}
