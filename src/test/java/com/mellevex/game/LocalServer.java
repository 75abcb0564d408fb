/*
 * Runs three loopback listeners on system-chosen ports: a plain HTTP server, an HTTPS server and a
 * raw socket that accepts CONNECT tunnels. It rewrites the JVM-wide proxy properties so the code
 * under test reaches them. Both servers share one handler that records each request and replies
 * from the answers map. The tunnel thread splices each client into the HTTPS server through two
 * copying threads. Build the server before traffic starts and close it afterwards, because the
 * proxy properties are global to the JVM.
 */
package com.mellevex.game;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * A local server that stands for the servers the app names by host: the JVM's proxy settings
 * (http.proxyHost / http.proxyPort, https.proxyHost / https.proxyPort) point every request at it.
 * HTTPS requests come through a CONNECT tunnel to a TLS server whose certificate, made once per
 * JVM, names the HTTPS hosts and is the JVM's only trusted one. Each request is recorded with its
 * full URI; a path's answer is set with answer(path, body) or answer(path, request -> body).
 */
public class LocalServer implements AutoCloseable {
    /**
     * Subject alternative names passed to keytool. A client that verifies hostnames accepts the
     * certificate only for these hosts.
     */
    private static final String HTTPS_HOSTS = "dns:collect.example,dns:auth.example";
    /**
     * Built once by tls() and kept for the life of the JVM, so every LocalServer in a run shares
     * the same certificate.
     */
    private static SSLContext tls;

    /**
     * One recorded exchange: the URI as the client addressed it, and the body decoded as UTF-8.
     */
    public static class Request {
        public final String uri;
        public final String body;

        Request(String uri, String body) {
            this.uri = uri;
            this.body = body;
        }
    }

    /**
     * Written from server threads and read from the test thread, so a copy-on-write list is used;
     * it can be iterated while requests keep arriving.
     */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /**
     * Keyed by the exact request path without the query string. A path with no entry gets a 404.
     */
    private final Map<String, Function<Request, String>> answers = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket tunnels;

    public LocalServer() throws Exception {
        HttpHandler handler = this::handle;
        // Port 0 lets the system choose a free port, which is read back below for the proxy
        // properties.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", handler);
        server.start();
        tlsServer = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        // tls() also installs this context as the JVM default, so clients accept the certificate
        // without any setup of their own.
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        tlsServer.createContext("/", handler);
        tlsServer.start();
        tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptTunnels);
        // A daemon thread, so a blocked accept() never keeps the JVM alive after the tests end.
        accept.setDaemon(true);
        accept.start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "localhost");
        // HTTPS goes to the tunnel socket rather than the TLS server, because clients first send
        // CONNECT in clear text.
        System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        // The whole body is read before replying. A request without a body records "".
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            body = out.toString(StandardCharsets.UTF_8);
        }
        String uri = exchange.getRequestURI().toString();
        if (exchange instanceof HttpsExchange) {
            uri = "https://" + exchange.getRequestHeaders().getFirst("Host") + uri;
        }
        Request request = new Request(uri, body);
        requests.add(request);
        // Only the path picks the answer, so the host and the query string make no difference.
        Function<Request, String> answer = answers.get(exchange.getRequestURI().getPath());
        byte[] reply = answer == null ? new byte[0] : answer.apply(request).getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells HttpServer that no body follows. A matched answer of "" therefore
        // gives a bodiless 200, and an unmatched path gives a bodiless 404.
        exchange.sendResponseHeaders(answer == null ? 404 : 200, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** Answers each CONNECT and then passes the tunnel's bytes to and from the TLS server. */
    private void acceptTunnels() {
        // Loops until close() closes the socket.
        while (!tunnels.isClosed()) {
            try {
                Socket client = tunnels.accept();
                InputStream in = client.getInputStream();
                // Skips the CONNECT line and its headers byte by byte up to the blank line. seen
                // counts how much of CR LF CR LF has matched, and a stray CR restarts the count at
                // 1. For example, after "...\r\n" seen is 2, then "\r" makes it 3 and "\n" makes
                // it 4, which ends the loop.
                for (int c, seen = 0; seen < 4 && (c = in.read()) != -1; ) {
                    seen = c == "\r\n\r\n".charAt(seen) ? seen + 1 : (c == '\r' ? 1 : 0);
                }
                // The client starts its TLS handshake over this same socket only after receiving
                // this reply.
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                // The host and port named in CONNECT are never read, so every tunnel reaches the
                // same TLS server.
                Socket target = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort());
                // One thread copies each direction, and the loop goes straight back to accept the
                // next tunnel.
                pipe(in, target.getOutputStream());
                pipe(target.getInputStream(), client.getOutputStream());
            } catch (IOException e) {
                // Any IOException, including the one that accept() throws after close(), ends this
                // thread.
                return;
            }
        }
    }

    private static void pipe(InputStream in, OutputStream out) {
        Thread thread = new Thread(() -> {
            // Closing the output when the input ends passes end-of-stream across the tunnel to the
            // other side.
            try (OutputStream closing = out) {
                in.transferTo(closing);
            } catch (IOException ignored) {
                // the other side closed the tunnel
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** A key pair for the HTTPS hosts made with the JDK's keytool, set as the JVM's default TLS context. */
    private static synchronized SSLContext tls() throws Exception {
        // Synchronized and null-checked, so keytool runs once per JVM even if servers are built
        // from several threads.
        if (tls == null) {
            File store = File.createTempFile("local-server", ".p12");
            // keytool must create the keystore itself, so only the unique temp name is kept and
            // the empty file is removed.
            store.delete();
            store.deleteOnExit();
            // Uses the keytool of the running JDK, so no PATH lookup is involved.
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "local", "-keyalg", "RSA",
                    "-dname", "CN=localhost", "-ext", "SAN=" + HTTPS_HOSTS, "-validity", "2",
                    "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit")
                    .inheritIO().start();
            // A nonzero exit means the keystore was not written, so loading it would fail anyway.
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, "changeit".toCharArray());
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The same keystore that holds the server key is loaded as trust material, so the
            // self-signed certificate verifies.
            trustManagers.init(keys);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            // Replacing the default affects every default TLS client in the JVM, including the
            // ones the app under test opens.
            SSLContext.setDefault(tls);
        }
        return tls;
    }

    public void answer(String path, String body) {
        // Replaces any earlier answer for the same path.
        answers.put(path, request -> body);
    }

    public void answer(String path, Function<Request, String> answer) {
        answers.put(path, answer);
    }

    /** The requests whose URI contains the text. */
    public List<Request> to(String text) {
        // Builds a new list in arrival order, so requests that come in later are not added. The
        // text is matched as a substring of the full URI.
        List<Request> found = new CopyOnWriteArrayList<>();
        for (Request request : requests) {
            if (request.uri.contains(text)) {
                found.add(request);
            }
        }
        return found;
    }

    @Override
    public void close() {
        // stop(0) returns without waiting for exchanges still in progress.
        server.stop(0);
        tlsServer.stop(0);
        try {
            tunnels.close();
        } catch (IOException ignored) {
            // already closed
        }
        // Clearing the properties lets later code connect directly. The default SSLContext set by
        // tls() stays in place.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }
}
