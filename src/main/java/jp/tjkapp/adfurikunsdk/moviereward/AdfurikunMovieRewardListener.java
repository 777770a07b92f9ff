package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * The callbacks of a reward movie.
 */
public interface AdfurikunMovieRewardListener extends AdfurikunMovieListener<MovieRewardData> {
}
