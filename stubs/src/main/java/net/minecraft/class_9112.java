// Stand-in for the game's CookieStorage (class_9112): passed through only.
package net.minecraft;

public final class class_9112 {
}
