// Stand-in for the game's LoginHelloC2SPacket (class_2915): the first packet of a login.
package net.minecraft;

import java.util.UUID;

public record class_2915(String comp_765, UUID comp_907) implements class_2596<Object> {
}
