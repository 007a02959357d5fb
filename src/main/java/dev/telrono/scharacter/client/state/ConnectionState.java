/*
 * Decides whether a connection targets one specific server, matching the host case-insensitively
 * against the name or exactly against the IP, and keeps that answer for the login hooks. begin
 * must run before login so that resolveUuid can swap the player's UUID for the selected
 * character's. With no active match or no selection, the original UUID passes through unchanged.
 */
package dev.telrono.scharacter.client.state;

import dev.telrono.scharacter.client.model.CharacterInfo;

import java.util.UUID;

import net.minecraft.class_639;

public final class ConnectionState {

    private static final String VALTERRUM_HOST = "play.server.example";
    private static final String VALTERRUM_IP = "203.0.113.10";

    private static volatile boolean valterrumConnection;

    private ConnectionState() {
    }

    public static boolean isValterrum(class_639 address) {
        if (address == null) {
            return false;
        }

        String host = address.method_2952();

        return VALTERRUM_HOST.equalsIgnoreCase(host)
                || VALTERRUM_IP.equals(host);
    }

    public static void begin(class_639 address) {
        valterrumConnection = isValterrum(address);
    }

    public static void clear() {
        valterrumConnection = false;
    }

    public static boolean isActive() {
        return valterrumConnection;
    }

    /**
     * Returns originalUuid, which may itself be null, unless the flag set by begin is true and a
     * character is selected.
     */
    public static UUID resolveUuid(UUID originalUuid) {
        if (!valterrumConnection) {
            return originalUuid;
        }

        CharacterInfo selected = CharacterSelection.get();

        if (selected == null) {
            return originalUuid;
        }

        return selected.uuid();
    }
}
