package dev.telrono.scharacter.client.network;

/**
 * Unchecked, so encode can throw it without declaring it; handleRaw drops any frame that fails
 * with it.
 */
public class ProtocolException extends RuntimeException {
    public ProtocolException(String message) {
        super(message);
    }

    public ProtocolException(String message, Throwable cause) {
        super(message, cause);
    }
}
