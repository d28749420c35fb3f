/*
 * Static registry from an ad and platform pair to an adapter class. register stores the class
 * under ad + "@" + platform, replacing any earlier entry with only a debug log, and generate
 * builds a new instance from that same key. E.g. register("home", "x", A.class) then
 * generate("home", "x") returns a fresh A.
 */
package com.belnelia.logic.external.adapter;

import android.util.Log;

import com.belnelia.logic.Utils.DebugLog;

import java.util.HashMap;

public class PlatformAdapterFactory {
	private static HashMap<String, Class<? extends BaseAdapter>> productMap = new HashMap<String, Class<? extends BaseAdapter>>();
	public static final String BANNER = "_banner";
	public static final String INSTL = "_inst";
	public static final String SPASH = "_splash";
	public static final String VIDEO = "_video";
	public static final String NATIVE = "_native";
	
	public static BaseAdapter generate(String ad,String platform){
		Class<? extends BaseAdapter> so = productMap.get(ad+"@"+platform);
		if(DebugLog.ENABLE) Log.d("PlatformAdapterFactory", "find: "+ad+", "+platform+", adapter = "+so);
		if(so!=null){
			try {
				// A missing key, or a class that cannot be instantiated or accessed, yields null
				// instead of an exception.
				return so.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static void register(String ad,String platform,Class<? extends BaseAdapter> actor){
		if(productMap.containsKey(ad+"@"+platform)){
			if(DebugLog.ENABLE) Log.d("PlatformAdapterFactory", "Already exists ad = "+ad+", platform = "+platform+", is ok?");
		}else{
			if(DebugLog.ENABLE) Log.d("PlatformAdapterFactory", "put: "+ad+", "+platform);
		}
		productMap.put(ad+"@"+platform, actor);
	}
}
