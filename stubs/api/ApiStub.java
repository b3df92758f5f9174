/*
 * Stand-in for the app's backend (BuildConfig.API_BASE_URL, a server that cannot be had here).
 * Answers every request from the JSON file DIR/<request path>.json (for example
 * DIR/service/user/login.json for /service/user/login), and with
 * {"code":10000,"msg":"","obj":null} where there is no such file; prints each request it gets.
 *
 * Run with the JDK's source launcher:  java stubs/api/ApiStub.java DIR [PORT]   (PORT: 8090)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ApiStub {
    static final String NO_DATA = "{\"code\":10000,\"msg\":\"\",\"obj\":null}";

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java ApiStub.java DIR [PORT]");
            System.exit(2);
        }
        Path dir = Paths.get(args[0]).toAbsolutePath().normalize();
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8090;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(dir, exchange));
        server.start();
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/ answering from " + dir);
    }

    static void answer(Path dir, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        System.out.println(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                + (body.isEmpty() ? "" : "  body: " + (body.length() > 300 ? body.substring(0, 300) + "..." : body)));
        Path file = dir.resolve(path.replaceAll("^/+", "") + ".json").normalize();
        byte[] out = file.startsWith(dir) && Files.isRegularFile(file)
                ? Files.readAllBytes(file) : NO_DATA.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
