/*
 * One callback serves every event kind; code tells them apart.
 */
package com.valdelix.baselibrary.listeners;

/**
 * Receives the device events parsed by the application: an event code and its raw bytes (may be null).
 */
public interface AnalysisListener {
    void data(int code, byte[] data);
}
