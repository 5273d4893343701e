/*
 * Runs the async form post, multipart upload, GET and download calls of OkHttpClientManager
 * against a local HttpServer and checks what goes over the wire and how results come back. The
 * server echoes the method, content type and body, so a response string shows exactly what the
 * client sent. Each call returns at once. await spins the main looper until a callback sets its
 * flag, which is how callbacks posted to the main thread run under Robolectric. A 500 status and a
 * refused connection reach onError, and a 404 download reaches onDownloadFailed.
 */
package com.torlemex.mr.jlt.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpServer;
import com.torlemex.mr.jlt.tool.upapp.OnDownloadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientManagerTest {
    /**
     * A fixed 16-byte payload is served for any /files/ path and compared byte for byte after the
     * download.
     */
    private static final byte[] APK = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    private String base;

    // Echoes "METHOD content-type\n" + body; /fail answers 500, /missing 404, /files/* serves APK
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] out;
            int code = 200;
            if (path.startsWith("/files/")) {
                out = APK;
            } else {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                byte[] buf = new byte[1024];
                // Reads the whole request body before replying so it can be echoed back.
                for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
                out = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                        + "\n" + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
                if (path.equals("/fail")) code = 500;
                if (path.startsWith("/missing")) code = 404;
            }
            // Sending the exact length gives the reply a fixed Content-Length instead of chunked
            // encoding.
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Stops at once so the port is freed between tests.
        server.stop(0);
    }

    /**
     * Records whichever callback fires, and the looper it ran on, so delivery on the main thread
     * can be asserted.
     */
    private static class Recorder extends OkHttpClientManager.ResultCallback<String> {
        String response;
        Request request;
        Exception error;
        Looper looper;
        /**
         * Set last in each callback, after the other fields, so await only sees a finished result.
         */
        boolean done;

        @Override
        public void onError(Request request, Exception e) {
            this.request = request;
            error = e;
            looper = Looper.myLooper();
            done = true;
        }

        @Override
        public void onResponse(String response) {
            this.response = response;
            looper = Looper.myLooper();
            done = true;
        }
    }

    private interface Done {
        boolean get();
    }

    /**
     * Polls for up to 10 seconds, idling the main looper on each turn so posted callbacks run, and
     * fails with a message on timeout.
     */
    private static void await(Done done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.get() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("callback not delivered in time", done.get());
    }

    @Test
    public void formPostSendsParamsAndDeliversBodyOnMainLooper() throws Exception {
        Recorder cb = new Recorder();
        // The values are form-encoded: the space becomes %20 and the & becomes %26 in the echoed
        // body.
        OkHttpClientManager.getInstance().postAsyn(base + "/form", cb,
                new OkHttpClientManager.Param("order_id", "12"), new OkHttpClientManager.Param("comment", "a b&c"));
        await(() -> cb.done);

        assertNull(cb.error);
        assertEquals(Looper.getMainLooper(), cb.looper);
        // The exact match pins the method, content type, parameter order and encoding.
        assertEquals("POST application/x-www-form-urlencoded\norder_id=12&comment=a%20b%26c", cb.response);
    }

    @Test
    public void multipartPostCarriesFilesAndFields() throws Exception {
        File file = File.createTempFile("shot", ".png");
        Files.write(file.toPath(), "PNGDATA".getBytes(StandardCharsets.UTF_8));
        Map<String, String> params = new HashMap<>();
        params.put("order_id", "7");
        // keys array longer than the files array, as ReleaseImageTagActivity passes it
        String[] keys = new String[9];
        // Only the first key is set, pairing with the single file.
        keys[0] = "image1";

        Recorder cb = new Recorder();
        OkHttpClientManager.getInstance().postAsyn(base + "/upload", cb, new File[]{file}, keys, params);
        await(() -> cb.done);

        assertNull(cb.error);
        String body = cb.response;
        // The multipart boundary varies, so only the prefix is compared.
        assertTrue(body, body.startsWith("POST multipart/form-data; boundary="));
        assertTrue(body, body.contains("name=\"image1\"; filename=\"" + file.getName() + "\""));
        // The part is typed image/png although its bytes are not a real image, so the type follows
        // the file name.
        assertTrue(body, body.contains("Content-Type: image/png"));
        assertTrue(body, body.contains("PNGDATA"));
        // Each field part carries its own Content-Length header; the CRLF sequence pins the exact
        // part layout.
        assertTrue(body, body.contains("name=\"order_id\"\r\nContent-Length: 1\r\n\r\n7\r\n"));
    }

    @Test
    public void serverErrorAndRefusedConnectionReachOnError() throws Exception {
        Recorder status = new Recorder();
        // A 500 status goes to onError, not onResponse, with the request attached and the code in
        // the exception message.
        OkHttpClientManager.getInstance().getAsyn(base + "/fail", status);
        await(() -> status.done);
        assertNull(status.response);
        assertNotNull(status.request);
        assertTrue(status.error.getMessage(), status.error.getMessage().contains("500"));

        String closed = base;
        // Once the server is stopped, the same address refuses connections, and the failure still
        // reaches onError with the request.
        server.stop(0);
        Recorder refused = new Recorder();
        OkHttpClientManager.getInstance().postAsyn(closed + "/form", refused);
        await(() -> refused.done);
        assertNull(refused.response);
        assertNotNull(refused.request);
        assertNotNull(refused.error);
    }

    @Test
    public void downloadWritesFileAndReportsFailure() throws Exception {
        // The app/ folder is not created here, so the download has to create it.
        File dir = new File(Files.createTempDirectory("dl").toFile(), "app/");
        String destDir = dir.getPath() + "/";
        final String[] result = new String[2];
        final int[] progress = {-1};
        OnDownloadListener listener = new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String fileName) {
                result[0] = fileName;
            }

            @Override
            public void onDownloading(int p) {
                progress[0] = p;
            }

            @Override
            public void onDownloadFailed() {
                result[1] = "failed";
            }
        };

        // The saved name is the MD5 of the full URL, an underscore and the last path segment, so
        // two URLs ending in the same name get different files.
        OkHttpClientManager.getInstance().downloadAsyn(base + "/files/jlt.apk", listener, destDir);
        await(() -> result[0] != null || result[1] != null);
        assertEquals(ImageUtils.getMD5(base + "/files/jlt.apk") + "_jlt.apk", result[0]);
        // The last progress report is 100.
        assertEquals(100, progress[0]);
        assertArrayEquals(APK, Files.readAllBytes(new File(destDir + result[0]).toPath()));

        // Cleared so that await waits for the second download's outcome.
        result[0] = null;
        // A 404 reports failure and leaves no file under the name it would have used.
        OkHttpClientManager.getInstance().downloadAsyn(base + "/missing/gone.png", listener, destDir);
        await(() -> result[0] != null || result[1] != null);
        assertEquals("failed", result[1]);
        assertFalse(new File(destDir, ImageUtils.getMD5(base + "/missing/gone.png") + "_gone.png").exists());
    }
}
