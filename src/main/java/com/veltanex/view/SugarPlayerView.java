/*
 * Builds and drives a video ad overlay: a frame that stacks a movie player, an optional end card
 * and hover-detail web card, and skip, hover, sound and time controls sized from the view holder.
 * Callbacks from the movie player listener move one status field through start, playback, pause,
 * resume, finish, skip and error. Most moves write history to the shared ad view manager and may
 * send a beacon, but none is sent while replaying. Host calls onPause, onResume and onDestroy are
 * passed on to the children, and onDestroy must be the last call because it nulls the holder and
 * the children that the other methods dereference.
 */
package com.veltanex.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.veltanex.SugarAdViewManager;
import com.veltanex.SugarAdViewManager.SugarAdViewStatus;
import com.veltanex.SugarApplicationManager;
import com.veltanex.SugarSdk;
import com.veltanex.SugarUtil;
import com.veltanex.exception.SugarViewException;
import com.veltanex.logger.SugarSdkLogger;
import com.veltanex.model.SugarAdEndCardInfo;
import com.veltanex.model.SugarAdHoverDetailInfo;
import com.veltanex.model.SugarPlayedPoint;
import com.veltanex.view.SugarDetailCardView.SugarDetailCardViewListener;
import com.veltanex.view.SugarMoviePlayerView.SugarMoviePlayerListener;
import com.obranix.util.VeltaNexUtils;

import java.util.ArrayList;
import java.util.List;

public class SugarPlayerView extends FrameLayout {

    private Context mContext;
    private SugarViewHolder mHolder;
    private SugarViewListener mListener;
    private SugarSkipButton mSkipBtn;
    private SugarHoverDetailButton mHoverDetailBtn;
    private SugarSoundButton mSoundButton;
    private SugarDetailCardView mEndCardView;
    private SugarDetailCardView mHoverDetailView;
    private SugarMoviePlayerView mMoviePlayerView;
    /**
     * Created only for views that are not full screen.
     */
    private FrameLayout mBackgroundView;
    private SugarMediaTimeView mTimeView;
    /**
     * Starts false and is flipped by the sound button, which exists only for billboard holders.
     */
    private boolean isSoundOn = false;
    /**
     * Set by onPrepared; show, onPause and onResume act on the player only once this is true.
     */
    private boolean isMoviePrepared = false;
    /**
     * The single playback state that every transition reads; canSendBeacon requires it to equal
     * the target status.
     */
    private SugarAdViewStatus mViewStatus = SugarAdViewStatus.AD_NONE;
    /**
     * While true, canSendBeacon returns false and played-point beacons are not sent; skip and
     * onVideoFinish set it.
     */
    private boolean isReplay;
    /**
     * Makes the skip button appear once per play; replay resets it.
     */
    private boolean isSkipBtnDisplayed;
    /**
     * While true, onPause and onResume return early, so the host lifecycle cannot undo the pause
     * made by showHoverDetailView.
     */
    private boolean isHoverDetailViewVisible;
	/**
	 * A working copy consumed from the front, one entry per time tick.
	 */
	private List<SugarPlayedPoint> playedPoints;
    // runs the delayed hover button; onDestroy drops what is still pending
    private final Handler mHandler = new Handler();

    /**
     * implementation of the parameter
     *
     * @param context  use context
     * @param listener use SDK listener
     * @param holder   container
     */
    public SugarPlayerView(Context context, SugarViewListener listener, SugarViewHolder holder) {
        super(context);
        mContext = context;
        mHolder = holder;
        mListener = listener;
        // Replay state comes from the shared manager instead of starting false, so beacons are
        // suppressed from the first call when the manager reports a replay.
        isReplay = SugarAdViewManager.getInstance().isReplay();
        isSkipBtnDisplayed = false;

        // Full screen gets an opaque black fill; otherwise this view stays transparent, and a
        // half-transparent black layer is added first so it sits under every later child.
        if (mHolder.isFullScreenViewType()) {
            setBackgroundColor(Color.BLACK);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
            mBackgroundView = new FrameLayout(mContext);
            mBackgroundView.setBackgroundColor(Color.BLACK);
            mBackgroundView.setLayoutParams(new FrameLayout.LayoutParams(SugarViewUtil.MP, SugarViewUtil.MP));
            mBackgroundView.setAlpha(0.5f);
            addView(mBackgroundView);
        }

        // Read before init so show can tell whether the ad already finished and should go straight
        // to the end card.
        mViewStatus = SugarAdViewManager.getInstance().getViewStatus();

        init();
    }
    
