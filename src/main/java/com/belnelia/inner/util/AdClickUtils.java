/*
 * Turns an ad's click target into an action on the device. The constructor copies the deep link,
 * landing link and click method from a banner, floating or native ad's target. setTouchPoint then
 * writes touch coordinates into the ad and into both links, so it must run before startIntent for
 * the placeholders to be filled. startIntent tries the deep link first, then the lattr 2
 * launch-or-download path, then dispatches on the click method to the browser, a download or a
 * redirect task. Observers added through setObserver receive AdLoadState values through
 * ChangedNotifier.
 */
package com.belnelia.inner.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.belnelia.inner.logic.RealTimeTrackProcessor;
import com.belnelia.inner.logic.def.AdLoadState;
import com.belnelia.inner.logic.def.Target;
import com.belnelia.inner.logic.utils.LangUtil;
import com.belnelia.inner.logic.utils.LogUtils;
import com.belnelia.inner.logic.utils.sys.AndroidUtil;
import com.belnelia.inner.logic.vo.Ad;
import com.belnelia.inner.logic.vo.BannerAd;
import com.belnelia.inner.logic.vo.FloatingAd;
import com.belnelia.inner.logic.vo.NativeAd;
import com.belnelia.logic.external.CustomLandingTitle;

import java.util.Observable;
import java.util.Observer;

public class AdClickUtils {

	Target target; // 点击动作
	public String deeplink, landing; // 协议头、落地页链接
	/**
	 * Stored as an ordinal and compared against Target.Method ordinals in startIntent; it stays
	 * browser when the ad type is unrecognized or its target is null.
	 */
	int clickMethod = Target.Method.browser.ordinal();// 点击模板, 默认位浏览器模式
	public Ad ad;
	CustomLandingTitle customLandingTitle;
	 /**
	  * Its notifyObservers override sets the changed flag first, so every call reaches the
	  * registered observers.
	  */
	 ChangedNotifier stateNotifier = new ChangedNotifier();
	/**
	 * 
	 * Resolves the click target of the given ad.
	 * 
	 * @param ad
	 */
	public AdClickUtils(Ad ad) {
		LogUtils.debug("AdClickUtils : " + ad);
		if(ad instanceof BannerAd) {
			this.target = ((BannerAd) ad).target;
		}else if(ad instanceof FloatingAd) {
			this.target = ((FloatingAd) ad).target;
		}else if(ad instanceof NativeAd) {
			this.target = ((NativeAd) ad).target;
		}else{
			// Other ad types leave target, links and ad null, so setTouchPoint does nothing and
			// startIntent finds no link to open.
			return;
		}
		if (target != null) {
			deeplink = target.deeplink;
			landing = target.landing;
			clickMethod = target.method.ordinal();
			// The ad is kept only when a target exists; later methods use it after checking target
			// or links.
			this.ad = ad;
		}
	}

	/**
	 * download ad landing file.
	 * 
	 * 
	 * @param context
	 * @param uri
	 */
	private void downloadAd(final android.content.Context context, final Uri uri) {
		MethodUtils.excuteMethodDownload(context, uri, ad);
	}

	final void downloadAdNamed(final android.content.Context context, final Uri uri, String extension) {
		MethodUtils.excuteMethodDownload(context, uri, ad, extension);
	}


	/**
	 * open Browser ad landing page
	 * 
	 * @param context
	 * @param landing
	 */
	private void openLanding(final android.content.Context context, final String landing) {
		// When shouldPreventAjax holds, observers hear LEFT_APPLICATION before the external
		// browser opens; otherwise the in-app browser path gets the notifier and custom title.
		if(MethodUtils.shouldPreventAjax(ad)){
			stateNotifier.notifyObservers(AdLoadState.LEFT_APPLICATION);
			MethodUtils.openExternalBrowser(context, landing);
		}else{
			MethodUtils.excuteMethodBrowser(context, landing, ad,stateNotifier,customLandingTitle);	
		}
	}
	
	/**
	 * report Ad clicks data
	 * 
	 * @param clickInfo
	 */
	final void reportClick(String clickInfo) {
		if(ad != null)
			 ad.click(clickInfo);
	}

	public void handleGDTDownload(final Context c){
		com.belnelia.inner.util.ClickRedirectTask gdtClickTask = new com.belnelia.inner.util.ClickRedirectTask(this, c);		
		RealTimeTrackProcessor.get().execute(gdtClickTask);
	}
	
	public void setCustomLandingTitle(CustomLandingTitle customLandingTitle){
		this.customLandingTitle = customLandingTitle;
	}

