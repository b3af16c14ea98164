// Stand-in for the game's statistics server, which is not part of this tree and is not rebuilt:
// a small HTTP server on 127.0.0.1 (a free port) that takes
// GET /brokenball/statistic/sendstat/?level=&time=&count=&length=&email= as PlayService.sendStatistic
// sends it, answers "ok", and keeps the query parameters of each request for tests to read.
// Point the game at it with the system property statistic.url = url().
package com.peldevia.statistic;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class StatisticServer implements AutoCloseable {
    public static final String PATH = "/brokenball/statistic/sendstat/";

    private final HttpServer server;
    private final BlockingQueue<Map<String, String>> received = new LinkedBlockingQueue<Map<String, String>>();

    public StatisticServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, exchange -> {
            boolean get = "GET".equals(exchange.getRequestMethod());
            if (get) {
                received.add(parameters(exchange.getRequestURI().getRawQuery()));
            }
            byte[] body = (get ? "ok" : "GET only").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(get ? 200 : 405, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address to send statistics to, e.g. http://127.0.0.1:40123/brokenball/statistic/sendstat/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** The parameters of the next request received, waiting up to the timeout; null if none came. */
    public Map<String, String> next(long timeout, TimeUnit unit) throws InterruptedException {
        return received.poll(timeout, unit);
    }

    private static Map<String, String> parameters(String rawQuery) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (rawQuery == null) return result;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
