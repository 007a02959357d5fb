// Stand-in for the game's ConnectScreen (class_412): connects to the in-process stand-in game
// server. ConnectScreenMixin's handler runs first and may cancel the connect.
package net.minecraft;

import standin.Mixins;

public final class class_412 {
    private class_412() {
    }

    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info, boolean quickPlay, class_9112 cookies) {
        if (Mixins.inject(class_412.class, "method_36877", parent, client, address, info, quickPlay, cookies)) {
            return;
        }
        class_320 session = client.method_1548();
        class_2535 connection = new class_2535(client, client.server);
        client.server.accept(address);
        connection.method_36942(new class_2915(session.method_1676(), session.uuid()));
        class_2561 error = new class_635(client, client.server).method_2892("");
        if (error == null) {
            client.startPlay(connection);
        }
    }
}
