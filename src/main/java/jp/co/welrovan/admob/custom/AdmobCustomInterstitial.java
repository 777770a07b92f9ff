package jp.co.welrovan.admob.custom;

/**
 * The interstitial a custom event holds; the events keep the field but show through their SDKs.
 */
class AdmobCustomInterstitial {
}
