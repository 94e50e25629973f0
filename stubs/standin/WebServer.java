/*
 * Stand-in for the video management system's web server on port 80, and for the HTTP sensors (SpotterRF, Klien).
 * It prints every request it gets, with its query and form body decoded: the events that the service posts to
 * /api/privcall.php and the PTZ commands that it sends to /ptz/cgi-bin/send_message.pl. It answers a path that
 * names a file in its folder with that file, and any other path with 200 and an empty body.
 * Run: java standin.WebServer [port] [folder]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class WebServer {
    /** Every line printed, for the tests. */
    public final BlockingQueue<String> printed = new LinkedBlockingQueue<>();
    private final Path folder;

    public WebServer(int port, Path folder) throws IOException {
        this.folder = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                + (query == null ? "" : " " + URLDecoder.decode(query, StandardCharsets.UTF_8))
                + (body.isEmpty() ? "" : " " + URLDecoder.decode(body, StandardCharsets.UTF_8));
        System.out.println("[web] " + line);
        printed.add(line);

        Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        byte[] answer = file.startsWith(folder) && Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
        exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws IOException {
        new WebServer(args.length > 0 ? Integer.parseInt(args[0]) : 80, Paths.get(args.length > 1 ? args[1] : "stubs/data"));
    }
}
