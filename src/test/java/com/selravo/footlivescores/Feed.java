package com.selravo.footlivescores;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the feed stand-in (stubs/FeedServer.java with stubs/data, or feed.data) once for the test JVM and points
 * feed.host at it; waits for the screens' background loads.
 */
public final class Feed {

    public static synchronized void start() throws Exception {
        if (System.getProperty("feed.host") != null) {
            return;
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        final Process server = new ProcessBuilder(java, "stubs/FeedServer.java", "" + port,
                System.getProperty("feed.data", "stubs/data"))
            .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // The stand-in prints one line once it listens.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("feed.host", "http://127.0.0.1:" + port);
    }

    /** Idles the main looper until the condition holds, the background loads running meanwhile. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
