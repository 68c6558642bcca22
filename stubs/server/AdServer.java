/*
 * Stand-in for the mediation (ad) server, not the real service: it serves files from a data
 * folder on the loopback address and answers tracking URLs, logging every request.
 *
 *   java stubs/server/AdServer.java [port] [dataDir]      (defaults 18765, stubs/server/data)
 *
 * Endpoints (GET; a key with no file answers 404):
 *   rules?appid=A      -> dataDir/rules/A.json      (scene rules of an app id)
 *   mulad?slotid=S&... -> dataDir/mulad/S.json      (MulAdData list of a slot id)
 *   creative?slotid=S  -> dataDir/creative/S.json   (creative of an own "vl" slot)
 *   image.png, landing.html -> the files of the same name
 *   track/...          -> 200 "ok"
 * "${server}" in a JSON file is replaced by this server's base URL.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer {
    /** Path and query of every request answered, in order. */
    public static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        HttpServer server = start(port, dataDir);
        System.out.println("AdServer at " + baseUrl(server) + " serving " + dataDir.toAbsolutePath());
    }

    /** Starts the server on the loopback address; stop it with server.stop(0). */
    public static HttpServer start(int port, final Path dataDir) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String uri = exchange.getRequestURI().toString();
                LOG.add(uri);
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getRawQuery();
                int status = 200;
                String type = "application/json; charset=utf-8";
                byte[] body;
                Path file = null;
                if (path.startsWith("/track/")) {
                    type = "text/plain; charset=utf-8";
                    body = "ok".getBytes(StandardCharsets.UTF_8);
                } else {
                    if (path.equals("/rules")) {
                        file = jsonFile(dataDir, "rules", param(query, "appid"));
                    } else if (path.equals("/mulad")) {
                        file = jsonFile(dataDir, "mulad", param(query, "slotid"));
                    } else if (path.equals("/creative")) {
                        file = jsonFile(dataDir, "creative", param(query, "slotid"));
                    } else if (path.equals("/image.png")) {
                        file = dataDir.resolve("image.png");
                        type = "image/png";
                    } else if (path.equals("/landing.html")) {
                        file = dataDir.resolve("landing.html");
                        type = "text/html; charset=utf-8";
                    }
                    if (file == null || !Files.isRegularFile(file)) {
                        status = 404;
                        type = "text/plain; charset=utf-8";
                        body = "not found".getBytes(StandardCharsets.UTF_8);
                    } else if (type.startsWith("application/json")) {
                        String json = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                        body = json.replace("${server}", baseUrl(server)).getBytes(StandardCharsets.UTF_8);
                    } else {
                        body = Files.readAllBytes(file);
                    }
                }
                System.out.println(exchange.getRequestMethod() + " " + uri + " -> " + status);
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    /** The base URL on the loopback address, ending with "/". */
    private static String baseUrl(HttpServer server) {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /** dataDir/dir/key.json, or null when the key is missing or is not a plain name. */
    private static Path jsonFile(Path dataDir, String dir, String key) {
        if (key == null || !key.matches("[\\w-]+")) {
            return null;
        }
        return dataDir.resolve(dir).resolve(key + ".json");
    }

    /** The decoded value of a query parameter, or null. */
    private static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
