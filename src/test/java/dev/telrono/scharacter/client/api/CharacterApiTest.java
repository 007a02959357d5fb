/*
 * Calls CharacterApi.fetch against the sample data served by ApiStub, building a client from a
 * session alone. A success joins to a Result; a failure joins to a CompletionException whose cause
 * carries the message the mod shows.
 */
package dev.telrono.scharacter.client.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telrono.scharacter.ApiStub;
import dev.telrono.scharacter.client.model.CharacterInfo;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.minecraft.class_310;
import net.minecraft.class_320;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CharacterApiTest {

    @BeforeAll
    static void startApi() throws Exception {
        ApiStub.start();
    }

    private static CompletableFuture<CharacterApi.Result> fetch(String username, String accessToken) {
        // No game server is needed for a fetch, so none is given; the UUID is random since only
        // name and token matter here.
        return CharacterApi.fetch(new class_310(new class_320(username, UUID.randomUUID(), accessToken), null));
    }

    private static String error(CompletableFuture<?> future) {
        // join wraps the failure, so its cause holds the original message.
        return assertThrows(CompletionException.class, future::join).getCause().getMessage();
    }

    @Test
    void returnsTheCharactersInOrderWithoutBrokenEntries() {
        CharacterApi.Result result = fetch("Alex", "alex-token").join();
        // No b2…02 character comes back: the broken entry is skipped while the order of the rest
        // is kept.
        assertEquals(List.of(
                new CharacterInfo(UUID.fromString("b2000000-0000-4000-8000-000000000001"), "Lyra"),
                new CharacterInfo(UUID.fromString("b2000000-0000-4000-8000-000000000003"), "Orin")
        ), result.characters());
        assertEquals(3, result.availableSlots());
    }

    @Test
    void failedRequestsComeBackAsMessages() {
        assertEquals("Сессия Launcher недействительна. Перезайдите в Launcher.", error(fetch("Alex", "steve-token")));
        assertEquals("Character API вернул HTTP 404", error(fetch("Nobody", "alex-token")));
    }

    @Test
    void blankNameOrTokenFailsWithoutARequest() {
        CompletableFuture<?> blankName = fetch(" ", "alex-token");
        CompletableFuture<?> blankToken = fetch("Alex", "");
        // Both futures are complete at once, which shows no request was made; a single space
        // counts as blank.
        assertTrue(blankName.isDone() && blankToken.isDone());
        assertEquals("Minecraft username is empty", error(blankName));
        assertEquals("Minecraft access token is empty", error(blankToken));
    }
}
