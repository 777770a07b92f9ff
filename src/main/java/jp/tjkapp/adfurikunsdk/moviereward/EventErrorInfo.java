package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * An error event: its type, and for a play error the network's code and message.
 */
class EventErrorInfo {
    /**
     * Zero when the error carries no network code.
     */
    final String type;
    final int errorCode;
    final String message;

    /**
     * For errors other than a play error: code 0 and a null message.
     */
    EventErrorInfo(String type) {
        this(type, 0, null);
    }

    EventErrorInfo(String type, int errorCode, String message) {
        this.type = type;
        this.errorCode = errorCode;
        this.message = message;
    }
}
