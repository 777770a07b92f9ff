/*
 * Holds shared constants for the movie ad helpers: state codes, SDK type ids, priorities and
 * request codes. It also holds the current request code and default no-op lifecycle and readiness
 * methods that subclasses override.
 */
package jp.co.welrovan.ad;

import java.util.List;

public class BaseHelper {

	//動画報酬
	public static final int MOVIE_STATE_ERROR                     	= -1; //エラー
	public static final int MOVIE_STATE_OK                        	= 0; //正常
	public static final int MOVIE_STATE_NOW_LOADING               	= 1; //ロード中
	public static final int MOVIE_STATE_HIGH_PRIORITY_NOW_LOADING 	= 2; //ロード中(優先度：高)
	public static final int MOVIE_STATE_LOW_PRIORITY_NOW_LOADING  	= 3; //ロード中(優先度：低)
	
	public static int AD_MOVIE_TYPE_Maio = 1;
	public static int AD_MOVIE_TYPE_Vungle = 2;
	public static int AD_MOVIE_TYPE_Smaad = 3;
	public static int AD_MOVIE_TYPE_Chartboost = 4;
	public static int AD_MOVIE_TYPE_Admob = 5;
	public static int AD_MOVIE_TYPE_AppLovin = 6;
	public static int AD_MOVIE_TYPE_Adcolony = 0;
	
	public static int AD_MOVIE_INIT_ADFURIKUN = 1;
	public static int AD_MOVIE_INIT_DIRECT = 0;
	
	// ★動画広告の優先順位
	public static int MOVIE_PRIORITY_HIGH = 0;
	public static int MOVIE_PRIORITY_LOW = 1;
	//　★→見返しstoryで使用！
	public static int AD_MOVIE_REQ_CODE_COMMON = 0;// 0 common
	public static int AD_MOVIE_REQ_CODE_SIDESTORY_PIECE = 1;// 1 sidestory_piece
	/**
	 * Shares the value 0 with AD_MOVIE_REQ_CODE_COMMON, so the two codes can't be told apart.
	 */
	public static int AD_MOVIE_REQ_CODE_TICKET_PIECE = 0;// 0 ticket_piece
	
	/**
	 * Used as the row width in getZoneIdByReqCode.
	 */
	public static int AD_MOVIE_REQ_CODE_VAL_MAX = 2;// 0 ticket_piece 1 sidestory_piece 
	
	// その時のアクションを格納するreqetCode
	public int mMovieAdReqCode = AD_MOVIE_REQ_CODE_TICKET_PIECE;
	
	// zone ids are stored per direct type, AD_MOVIE_REQ_CODE_VAL_MAX entries each
	public static String getZoneIdByReqCode( List<String> listZoneId , int code, int adDirectType ){
		
		String retZoneId = "";
		if( listZoneId != null && !listZoneId.isEmpty() ){
				// For example, code 1 with adDirectType 6 reads index 1 + 6*2 = 13, so the list
				// needs at least 14 entries. A null or empty list gives "" instead.
				retZoneId = listZoneId.get( ( code + (adDirectType * AD_MOVIE_REQ_CODE_VAL_MAX ) ) );
		}
		return retZoneId;
	}

	// Overridden by the helpers whose SDK has them
	public void resume() {
	}

	public void pause() {
	}

	public void show(String zoneId, int reqCode) {
	}

	public boolean isReady(String zoneId) {
		return false;
	}

	/**
	 * The default reports never ready, so a subclass that does not override this is never shown.
	 */
	public boolean isReady() {
		return false;
	}
}