    public void init(){
        setLayoutParams(new FrameLayout.LayoutParams(mHolder.getWidth(), mHolder.getHeight(), Gravity.CENTER));

        // endCard
        SugarAdEndCardInfo endCardInfo = mHolder.getSugarAd().getEndCardInfo();
        // Children are added in z-order, later ones drawn on top, so the end card starts under the
        // player and is raised with bringToFront when shown.
        if (endCardInfo != null && VeltaNexUtils.isTrimNotEmpty(endCardInfo.getEndCardUrl()))
        {
            final String endcardUrl = endCardInfo.getEndCardUrl();
            if (endcardUrl.startsWith("http://") || endcardUrl.startsWith("https://"))
            {
                initEndcardLayout();
            }
        }

        // Copying lets onChangeTime remove sent points without touching the ad's own list.
        playedPoints = new ArrayList<>(mHolder.getSugarAd().getPlayedPoints());

        // video
        mMoviePlayerView = new SugarMoviePlayerView(mContext, mHolder);
        // The player takes this view's params, which are the holder size centered.
        mMoviePlayerView.setLayoutParams(getLayoutParams());
        mMoviePlayerView.setSugarMoviePlayerListener(getMoviePlayerListener());
        addView(mMoviePlayerView);

        // skip button
        if (mHolder.getSugarAd().getSkipInfo() != null && mHolder.getSugarAd().getSkipInfo().isSkippable()) {
            // onChangeTime dereferences mSkipBtn under this same skippable check, so the two
            // conditions must stay in step.
            initSkipButton();
        }

        // hover detail
        SugarAdHoverDetailInfo hoverDetailInfo = mHolder.getSugarAd().getHoverDetailInfo();
        // The button needs a non-blank URL that passes isValidURLScheme; the in-view card is built
        // only for http(s), and other schemes make a tap open the URL externally.
        if (hoverDetailInfo != null && VeltaNexUtils.isTrimNotEmpty(hoverDetailInfo.getHoverDetailUrl()) && SugarUtil.isValidURLScheme(hoverDetailInfo.getHoverDetailUrl()))
        {
            final String hoverDetailUrl = hoverDetailInfo.getHoverDetailUrl();
            if (hoverDetailUrl.startsWith("http://") || hoverDetailUrl.startsWith("https://"))
            {
                initHoverDetailLayout();
            }

            // initHoverDetailButton reads the skip button's width and height, which are zero
            // before layout, so it runs later instead of inline.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                	initHoverDetailButton();
                }
            }, 300);
        }

        // timer view
        initTimerView();

        // sound button
        initSoundButton();
    }
    
    private SugarMoviePlayerListener mMoviePlayerListener;

	/**
	 * Created lazily and cached, so the player always gets the same listener instance.
	 */
	private SugarMoviePlayerListener getMoviePlayerListener()
	{
	    if (mMoviePlayerListener == null)
	    {
	        mMoviePlayerListener = new SugarMoviePlayerListener() {
	            public void onPrepared() {
	                // Only records readiness; playback is started by show or by onSeekComplete.
	                isMoviePrepared = true;
	            }

	            public void onSeekComplete() {
	                // After finish, a seek completion must not restart playback behind the end
	                // card.
	                if (mViewStatus == SugarAdViewStatus.AD_FINISH) return;
	                startMovie();
	            }

	            public void onCompletion() {
	                if (mViewStatus == SugarAdViewStatus.AD_FINISH) return;

	                if (mTimeView != null) {
	                    mTimeView.invisible();
	                }

	                // A built end card whose page has not finished loading turns completion into a
	                // network error, so a blank card is never shown.
	                if (mEndCardView != null && !mEndCardView.isWebViewLoadFinished())
	                {
	                    setViewStatus(SugarAdViewStatus.AD_ERROR);
	                    SugarViewException e = new SugarViewException(SugarViewException.NetworkAccessError);
	                    onVideoError(e);
	                }
	                else
	                {
	                    onVideoFinish();
	                }
	            }

	            public void onVideoPlayerError(SugarViewException e) {
	                onVideoError(e);
	            }

	            @Override
	            public void onChangeTime(int time, int seconds) {
	                if (mTimeView != null) {
	                    mTimeView.setTime(time);
	                }

	                // Example: with skipAfter 5, the button appears on the tick where seconds
	                // first reaches 5, and the flag stops the later ticks from repeating it.
	                if (!isSkipBtnDisplayed && mHolder.getSugarAd().getSkipInfo() != null && mHolder.getSugarAd().getSkipInfo().isSkippable() && seconds >= mHolder.getSugarAd().getSkipInfo().getSkipAfter()) {
	                    mSkipBtn.setVisibility(View.VISIBLE);
	                    isSkipBtnDisplayed = true;
	                }
	                
	                // Only the head point is checked, so at most one point is handled per tick.
	                // Example: points at 3 s and 10 s with seconds jumping from 2 to 12 send the 3
	                // s point on that tick and the 10 s point on the next.
	                if (!isReplay && playedPoints.size() > 0 && VeltaNexUtils.isTrimNotEmpty(mHolder.getSugarAd().getPlayedPointUrl()) && SugarAdViewManager.getInstance().canSendBeacon(SugarAdViewStatus.AD_POINT, playedPoints.get(0).getName()))
	                {
	                    if (playedPoints.get(0).getSec() <= seconds)
	                    {
	                    	// A point with a negative second or a null name is dropped without a
	                    	// beacon, so it cannot block the points after it.
	                    	if (playedPoints.get(0).getSec() >= 0 && playedPoints.get(0).getName() != null) {
	                    		SugarAdViewManager.sendPlayedPointBeacon(playedPoints.get(0).getName());
	                    	}
	                    	playedPoints.remove(0);
	                    }
	                }
	            }

	            @Override
	            public void onCurrentTime(int time) {
	                if (mTimeView != null) {
	                    // Paired with invisible in onCompletion: the time view shows only while
	                    // the player reports a current time.
	                    mTimeView.setTime(time);
	                    mTimeView.visible();
	                }
	            }
	        };
	    }
	    return mMoviePlayerListener;
	}


    /*
       endcard
     */
    private void initEndcardLayout() {
        // The card stays hidden until the video ends; replay and close from the card go to replay
        // and onVideoClose.
        mEndCardView = new SugarDetailCardView(mContext, mHolder, SugarWebView.ViewType.END_CARD);
        mEndCardView.setVisibility(View.INVISIBLE);
        mEndCardView.initMenuLayout(true, true);
        mEndCardView.setSugarDetailCardViewListener(new SugarDetailCardViewListener() {
            public void onDetailCardReplay() {
                replay();
            }

            public void onDetailCardClose() {
                onVideoClose();
            }

            public void onDetailCardLoad(boolean success) {
                // Covers a load that finishes after the video ended, for example when show reloads
                // the card for a view created with the finish status.
                if (mViewStatus == SugarAdViewStatus.AD_FINISH) {
                    showEndCardView();
                }
            }
        });
        addView(mEndCardView);
    }
    
    private void initHoverDetailLayout()
    {
        mHoverDetailView = new SugarDetailCardView(mContext, mHolder, SugarWebView.ViewType.HOVER_DETAIL);
        mHoverDetailView.setVisibility(View.INVISIBLE);
        mHoverDetailView.initMenuLayout(false, true);
        // Only close is handled; the hover card has no replay, and its load result is ignored.
        mHoverDetailView.setSugarDetailCardViewListener(new SugarDetailCardViewListener() {

            @Override
            public void onDetailCardLoad(boolean success) {

            }

            @Override
            public void onDetailCardClose() {
                closeHoverDetailView();
            }

            @Override
            public void onDetailCardReplay() {

            }
        });
        addView(mHoverDetailView);
    }

    /*
    skip button
 */
    private void initSkipButton() {
        isSkipBtnDisplayed = false;

        mSkipBtn = new SugarSkipButton(mContext, mHolder);
        mSkipBtn.setOnClickListener(new OnDoubleClickListener()
        {
            public void onSingleClick(View v) {
                skip();
            }
        });
        // Hidden until onChangeTime reaches the skip delay.
        mSkipBtn.setVisibility(View.INVISIBLE);
        addView(mSkipBtn);
    }
    
    private void initHoverDetailButton() {
        // Passed as zero to the hover button when there is no skip button.
        int skipBtnWith = 0;
        int skipBtnHeight = 0;
        if (mSkipBtn != null) {
            skipBtnWith = mSkipBtn.getWidth();
            skipBtnHeight = mSkipBtn.getHeight();
        }

        // getHoverDetailInfo is not null-checked here; this method runs only from the runnable
        // that init posts after that check.
        if (VeltaNexUtils.isTrimNotEmpty(mHolder.getSugarAd().getHoverDetailInfo().getHoverDetailUrl())) {
            mHoverDetailBtn = new SugarHoverDetailButton(mContext, mHolder, skipBtnWith, skipBtnHeight);
            mHoverDetailBtn.setOnClickListener(new OnDoubleClickListener() {
                public void onSingleClick(View v) {
                    handleHoverDetailUrlScheme();
                }
            });
            addView(mHoverDetailBtn);
        }
    }
    /*
    sound button
 */
    private void initSoundButton() {
        if (mHolder.isBillBoard()) {
            mSoundButton = new SugarSoundButton(mContext);
            mSoundButton.setOnClickListener(new OnDoubleClickListener() {
                public void onSingleClick(View v) {
                    // Toggled first, then applied to the player, the icon and the listener, so all
                    // three get the same value; the first tap sends true.
                    isSoundOn = !isSoundOn;
                    if (mMoviePlayerView != null) {
                        mMoviePlayerView.changeSoundSetting(isSoundOn);
                    }
                    if (mSoundButton != null) {
                        mSoundButton.changeSoundImage(isSoundOn);
                    }
                    if (mListener != null) {
                        mListener.onSoundChange(isSoundOn);
                    }
                }
            });
            addView(mSoundButton);
        }
    }

    /*
         timer view
  */
    private void initTimerView() {
        // Hidden until onCurrentTime reports a time.
        mTimeView = new SugarMediaTimeView(mContext);
        mTimeView.invisible();
        addView(mTimeView);
    }
    

    /**
     * start view status
     */
    public void show() {
        // With finish status, the card is reloaded and the player hidden; the card becomes visible
        // through its load callback.
        if (mViewStatus == SugarAdViewStatus.AD_FINISH) {
            if (mEndCardView != null) {
            	mEndCardView.load();
            }
            mMoviePlayerView.setVisibility(View.INVISIBLE);
        }
        else if (mViewStatus == SugarAdViewStatus.AD_PAUSE) {
            // A paused ad is resumed through onResume, not show.
            return;
        }
        else {
            // Saved without history. If the player is not prepared yet, starting is left to
            // onSeekComplete or a later show call.
            setViewStatus(SugarAdViewStatus.AD_START, false);
            if (isMoviePrepared) startMovie();
        }
    }

    private void startMovie() {
        if (mEndCardView != null)
        {
            // The end card is hidden and reloaded on every start so a fresh page is ready when the
            // video ends.
            mEndCardView.setVisibility(View.INVISIBLE);
            mEndCardView.load();
        }
        if (mMoviePlayerView != null) {
            mMoviePlayerView.rotate();
        }
        // A status of AD_NONE means show has not run yet, so nothing starts.
        if (mViewStatus == SugarAdViewStatus.AD_NONE) {
            return;
        }
        else if (mViewStatus == SugarAdViewStatus.AD_PAUSE) {
            // onResume still honors the hover card and the full-screen activity check before
            // resuming.
            onResume();
        }
        else {
            onVideoStart();
        }
    }

    /**
     * user tapped the skip button
     */
    public void skip() {
        // Pausing first fixes the time that the history entry and the skip beacon both read.
        mMoviePlayerView.pause();
        
        if (!isReplay) {
            mHolder.setSkipped(true);
        }
        
        // Set before the beacon check, which requires the current status to be AD_SKIP.
        setViewStatus(SugarAdViewStatus.AD_SKIP);
        SugarSdkLogger.videoSkip(mHolder.getZoneId(), mHolder.getSugarAd().getAdId());
        if (canSendBeacon(SugarAdViewStatus.AD_SKIP, null)) {
            SugarAdViewManager.sendSkipBeacon(mMoviePlayerView.getTime());
        }
        if (mListener != null) {
            mListener.onVideoSkip();
        }
        
        // The end card is offered only when the skip info asks for it and the SDK reports a
        // connection; otherwise the ad closes.
        if (mHolder.getSugarAd().getSkipInfo().shouldShowEndCard() && isConnected()) {
            handleEndCardUrlScheme();
        }
        else {
            onVideoClose();
        }
        
        // Set last, so the beacons above still go out for this skip, while every later beacon is
        // suppressed.
        isReplay = true;
    }

    /**
     * after the end of playback when the user taps replay
     */
    public void replay() {
        SugarSdkLogger.videoReplay(mHolder.getZoneId(), mHolder.getSugarAd().getAdId());
        isSkipBtnDisplayed = false;
        // isReplay stays true, so onVideoStart for this run reaches the listener but sends no
        // start beacon or played points.
        setViewStatus(SugarAdViewStatus.AD_START);
        
        if (mSkipBtn != null) {
            mSkipBtn.setVisibility(View.INVISIBLE);
        }
        if (mMoviePlayerView != null) {
            mMoviePlayerView.replay();
        }
    }
    
    private boolean isMoviePlaying() {
        return (mViewStatus == SugarAdViewStatus.AD_PLAYBACK);
    }
    
    private boolean isMoviePause() {
        return (mViewStatus == SugarAdViewStatus.AD_PAUSE);
    }
    
    public void onPause() {
    	// showHoverDetailView has already paused the video, and pausing again here would be
    	// skipped anyway.
    	if (isHoverDetailViewVisible) {
    		return;
    	}
        if (mEndCardView != null) {
            mEndCardView.onPause();
        }
        if (isMoviePrepared) {
            // onVideoPause itself acts only while the status is AD_PLAYBACK.
            onVideoPause();
        }
    }
    
    public void onResume() {
    	if (isHoverDetailViewVisible) {
    		return;
    	}
    	
    	// A full-screen ad resumed outside SugarActivity is reported as an error, and nothing is
    	// resumed.
    	if(mHolder.isFullScreenViewType() && !SugarApplicationManager.isSugarActivity()) {
    		onVideoError(new SugarViewException(SugarViewException.UnexpectedViewError));
    		return;
    	}
    	
        if (mEndCardView != null) {
            mEndCardView.onResume();
        }
        if (isMoviePrepared) {
            onVideoResume();
        }
    }
    
    public void onDestroy() {
    	// Drops the pending runnable first so initHoverDetailButton cannot run after the holder is
    	// nulled.
    	mHandler.removeCallbacksAndMessages(null);
    	if (mSkipBtn != null) {
    		mSkipBtn.onDestroy();
    		mSkipBtn = null;
    	}
    	if (mHoverDetailBtn != null) {
    	    mHoverDetailBtn.onDestroy();
    	    mHoverDetailBtn = null;
    	}
    	if (mSoundButton != null) {
    		mSoundButton.onDestroy();
    		mSoundButton = null;
    	}
    	if (mMoviePlayerView != null) {
    		mMoviePlayerView.onDestroy();
    		mMoviePlayerView = null;
    	}
    	if (mEndCardView != null) {
    		mEndCardView.onDestroy();
    		mEndCardView = null;
    	}
        if (mHoverDetailView != null) {
            mHoverDetailView.onDestroy();
            mHoverDetailView = null;
        }
    	if (mBackgroundView != null) {
    		mBackgroundView = null;
    	}
    	if (mTimeView != null) {
            mTimeView.onDestroy();
        }
    	// After this, every method that reads mHolder or the player would dereference null, so no
    	// other call may follow onDestroy.
    	removeAllViews();
    	mListener = null;
    	mHolder = null;
    	mContext = null;
    	mSkipBtn = null;
    	mHoverDetailBtn = null;
    	mSoundButton = null;
    	mMoviePlayerView = null;
    	mEndCardView = null;
    	mHoverDetailView = null;
    	mBackgroundView = null;
    	mTimeView = null;
    }
    
    /**
     * Requires mEndCardView to be non-null; each caller checks this or is the card's own callback.
     */
    public void showEndCardView() {
        mMoviePlayerView.setVisibility(INVISIBLE);
        mEndCardView.setVisibility(View.VISIBLE);
        // Raising the card puts it above the controls added after it.
        mEndCardView.bringToFront();
        mEndCardView.onResume();
    }

    
    public void rotate() {
        // Holder sizes are read again, and the same params object is given to this view and its
        // background layer.
        int w = mHolder.getWidth();
        int h = mHolder.getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, Gravity.CENTER);
        setLayoutParams(params);
        
        if (mBackgroundView != null) {
            mBackgroundView.setLayoutParams(params);
        }
        if (mEndCardView != null) {
        	mEndCardView.rotate();
        }
        if (mHoverDetailView != null) {
        	mHoverDetailView.rotate();
        }
        if (mHoverDetailBtn != null) {
            mHoverDetailBtn.setButtonMaxWidth(w);
        }
        if (mMoviePlayerView != null) {
            mMoviePlayerView.rotate();
        }
    }

    private boolean isConnected() {
    	return SugarSdk.isConnected();
    }
    
    private void setViewStatus(SugarAdViewStatus status) {
    	setViewStatus(status, true);
    }

    /**
     * The history entry needs the player's time, so it is written only while the player exists;
     * the status itself is always set.
     */
    private void setViewStatus(SugarAdViewStatus status, boolean saveHistory) {
    	mViewStatus = status;
        if (saveHistory && mMoviePlayerView != null) {
            SugarAdViewManager.getInstance().writeHistory(mViewStatus, mMoviePlayerView.getTime(), isReplay);
        }
    }

    /**
     * The flag guards against a second entry and is set before pausing, so host onPause and
     * onResume calls are ignored from here on.
     */
    public void showHoverDetailView() {
        if (isHoverDetailViewVisible) {
            return;
        }
        isHoverDetailViewVisible = true;

        // Pauses only if the video is playing, through the same path that sends the pause beacon.
        onVideoPause();
        mMoviePlayerView.setVisibility(INVISIBLE);

        mHoverDetailView.setVisibility(View.VISIBLE);
        mHoverDetailView.bringToFront();
        mHoverDetailView.onResume();
        mHoverDetailView.load();
    }

    public void closeHoverDetailView() {
    	// Outside SugarActivity this reports an error and leaves the flag true, so the card stays
    	// up and the video stays paused.
    	if(!SugarApplicationManager.isSugarActivity()) {
    		onVideoError(new SugarViewException(SugarViewException.UnexpectedViewError));
    		return;
    	}

        isHoverDetailViewVisible = false;
        // Resumes only if the video was paused, which is the case when the card was opened during
        // playback.
        onVideoResume();
        mMoviePlayerView.setVisibility(VISIBLE);

        mHoverDetailView.setVisibility(INVISIBLE);
        mHoverDetailView.onPause();
    }

    private void handleEndCardUrlScheme() {
        if( mEndCardView != null ) {
            showEndCardView();
        }
        else {
            // With no in-view card, the parsed URL is opened externally after the close event; a
            // blank or unparsable URL just closes the ad.
            SugarAdEndCardInfo endCardInfo = mHolder.getSugarAd().getEndCardInfo();
            if (endCardInfo != null && VeltaNexUtils.isTrimNotEmpty(endCardInfo.getEndCardUrl())) {
                String endCardURL = SugarUtil.getParseURL(endCardInfo.getEndCardUrl());
                if (VeltaNexUtils.isTrimNotEmpty(endCardURL)) {
                    onVideoClose();
                    loadDetailURL(endCardURL, SugarWebView.ViewType.END_CARD);
                    return;
                }
            }
            onVideoClose();
        }
    }

    private void handleHoverDetailUrlScheme() {
        if (mHoverDetailView != null) {
            showHoverDetailView();
        }
        else {
            SugarAdHoverDetailInfo hoverDetailInfo = mHolder.getSugarAd().getHoverDetailInfo();
            if (hoverDetailInfo != null && VeltaNexUtils.isTrimNotEmpty(hoverDetailInfo.getHoverDetailUrl()))
            {
                String hoverDetailURL = SugarUtil.getParseURL(hoverDetailInfo.getHoverDetailUrl());
                if (VeltaNexUtils.isTrimNotEmpty(hoverDetailURL)) {
                    loadDetailURL(hoverDetailURL, SugarWebView.ViewType.HOVER_DETAIL);
                }
            }
        }
    }


    private void loadDetailURL(String url, SugarWebView.ViewType type) {
        SugarViewException e = null;

        try {
        	SugarUtil.startActionView(SugarAdViewManager.getActivity(), url);
        }catch(Exception ex){
            if (VeltaNexUtils.isTrimNotEmpty(url) && url.startsWith("market://"))
            {
                e = new SugarViewException(SugarViewException.StoreLoadError, url);
            }
            else
            {
                if (type.equals(SugarWebView.ViewType.END_CARD)) {
                    e = new SugarViewException(SugarViewException.EndCardLoadError, url);
                } else {
                    e = new SugarViewException(SugarViewException.HoverDetailURLError, url);
                }
            }

            mHolder.setException(e);

            SugarSdkLogger.loadStoreFailed(mHolder.getZoneId(), mHolder.getSugarAd().getAdId(), e.getErrorUrl(), e.getErrorMessage());
        }
    }

    /**
     * get the number of video playback time
     *
     * @return time
     */
    @SuppressWarnings("UnusedDeclaration")
    public Integer getPlayTime() {
        // Returns null once onDestroy has cleared the player.
        if (mMoviePlayerView != null) {
            return mMoviePlayerView.getTime();
        }
        return null;
    }
    

    /**
     * SDKListener callback when you run user processing for various video
     */
    public void onVideoStart() {
        // The start log, beacon and listener fire only from AD_START. Example: the first show
        // sends the start beacon, while replay also reaches AD_START but isReplay blocks the
        // beacon.
        if (mViewStatus == SugarAdViewStatus.AD_START) {
            SugarSdkLogger.videoStart(mHolder.getZoneId(), mHolder.getSugarAd().getAdId());
            if (canSendBeacon(SugarAdViewStatus.AD_START, null)) {
                sendBeacon(SugarAdViewStatus.AD_START);
            }
            if (mListener != null) {
                mListener.onVideoStart();
            }
        }
        mMoviePlayerView.start();
        // History is written as playback, after the player has started.
        setViewStatus(SugarAdViewStatus.AD_PLAYBACK);
    }
    
    public void onVideoPause() {
    	if (!isMoviePlaying()) return;
        // The status changes before the beacon check because canSendBeacon compares it with
        // AD_PAUSE.
        setViewStatus(SugarAdViewStatus.AD_PAUSE);
        SugarSdkLogger.videoPause(mHolder.getZoneId(), mHolder.getSugarAd().getAdId());
        
        if (canSendBeacon(SugarAdViewStatus.AD_PAUSE, null)) {
            sendBeacon(SugarAdViewStatus.AD_PAUSE);
        }
        if (mListener != null) {
            mListener.onVideoPause();
        }
        if (mMoviePlayerView != null) {
            mMoviePlayerView.pause();
        }
    }
    
    public void onVideoResume() {
    	// Returns unless paused, so calling resume twice, or while playing, does nothing.
    	if (!isMoviePause()) return;
        setViewStatus(SugarAdViewStatus.AD_RESUME);
        SugarSdkLogger.videoResume(mHolder.getZoneId(), mHolder.getSugarAd().getAdId());
        
        if (canSendBeacon(SugarAdViewStatus.AD_RESUME, null)) {
            sendBeacon(SugarAdViewStatus.AD_RESUME);
        }
        if (mListener != null) {
            mListener.onVideoResume();
        }
        if (mMoviePlayerView != null) {
            mMoviePlayerView.resume();
            // If the player is null the status stays AD_RESUME.
            setViewStatus(SugarAdViewStatus.AD_PLAYBACK);
        }
    }
    
    public void onVideoFinish() {
    	// Completion counts only during playback, so a paused or errored ad never reaches finish.
    	if (!isMoviePlaying()) return;
        SugarSdkLogger.videoFinish(mHolder.getZoneId(), mHolder.getSugarAd().getAdId());
        // Set first without history so the beacon check matches AD_FINISH; it is written again
        // with history once isReplay is true.
        setViewStatus(SugarAdViewStatus.AD_FINISH, false);
        
        if (canSendBeacon(SugarAdViewStatus.AD_FINISH, null)) {
            sendBeacon(SugarAdViewStatus.AD_FINISH);
        }
        if (mListener != null) {
            mListener.onVideoFinish();
        }
        
        isReplay = true;
        setViewStatus(SugarAdViewStatus.AD_FINISH);
        
        // Shows the in-view end card, opens an external one, or closes.
        handleEndCardUrlScheme();
    }
    
    /**
     * Three gates: not a replay, current status equals the target, and the shared manager still
     * allows the beacon for this status and name.
     */
    private boolean canSendBeacon(SugarAdViewStatus targetStatus, String name) {
    	// If replay, Do not send beacon.
        if (isReplay) {
            return false;
        }
        if (mViewStatus != targetStatus) {
            return false;
        }
        return SugarAdViewManager.getInstance().canSendBeacon(targetStatus, name);
    }
    
    private void sendBeacon(SugarAdViewStatus targetStatus) {
        SugarAdViewManager.sendBeacon(targetStatus);
    }
    
    public void onVideoClose() {
        if (mListener != null) {
            // Tells the listener whether the close came after a finished video rather than a skip
            // or an external end card opened mid-play.
            mListener.onVideoClose(mViewStatus == SugarAdViewStatus.AD_FINISH);
        }
    }
    
    public void onVideoError(SugarViewException e) {
        // Set directly without history so the AD_ERROR gate in canSendBeacon passes; the error
        // beacon is sent only on a first play.
        mViewStatus = SugarAdViewStatus.AD_ERROR;
        if (canSendBeacon(SugarAdViewStatus.AD_ERROR, null)) {
            sendBeacon(SugarAdViewStatus.AD_ERROR);
        }
        if (mListener != null) {
            mListener.onVideoError(e);
        }
    }

}
