// Stand-in for authlib's session service: joining the session before a login.
package com.mojang.authlib.minecraft;

import java.util.UUID;

public interface MinecraftSessionService {
    void joinServer(UUID profileId, String authenticationToken, String serverId);
}
