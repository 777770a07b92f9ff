package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * The callbacks of a movie ad, for the movie data type of its ad type.
 */
public interface AdfurikunMovieListener<T extends MovieData> {
    /**
     * Unlike the other callbacks, it carries no movie data.
     */
    void onPrepareSuccess();

    void onStartPlaying(T data);

    void onFinishedPlaying(T data);

    void onFailedPlaying(T data);

    void onAdClose(T data);
}
