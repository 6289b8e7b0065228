package com.ee.jaldatix.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InternetUtilityTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        CookieHandler.setDefault(null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/login")) {
                exchange.getResponseHeaders().add("Set-Cookie", "session=s1; Path=/");
                reply(exchange, 200, "1");
            } else if (path.equals("/whoami")) {
                String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                reply(exchange, 200, cookie == null ? "nobody" : cookie);
            } else if (path.equals("/files/page1.png")) {
                reply(exchange, 200, "PNG");
            } else {
                reply(exchange, 404, "not found");
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
        CookieHandler.setDefault(null);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Test
    public void responsesAreExactAndKeepTheSessionCookie() throws Exception {
        assertTrue(InternetUtility.isInternetAvailable(RuntimeEnvironment.getApplication()));
        assertEquals("1", InternetUtility.getServerResponse(InternetUtility.getHttpClient(), base + "login"));
        assertEquals("session=s1", InternetUtility.getServerResponse(InternetUtility.getHttpClient(), base + "whoami"));
    }

    @Test(expected = IOException.class)
    public void anErrorStatusThrows() throws Exception {
        InternetUtility.getServerResponse(InternetUtility.getHttpClient(), base + "nothing");
    }

    @Test
    public void downloadsSaveUnderTheLastPathSegment() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        String folder = dir.getPath() + "/7/";

        File file = InternetUtility.downloadToFile(base + "files/page1.png", folder);

        assertEquals(new File(folder + "page1.png"), file);
        assertEquals("PNG", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertNull(InternetUtility.downloadToFile(base + "files/missing.png", folder));
        assertTrue(!new File(folder + "missing.png").exists());
    }
}
