// Stand-in for the game's ClientLoginNetworkHandler (class_635): joins the session before the
// login; the UUID passed to joinServer is ClientLoginNetworkHandlerMixin's result.
package net.minecraft;

import com.mojang.authlib.minecraft.MinecraftSessionService;

import standin.Mixins;

public class class_635 {
    private final class_310 client;
    private final MinecraftSessionService sessionService;

    public class_635(class_310 client, MinecraftSessionService sessionService) {
        this.client = client;
        this.sessionService = sessionService;
    }

    public class_2561 method_2892(String serverId) {
        class_320 session = client.method_1548();
        sessionService.joinServer(Mixins.modify(class_635.class, "method_2892", session.uuid()), session.method_1674(), serverId);
        return null;
    }
}
