// Stand-in for the app's config and stats servers, which can't be had here, on the JDK's HTTP server.
// all_data.php?pn=P answers P's config line from the given file ("P line", one a package);
// add_data.php?pakage=P&install=F counts and logs the install report and answers "success".
// Start: java stubs/server/stub/ConfigServer.java PORT stubs/server/config.txt
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigServer {
    public static final Map<String, Integer> reports = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
    }

    public static HttpServer start(int port, String file) throws IOException {
        Map<String, String> config = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] part = line.split(" ", 2);
            if (part.length == 2) config.put(part[0], part[1]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/all_data.php", exchange -> {
            String line = config.get(param(exchange, "pn"));
            answer(exchange, line == null ? 404 : 200, line == null ? "no config" : line);
        });
        server.createContext("/add_data.php", exchange -> {
            String report = param(exchange, "pakage") + " install=" + param(exchange, "install");
            System.out.println("install report: " + report + " (" + reports.merge(report, 1, Integer::sum) + ")");
            answer(exchange, 200, "success");
        });
        server.start();
        return server;
    }

    private static String param(HttpExchange exchange, String name) {
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return null;
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
