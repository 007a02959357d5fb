/*
 * Process-wide holder for the chosen character. The select screen, ConnectionState and the connect
 * hook all read it. It is volatile, so a write on one thread is seen by readers on others, and
 * null means nothing is chosen.
 */
package dev.telrono.scharacter.client.state;

import dev.telrono.scharacter.client.model.CharacterInfo;

public final class CharacterSelection {

    private static volatile CharacterInfo selected;

    private CharacterSelection() {
    }

    public static CharacterInfo get() {
        return selected;
    }

    public static boolean hasSelected() {
        return selected != null;
    }

    public static void select(CharacterInfo character) {
        selected = character;
    }

    public static void clear() {
        selected = null;
    }
}
