/*
 * Stand-in for the ad server adconfig.example: serves /config (<data>/config.json) and /pic/<name>, and
 * records each statistics request (printed, appended to the record file). The app reaches it as its HTTP
 * proxy. Start: java stubs/adserver/AdServer.java [data folder] [port] [record file]
 */
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public final class AdServer {

    public static HttpServer start(final Path data, final int port, final Path record) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            final URI uri = exchange.getRequestURI();
            byte[] body = null;
            if(uri.getPath().equals("/statistics")) {
                final String line = "statistics?" + uri.getRawQuery();
                System.out.println(line);
                synchronized(AdServer.class) {
                    Files.writeString(record, line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                body = "ok".getBytes();
            } else {
                final Path file = data.resolve(uri.getPath().equals("/config") ? "config.json" : uri.getPath().substring(1));
                if(Files.isRegularFile(file)) body = Files.readAllBytes(file);
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if(body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(final String[] args) throws IOException {
        final Path data = Path.of(args.length > 0 ? args[0] : "stubs/adserver/data");
        final int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        final Path record = Path.of(args.length > 2 ? args[2] : "adserver-stats.log");
        start(data, port, record);
        System.out.println("ad server on 127.0.0.1:" + port + ", data " + data + ", record " + record);
    }
}
