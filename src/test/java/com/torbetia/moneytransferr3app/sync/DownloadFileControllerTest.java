package com.torbetia.moneytransferr3app.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The asset sync's download and unpacking, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileControllerTest {

    /**
     * Compared byte for byte after unpacking, so any change to a binary entry's content fails the
     * test.
     */
    private static final byte[] LOGO = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3};

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Paths the server received, in order of arrival. The last test uses it to show which calls
     * never made a request.
     */
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    private String base;
    private File root;
    private File temp;

    /**
     * Builds a zip in memory from alternating name and content arguments. Content may be a String,
     * written as UTF-8, or a byte array, or null for an entry with no data such as a directory. An
     * odd number of arguments throws ArrayIndexOutOfBoundsException when the loop reads past the
     * last name.
     */
    private static byte[] zip(Object... namesAndContents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < namesAndContents.length; i += 2) {
            zip.putNextEntry(new ZipEntry((String) namesAndContents[i]));
            Object content = namesAndContents[i + 1];
            if (content != null) {
                zip.write(content instanceof String ? ((String) content).getBytes(StandardCharsets.UTF_8) : (byte[]) content);
            }
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    @Before
    public void setUp() throws IOException {
        // The archive mixes entries the tests expect to be unpacked (the page and the logo under
        // assets/) with entries expected to be dropped: a __MACOSX metadata file and a name that
        // climbs two levels with ../.
        final byte[] assets = zip("assets/", null, "assets/index_en_AU.html", "<html>new</html>", "assets/img/logo.png", LOGO,
                "__MACOSX/assets/._logo.png", "junk", "assets/../../escape.txt", "outside");
        // Port 0 lets the system pick a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            // Any path other than the two known ones leaves body null, so it gets a 404 with
            // length -1, meaning no response body.
            byte[] body = null;
            if (path.equals("/assets/www/assets.zip")) {
                body = assets;
            } else if (path.equals("/assets/www/js/app.js")) {
                body = "var synced = true;".getBytes(StandardCharsets.UTF_8);
            }
            // chunked (no Content-Length): progress is only reported to MainActivity
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : 0);
            if (body != null) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Results are read back relative to this directory, so root/www is where unpacked and
        // moved files must end up.
        root = context.getDir("root", Context.MODE_PRIVATE);
        temp = new File(root, "www/_sync_temp");
        // The download folder exists before any test runs, because downloadFile is handed it as
        // the target.
        temp.mkdirs();
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void downloadedZipIsUnpackedUnderTheAppRoot() throws IOException {
        DownloadFileController controller = new DownloadFileController(context);

        assertTrue(controller.downloadFile(base + "/assets/www/assets.zip", temp));
        controller.moveSyncZipFile(base + "/assets/www/assets.zip");

        // The zip's assets/ prefix is expected to become www/ under root, so assets/img/logo.png
        // ends up at root/www/img/logo.png.
        assertEquals("<html>new</html>", new String(Files.readAllBytes(new File(root, "www/index_en_AU.html").toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(LOGO, Files.readAllBytes(new File(root, "www/img/logo.png").toPath()));
        assertFalse(new File(root, "www/__MACOSX").exists());
        // Neither the metadata folder nor the ../ entry may appear; escape.txt is looked for in
        // root and in root's parent, where the two parent steps could lead.
        assertFalse(new File(root, "escape.txt").exists());
        assertFalse(new File(root.getParentFile(), "escape.txt").exists());
    }

    @Test
    public void syncedFileIsMovedIntoWww() throws IOException {
        DownloadFileController controller = new DownloadFileController(context);
        File js = new File(temp, "js");
        js.mkdirs();

        // The file is downloaded into temp/js, mirroring the URL path after /assets/www/;
        // moveSyncFiles is then expected to place it at www/js/app.js.
        assertTrue(controller.downloadFile(base + "/assets/www/js/app.js", js));
        controller.moveSyncFiles(new ArrayList<>(Arrays.asList(base + "/assets/www/js/app.js")));

        assertEquals("var synced = true;", new String(Files.readAllBytes(new File(root, "www/js/app.js").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void missingFileOrNameWithoutDotIsNotDownloaded() throws IOException {
        DownloadFileController controller = new DownloadFileController(context);

        // A 404 returns false and leaves no partial file behind.
        assertFalse(controller.downloadFile(base + "/assets/www/gone.zip", temp));
        assertFalse(new File(temp, "gone.zip").exists());
        // The URL ending in a slash has no dot in its last segment, and the null URL has nothing
        // to fetch. The request log shows that neither reached the server, leaving only gone.zip.
        assertFalse(controller.downloadFile(base + "/assets/www/", temp));
        assertFalse(controller.downloadFile(null, temp));
        assertEquals(Arrays.asList("/assets/www/gone.zip"), requests);
    }
}
