/*
 * Places ADG banner and rectangle ads into RelativeLayouts and shows or hides them on request.
 * init creates one ADG per location id and records a layout for each location and avaview pair.
 * Several avaview layouts of one location share that ADG, and showRectangle moves it into
 * whichever layout is being shown. Four maps hold the shared state: the ADG and its type per
 * location, and the layout and show/hide state per pair. resume, pause and clean act on every
 * cached ADG. The two listener classes restart an ADG after most fetch failures and, for native
 * mediation ads from com.facebook.ads, build a view that is handed to the ADG.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.utils.DisplayUtils;

import java.util.Arrays;
import java.util.HashMap;

import jp.co.welrovan.adv.slg.royalfamily.R;

public class AdGenerationHelper {

    private static final String _TAG = "AdGenerationHelper";
    /**
     * The ad type decides which listener an ADG gets and whether showing it restarts the fetch;
     * only the rectangle type restarts.
     */
    private static final int AdType_rect = 1;
    private static final int AdType_banner = 2;
    /**
     * Per-key visibility states kept in adgStateMap, which showRectangle compares against to skip
     * repeated requests.
     */
    private static final int AdState_show = 1;
    private static final int AdState_hide = 2;

    /**
     * adgMap and adgTypeMap are keyed by location id alone, while adgViewMap and adgStateMap use
     * makeKey, so one ADG is shared by every avaview layout of the same location.
     */
    private HashMap<String, ViewGroup> adgViewMap;
    private HashMap<String, ADG> adgMap;
    private HashMap<String, Integer> adgTypeMap;
    private HashMap<String, Integer> adgStateMap;

    private Activity activity;

    // コンストラクタ
    public AdGenerationHelper(Activity activity) {
        this.activity = activity;
        adgMap = new HashMap<String, ADG>();            // { locationId, adg }
        adgViewMap = new HashMap<String, ViewGroup>();  // { locationId_avaview, viewgroup }
        adgTypeMap = new HashMap<String, Integer>();    // { locationId, type }
        adgStateMap = new HashMap<String, Integer>();   // { locationId_avaview, state }
    }

    // バナー（ヘッダー）初期化
    public void initBannerHeader(String locationId, RelativeLayout layout, int avaview) {
        // Both banner setups request a 320 by 50 frame; header and footer differ only in the
        // layout passed.
        init(locationId, layout, 320, 50, 1.0f, AdType_banner, avaview);
    }

    // バナー（フッター）初期化
    public void initBannerFooter(String locationId, RelativeLayout layout, int avaview) {
        init(locationId, layout, 320, 50, 1.0f, AdType_banner, avaview);
    }

    // 矩形初期化
    public void initRectangle(String locationId, RelativeLayout layout, int avaview) {
        initRectangle(locationId, layout, 1.0f, avaview);
    }

    // 矩形初期化
    public void initRectangle(String locationId, RelativeLayout layout, float innerScroll, int avaview) {
        // Rectangles request a 300 by 250 frame and use the rectangle listener.
        init(locationId, layout, 300, 250, 1.0f, AdType_rect, avaview);
    }

    // 広告初期化
    private void init(String locationId, RelativeLayout layout, int w, int h, float innerScroll, int adType, int avaview) {

        ADG adg = null;
        // 広告情報生成・キャッシュマップへ保持
        if (adgMap.get(locationId) == null) {
            // Only the first init for a location creates and configures its ADG, so its ad type
            // and its listener, which is bound to this avaview, stay fixed for later calls with
            // other avaviews.
            adg = new ADG(this.activity);
            adg.setLocationId(locationId);    // 「locationID」は管理画面から新規サイトを作成時に作られるID
            adg.setAdFrameSize(ADG.AdFrameSize.FREE.setSize(w, h));

            // リスナー登録
            if (adType == AdType_rect) {
                adg.setAdListener(new RectAdListener(locationId, avaview));
            } else {
                adg.setAdListener(new BannerAdListener(locationId, avaview));
            }

            //その他のオプション
            adg.setReloadWithVisibilityChanged(false);  // visibilityをViewからView.VISIBILITYに変更した際に読み込みを行う／行わないを設定します。
            adg.setFillerRetry(true);  // 予備広告再取得機能の利用有り・無し
            adg.setAdBackGroundColor(Color.TRANSPARENT);  // バックグランドの色を設定

            adgMap.put(locationId, adg);
            adgTypeMap.put(locationId, adType);
        } else {
            adg = adgMap.get(locationId);
        }

        // AppAvaviewとレイアウトにより個別に保持するViewGroupをマップに保持
        if (adgViewMap.get(makeKey(avaview, locationId)) == null) {
            adgViewMap.put(makeKey(avaview, locationId), layout);
        } else {
            adgViewMap.remove(makeKey(avaview, locationId));
            adgViewMap.put(makeKey(avaview, locationId), layout);
        }

        // スタート
        adg.start();
        // The state is set to show right after start so that the following showRectangle(false) is
        // not skipped as a repeat. If the layout holds a view tagged adg_container, that call
        // stops the ADG and hides the layout, so init leaves the ad hidden until
        // showRectangle(true).
        adgStateMap.put(makeKey(avaview, locationId), AdState_show);

        showRectangle(false, locationId, avaview);
    }

    // 再開
    public void resume() {
        // Restarts every cached ADG, whether its layouts are currently shown or hidden.
        if (!adgMap.isEmpty()) {
            for (String locationId : adgMap.keySet()) {
                ADG adg = adgMap.get(locationId);
                if (adg != null) {
                    adg.start();
                }
            }
        }
    }

    // 停止
    public void pause() {
        // Pauses every cached ADG; resume is the counterpart that starts them again.
        if (!adgMap.isEmpty()) {
            for (String locationId : adgMap.keySet()) {
                ADG adg = adgMap.get(locationId);
                if (adg != null) {
                    adg.pause();
                }
            }
        }
    }

    // クリーン
    public void clean() {
        // Stops each ADG and empties all four maps, so showRectangle then returns early for every
        // key and the next init creates a fresh ADG for the location.
        for (ADG adg : adgMap.values()) {
            adg.stop();
        }
        adgMap.clear();
        adgViewMap.clear();
        adgTypeMap.clear();
        adgStateMap.clear();
    }

    /*
        広告の表示・非表示
        @state	表示・非表示
        @layId	広告ID
        @avaview	Ava view
     */
    public void showRectangle(boolean state, String layId, int avaview) {
        // A key with no state was never initialised, so the call is ignored.
        Integer nwState = adgStateMap.get(makeKey(avaview, layId));
        if (nwState == null) {
            return;
        }
        // Requesting the state already held returns early; for example, calling
        // showRectangle(true) twice attaches and restarts the ADG only once.
        if (nwState == (state ? AdState_show : AdState_hide)) {
            Log.d(_TAG, "__showRectangle:表示中広告が呼ばれた id:" + layId);
            return;
        }

        // The new state is recorded before the layout lookup, so it changes even when no layout or
        // container is found and the views are left as they were.
        adgStateMap.put(makeKey(avaview, layId), state ? AdState_show : AdState_hide);

        // 選択中のタイプの広告を取得
        ADG adg = adgMap.get(layId);

        if (adgViewMap.isEmpty() == false) {

            // AppAvaviewとレイアウトにより保持するViewGroupを表示非表示制御する
            RelativeLayout layout = (RelativeLayout) adgViewMap.get(makeKey(avaview, layId));
            if (layout == null) {
                return;
            }

            // The ADG is placed into the child LinearLayout tagged adg_container; without that tag
            // nothing is attached, shown or hidden.
            LinearLayout containerLayout = (LinearLayout) layout.findViewWithTag("adg_container");

            if (containerLayout != null) {
                // The container is emptied first so it holds nothing but the ADG added below.
                containerLayout.removeAllViews();

                if (state) {
                    // An ADG shared by another avaview layout is moved here from its container.
                    if (adg.getParent() != null) {
                        ((ViewGroup) adg.getParent()).removeView(adg);
                    }
                    containerLayout.addView(adg);
                    layout.setVisibility(View.VISIBLE);

                    // スタートし直すことで広告を再取得する。
                    if (adgTypeMap.get(layId) == AdType_rect) {
                        adg.stop();
                        adg.start();
                    }
                } else {
                    // Hiding stops the ADG as well as the layout, and the ADG stays out of the
                    // emptied container.
                    adg.stop();
                    layout.setVisibility(View.GONE);
                }
            }
        }
    }

    // キー作成
    private String makeKey(int avaview, String layId)
    {
        // Example: location "abc" with avaview 3 gives "abc_3".
        return layId + "_" + String.valueOf(avaview);
    }

    // バナー広告リスナー定義
    class BannerAdListener extends ADGListener {
        /**
         * Each listener keeps the location and avaview it was created for, so mediation views are
         * built only when that avaview's layout is registered.
         */
        private String localId;
        private int avaview;
        BannerAdListener(String id, int view) {
            localId = id;
            avaview = view;
        }

        @Override
        public void onReceiveAd() {
            Log.d(_TAG, "BannerAdListener:onReceiveAd:" + localId + ":tag:" + avaview);
        }

        @Override
        public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
            Log.d(_TAG, "BannerAdListener:onFailedToReceiveAd:" + localId + ":tag:" + avaview);

            // EXCEED_LIMIT and NEED_CONNECTION are left alone; any other error restarts the
            // location's ADG, unless clean has emptied the map.
            switch (errorCode) {
                case EXCEED_LIMIT:
                    // TODO: 広告の取得回数が規定回数を超えた(非表示にするためには画面回転・再描画などを行う必要あり)
                    // 規定回数の情報を広告管理画面→サイト詳細→広告枠ごとの設定→広告情報取得規定回数から確認できます
                    break;
                case NEED_CONNECTION:
                    // TODO: 接続状態ではない(ADGで広告情報リクエストをコントロールしている時のみ発生)
                    break;
                default:
                    // TODO: ロケーションIDが間違っている場合もここに分岐
                    // 広告停止中の場合は継続
                    if (!adgMap.isEmpty()) {
                        ADG adg = adgMap.get(localId);
                        if (adg != null) {
                            adg.start();
                        }
                    }
                    break;
            }
        }

        @Override
        public void onOpenUrl() {
            Log.d(_TAG, "BannerAdListener:onOpenUrl");
        }

        @Override
        public void onReceiveAd(Object mediationAd) {
            Log.d(_TAG, "BannerAdListener + mediationNativeAd:" + localId + ":tag:" + avaview);

            // The mediation view is built only while a layout is registered for this location and
            // avaview, and only for a NativeAd from com.facebook.ads; other objects are ignored.
            if (adgViewMap.isEmpty() == false) {

                // AppAvaviewとレイアウトにより保持するViewGroupを表示非表示制御する
                RelativeLayout layout = (RelativeLayout) adgViewMap.get(makeKey(avaview, localId));
                if (layout == null) {
                    return;
                }

                // mediationAdがFANの場合
                if (mediationAd instanceof NativeAd){

                    //ネイティブをセット＆表示したいViewを選択し、作成したWrapperを渡す。
                    LayoutInflater inflater = activity.getLayoutInflater();
                    LinearLayout adWrapper = new LinearLayout(activity.getBaseContext());
                    // inflate with a root attaches the layout to adWrapper and returns that root,
                    // so adView is the wrapper itself.
                    LinearLayout adView = (LinearLayout)inflater.inflate(R.layout.adg_fan_banner, adWrapper);
                    NativeAd nativeAd = (NativeAd) mediationAd;

                    MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);

                    // The media height keeps the cover image's aspect ratio at the chosen width
                    // and is capped at a third of the screen height. Example: width 1080, a 1200
                    // by 628 cover and a 1920 screen height give min(565, 640) = 565. A zero cover
                    // width with a nonzero height gives an infinite ratio, so the cap applies.
                    NativeAdBase.Image adCoverImage = nativeAd.getAdCoverImage();
                    int width = adCoverImage.getWidth();
                    int height = adCoverImage.getHeight();
                    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                    int screenWidth = displayMetrics.widthPixels;
                    int screenHeight = displayMetrics.heightPixels;

                    // The view's own width replaces the screen width only when it is above zero.
                    if (adView.getWidth() > 0) {
                        screenWidth = adView.getWidth(); //布調整後に更新
                    }
                    nativeAdMedia.setLayoutParams(
                            new LinearLayout.LayoutParams(screenWidth, Math.min((int)(screenWidth / (double)width * height), screenHeight/3))
                    );

                    // Registers the wrapper and media view for the native ad's click handling
                    // before the wrapper is handed to the ADG.
                    nativeAd.registerViewForInteraction(adView, nativeAdMedia);

                    // adgのレイアウトにaddViewする
                    ADG adg = adgMap.get(localId);
                    // The wrapper is handed over only while the location's ADG is still cached.
                    if (adg != null) {
                        adg.addMediationNativeAdView(adWrapper);
                    }
                }
            }
        }

    }

    // 矩形広告リスナー定義
    class RectAdListener extends ADGListener {

        private String localId;
        private int avaview;
        RectAdListener(String id, int view) {
            localId = id;
            avaview = view;
        }

        @Override
        public void onReceiveAd() {
            Log.d(_TAG, "onReceiveAd:" + localId + ":tag:" + avaview);
        }

        @Override
        public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
            Log.d(_TAG, "onFailedToReceiveAd:" + localId + ":tag:" + avaview);

            //TODO: 失敗の理由ごとの処理を実装して下さい。
            switch (errorCode) {
                case EXCEED_LIMIT:
                    // TODO: 広告の取得回数が規定回数を超えた(非表示にするためには画面回転・再描画などを行う必要あり)
                    // 規定回数の情報を広告管理画面→サイト詳細→広告枠ごとの設定→広告情報取得規定回数から確認できます
                    break;
                case NEED_CONNECTION:
                    // TODO: 接続状態ではない(ADGで広告情報リクエストをコントロールしている時のみ発生)
                    break;
                default:
                    // TODO: ロケーションIDが間違っている場合もここに分岐
                    // 広告停止中の場合は継続
                    if (!adgMap.isEmpty()) {
                        ADG adg = adgMap.get(localId);
                        if (adg != null) {
                            adg.start();
                        }
                    }
                    break;
            }
        }

        @Override
        public void onOpenUrl() {
            Log.d(_TAG, "onOpenUrl");
        }

        @Override
        public void onReceiveAd(Object mediationAd) {
            Log.d(_TAG, "onReceiveAd + mediationNativeAd:" + localId + ":tag:" + avaview);

            if (adgViewMap.isEmpty() == false) {

                // AppAvaviewとレイアウトにより保持するViewGroupを表示非表示制御する
                RelativeLayout layout = (RelativeLayout) adgViewMap.get(makeKey(avaview, localId));
                if (layout == null) {
                    return;
                }

                // mediationAdがFANの場合
                if (mediationAd instanceof NativeAd){

                    //ネイティブをセット＆表示したいViewを選択し、作成したWrapperを渡す。
                    LayoutInflater inflater = activity.getLayoutInflater();
                    LinearLayout adWrapper = new LinearLayout(activity.getBaseContext());
                    // Inflates the rectangle layout into a new wrapper, and that wrapper is what
                    // the ADG receives below.
                    LinearLayout adView = (LinearLayout)inflater.inflate(R.layout.adg_fan_rect, adWrapper);
                    NativeAd nativeAd = (NativeAd) mediationAd;

                    // Create native UI using the ad metadata.
                    MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_cover_image);
                    TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_title);
                    TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                    TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_social_context);
                    Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_action_btn);
                    RelativeLayout adChoiceContainer = (RelativeLayout)adView.findViewById(R.id.native_ad_choice_container);

                    nativeAd.getAdIcon();

                    // Setting the Text.
                    String title = nativeAd.getAdvertiserName();
                    // Titles longer than 14 characters keep 14 and gain "..."; a 20-character name
                    // becomes 17 characters.
                    if (title.length() > 14) {
                        title = title.substring(0, 14) + "...";
                    }
                    nativeAdTitle.setText(title);

                    String body = nativeAd.getAdBodyText();
                    // Bodies of 30 characters or more keep 30 and gain "...", so a body of exactly
                    // 30 characters still gets the suffix.
                    if (body.length() >= 30) {
                        body = body.substring(0, 30) + "...";
                    }
                    nativeAdBody.setText(body);
                    // A missing social context is shown as empty text.
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext() != null ? nativeAd.getAdSocialContext() : "");
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    nativeAdCallToAction.setVisibility(View.VISIBLE);
                    // The media view gets a fixed 300 by 157 size, converted by
                    // DisplayUtils.getPixels against the activity's resources.
                    nativeAdMedia.setLayoutParams(
                            new LinearLayout.LayoutParams(DisplayUtils.getPixels(activity.getResources(), 300), DisplayUtils.getPixels(activity.getResources(), 157))
                    );

                    // Add the AdChoices icon
                    AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
                    // The AdChoices icon goes into its own container inside the inflated layout.
                    adChoiceContainer.addView(adChoicesView);

                    // Register the CTA button and media view to listen for clicks.
                    nativeAd.registerViewForInteraction(
                            adView,
                            nativeAdMedia,
                            (AdIconView) adView.findViewById(R.id.native_icon),
                            Arrays.asList(new View[]{nativeAdCallToAction, nativeAdMedia}));

                    // adgのレイアウトにaddViewする
                    ADG adg = adgMap.get(localId);
                    if (adg != null) {
                        adg.addMediationNativeAdView(adWrapper);
                    }
                }

            }
        }

    }
}
