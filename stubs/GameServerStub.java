/*
 * Stand-in for the game's server, not the real one: a plain local server that lets the game run.
 * Start: java stubs/GameServerStub.java <port> <userKey>...
 * Each key given gets a userOid (1 for the first key, 2 for the next, ...). Under /fm1 it answers
 * verify-user-key, start-game, crash-solved and update-game-status as JSON, and prints each call.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServerStub {
    private static final int CODE_UNKNOWN_USER = 404;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        List<String> userKeys = Arrays.asList(args).subList(1, args.length);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/fm1/verify-user-key", exchange -> {
            int userOid = userKeys.indexOf(query(exchange).get("userKey")) + 1;
            answer(exchange, userOid > 0 ? "{\"error\":false,\"code\":0,\"value\":" + userOid + "}" : error());
        });
        for (String call : List.of("start-game", "crash-solved", "update-game-status")) {
            server.createContext("/fm1/" + call, exchange -> {
                String userOid = query(exchange).getOrDefault("userOid", "");
                boolean known = userOid.matches("\\d+") && Integer.parseInt(userOid) >= 1 && Integer.parseInt(userOid) <= userKeys.size();
                answer(exchange, known ? "{\"error\":false,\"code\":0}" : error());
            });
        }
        server.start();
        System.out.println("Game server stand-in on http://localhost:" + port + "/fm1 for keys " + userKeys);
    }

    private static String error() {
        return "{\"error\":true,\"code\":" + CODE_UNKNOWN_USER + "}";
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        System.out.println(exchange.getRequestURI().getPath() + " " + params);
        return params;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
