package dev.telrono.scharacter;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import dev.telrono.scharacter.client.model.CharacterInfo;
import dev.telrono.scharacter.client.network.PacketType;
import dev.telrono.scharacter.client.state.CharacterSelection;
import dev.telrono.scharacter.client.state.ConnectionState;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.UUID;

import net.minecraft.class_2535;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_442;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.GameServer;
import standin.Host;

/**
 * Each job as a player runs it: the mod loaded by the stand-in host, driven by the host's commands.
 */
class ScharacterJobsTest {
    private static final UUID SESSION_UUID = UUID.fromString("5f1c0de0-0000-4000-8000-00000000abcd");
    private static final String TITLE_SCREEN = "Title screen\n[Персонажи]\n";
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    private static final PrintStream OUT = new PrintStream(OUTPUT, true, UTF_8);
    private static final TestServer SERVER = new TestServer();
    private static class_310 client;
    private static Host host;

    /** The stand-in game server, counting the HELLOs it gets and dropping them while asked to. */
    private static final class TestServer extends GameServer {
        private int hellos;
        private boolean dropHello;

        TestServer() {
            super(OUT);
        }

        @Override
        protected void receive(class_2535 connection, byte[] frame) {
            // Byte 8 is the type byte, after the four-byte magic and four-byte version, as
            // ProtocolTest shows.
            if (frame[8] == PacketType.HELLO.id()) {
                hellos++;
                // Counted before the drop, so dropped HELLOs still show how often the mod resends.
                if (dropHello) {
                    return;
                }
            }
            super.receive(connection, frame);
        }
    }

    @BeforeAll
    static void startGame() throws Exception {
        // Must come before building the client, so the API URL property is set before the mod
        // reads it.
        ApiStub.start();
        client = new class_310(new class_320("Steve", SESSION_UUID, "steve-token"), SERVER);
        host = new Host(client, OUT);
        host.start();
    }

    @BeforeEach
    void backToTitleScreen() {
        // Does nothing when not in play, so the title screen is set explicitly on the next line,
        // for example after a test left the selection screen open.
        client.disconnect();
        client.method_1507(new class_442());
        CharacterSelection.clear();
        SERVER.hellos = 0;
        SERVER.dropHello = false;
    }

    private static String run(String... commands) throws InterruptedException {
        OUTPUT.reset();
        for (String command : commands) {
            host.command(command);
        }
        return OUTPUT.toString(UTF_8);
    }

