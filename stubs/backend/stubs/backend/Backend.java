// Stand-in for the app's backend: Firebase (the Realtime Database's REST API) and the
// offer functions behind the fixed hosts live-scores.example, scoreboard-data.example,
// alpha-functions.example and beta-functions.example, none of which can be reached here.
// An HTTP server on 127.0.0.1 answers from the JSON tree in db.json of a data folder,
// read again at each request: GET /a/b.json (or /a/b) answers the node at a/b, /a/.json
// the whole node a, "null" where there is none; a path naming a file of the folder
// answers that file. Every https URL is routed to it unchanged, and the Firebase
// stand-in's setting (firebase.database.url) points at it.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class Backend {

    // Serves the folder data; the server and the https routing start once per JVM.
    public static void serve(File data) throws IOException {
        System.setProperty("backend.data", data.getAbsolutePath());
        if (System.getProperty("backend.port") != null)
            return;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new NodeHandler());
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        String port = String.valueOf(server.getAddress().getPort());
        System.setProperty("backend.port", port);
        System.setProperty("firebase.database.url", "http://127.0.0.1:" + port);
        URL.setURLStreamHandlerFactory(new LocalHttps());
    }

    static class NodeHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            // Every request is answered as a read, whatever its method. The Firebase REST API
            // writes data on PUT, PATCH and POST.
            File data = new File(System.getProperty("backend.data"));
            String path = exchange.getRequestURI().getPath();
            File file = new File(data, path);
            byte[] body;
            try {
                if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                } else {
                    Object node = new JSONObject(new String(Files.readAllBytes(new File(data, "db.json").toPath()), StandardCharsets.UTF_8));
                    for (String name : path.replaceFirst("\\.json$", "").split("/")) {
                        if (!name.isEmpty())
                            node = node instanceof JSONObject ? ((JSONObject) node).opt(name) : null;
                    }
                    String json = node instanceof String ? JSONObject.quote((String) node) : String.valueOf(node);
                    body = json.getBytes(StandardCharsets.UTF_8);
                }
                exchange.sendResponseHeaders(200, body.length);
            } catch (Exception e) {
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, body.length);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static class LocalHttps implements URLStreamHandlerFactory {
        @Override
        public URLStreamHandler createURLStreamHandler(String protocol) {
            return "https".equals(protocol) ? new LocalHandler() : null;
        }
    }

    static class LocalHandler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            return new URL("http", "127.0.0.1", Integer.getInteger("backend.port"), url.getFile()).openConnection();
        }
    }
}
