/*
 * Shared keys and values for the ad loaders: request parameter names, ad type codes, names of
 * entries in the request params such as the listener and the activity, and option names.
 */
package com.belnelia.inner.constants;

public class AdConstants {
	public static final String EMPTY = "";

	public final static String UNKNOWN_ERROR_MESSAGE="未知异常！";

	public final static String SPLASH_TYPE = "2";
	public final static String BANNER = "1";
	public final static String REQUEST_START_TIME="requestStartTime";

	public final static String PACKAGE_KEY="pk";
	public final static String CONN_TYPE="conntype";
	public final static String APP_NAME="AppName";
	public final static String WIDTH="width";
	public final static String HEIGHT="height";
	public final static String AD_SIZE_TYPE="adSizeType";
	public final static String AD_SPACE_ID="adSpaceId";
	/**
	 * One day in milliseconds: 24*60*60*1000 = 86,400,000, which fits in an int before being
	 * widened to long.
	 */
	public final static long DAY=24*60*60*1000;


	public final static String SPLASH="splash";
	public final static String SPLASH_PARENT_VIEW="splashParentView";
	/**
	 * BannerAdHandler.buildParams uses LISTENER and SPLASH_ACTIVITY as keys for its listener proxy
	 * and its activity.
	 */
	public final static String LISTENER="listener";
	public final static String SPLASH_ACTIVITY="splashActivity";
	public final static String REQUEST_AD_TYPE="requestAdType";
	public final static String REQUEST_STATE="requestState";
	public final static String REQUEST_AD_SERIAL="requestAdSerial";

	public final static String SET_SKIP_BTN="setSkipBtn";
	public final static String SET_ANIMATION="setAnimation";
	public final static String SET_TIMEOUT="setTimeout";


}
