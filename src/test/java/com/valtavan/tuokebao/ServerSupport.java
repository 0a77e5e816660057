package com.valtavan.tuokebao;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tkbserver.TkbServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in where tkb.server points, reads the codes it prints, and waits on the main looper. */
public class ServerSupport {

    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private static TkbServer server;

    public static void start() {
        PrintStream out = System.out;
        System.setOut(new PrintStream(new TeeStream(out), true));
        server = TkbServer.start(URI.create(System.getProperty("tkb.server")).getPort());
    }

    public static void stop() {
        server.stop();
    }

    /** The last code the stand-in printed for this phone. */
    public static String printedCode(String phone) {
        Matcher m = Pattern.compile("valicode for " + phone + ": (\\d+)").matcher(console.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    public interface Condition {
        boolean holds();
    }

    /** Idles the main looper until the condition holds (at most ten seconds). */
    public static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static class TeeStream extends java.io.OutputStream {
        private final PrintStream out;

        TeeStream(PrintStream out) {
            this.out = out;
        }

        @Override
        public synchronized void write(int b) {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            console.write(b, off, len);
            out.write(b, off, len);
        }
    }
}
