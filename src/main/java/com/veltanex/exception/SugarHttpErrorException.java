/*
 * Carries a failed HTTP exchange as a checked exception, holding the status code and raw response
 * body, with static codes for common cases.
 */
package com.veltanex.exception;

public class SugarHttpErrorException extends Exception {
    public static int BadRequest = 400;
    public static int NotFound = 404;

    private int errorCode;
    private String responseBody;

    /**
     * 999 lies outside the standard HTTP status range, so this code cannot collide with a real
     * server status.
     */
    public static int Offline = 999;

    public SugarHttpErrorException(int errorCode, String responseBody) {
        this.errorCode = errorCode;
        this.responseBody = responseBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
