/*
 * Fetches the player's characters from an HTTP endpoint asynchronously. fetch takes the username
 * and access token from the client session and sends them as a query parameter and a Bearer
 * header. parseResponse turns the JSON body into an immutable Result. Missing credentials, bad
 * statuses and parse errors all come back as an exceptionally completed future.
 */
package dev.telrono.scharacter.client.api;

import com.google.gson.Gson;

import dev.telrono.scharacter.client.model.CharacterInfo;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_310;
import net.minecraft.class_320;

public final class CharacterApi {
    /**
     * Overridable with the scharacter.api.url system property; "?username=" is appended directly,
     * so the base value should carry no query string of its own.
     */
    private static final String API_URL = System.getProperty("scharacter.api.url", "https://launcher.example/webapi/characters");
    private static final Gson GSON = new Gson();
    /**
     * Shared client that connects within 5 s and follows redirects except from HTTPS to HTTP
     * (Redirect.NORMAL).
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    private CharacterApi() {
    }

    public static CompletableFuture<Result> fetch(class_310 client) {
        class_320 session = client.method_1548();
        String username = session.method_1676();
        String accessToken = session.method_1674();
        if (username == null || username.isBlank()) {
            return CompletableFuture.failedFuture(new IllegalStateException("Minecraft username is empty"));
        }
        if (accessToken == null || accessToken.isBlank()) {
            return CompletableFuture.failedFuture(new IllegalStateException("Minecraft access token is empty"));
        }

        String encodedUsername = URLEncoder.encode(username, StandardCharsets.UTF_8);
        URI uri = URI.create(API_URL + "?username=" + encodedUsername);
        HttpRequest request = HttpRequest.newBuilder(uri)
                .timeout(Duration.ofSeconds(10))
                .header("Accept", "application/json")
                .header("Authorization", "Bearer " + accessToken)
                .header("User-Agent", "Scharacter/0.1.0")
                .GET()
                .build();

        // parseResponse usually runs on the HTTP client's threads, not the game thread, so callers
        // that touch game state need to hand the result to the client thread.
        return HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
                .thenApply(CharacterApi::parseResponse);
    }

    private static Result parseResponse(HttpResponse<String> response) {
        int status = response.statusCode();
        // 401 gets its own user-facing message; every other status except 200, including other 2xx
        // codes, fails with the numeric code.
        if (status == 401) {
            throw new IllegalStateException("Сессия Launcher недействительна. Перезайдите в Launcher.");
        }
        if (status != 200) {
            throw new IllegalStateException("Character API вернул HTTP " + status);
        }
        // Gson returns null for an empty body, which is turned into an error here.
        ApiResponse api = GSON.fromJson(response.body(), ApiResponse.class);
        if (api == null) {
            throw new IllegalStateException("Character API вернул пустой ответ");
        }

        List<CharacterInfo> result = new ArrayList<>();
        if (api.characters != null) {
            for (ApiCharacter character : api.characters) {
                // Entries missing a uuid or name are skipped, but a malformed uuid string makes
                // UUID.fromString throw and fails the whole result.
                if (character == null || character.uuid == null || character.name == null) {
                    continue;
                }
                result.add(new CharacterInfo(UUID.fromString(character.uuid), character.name));
            }
        }
        return new Result(List.copyOf(result), api.availableSlots);
    }

    public record Result(List<CharacterInfo> characters, int availableSlots) {
    }

    private static final class ApiResponse {
        private String accountUuid;
        private int availableSlots;
        private List<ApiCharacter> characters;
    }

    private static final class ApiCharacter {
        private String uuid;
        private String name;
    }
}
