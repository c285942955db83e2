/*
 * Serves fixed responses from a local HTTP server so download tests need no network: HTML for most
 * paths, a short or a 300,000-byte body for .mp4 paths, a 404 for /missing, and a script holding a
 * qualities map whose links point back at the same server. await lets a test wait on background
 * work while still running the main looper.
 */
package com.ralvoro.download;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** A web server on 127.0.0.1 for the tests: pages, video bytes and a dailymotion-style page. */
class LocalWeb {

    static final byte[] VIDEO = new byte[300_000];
    /**
     * %1$s is filled with root, so each quality's second url is an .mp4 address on this server,
     * which the handler answers with VIDEO.
     */
    static final String QUALITIES = "{\"qualities\":{\"auto\":[{\"url\":\"a\"}]"
            + ",\"360\":[{\"url\":\"h\"},{\"url\":\"%1$s/360.mp4\"}],\"380\":[{\"url\":\"h\"},{\"url\":\"%1$s/380.mp4\"}]"
            + ",\"480\":[{\"url\":\"h\"},{\"url\":\"%1$s/480.mp4\"}],\"720\":[{\"url\":\"h\"},{\"url\":\"%1$s/720.mp4\"}]"
            + ",\"1080\":[{\"url\":\"h\"},{\"url\":\"%1$s/1080.mp4\"}]}]}";

    final HttpServer server;
    final String root;

    static {
        for (int i = 0; i < VIDEO.length; i++) {
            // A repeating non-zero pattern, so a copy with lost or shifted bytes fails a
            // byte-by-byte comparison.
            VIDEO[i] = (byte) (i * 31);
        }
    }

    LocalWeb() throws Exception {
        // Port 0 lets the system pick a free port; root is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        root = "http://127.0.0.1:" + server.getAddress().getPort();
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = "<html><body>page</body></html>".getBytes();
            String type = "text/html";
            // Checked before the general .mp4 case, which would otherwise catch this path too.
            if (path.endsWith("small.mp4")) {
                body = new byte[1000];
                type = "video/mp4";
            } else if (path.endsWith(".mp4")) {
                body = VIDEO;
                type = "video/mp4";
            } else if (path.contains("dailymotion.com")) {
                body = ("<script>var config = " + String.format(QUALITIES, root) + ";</script>").getBytes();
            } else if (path.equals("/missing")) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            } catch (java.io.IOException ignored) {
                // the app may read only the headers
            }
        });
        server.start();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give the ten-second limit.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
