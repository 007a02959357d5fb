// Stand-in for the game's MinecraftClient (class_310): the session, the current screen, the
// client thread's task queue and ticks, and the play connection to the stand-in game server.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import standin.GameServer;

public class class_310 {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;

    public final GameServer server;
    private final class_320 session;
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_437 screen;
    private class_2535 connection;

    public class_310(class_320 session, GameServer server) {
        this.session = session;
        this.server = server;
    }

    public class_320 method_1548() {
        return session;
    }

    /** Shows a screen (null is in game): children cleared, method_25426, then AFTER_INIT. */
    public void method_1507(class_437 screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, WIDTH, HEIGHT);
        }
    }

    public class_437 screen() {
        return screen;
    }

    /** Runs the task now on the client thread, else queues it for the next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(this));
    }

    public void startPlay(class_2535 connection) {
        this.connection = connection;
        ClientPlayNetworking.play(connection);
        method_1507(null);
        ClientPlayConnectionEvents.JOIN.listeners().forEach(listener -> listener.onPlayReady(connection, connection, this));
    }

    /** Leaves the server, if in play, and returns to the title screen. */
    public void disconnect() {
        class_2535 left = connection;
        if (left == null) {
            return;
        }
        connection = null;
        ClientPlayNetworking.play(null);
        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(left, this));
        method_1507(new class_442());
    }
}
