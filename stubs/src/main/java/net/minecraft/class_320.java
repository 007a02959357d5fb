// Stand-in for the game's Session (class_320): the name, UUID and access token the game started with.
package net.minecraft;

import java.util.UUID;

public final class class_320 {
    private final String username;
    private final UUID uuid;
    private final String accessToken;

    public class_320(String username, UUID uuid, String accessToken) {
        this.username = username;
        this.uuid = uuid;
        this.accessToken = accessToken;
    }

    public String method_1676() {
        return username;
    }

    public String method_1674() {
        return accessToken;
    }

    public UUID uuid() {
        return uuid;
    }
}
