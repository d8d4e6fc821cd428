// Stand-in drone (a device, not rebuilt): the FTP part, serving the drone's card (remote album) and taking firmware
// uploads, with Apache FtpServer on 127.0.0.1. Any user name and password is let in, with the folder as home.
package com.valdelix.drone;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.AbstractUserManager;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

public class DroneFtp {
    private final FtpServer server;
    public final int port;

    /** Serves {@code root} on 127.0.0.1 at {@code port} (0: any free port, read back from {@link #port}). */
    public DroneFtp(File root, int port) throws FtpException {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());
        factory.setUserManager(new AbstractUserManager() {
            @Override
            public User authenticate(Authentication authentication) {
                BaseUser user = new BaseUser();
                user.setName(((UsernamePasswordAuthentication) authentication).getUsername());
                user.setHomeDirectory(root.getAbsolutePath());
                user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
                return user;
            }

            // getUserByName always gives null, getAllUserNames gives none, and save and delete
            // keep nothing, unlike FtpServer's stock user managers, which look up, list, store and
            // remove users; here only authenticate makes a user, afresh at each login.
            @Override
            public User getUserByName(String name) {
                return null;
            }

            @Override
            public String[] getAllUserNames() {
                return new String[0];
            }

            @Override
            public void delete(String name) {
            }

            @Override
            public void save(User user) {
            }

            @Override
            public boolean doesExist(String name) {
                return true;
            }
        });
        server = factory.createServer();
        server.start();
        this.port = factory.getListener("default").getPort();
    }

    public void stop() {
        server.stop();
    }
}
