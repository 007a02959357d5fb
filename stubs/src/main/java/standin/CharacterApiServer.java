// Stand-in for the launcher's Character API web service, on 127.0.0.1 only. It answers
// GET /webapi/characters?username=NAME from a JSON data file of accounts by name, each with its
// token, accountUuid, availableSlots and characters. Start: CharacterApiServer PORT DATA_FILE
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public final class CharacterApiServer {
    private CharacterApiServer() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Character API stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/webapi/characters");
    }

    public static HttpServer start(int port, Path dataFile) throws IOException {
        JsonObject accounts = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/webapi/characters", exchange -> {
            String username = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("username=")) {
                    username = URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8);
                }
            }
            JsonObject account = username == null ? null : accounts.getAsJsonObject(username);
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            JsonObject body = new JsonObject();
            int status;
            if (authorization == null) {
                status = 401;
            } else if (account == null) {
                status = 404;
            } else if (!authorization.equals("Bearer " + account.get("token").getAsString())) {
                status = 401;
            } else {
                status = 200;
                for (String key : List.of("accountUuid", "availableSlots", "characters")) {
                    body.add(key, account.get(key));
                }
            }
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }
}