	public void setObserver(Observer listener){
		// Null listeners are ignored.
		if(listener!=null)stateNotifier.addObserver(listener);
	}

	/**
	 * adjust ad landing and deepLink value by touching point
	 * 
	 * @param downX
	 * @param downY
	 * @param upX
	 * @param upY
	 * @param width
	 * @param height
	 */
	public void setTouchPoint(int downX, int downY, int upX, int upY, int width, int height) {
		if (target != null) {
			// Coordinates are written to the ad only when at least one link exists.
			if (deeplink != null || landing != null) {
				ad.dx = downX;
				ad.dy = downY;
				ad.ux = upX;
				ad.uy = upY;
				ad.w = width;
				ad.h = height;
				if (deeplink != null) {
					// String.replace swaps every occurrence, e.g. "x?dx=__ADOWN_X__" with downX
					// 120 becomes "x?dx=120"; a second call finds no placeholders left.
					deeplink = deeplink.replace("__ADOWN_X__", downX + "");
					deeplink = deeplink.replace("__ADOWN_Y__", downY + "");
					deeplink = deeplink.replace("__AUP_X__", upX + "");
					deeplink = deeplink.replace("__AUP_Y__", upY + "");
				}
				if (landing != null) {
					landing = landing.replace("__ADOWN_X__", downX + "");
					landing = landing.replace("__ADOWN_Y__", downY + "");
					landing = landing.replace("__AUP_X__", upX + "");
					landing = landing.replace("__AUP_Y__", upY + "");
				}
			}
		}
	}

	/**
	 * start ad's intent.
	 * 
	 * @param context
	 */
	public void startIntent(android.content.Context context) {
		if (context != null) {
			try {
				// Targets with lattr 4 skip the click report here.
				if (target == null || target.lattr != 4) {
					reportClick(null);
				}
				// Nothing further happens when both deeplink and landing are null or empty.
				if (!((deeplink == null || "".equals(deeplink)) && (landing == null || "".equals(landing)))) {
					if (deeplink != null && !"".equals(deeplink)) {
						// An openable deep link takes priority over every other path, counts a
						// dpclick and ends the method.
						if (AndroidUtil.canOpenDeepLink(context, deeplink)) {
							AndroidUtil.openDeepLink(context, deeplink);
							ad.dpclick();
							return;
						} else {
							// For lattr 2, an unopenable deep link launches the package if it is
							// installed, else downloads from landing with the target; either way
							// the method ends here.
							if (target.lattr == 2) {
								// app install data, download and install app
								String package_name = target.package_name;
								if (package_name != null && !"".equals(package_name) && AndroidUtil.isAppInstall(context, package_name)) {
									Intent intent = context.getPackageManager().getLaunchIntentForPackage(package_name);
									context.startActivity(intent);
								} else {
									if (landing != null)
										MethodUtils.excuteMethodDownload(context, Uri.parse(landing), ad, target);
								}
								return;
							}
						}
					}

					// Landing is parsed only after the deep link paths fall through; an empty
					// parse result skips every click method.
					String[] uri = MethodUtils.parserUri(landing);
					if (!LangUtil.isEmpty(uri)) {

						if (clickMethod == Target.Method.browser.ordinal()) {
							// In browser mode an APK landing is downloaded, with START_DOWNLOAD
							// sent first, instead of being opened.
							if (MethodUtils.isApkUri(context, landing)) {
								stateNotifier.notifyObservers(AdLoadState.START_DOWNLOAD);
								MethodUtils.excuteMethodDownload(context, Uri.parse(landing), ad);
							} else {
								openLanding(context, landing);
							}
						} else if (clickMethod == Target.Method.app.ordinal()) {
							MethodUtils.excuteMethodDownload(context, Uri.parse(landing), ad);
						} else if (clickMethod == Target.Method.call.ordinal()) {

						} else if (clickMethod == Target.Method.message.ordinal()) {

						} else if (clickMethod == Target.Method.download.ordinal()) {
							if (target != null && target.lattr == 4) {
								handleGDTDownload(context);
							} else {
								// Download mode uses the first parsed URI rather than the raw
								// landing string.
								downloadAd(context, Uri.parse(uri[0]));
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception from the steps above is shown as a short toast and logged with the
				// landing link.
				Toast.makeText(context, "未知异常！", Toast.LENGTH_SHORT).show();
				LogUtils.error("Ad click error:" + landing, e);
			}
		}
	}

	class ChangedNotifier extends Observable{
		@Override
		public void notifyObservers(Object data) {
			// Observable notifies nobody unless the changed flag is set, and the flag is cleared
			// again after each notification.
			super.setChanged();
			super.notifyObservers(data);
		}
		
	}
}
