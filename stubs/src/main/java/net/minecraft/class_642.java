// Stand-in for the game's ServerInfo (class_642): passed through only.
package net.minecraft;

public final class class_642 {
}
