/*
 * Stand-in for the servers that cannot be had here: the game's ranking server (scores kept in
 * memory), the exchange rate service (/rate) and the weather service (/forecast), answering from
 * a data file. Start: java -cp target/classes com.briravan.punisherhack.StandInServer PORT FILE
 */
package com.briravan.punisherhack;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    private final HttpServer server;
    /**
     * Data file lines: "rate PAIR BID", "weather LATITUDE LONGITUDE TEMPERATURE",
     * "score USER COUNTRY SCORE"; "#" starts a comment.
     */
    private final List<String[]> rates = new ArrayList<>();
    private final List<String[]> weathers = new ArrayList<>();
    private final List<String[]> scores = new ArrayList<>();
    private int nextUser = 1001;

    public static void main(String[] args) throws IOException {
        StandInServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("stand-in server on http://localhost:" + server.getPort() + "/");
    }

    /**
     * Starts the server on the port of this machine (0 picks a free one).
     */
    public static StandInServer start(int port, File data) throws IOException {
        return new StandInServer(port, data);
    }

    private StandInServer(int port, File data) throws IOException {
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+");
            if (parts[0].equals("rate") && parts.length == 3) {
                rates.add(parts);
            } else if (parts[0].equals("weather") && parts.length == 4) {
                weathers.add(parts);
            } else if (parts[0].equals("score") && parts.length == 4) {
                scores.add(new String[]{parts[1], parts[2], parts[3]});
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        int code = 200;
        String body;
        if (path.endsWith("/rate")) {
            StringBuilder data = new StringBuilder();
            for (String[] rate : rates) {
                data.append(data.length() == 0 ? "" : ",").append("{\"pair\":").append(quote(rate[1]))
                        .append(",\"bid\":").append(quote(rate[2])).append('}');
            }
            body = "{\"status\":200,\"data\":[" + data + "]}";
        } else if (path.endsWith("/forecast")) {
            body = "{\"error\":\"unknown place\"}";
            code = 404;
            for (String[] weather : weathers) {
                if (Double.parseDouble(weather[1]) == Double.parseDouble(query.getOrDefault("latitude", "NaN"))
                        && Double.parseDouble(weather[2]) == Double.parseDouble(query.getOrDefault("longitude", "NaN"))) {
                    body = "{\"current_weather\":{\"temperature\":" + Double.parseDouble(weather[3]) + "}}";
                    code = 200;
                }
            }
        } else if (path.endsWith("/submit")) {
            String user = query.getOrDefault("user", "");
            if (user.isEmpty()) {
                user = "U" + nextUser++;
            }
            scores.add(new String[]{user, query.getOrDefault("country", ""), Long.toString(Long.parseLong(query.get("score")))});
            body = "{\"user\":" + quote(user) + "}";
        } else {
            body = ranking(query.getOrDefault("mode", "0"), query.getOrDefault("country", ""), query.getOrDefault("user", ""));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Mode 0 all scores, 1 those of the country, 2 those of the user; highest first.
     */
    private String ranking(String mode, String country, String user) {
        List<String[]> kept = new ArrayList<>();
        for (String[] score : scores) {
            if (mode.equals("0") || mode.equals("1") && score[1].equals(country) || mode.equals("2") && score[0].equals(user)) {
                kept.add(score);
            }
        }
        kept.sort((a, b) -> Long.compare(Long.parseLong(b[2]), Long.parseLong(a[2])));
        StringBuilder data = new StringBuilder();
        for (String[] score : kept) {
            data.append(data.length() == 0 ? "" : ",").append("{\"user\":").append(quote(score[0]))
                    .append(",\"country\":").append(quote(score[1])).append(",\"score\":").append(score[2]).append('}');
        }
        return "{\"data\":[" + data + "]}";
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
