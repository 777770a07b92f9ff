/*
 * Holds the state that ad network workers share. initCommon copies the activity, app id, options
 * bundle, user agent, advertising id, network key and mediator into protected fields, and creates
 * a logger, so subclasses must call it before using any of them.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Bundle;

import com.obranix.device.VeltaNexDevice;

abstract class AdnetworkWorkerCommon {

    protected Activity mActivity;
    protected int mAdType;
    protected String mAppId;
    protected String mUserAgent;
    protected String mUserAdId;
    protected String mAdnetworkKey;
    protected LogUtil mLog;
    protected Bundle mOptions;
    protected MovieMediatorCommon mMovieMediator;

    protected void initCommon(Activity activity, String appId, Bundle options,
                              String userAgent, String userAdId,
                              String adnetworkKey,
                              MovieMediatorCommon movieMediator) {

        VeltaNexDevice.getAdvertisingInfo(activity, null);

        mActivity       = activity;
        mAppId          = appId;
        mOptions        = options;
        mUserAgent      = userAgent;
        mUserAdId       = userAdId;
        mAdnetworkKey   = adnetworkKey;
        // The logger is taken from mActivity, so it has to be created after the activity field is
        // assigned.
        mLog            = LogUtil.getInstance(mActivity);

        mMovieMediator  = movieMediator;
    }

}
