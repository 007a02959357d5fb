/*
 * Replaces the UUID argument of the session service's joinServer call made inside method_2892, so
 * that call receives the selected character's UUID while ConnectionState is active. It has no
 * isActive check of its own; it relies on resolveUuid returning the original UUID when inactive or
 * when nothing is selected.
 */
package dev.telrono.scharacter.mixin;

import dev.telrono.scharacter.client.ScharacterClient;
import dev.telrono.scharacter.client.state.ConnectionState;

import java.util.UUID;

import net.minecraft.class_635;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(class_635.class)
public abstract class ClientLoginNetworkHandlerMixin {

    @ModifyArg(
            method = "method_2892(Ljava/lang/String;)Lnet/minecraft/class_2561;",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/mojang/authlib/minecraft/MinecraftSessionService;"
                            + "joinServer(Ljava/util/UUID;Ljava/lang/String;Ljava/lang/String;)V"
            ),
            index = 0
    )
    private UUID scharacter$replaceJoinUuid(UUID originalUuid) {
        UUID characterUuid = ConnectionState.resolveUuid(originalUuid);

        // Logs only when the UUID changed. The value from resolveUuid is passed to joinServer
        // either way.
        if (characterUuid != null && !characterUuid.equals(originalUuid)) {
            ScharacterClient.LOGGER.info(
                    "Using Character UUID in joinServer: {}",
                    characterUuid
            );
        }

        return characterUuid;
    }
}
