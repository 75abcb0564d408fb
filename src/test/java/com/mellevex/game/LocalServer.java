package com.mellevex.game;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * A local HTTP server that stands for the servers the app names by host: the JVM's proxy setting
 * (http.proxyHost / http.proxyPort) points every plain HTTP request at it. Each request is
 * recorded; a path's answer is set with answer(path, body) or answer(path, request -> body).
 */
public class LocalServer implements AutoCloseable {
    public static class Request {
        public final String uri;
        public final String body;

        Request(String uri, String body) {
            this.uri = uri;
            this.body = body;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Function<Request, String>> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toString(StandardCharsets.UTF_8);
            }
            Request request = new Request(exchange.getRequestURI().toString(), body);
            requests.add(request);
            Function<Request, String> answer = answers.get(exchange.getRequestURI().getPath());
            byte[] reply = answer == null ? new byte[0] : answer.apply(request).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void answer(String path, String body) {
        answers.put(path, request -> body);
    }

    public void answer(String path, Function<Request, String> answer) {
        answers.put(path, answer);
    }

    /** The requests whose URI contains the text. */
    public List<Request> to(String text) {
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
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
