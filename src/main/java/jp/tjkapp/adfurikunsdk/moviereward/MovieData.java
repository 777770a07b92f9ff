package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * Which ad network played the movie a callback is about.
 */
public class MovieData {
    /**
     * Set once in the constructor; the class has no setters.
     */
    public final String adnetworkKey;
    public final String adnetworkName;

    /**
     * Either argument may be null; nothing here checks them.
     */
    public MovieData(String adnetworkKey, String adnetworkName) {
        this.adnetworkKey = adnetworkKey;
        this.adnetworkName = adnetworkName;
    }
}
