/*
 * Exposes height reading and editing to other mods through Fabric's ObjectShare, using only JDK
 * functional interfaces so consumers need no compile-time dependency on these classes. Each entry
 * is a live supplier or predicate, so readers see current state on each call rather than a
 * snapshot taken at publish time.
 */
package dev.telrono.scharacter.client.integration;

import dev.telrono.scharacter.client.ScharacterClient;
import dev.telrono.scharacter.client.state.CharacterState;

import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;
import java.util.function.IntSupplier;
import java.util.function.LongSupplier;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ObjectShare;

public final class HeightIntegration {
    private static final String READY_KEY = "scharacter:ready";
    private static final String HEIGHT_KEY = "scharacter:height_cm";
    private static final String MIN_HEIGHT_KEY = "scharacter:min_height_cm";
    private static final String MAX_HEIGHT_KEY = "scharacter:max_height_cm";
    private static final String STATE_REVISION_KEY = "scharacter:state_revision";
    private static final String PREVIEW_KEY = "scharacter:height_preview";
    private static final String COMMIT_KEY = "scharacter:height_commit";

    /**
     * Reports ready only once the server has acknowledged the handshake and CharacterState reports
     * itself in sync, so consumers can hold off editing until then.
     */
    private static final BooleanSupplier READY_SUPPLIER = () ->
            ScharacterClient.network().isReady() && CharacterState.isSynchronizedWithServer();
    private static final IntSupplier HEIGHT_SUPPLIER = CharacterState::heightCm;
    /**
     * The published bounds are the ones CharacterState.isValidHeight checks.
     */
    private static final IntSupplier MIN_HEIGHT_SUPPLIER = () -> CharacterState.MIN_HEIGHT_CM;
    private static final IntSupplier MAX_HEIGHT_SUPPLIER = () -> CharacterState.MAX_HEIGHT_CM;
    private static final LongSupplier STATE_REVISION_SUPPLIER = CharacterState::stateRevision;
    /**
     * Both handlers return false when the network client is not ready or the height is out of
     * range, and commit also returns false when the send throws; previews are throttled and
     * coalesced, while commits go out immediately.
     */
    private static final IntPredicate PREVIEW_HANDLER = value -> ScharacterClient.network().previewHeight(value);
    private static final IntPredicate COMMIT_HANDLER = value -> ScharacterClient.network().commitHeight(value);

    private HeightIntegration() {
    }

    /**
     * Called from client init; ObjectShare.put replaces any earlier value under the same key.
     */
    public static void publish() {
        ObjectShare objectShare = FabricLoader.getInstance().getObjectShare();
        objectShare.put(READY_KEY, READY_SUPPLIER);
        objectShare.put(HEIGHT_KEY, HEIGHT_SUPPLIER);
        objectShare.put(MIN_HEIGHT_KEY, MIN_HEIGHT_SUPPLIER);
        objectShare.put(MAX_HEIGHT_KEY, MAX_HEIGHT_SUPPLIER);
        objectShare.put(STATE_REVISION_KEY, STATE_REVISION_SUPPLIER);
        objectShare.put(PREVIEW_KEY, PREVIEW_HANDLER);
        objectShare.put(COMMIT_KEY, COMMIT_HANDLER);
    }
}
