/*
 * Plays a cached ad video on a TextureView and reports progress to a SugarMoviePlayerListener.
 * Preparation follows the surface: when the texture becomes available prepareMediaPlayer opens the
 * file from SugarAssetManager and calls prepareAsync, onPrepared stores the duration and seeks to
 * the manager's interrupt seek, and onSeekComplete tells the listener. start, pause and replay act
 * on the player only when one exists; when the surface is destroyed the player is released and
 * resume prepares a new one. A SugarTimer mirrors playback time and forwards its changes.
 * onDestroy frees the player, surface, pending callbacks and timer.
 */
package com.veltanex.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.veltanex.SugarAdViewManager;
import com.veltanex.SugarAssetManager;
import com.veltanex.exception.SugarViewException;
import com.veltanex.logger.SugarDebugLogger;
import com.obranix.util.VeltaNexUtils;

import java.io.File;
import java.io.FileInputStream;

public class SugarMoviePlayerView extends FrameLayout implements MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener,
		MediaPlayer.OnSeekCompleteListener,MediaPlayer.OnErrorListener{
	
	private MediaPlayer mMediaPlayer;
	private TextureView mTextureView;
	private SugarViewHolder mHolder;
	private SugarTimer mTimer;
	private Handler mTimerHandler;
    private SugarMoviePlayerListener mListener;
	private TextureView.SurfaceTextureListener mTextureListener = null;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

	/**
	 * Runs once per post: samples the player position into the timer and reports the timer's
	 * current time; it does not repost itself.
	 */
	private Runnable setTimeTask = new Runnable(){
		public void run() {
			if(mTimer != null){
				int position = getCurrentPosition();
				mTimer.setTime(position);
                if(mListener != null){
                    mListener.onCurrentTime(mTimer.getCurrentTime());
                }
			}
		}
	};
	
	public SugarMoviePlayerView(Context context, SugarViewHolder holder) {
		super(context);
		mHolder = holder;
		setLayoutParams(new LayoutParams(mHolder.getWidth(),mHolder.getHeight(),Gravity.CENTER));
		
		// Bound to the main looper so setTimeTask runs on the UI thread.
		mTimerHandler = new Handler(context.getMainLooper());
		mTimer = new SugarTimer(500);
		mTimer.setSugarTimerListener(new SugarTimer.SugarTimerListener() {
			@Override
			public void onChangeTime(int currentTime, int duration) {
                if(mListener != null){
                    mListener.onChangeTime(currentTime, duration);
                }
			}
		});
		
		mTextureView = new TextureView(context);
		// Shares the frame's own params, so the texture fills the frame at holder size.
		mTextureView.setLayoutParams(getLayoutParams());
		mTextureView.setSurfaceTextureListener(getSurfaceTextureListener());
		addView(mTextureView);
	}

    private TextureView.SurfaceTextureListener getSurfaceTextureListener(){
        if(null == mTextureListener){
            mTextureListener = new TextureView.SurfaceTextureListener() {

                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }

                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                // Returning false tells TextureView not to release the SurfaceTexture itself; the
                // Surface wrapping it is released on the next prepare or in onDestroy.
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    releaseMediaPlayer();
                    return false;
                }

                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // Kept so prepareMediaPlayer, also reached from resume, can build a Surface
                    // from it.
                    mSurfaceTexture = surface;
                    prepareMediaPlayer();
                }

            };
        }
        return mTextureListener;
    }
	
	private boolean isTextureAvailable(){
		if(mTextureView != null && mTextureView.isAvailable()){
			return true;
		}
		return false;
	}
	
	private void prepareMediaPlayer(){
		// Without an available texture there is nothing to render to; the surface-available
		// callback calls this again later.
		if(isTextureAvailable() == false)return;

		mTextureView.setVisibility(View.VISIBLE);
        FileInputStream fis = null;
		try{
			// the surface of an earlier prepare is released before a new one is made
			if (mSurface != null) mSurface.release();
			Surface surface = mSurface = new Surface(mSurfaceTexture);
			// A new player gets all callbacks and, for billboards, muted volume; an existing one
			// is reset to idle so setDataSource can be called again.
			if(mMediaPlayer == null){
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnSeekCompleteListener(this);
				mMediaPlayer.setOnErrorListener(this);
				mMediaPlayer.setScreenOnWhilePlaying(true);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				if(mHolder.isBillBoard()){
					changeSoundSetting(false);
				}
			}else{
				mMediaPlayer.reset();
			}

			// A failed lookup has reported its own error, so nothing more is reported.
			File movieFile = getMovieFile();
			if (movieFile == null) return;
			fis = new FileInputStream(movieFile);

			// MediaPlayer keeps its own reference to the descriptor, so the stream can be closed
			// in finally once this returns.
			mMediaPlayer.setDataSource(fis.getFD());
			mMediaPlayer.setSurface(surface);
			// Asynchronous: onPrepared or onError follows later.
			mMediaPlayer.prepareAsync();

		}catch (Exception e) {
            if(mListener != null){
                mListener.onVideoPlayerError(new SugarViewException(SugarViewException.MediaPlayerError));
            }
		}finally{
            VeltaNexUtils.close(fis);
		}
	}
	
	private File getMovieFile(){
		File file = null;
		try{
			file = SugarAssetManager.getInstance().getFile(mHolder.getSugarAd().getVideoUrl().toString(),mHolder.getZoneId());
		}catch(SugarViewException sve){
            if(mListener != null){
                mListener.onVideoPlayerError(sve);
            }
		}
		return file;
	}
	
	private void timerStart(){
		// A single position sample after 300 ms, while the timer itself starts now.
		mTimerHandler.postDelayed(setTimeTask, 300);
		mTimer.start();
	}
	
	public void rotate(){
		if(mMediaPlayer == null || mTextureView == null)return;

		// Resizes frame and texture to the size SugarViewUtil.playerSize derives from the holder
		// size and the video's own dimensions.
		Point point = SugarViewUtil.playerSize(mHolder.getWidth(), mHolder.getHeight(), mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());		
		setLayoutParams(new LayoutParams(point.x,point.y,Gravity.CENTER));
		mTextureView.setLayoutParams(getLayoutParams());
	}
	
	public void seekTo(int time){
        if(null != mMediaPlayer){
            mMediaPlayer.seekTo(time);
        }
	}

	public int getCurrentPosition(){
		if(mMediaPlayer != null){
			return mMediaPlayer.getCurrentPosition();
		}else{
			return 0;
		}
	}
	
	public int getDuration(){
		if(mMediaPlayer != null){
			return mMediaPlayer.getDuration();
		}else{
			return 0;
		}
	}
	
	public void changeSoundSetting(boolean isSound){
		if(mMediaPlayer != null){
			if (isSound) {
				// Sound on means half volume on both channels, not full.
				mMediaPlayer.setVolume(0.5f,0.5f);
			} else {
				mMediaPlayer.setVolume(0.0f,0.0f);
			}
		}
	}
	
	public void start(){
		setVisibility(View.VISIBLE);
		// Skipped while already playing, so repeated calls do not post another position sample.
		if(mMediaPlayer != null && !mMediaPlayer.isPlaying()){
			mMediaPlayer.start();
			timerStart();
		}
	}
	
	public void replay(){
		mTimer.reset();
		setVisibility(View.VISIBLE);
		if(mMediaPlayer != null && !mMediaPlayer.isPlaying()){
			// Only rewinds; this method does not call start.
			seekTo(0);
		}
	}
	
	public void pause(){
		if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
			mMediaPlayer.pause();
		}
		mTimer.stop();
	}

	private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            // reset before release returns the player to idle first; nulling the field lets resume
            // see that a new player must be prepared.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
	
	public void resume(){
		if(mMediaPlayer != null){
			start();
		}else{
            // After the surface was destroyed the player is gone, so a full prepare runs again if
            // the texture is available.
            prepareMediaPlayer();
		}
	}
	
	public int getTime(){
		return mTimer.getTime();
	}
	
	public void onDestroy(){
        if (mTextureView != null) {
            removeView(mTextureView);
            mTextureView.destroyDrawingCache();
            mTextureView = null;
        }
        releaseMediaPlayer();
        // Released after the player has been reset and released.
        if (mSurface != null) mSurface.release();
        mTextureListener = null;
        mSurfaceTexture = null;

		if(mTimerHandler != null){
			// Cancels a pending position sample.
			mTimerHandler.removeCallbacks(setTimeTask);
		}
		mTimerHandler = null;
		mTimer.release();
		mHolder = null;
        mListener = null;
	}
	
	@Override
	public void onPrepared(MediaPlayer player) {
        if(mListener != null){
            mListener.onPrepared();
        }
		// Duration is read only after preparation; the seek then moves to the manager's interrupt
		// seek before the listener hears onSeekComplete.
		mTimer.setDuration(mMediaPlayer.getDuration());		
		seekTo(SugarAdViewManager.getInstance().getInterruptSeek());
	}

	@Override
	public void onSeekComplete(MediaPlayer player) {
        if(mListener != null){
            mListener.onSeekComplete();
        }
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// The timer stops and resets before the listener runs, so anything the listener starts
		// begins from a reset timer.
		mTimer.stop();
		mTimer.reset();
        if(mListener != null){
            mListener.onCompletion();
        }
	}
	
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		String messageError;
        // Only picks the log message; every error code reaches the listener as the same
        // MediaPlayerError.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                messageError = "Media service died unexpectedly";
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                messageError = "Broadcast finished";
                break;
            default:
                messageError = "Unknown media error : " + what;
                break;
        }
        SugarDebugLogger.d(messageError);

        if(mListener != null){
            mListener.onVideoPlayerError(new SugarViewException(SugarViewException.MediaPlayerError));
        }
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
		return true;
	}

    public void setSugarMoviePlayerListener(SugarMoviePlayerListener l){
        mListener = l;
    }

    public interface SugarMoviePlayerListener{
        public void onChangeTime(int currentTime, int duration);
        public void onPrepared();
        public void onSeekComplete();
        public void onCurrentTime(int time);
        public void onVideoPlayerError(SugarViewException sve);
        public void onCompletion();
    }
}
