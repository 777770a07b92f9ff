/*
 * Turns connectivity broadcasts into a coarse network type and tells a single listener only when
 * the online state flips. onReceive asks getNetworkInfo for the active network. It ranks a
 * connected Wi-Fi as WIFI, any other connected network as MOBILE and no connection as NONE, and
 * maps a thrown exception to ERROR. The static helpers share getNetworkInfo and work without the
 * receiver being registered; NETWORK_INTENT_FILTER is the filter to register it with.
 */
package com.veltanex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veltanex.logger.SugarDebugLogger;

public class SugarNetworkReceiver extends BroadcastReceiver {

	public static final IntentFilter NETWORK_INTENT_FILTER = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	/**
	 * Last online state reported; it starts false, so an offline first broadcast notifies nothing
	 * while an online one does.
	 */
	private boolean mIsOnline;
	public NetworkStateListener mListener;

	public enum NetworkType {

		NONE,
		WIFI,
		MOBILE,
		ERROR

	}

	public interface NetworkStateListener {

		public abstract void changedNetworkState(NetworkType networkType);

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		boolean isOnline;
		NetworkType networkType = NetworkType.NONE;

		try {
            NetworkInfo activeNetworkInfo = getNetworkInfo(context);
			if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI && activeNetworkInfo.isConnected()) {
				isOnline = true;
				networkType = NetworkType.WIFI;
			} else {
				isOnline = activeNetworkInfo != null && activeNetworkInfo.isConnected();
				if (isOnline) {
					networkType = NetworkType.MOBILE;
				}
			}
		} catch (Exception e){
			isOnline = false;
			networkType = NetworkType.ERROR;
		}

		// Only online-versus-offline transitions reach the listener: moving from Wi-Fi straight to
		// mobile keeps isOnline true and sends no event.
		if(mIsOnline != isOnline){
			mIsOnline = isOnline;
			if(mListener != null){
				mListener.changedNetworkState(networkType);
			}
		}

	}

	/**
	 * Returns null both when no network is active and when the lookup throws, the exception
	 * message going to the debug log.
	 */
	public static NetworkInfo getNetworkInfo(Context context) {
		NetworkInfo activeNetwork = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        activeNetwork = cm.getActiveNetworkInfo();
		} catch (Exception e){
			SugarDebugLogger.d(e.getMessage());
		}
		return activeNetwork;
	}

	public static boolean isWifiConnected(Context context){
        NetworkInfo networkInfo = getNetworkInfo(context);
        if (networkInfo != null) {
            return (networkInfo.isConnected() && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI));
        }
        return false;
    }

    public static boolean isMobileConnected(Context context){
        NetworkInfo networkInfo = getNetworkInfo(context);
        if (networkInfo != null) {
            return (networkInfo.isConnected() && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE));
        }
        return false;
    }

    public void setNetworkStateListener(NetworkStateListener listener) {
		this.mListener = listener;
	}

}
