package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * The movie data of a reward movie.
 */
public class MovieRewardData extends MovieData {
    /**
     * deliver() builds this type only for the reward ad type, so listeners can tell reward plays
     * apart.
     */
    public MovieRewardData(String adnetworkKey, String adnetworkName) {
        super(adnetworkKey, adnetworkName);
    }
}
