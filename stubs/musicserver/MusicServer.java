// Stand-in for the app's music server, which can't be had here. It serves GET /top.json as
// DataSongs JSON ({"results":[…]}) made from catalogue.json beside it: the songs by play count,
// most first. Any other path is a file under www/ beside it (the covers), else 404. It takes
// requests sent to it as an HTTP proxy too (absolute-form URLs), which is how the app reaches it.
// Run alone: java -cp target/classes:<gson jar> musicserver.MusicServer [port] [folder]
package musicserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MusicServer {

    public static HttpServer start(int port, File folder) throws IOException {
        File www = new File(folder, "www").getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(www, path).getCanonicalFile();
            byte[] body;
            int status = 200;
            if (path.equals("/top.json")) {
                body = topSongs(new File(folder, "catalogue.json")).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            } else if (file.isFile() && file.getPath().startsWith(www.getPath() + File.separator)) {
                body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                body = "not found".getBytes(StandardCharsets.UTF_8);
                status = 404;
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** The catalogue's songs ordered by their "plays", most first, as {"results":[…]}. */
    static String topSongs(File catalogue) throws IOException {
        List<JsonObject> songs = new ArrayList<>();
        for (JsonElement song : JsonParser.parseString(Files.readString(catalogue.toPath())).getAsJsonArray()) {
            songs.add(song.getAsJsonObject());
        }
        songs.sort(Comparator.comparingLong((JsonObject song) -> song.get("plays").getAsLong()).reversed());
        JsonArray results = new JsonArray();
        songs.forEach(results::add);
        JsonObject top = new JsonObject();
        top.add("results", results);
        return top.toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "stubs/musicserver");
        start(port, folder);
        System.out.println("Music server on 127.0.0.1:" + port + ", serving " + folder);
    }
}
