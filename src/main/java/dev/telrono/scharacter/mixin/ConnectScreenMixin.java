/*
 * Runs at the start of the static connect method of class_412 and allows connections to the
 * matched server only once a character is chosen. For any other address it clears the connection
 * flag and lets the connect continue. For the matched server with no selection it cancels and
 * opens CharacterSelectScreen, whose callback calls the same connect method again with identical
 * arguments. That second call passes the check, so ConnectionState.begin sets the flag before the
 * login hooks run.
 */
package dev.telrono.scharacter.mixin;

import dev.telrono.scharacter.client.screen.CharacterSelectScreen;
import dev.telrono.scharacter.client.state.CharacterSelection;
import dev.telrono.scharacter.client.state.ConnectionState;

import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_437;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_9112;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_412.class)
public abstract class ConnectScreenMixin {

    @Inject(
            method = "method_36877(Lnet/minecraft/class_437;Lnet/minecraft/class_310;Lnet/minecraft/class_639;Lnet/minecraft/class_642;ZLnet/minecraft/class_9112;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void scharacter$beforeConnect(
            class_437 parent,
            class_310 client,
            class_639 address,
            class_642 serverInfo,
            boolean quickPlay,
            class_9112 cookieStorage,
            CallbackInfo ci
    ) {
        if (!ConnectionState.isValterrum(address)) {
            // Clearing here keeps a flag left from an earlier connection to the matched server
            // from carrying over to another server, where resolveUuid would otherwise swap the
            // UUID.
            ConnectionState.clear();
            return;
        }

        if (!CharacterSelection.hasSelected()) {
            // Cancelling at HEAD skips the original connect entirely. The retry relies on
            // selectCharacter storing the choice before the callback runs; otherwise it would land
            // back on this screen.
            ci.cancel();

            // Ask for a character first, then retry the same connection
            client.execute(() -> client.method_1507(
                    new CharacterSelectScreen(
                            parent,
                            selected -> class_412.method_36877(
                                    parent,
                                    client,
                                    address,
                                    serverInfo,
                                    quickPlay,
                                    cookieStorage
                            )
                    )
            ));

            return;
        }

        // Reached only for the matched server with a selection. This hook clears the flag again
        // only on a later connect to another address.
        ConnectionState.begin(address);
    }
}
