/*
 * Adds a characters button to every screen of type class_442 once it has initialised. The button
 * opens CharacterSelectScreen with that screen as parent, and picking a character switches
 * straight back to it. The registered flag makes repeated register calls attach the listener only
 * once, so the button is not added twice per init.
 */
package dev.telrono.scharacter.client.screen;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_442;

public final class ScharacterScreens {

    private static boolean registered;

    private ScharacterScreens() {
    }

    public static void register() {
        if (registered) {
            return;
        }

        registered = true;

        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (!(screen instanceof class_442)) {
                return;
            }

            // x = max(5, width - 115): at width 427 the button starts at 312 and ends 10 px from
            // the right edge. On very narrow screens it is pinned at 5.
            Screens.getButtons(screen).add(
                    class_4185.method_46430(
                            class_2561.method_43470("Персонажи"),
                            button -> client.method_1507(
                                    new CharacterSelectScreen(screen, selected -> client.method_1507(screen))
                            )
                    ).method_46434(Math.max(5, scaledWidth - 115), 8, 105, 20).method_46431()
            );
        });
    }
}
