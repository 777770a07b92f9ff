package com.veltanex.exception;

/**
 * The ad server's response could not be used.
 */
public class SugarLoadAdResponseException extends Exception {
    /**
     * Holds only a message, with no cause kept.
     */
    public SugarLoadAdResponseException(String message) {
        super(message);
    }
}
