/*
 * Holds four tracking URLs read from JSON and fires them: c, f, r and s send click, fill, req and
 * show respectively. fromObject returns null for a null object and takes "" for missing keys.
 */
package com.belnelia.logic.external.adapter;

import com.belnelia.inner.logic.RealTimeTrackProcessor;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.logic.Utils.HashUtil;

import org.json.JSONObject;

public class Track {
	String req; //request;
	String fill; //广告填充
	String show; //展示
	String click;
	
	private void fireUrl(final String url){
		// Returns early when HashUtil.isBlank reports the URL blank; otherwise the GET is wrapped
		// in a Runnable and passed to RealTimeTrackProcessor's execute.
		if(HashUtil.isBlank(url)  ) return ;
		RealTimeTrackProcessor.get().execute(new Runnable() {
			
			@Override
			public void run() {
				HttpManager.get().syncGet(url);
			}
		});
	}
	
	public static Track fromObject(JSONObject jsonObject) {
		Track t = null;

		if (jsonObject == null) {
			t = null;
		} else {
			t = new Track();
			t.click = jsonObject.optString("click");
			t.req = jsonObject.optString("req");
			t.fill = jsonObject.optString("fill");
			t.show = jsonObject.optString("show");
		}
		return t;
	}

	public void c() {
		fireUrl(click);
	}

	public void f() {
		fireUrl(fill);
	}

	public void r() {
		fireUrl(req);
	}

	public void s() {
		fireUrl(show);
	}
	
}
