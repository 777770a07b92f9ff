/*
 * Wraps a numbered view failure and an optional URL in a checked exception whose message is chosen
 * from the code when it is constructed. Both constructors go through messageOf, so getErrorMessage
 * and getMessage always return the same text.
 */
package com.veltanex.exception;

/**
 * A failure while showing an ad, with its code and the URL involved.
 */
public class SugarViewException extends Exception {
    /**
     * The codes run from 1 to 12 with no gaps. messageOf gives each code from 2 up its own text,
     * while 1 and any unknown code fall to the generic default.
     */
    public static final int UnexpectedViewError = 1;
    public static final int StillNotDownloadFile = 2;
    public static final int FileNotFoundError = 3;
    public static final int IsNotMovieFile = 4;
    public static final int MediaPlayerError = 5;
    public static final int NetworkAccessError = 6;
    public static final int ActivityDestroyError = 7;
    public static final int EndcardURLError = 8;
    public static final int EndCardLoadError = 9;
    public static final int HoverDetailURLError = 10;
    public static final int HoverDetailLoadError = 11;
    public static final int StoreLoadError = 12;

    private final int mErrorCode;
    private final String mErrorUrl;

    public SugarViewException(int errorCode) {
        // The one-argument form stores a null URL, so getErrorUrl returns null for exceptions
        // built this way.
        this(errorCode, null);
    }

    public SugarViewException(int errorCode, String url) {
        // The message is fixed here and never changes afterwards: code 6 gives "no network", and
        // codes 1 or 99 both give "unexpected view error".
        super(messageOf(errorCode));
        mErrorCode = errorCode;
        mErrorUrl = url;
    }

    private static String messageOf(int errorCode) {
        switch (errorCode) {
            case StillNotDownloadFile: return "the video is not downloaded yet";
            case FileNotFoundError: return "the video file is not found";
            case IsNotMovieFile: return "the file is not a video";
            case MediaPlayerError: return "the video could not be played";
            case NetworkAccessError: return "no network";
            case ActivityDestroyError: return "the activity was destroyed";
            case EndcardURLError: return "the end card URL failed";
            case EndCardLoadError: return "the end card could not be opened";
            case HoverDetailURLError: return "the detail URL failed";
            case HoverDetailLoadError: return "the detail page could not be loaded";
            case StoreLoadError: return "the store could not be opened";
            default: return "unexpected view error";
        }
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public String getErrorUrl() {
        return mErrorUrl;
    }
}
