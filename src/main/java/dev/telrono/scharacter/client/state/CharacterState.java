/*
 * Static holder for a character height in centimetres, starting at 180 and not marked as
 * synchronised. applyHeight accepts only values from 108 to 234 and marks the state as
 * synchronised with the server. Both applyHeight and clear bump stateRevision, so readers can spot
 * any change by comparing revisions.
 */
package dev.telrono.scharacter.client.state;

public final class CharacterState {

    public static final int MIN_HEIGHT_CM = 108;
    public static final int MAX_HEIGHT_CM = 234;
    public static final int DEFAULT_HEIGHT_CM = 180;

    private static volatile int heightCm = DEFAULT_HEIGHT_CM;
    private static volatile boolean synchronizedWithServer;
    private static volatile long stateRevision;

    private CharacterState() {
    }

    public static int heightCm() {
        return heightCm;
    }

    public static boolean isSynchronizedWithServer() {
        return synchronizedWithServer;
    }

    public static long stateRevision() {
        return stateRevision;
    }

    public static boolean isValidHeight(int value) {
        return value >= MIN_HEIGHT_CM && value <= MAX_HEIGHT_CM;
    }

    public static void applyHeight(int value) {
        // Out-of-range values such as 100 or 250 are ignored entirely: height, flag and revision
        // all stay unchanged.
        if (!isValidHeight(value)) {
            return;
        }

        heightCm = value;
        synchronizedWithServer = true;
        stateRevision++;
    }

    public static void clear() {
        heightCm = DEFAULT_HEIGHT_CM;
        synchronizedWithServer = false;
        stateRevision++;
    }
}
