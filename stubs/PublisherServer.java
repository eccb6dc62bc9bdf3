/*
 * Stand-in for the publisher's server, which can't be had here; not part of the app.
 * - GET /ipauth answers {"authenticated":false}: like a licence server, it always refuses access.
 * - GET /files/NAME serves the file NAME of the folder it is given, or 404.
 * Start it on its own with: java stubs/PublisherServer.java FOLDER [PORT]  (port 8089 by default)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class PublisherServer {

    private PublisherServer() {
    }

    /** Starts the server on this machine's loopback address; port 0 takes a free one. */
    public static HttpServer start(Path folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ipauth", exchange ->
                send(exchange, 200, "{\"authenticated\":false}".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/files/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring("/files/".length()));
            if (Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        HttpServer server = start(Paths.get(args[0]), port);
        System.out.println("Publisher stand-in on http://localhost:" + server.getAddress().getPort());
    }
}
