/*
 * Stand-in for the online catalogue's server (Constant.API_URL), which cannot be had here: a small
 * HTTP server on this machine over the items of stubs/catalogue/catalogue.json. It answers the
 * app's requests: a POST whose form field "data" is the base64 of a JSON object with method_name
 * and its parameters, answered with {"LIVETV":[...]}.
 *   get_related_post (post_id, type, cat_id, page): the other items of that type and category,
 *     one page at a time, and an empty array past the last page;
 *   get_single_post (post_id, type): that item, or an empty array.
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *        -Dexec.mainClass=com.quabefen.host.CatalogueServer [-Dexec.args=PORT]
 */
package com.quabefen.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

public class CatalogueServer {

    private final JsonArray items;
    private final int pageSize;
    private final HttpServer server;

    public CatalogueServer(String dataFile, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            JsonObject data = new Gson().fromJson(reader, JsonObject.class);
            items = data.getAsJsonArray("items");
            pageSize = data.get("page_size").getAsInt();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The API_URL of this server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonArray answer = new JsonArray();
        int status = 200;
        try {
            String data = null;
            for (String field : body.split("&")) {
                if (field.startsWith("data=")) {
                    data = URLDecoder.decode(field.substring(5), "UTF-8");
                }
            }
            JsonObject request = new Gson().fromJson(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8), JsonObject.class);
            String method = request.get("method_name").getAsString();
            if (method.equals("get_related_post")) {
                related(request, answer);
            } else if (method.equals("get_single_post")) {
                single(request, answer);
            } else {
                status = 400;
            }
        } catch (RuntimeException badRequest) {
            status = 400;
        }
        JsonObject response = new JsonObject();
        response.add("LIVETV", answer);
        byte[] bytes = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void related(JsonObject request, JsonArray answer) {
        String postId = request.get("post_id").getAsString();
        String type = request.get("type").getAsString();
        String catId = request.get("cat_id").getAsString();
        int first = (request.get("page").getAsInt() - 1) * pageSize;
        int index = 0;
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (field(item, "type").equals(type) && field(item, "cat_id").equals(catId) && !field(item, "id").equals(postId)) {
                if (index >= first && index < first + pageSize) {
                    JsonObject movie = new JsonObject();
                    movie.addProperty("id", field(item, "id"));
                    movie.addProperty("movie_title", field(item, "title"));
                    movie.addProperty("movie_poster", field(item, "poster"));
                    movie.addProperty("language_name", field(item, "language_name"));
                    movie.addProperty("language_background", field(item, "language_background"));
                    answer.add(movie);
                }
                index++;
            }
        }
    }

    private void single(JsonObject request, JsonArray answer) {
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (field(item, "id").equals(request.get("post_id").getAsString())
                    && field(item, "type").equals(request.get("type").getAsString())) {
                answer.add(item);
            }
        }
    }

    private static String field(JsonObject item, String name) {
        return item.get(name).getAsString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        CatalogueServer server = new CatalogueServer("stubs/catalogue/catalogue.json", port);
        System.out.println("Catalogue server at " + server.url() + " (Ctrl-C stops it)");
    }
}
