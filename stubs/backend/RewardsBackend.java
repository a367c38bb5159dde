// Stand-in for the app's backend (http://rewards-backend.example//myrecharge/...), which can't be had here.
// Serves GET .../myrecharge/offers.php from the offers JSON file it is given, and takes
// POST .../myrecharge/submitUserInfo.php, keeping each body it got. The app reaches it through the
// JVM's proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
// Run alone: java stubs/backend/RewardsBackend.java <port> <offers file>
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RewardsBackend {

    public final List<String> receivedUserInfo = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public RewardsBackend(int port, Path offersFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // Through a proxy the path keeps the app's double slash: //myrecharge/offers.php
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (method.equals("GET") && path.endsWith("/myrecharge/offers.php")) {
                answer(exchange, 200, Files.readString(offersFile));
            } else if (method.equals("POST") && path.endsWith("/myrecharge/submitUserInfo.php")) {
                receivedUserInfo.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                answer(exchange, 200, "{\"status\":\"ok\"}");
            } else {
                answer(exchange, 404, "{\"status\":\"not found\"}");
            }
        });
        server.start();
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RewardsBackend backend = new RewardsBackend(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Rewards backend stand-in on 127.0.0.1:" + backend.getPort() + ", offers from " + args[1]);
    }
}
