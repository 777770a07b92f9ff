/*
 * Stand-in for Audience Network's native ad (not the real SDK): its texts, images and link come
 * from native_ads.properties beside this class, by placement; registered views open the link with
 * a view intent, and the media and icon views show a solid placeholder.
 */
package com.facebook.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class NativeAd extends NativeAdBase {
    private final Context mContext;
    private final Properties mAd = new Properties();
    private final String mPlacementId;

    public NativeAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
        Properties all = new Properties();
        try (InputStream in = NativeAd.class.getResourceAsStream("native_ads.properties")) {
            if (in != null) all.load(in);
        } catch (IOException e) {
            Log.w("AudienceStandIn", "no ads", e);
        }
        for (String key : all.stringPropertyNames()) {
            if (key.startsWith(placementId + ".")) mAd.setProperty(key.substring(placementId.length() + 1), all.getProperty(key));
        }
    }

    private String text(String key) {
        return mAd.getProperty(key, "");
    }

    public Image getAdCoverImage() {
        // The cover size is read from the placement's cover_width and cover_height entries in the
        // properties file, not from a loaded ad as in the real SDK.
        return new Image(Integer.parseInt(text("cover_width")), Integer.parseInt(text("cover_height")));
    }

    public Image getAdIcon() {
        // This stub always gives a 64 by 64 image, whatever the placement, where the real SDK
        // gives the icon image of the loaded ad.
        return new Image(64, 64);
    }

    public String getAdvertiserName() {
        return text("title");
    }

    public String getAdBodyText() {
        return text("body");
    }

    public String getAdSocialContext() {
        return mAd.getProperty("social_context");
    }

    public String getAdCallToAction() {
        return text("call_to_action");
    }

    public void registerViewForInteraction(View view, MediaView mediaView) {
        registerViewForInteraction(view, mediaView, null, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        mediaView.setBackgroundColor(Color.rgb(70, 110, 190));
        if (iconView != null) iconView.setBackgroundColor(Color.rgb(230, 160, 30));
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                // The stub opens the placement's link itself, while in the real SDK the SDK
                // handles the click and its tracking.
                Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(text("link")));
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(open);
            });
        }
        Log.i("AudienceStandIn", "registered " + mPlacementId);
    }
}
