// Stand-in for the app's update server, which is outside and can't be had here. The app reaches
// it through the JVM's HTTP proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=PORT): every
// plain-HTTP request then arrives here, and the update check's request (path /phonedb/update.php)
// is answered with the data file's JSON: the latest version code (vcode) and the source switches.
// Run: java stubs/update-server/updateserver/UpdateServer.java PORT [DATA_FILE]
package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class UpdateServer {
    static final String UPDATE_PATH = "/phonedb/update.php";

    /** Serves dataFile, read anew on each request, on 127.0.0.1:port. */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            boolean isUpdate = exchange.getRequestURI().getPath().equals(UPDATE_PATH);
            byte[] body = isUpdate ? Files.readAllBytes(dataFile) : "not found".getBytes();
            exchange.getResponseHeaders().set("Content-Type", isUpdate ? "application/json" : "text/plain");
            exchange.sendResponseHeaders(isUpdate ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/update-server/update.json");
        start(Integer.parseInt(args[0]), data);
        System.out.println("update server stand-in on 127.0.0.1:" + args[0] + " serving " + data);
    }
}
