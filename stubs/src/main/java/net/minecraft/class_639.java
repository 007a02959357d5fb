// Stand-in for the game's ServerAddress (class_639).
package net.minecraft;

public final class class_639 {
    private final String host;

    private class_639(String host) {
        this.host = host;
    }

    /** "host" or "host:port", as typed in the multiplayer screen. */
    public static class_639 parse(String address) {
        int colon = address.lastIndexOf(':');
        return new class_639(colon < 0 ? address : address.substring(0, colon));
    }

    public String method_2952() {
        return host;
    }
}
