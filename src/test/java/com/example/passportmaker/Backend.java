package com.example.passportmaker;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Starts the backend stand-in (stubs/parse-server) on this machine once, if it is not up yet. */
public final class Backend {
    public static final int PORT = 1337;

    private Backend() {
    }

    public static synchronized void start() throws Exception {
        // hasInternetAccess' probe goes through the stand-in, so nothing leaves the machine.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(PORT));
        if (isUp()) {
            return;
        }
        Process server = new ProcessBuilder("python3", "stubs/parse-server/server.py", String.valueOf(PORT))
                .directory(new File(System.getProperty("user.dir"))).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100 && !isUp(); i++) {
            Thread.sleep(50);
        }
    }

    private static boolean isUp() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", PORT), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
