// Stand-in for the game's TextRenderer (class_327): passed to the draw calls only.
package net.minecraft;

public final class class_327 {
}
