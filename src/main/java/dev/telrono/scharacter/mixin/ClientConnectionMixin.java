/*
 * Rewrites the first packet argument of method_36942 on class_2535 before the method body runs.
 * When ConnectionState is active and the packet is a class_2915, it is rebuilt with the same
 * comp_765 value and the UUID from resolveUuid. Every other packet is returned unchanged.
 */
package dev.telrono.scharacter.mixin;

import dev.telrono.scharacter.client.ScharacterClient;
import dev.telrono.scharacter.client.state.ConnectionState;

import java.util.UUID;

import net.minecraft.class_2535;
import net.minecraft.class_2596;
import net.minecraft.class_2915;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_2535.class)
public abstract class ClientConnectionMixin {

    @ModifyVariable(
            method = "method_36942",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0
    )
    private class_2596<?> scharacter$rewriteLoginHello(class_2596<?> packet) {
        // Early exit, so packets are not inspected at all outside a matched connection.
        if (!ConnectionState.isActive()) {
            return packet;
        }

        if (packet instanceof class_2915 hello) {
            UUID characterUuid = ConnectionState.resolveUuid(hello.comp_907());

            if (characterUuid != null && !characterUuid.equals(hello.comp_907())) {
                ScharacterClient.LOGGER.info(
                        "Using Character UUID in login hello: {}",
                        characterUuid
                );

                // A new packet is built rather than changed in place, and only when the UUID
                // actually differs; otherwise the original object is passed on.
                return new class_2915(hello.comp_765(), characterUuid);
            }
        }

        return packet;
    }
}
