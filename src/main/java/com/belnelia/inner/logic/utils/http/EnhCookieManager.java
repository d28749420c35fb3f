/*
 * Saves a CookieUnit per key as a Java-serialized file under the data root, and also copies
 * cookies between the HTTP client's cookie store and the WebView cookie manager. saveCurCookies
 * hands a SaveCookiesTask to a background executor. That task loads the unit with
 * loadCookieDirect, reduces its URLs to hosts with domain, and writes the unit back with
 * saveCookiesToFile. In both load and save, a blank key becomes the MD5 of the current user id, so
 * both methods use the same file.
 */
package com.belnelia.inner.logic.utils.http;

import android.content.Context;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.yanzhenjie.nohttp.o;
import com.belnelia.inner.logic.AdManager;
import com.belnelia.inner.logic.HttpSupport;
import com.belnelia.inner.logic.RealTimeTrackProcessor;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LangUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 增强的cookie保存
 * 根据url和expiretime来保存管理cookie
 *
 */
public class EnhCookieManager {
	/**
	 * Created on the first get call and reused after that.
	 */
	static EnhCookieManager instance;
    /**
     * Maps a resolved file key to the last unit saved under it. Only saveCookiesToFile adds
     * entries, so after a save in this process, loads for that key skip the file.
     */
    HashMap<String,CookieUnit> cookieUnitCache = new HashMap<>();

	/**
	 * 清理cookies
	 */
	public static void clearCookies(Context context,boolean clearWeb) {
		// Nothing happens when clearWeb is false. Otherwise both the HttpManager store and the
		// WebView cookie manager are cleared, and exceptions from the WebView steps are ignored.
		if(clearWeb) {
			// 同步清理httpClient#cookieStore
			HttpManager.get().clearCookie();
			try {
				CookieSyncManager.createInstance(context).startSync();
				CookieManager cookieManager = CookieManager.getInstance();
				if (cookieManager != null) {
					cookieManager.removeAllCookie();
				}
			} catch (Exception e) { }
		}
	}

	private EnhCookieManager() { }

	public static EnhCookieManager get() {
		if(instance==null) {
			instance = new EnhCookieManager();
		}
		return instance;
	}

	/**
	 * 直接读取cookie
	 */
	final CookieUnit loadCookieDirect(String key) {
		CookieUnit cookieUnit = null;
		if (LangUtil.isBlank(key)) {
			key = LangUtil.md5(AdManager.getIt().getSystemInfo().userId);
		}
		File mediaFile = new File(AdManager.getIt().getDataRoot() + "/" + key);

		if(cookieUnitCache.containsKey(key)) {
			cookieUnit = cookieUnitCache.get(key);
			if(cookieUnit != null) {
				return cookieUnit;
			}
		}else if(mediaFile.exists()){
			FileInputStream fInputStream = null;
			ObjectInputStream objectInputStream = null;

			try {
				fInputStream = new FileInputStream(mediaFile);
				objectInputStream = new ObjectInputStream(fInputStream);

				cookieUnit = (CookieUnit)objectInputStream.readObject();
				if(cookieUnit != null) {
					return cookieUnit;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (ClassCastException e) {
				e.printStackTrace();
				mediaFile.delete();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fInputStream != null) {
					try {
						fInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (objectInputStream != null) {
					try {
						objectInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return new CookieUnit(new HashMap<String, String>());
	}


	/**
	 * 根据url获取主机名，每个主机只保留一条
	 */
	public HashSet<UrlHistory> domain(HashSet<UrlHistory> unDomainUrls) {
		HashSet<String> map = new HashSet<>();
		HashSet<UrlHistory> domainUrls = new HashSet<>();
		Iterator<UrlHistory> iterator = unDomainUrls.iterator();
		while(iterator.hasNext()) {
			UrlHistory urlHistory = iterator.next();
			try {
				URL url = new URL(urlHistory.getUrl());
				if(!map.contains(url.getHost())) {
					map.add(url.getHost());
					urlHistory.setUrl(url.getHost());
					domainUrls.add(urlHistory);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return domainUrls;
	}

	/**
	 * Compares epoch-day numbers (UTC), so two times a minute apart count as expired if midnight
	 * falls between them. Example: 86,399,999 ms is day 0 and 86,400,000 ms is day 1.
	 */
	boolean isExpired(long lastSaveTime) {
		long day = System.currentTimeMillis() / (24 * 60 * 60 * 1000);
		long day2 = lastSaveTime / (24 * 60 * 60 * 1000);
		return day != day2;
	}

	public String makeSimpleUrl(String url) {
		if(url==null) {
			return null;
		}
		if(url.startsWith(".")) {
			return "http://www"+url;
		}else{
			return "http://"+url;
			
		}
	}

	/**
	 * 将cookie对象序列化保存文件
	 * @return 是否成功
	 */
	public boolean saveCookiesToFile(String key,CookieUnit cookieUnit) {
		boolean ret = false;
		if (LangUtil.isBlank(key)) {
			key = LangUtil.md5(AdManager.getIt().getSystemInfo().userId);
		}
		File f = new File(AdManager.getIt().getDataRoot() + "/" + key);
		if(f.exists()){
			f.delete();
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return ret;
			}
		}
		FileOutputStream fOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			fOutputStream = new FileOutputStream(f);
			objectOutputStream = new ObjectOutputStream(fOutputStream);
			objectOutputStream.writeObject(cookieUnit);
			cookieUnitCache.put(key, cookieUnit);
			ret = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fOutputStream != null) {
				try {
					fOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (objectOutputStream != null) {
				try {
					objectOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * 异步保存cookie到文件
	 * @param idKey 保存的唯一id
	 * @param urlList 所有要保存cookie的url
	 * @param httpCookies 额外保存的http cookie
	 */
	public void saveCurCookies(Context context, String idKey, HashSet<UrlHistory> urlList,Map<String,String> httpCookies) {
		RealTimeTrackProcessor.get().execute(new SaveCookiesTask(this,context, idKey, urlList, httpCookies));
    }


	public interface CookieSyncListener {
		void onSyncDone();
	}

	/**
	 * Copies each cookie from the store returned by o.b().i() into the WebView cookie manager,
	 * keyed by the cookie's domain. For example, sid=42 with path "/" and domain ".example.com" is
	 * set as "sid=42; path=/; domain=.example.com". It then syncs and calls the listener on the
	 * calling thread.
	 */
	public void syncCookies(Context context,String key, HttpSupport site,final CookieSyncListener refreshCookieListener) {
		// 将httpclient#cookieStore同步给WebView
		CookieStore cookieStore = o.b().i();
		List<URI> uris = cookieStore.getURIs();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		for (URI uri : uris) {
			List<HttpCookie> cookies = cookieStore.get(uri);
			for (HttpCookie cookie : cookies) {
				String cookieValue = cookie.getName() + "=" + cookie.getValue() + "; path=" + cookie.getPath() + "; domain=" + cookie.getDomain();
				String domain = cookie.getDomain();
				cookieManager.setCookie(domain, cookieValue);
			}
		}
		CookieSyncManager.createInstance(o.a()).sync();
		refreshCookieListener.onSyncDone();
	}
}
