/*
 * Runs the client half of a small custom protocol over one raw payload channel. After a join it
 * sends HELLO until a HELLO_ACK marks it ready; only then are height previews and commits
 * accepted. HEIGHT_STATE packets update CharacterState. tick must run every client tick to advance
 * the handshake delay and release throttled previews; join and disconnect reset all fields and
 * clear CharacterState.
 */
package dev.telrono.scharacter.client.network;

import dev.telrono.scharacter.client.ScharacterClient;
import dev.telrono.scharacter.client.state.CharacterState;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class CharacterNetworkClient {
    private static final int INITIAL_HELLO_DELAY_TICKS = 10;
    private static final int HELLO_RETRY_TICKS = 40;
    private static final int PREVIEW_INTERVAL_TICKS = 2;
    private static final int NO_PENDING_PREVIEW = Integer.MIN_VALUE;

    /**
     * Volatile so flag writes from connection events are visible to whichever thread calls
     * isReady.
     */
    private volatile boolean connected;
    private volatile boolean ready;
    private int helloDelayTicks;
    private int previewCooldownTicks;
    private int pendingPreviewHeight = NO_PENDING_PREVIEW;

    public void init() {
        PayloadTypeRegistry.playC2S().register(RawPayload.ID, RawPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(RawPayload.ID, RawPayload.CODEC);

        ClientPlayNetworking.registerGlobalReceiver(RawPayload.ID, (payload, context) -> {
            // execute queues handling on the client thread, the same thread that runs tick.
            context.client().execute(() -> handleRaw(payload.data()));
        });

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            connected = true;
            ready = false;
            helloDelayTicks = INITIAL_HELLO_DELAY_TICKS;
            previewCooldownTicks = 0;
            pendingPreviewHeight = NO_PENDING_PREVIEW;
            CharacterState.clear();
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> disconnect());
    }

    public void tick() {
        if (!connected) {
            return;
        }
        if (!ready) {
            tickHandshake();
            return;
        }
        tickPreview();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Stores the latest height and sends it at once only if the throttle has expired; otherwise
     * tickPreview sends whatever is pending when the cooldown runs out, so rapid changes collapse
     * into one packet. Example: 170 is sent now (cooldown 2), 171 and 172 in the same tick
     * overwrite each other, and 172 goes out two ticks later.
     */
    public boolean previewHeight(int heightCm) {
        if (!ready || !CharacterState.isValidHeight(heightCm)) {
            return false;
        }

        pendingPreviewHeight = heightCm;
        if (previewCooldownTicks <= 0) {
            flushPreview();
        }
        return true;
    }

    public boolean commitHeight(int heightCm) {
        if (!ready || !CharacterState.isValidHeight(heightCm)) {
            return false;
        }

        // Clearing the queued preview and the cooldown keeps a stale preview from going out after
        // the commit.
        pendingPreviewHeight = NO_PENDING_PREVIEW;
        previewCooldownTicks = 0;
        try {
            sendNow(PacketType.HEIGHT_COMMIT, heightCm);
            return true;
        } catch (RuntimeException exception) {
            return false;
        }
    }

    /**
     * With the delay at 10, ten ticks only count down and the eleventh sends HELLO; the delay then
     * becomes 40, so a retry follows every 41 ticks until HELLO_ACK sets ready.
     */
    private void tickHandshake() {
        if (helloDelayTicks > 0) {
            helloDelayTicks--;
            return;
        }

        // Set before sending, so a send that throws still waits a full interval before the next
        // attempt.
        helloDelayTicks = HELLO_RETRY_TICKS;
        try {
            sendNow(PacketType.HELLO);
        } catch (RuntimeException ignored) {
        }
    }

    private void tickPreview() {
        if (previewCooldownTicks > 0) {
            previewCooldownTicks--;
        }
        if (previewCooldownTicks <= 0 && pendingPreviewHeight != NO_PENDING_PREVIEW) {
            flushPreview();
        }
    }

    private void flushPreview() {
        int heightCm = pendingPreviewHeight;
        if (heightCm == NO_PENDING_PREVIEW) {
            return;
        }
        pendingPreviewHeight = NO_PENDING_PREVIEW;
        try {
            sendNow(PacketType.HEIGHT_PREVIEW, heightCm);
            previewCooldownTicks = PREVIEW_INTERVAL_TICKS;
        } catch (RuntimeException ignored) {
            // The pending value was already cleared, so a failed preview is dropped, and a zero
            // cooldown lets the next one go out immediately.
            previewCooldownTicks = 0;
        }
    }

    /**
     * Malformed packets are dropped silently, and any other packet type falls into the empty
     * default branch.
     */
    private void handleRaw(byte[] bytes) {
        ProtocolMessage message;
        try {
            message = Protocol.decode(bytes);
        } catch (ProtocolException ignored) {
            return;
        }

        switch (message.packetType()) {
            case HELLO_ACK -> handleHelloAck();
            case HEIGHT_STATE -> handleHeightState(message.heightCm());
            default -> {
            }
        }
    }

    private void handleHelloAck() {
        // Logs only on the first acknowledgement; further HELLO_ACKs from retries just keep ready
        // set.
        if (!ready) {
            ScharacterClient.LOGGER.info("Scharacter protocol connected");
        }
        ready = true;
        helloDelayTicks = 0;
    }

    private void handleHeightState(int heightCm) {
        // Out-of-range server heights are ignored; HEIGHT_STATE is applied even before the
        // handshake completes.
        if (!CharacterState.isValidHeight(heightCm)) {
            return;
        }
        CharacterState.applyHeight(heightCm);
    }

    private void sendNow(PacketType packetType) {
        ClientPlayNetworking.send(new RawPayload(Protocol.encode(packetType)));
    }

    private void sendNow(PacketType packetType, int heightCm) {
        ClientPlayNetworking.send(new RawPayload(Protocol.encode(packetType, heightCm)));
    }

    private void disconnect() {
        connected = false;
        ready = false;
        helloDelayTicks = 0;
        previewCooldownTicks = 0;
        pendingPreviewHeight = NO_PENDING_PREVIEW;
        CharacterState.clear();
    }
}