    /** Ticks until the screen shows the text: the API answers on another thread. */
    private static String awaitScreen(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            String screen = run("tick", "screen");
            if (screen.contains(text)) {
                return screen;
            }
            Thread.sleep(20);
        }
        return fail("The screen never showed " + text + ":\n" + run("screen"));
    }

    @Test
    void titleButtonOpensTheSelectionScreenWhichPages() throws Exception {
        run("click Персонажи");
        String first = awaitScreen("[Aldric]");
        assertTrue(first.contains("[Elowen]\n[<] (inactive)\n[>]\n") && !first.contains("Fenwick"), first);
        String second = run("click >", "screen");
        assertTrue(second.contains("[Fenwick]\n[Gisela]\n[<]\n[>] (inactive)\n") && !second.contains("Aldric"), second);
    }

    @Test
    void choosingACharacterStoresItAndReturnsToTheTitleScreen() throws Exception {
        run("click Персонажи");
        awaitScreen("[Caspian]");
        assertEquals(TITLE_SCREEN, run("click Caspian", "screen"));
        assertEquals("Caspian", CharacterSelection.get().name());
    }

    @Test
    void anApiFailureShowsTheErrorWithARetry() throws Exception {
        // Stopped so the fetch fails; ApiStub restarts on the same port, keeping the URL valid, so
        // the retry below succeeds.
        ApiStub.stop();
        try {
            run("click Персонажи");
            assertTrue(awaitScreen("Ошибка: ").contains("[Повторить]"));
        } finally {
            ApiStub.start();
        }
        run("click Повторить");
        awaitScreen("[Aldric]");
    }

    @Test
    void theMarkedServerAsksForACharacterAndGetsItsUuid() throws Exception {
        // Connecting to the marked server prints nothing: the login waits while the character list
        // opens.
        assertEquals("", run("connect play.server.example"));
        awaitScreen("[Brenna]");
        String brenna = "a1000000-0000-4000-8000-000000000002";
        String marked = run("click Brenna");
        // The chosen character's UUID replaces the session UUID in both the login hello and
        // joinServer.
        assertTrue(marked.contains("login hello Steve " + brenna + "\n") && marked.contains("joinServer " + brenna + "\n"), marked);

        run("disconnect");
        // An unmarked server gets the session UUID, so the replacement is limited to the marked
        // server.
        String other = run("connect other.example");
        assertTrue(other.contains("login hello Steve " + SESSION_UUID + "\n") && other.contains("joinServer " + SESSION_UUID + "\n"), other);
    }

    @Test
    void helloRepeatsUntilAcknowledgedThenTheServersHeightReads() throws Exception {
        // The first connection commits 172 so the server has a stored height to send back later.
        run("connect other.example", "tick 11", "share scharacter:height_commit 172", "disconnect");
        SERVER.hellos = 0;
        SERVER.dropHello = true;
        // Ticks 1 to 10 send no HELLO, tick 11 sends the first, tick 50 still has only one, and
        // the resend lands by tick 52, about 40 ticks later.
        run("connect other.example", "tick 10");
        assertEquals(0, SERVER.hellos);
        run("tick");
        assertEquals(1, SERVER.hellos);
        run("tick 39");
        assertEquals(1, SERVER.hellos);
        run("tick 2");
        assertEquals(2, SERVER.hellos);
        // Until a HELLO is acknowledged, ready stays false and the height reads the default 180.
        assertEquals("false\n180\n", run("share scharacter:ready", "share scharacter:height_cm"));

        SERVER.dropHello = false;
        run("tick 41");
        assertEquals(3, SERVER.hellos);
        // The third HELLO, by tick 93, is answered, so ready turns true and the server's stored
        // 172 is read.
        assertEquals("true\n172\n", run("share scharacter:ready", "share scharacter:height_cm"));
    }

    @Test
    void previewsAreThrottledAndACommitReplacesThePendingOne() throws Exception {
        run("connect other.example", "tick 11");
        // The first preview goes out at once; the next two are accepted but held, and the later
        // replaces the earlier.
        assertEquals("server: HEIGHT_PREVIEW 190\ntrue\ntrue\ntrue\n", run("share scharacter:height_preview 190",
                "share scharacter:height_preview 191", "share scharacter:height_preview 192"));
        assertEquals("", run("tick"));
        // The held preview leaves on the second tick, with only its newest value, 192.
        assertEquals("server: HEIGHT_PREVIEW 192\n", run("tick"));
        // A commit goes out at once and discards the held 195, which no tick sends.
        assertEquals("true\nserver: HEIGHT_COMMIT 200\ntrue\n200\n", run("share scharacter:height_preview 195",
                "share scharacter:height_commit 200", "tick 3", "share scharacter:height_cm"));
        // Both values lie outside the accepted range, so share returns false and nothing reaches
        // the server.
        assertEquals("false\nfalse\n", run("share scharacter:height_commit 235", "share scharacter:height_preview 107"));
    }

    @Test
    void disconnectingClearsTheHeightAndTheMarkedConnection() throws Exception {
        // Choosing before the connect lets the marked server proceed without opening the list.
        CharacterSelection.select(new CharacterInfo(UUID.fromString("a1000000-0000-4000-8000-000000000004"), "Dagny"));
        run("connect play.server.example", "tick 11", "share scharacter:height_commit 210");
        assertTrue(ConnectionState.isActive());
        assertEquals("210\n", run("share scharacter:height_cm"));
        assertEquals(TITLE_SCREEN, run("disconnect", "screen"));
        assertFalse(ConnectionState.isActive());
        assertEquals("false\n180\n", run("share scharacter:ready", "share scharacter:height_cm"));
    }
}
