/*
 * Measures the screen, sizes ad views from it, and adds, updates and removes views in the window
 * manager as overlay windows. viewRefCounts tracks every view added through addView, so cleanViews
 * can take them all down together. addView sets a view's count to 1, updateViewLayout raises it,
 * and removeView drops the entry. Banner sizes snap to fixed width steps, with heights taken from
 * ratios against a 320-wide base or a 6:1 shape.
 */
package com.belnelia.inner.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belnelia.inner.logic.utils.LogUtils;
import com.belnelia.inner.widget.AdBaseView;
import com.belnelia.logic.external.AdSize;

import java.util.HashMap;
import java.util.Map;

public class ScreenUtils {

	/**
	 * Plain mutable width/height pair in pixels.
	 */
	public static class Size {
		public int width = 0;
		public int height = 0;

		public Size(final int w, final int h) {
			width = w;
			height = h;
		}

		public String toString() {
			return "Size{" + "width=" + width + ", height=" + height + "}";
		}

	}

	/**
	 * Keyed by View identity and holding strong references until removeView or cleanViews drops
	 * them; the map is static and unsynchronised, so all calls should come from one thread.
	 */
	static Map<View, Integer> viewRefCounts = new HashMap<View, Integer>();

	public static void addView(View view,
							   ViewGroup.LayoutParams layoutParams) {
		if (view != null) {

			WindowManager windowManager = (WindowManager) view.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

			windowManager.addView(view, layoutParams);
			viewRefCounts.put(view, 1);

		}
	}

	/**
	 * Rounds a value to the nearest multiple of ten.
	 */
	public  static int cal(int n){
		// For example 1083 becomes 1080 and 1087 becomes 1090. Negative inputs have a remainder of
		// zero or less and come back unchanged.
		if(n % 10 > 0 && n % 10 <= 4){
			return n - (n % 10);
		}
		if(n % 10 >4 && n % 10 <=9){
			return n + ((10 - (n % 10)));
		}
		return n;
	};

	/**
	 * Each tracked view is detached, and AdBaseView instances are also destroyed. The map is
	 * cleared only after the loop, so iteration never sees a modified key set.
	 */
	public static void cleanViews(Context ctx) {

		WindowManager windowManager = (WindowManager) ctx.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		if (viewRefCounts != null && windowManager != null) {
			for (View view : viewRefCounts.keySet()) {
				windowManager.removeView(view);
				if (view instanceof AdBaseView) {
					((AdBaseView) view).destory();
				}
			}
			viewRefCounts.clear();
		}
	}

	/**
	 * Tests whether (x, y) falls inside a centred rectangle whose half-sizes are viewRange percent
	 * of w/2 and h/2. With w=200, h=100, viewRange=50 the half-sizes are 50 and 25, so (140, 60)
	 * is 40 and 10 from centre and counts as inside.
	 */
	public static boolean contain(int w, int h, int viewRange, int x, int y) {
		int radiusW = (w / 2 * viewRange) / 100;
		int radiusH = h / 2 * viewRange / 100;
		int pointX = Math.abs(x - w / 2);
		int pointY = Math.abs(y - h / 2);
		LogUtils.error("新宽度=" + radiusW + " 新高度=" + radiusH + "  点宽度" + pointX
				+ "  点高度=" + pointY);
		if (radiusW < pointX || radiusH < pointY) {
			return false;
		}
		return true;
	}

	/**
	 * A null s, or addView failing (for example without overlay permission), is caught here and
	 * yields null. When activeDismiss is true, flags stay 0, so the window can take focus. The
	 * window spans the full width at the top with the given height and is tracked through addView.
	 */
	public static WindowManager.LayoutParams createAdWindow(View bytesView, Size s, boolean activeDismiss) {
		try {
			int h = s.height;
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			lp.format = 1;
			if (!activeDismiss) {
				lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				lp.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
				lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			}
			lp.alpha = 1.0f;
			lp.x = 0;
			lp.y = 0;
			lp.gravity = Gravity.TOP;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = h;
			addView(bytesView, lp);
			return lp;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.error("create banner view error");
		}
		return null;
	}

	/**
	 * Uses the shorter screen side, so rotation does not change the result. A 1080x1920 screen
	 * gives 1080x180, and a 1440 px short side gives cal(1440)=1440 by 240. If anything throws,
	 * the full screen size is returned.
	 */
	public static Size getBannerAdSize(final Context context) {
		try {
			final int baseUnit = 10, w = getWidthPixels(context), h = getHeightPixels(context);
			final int min = w < h ? w : h;
			int realWidth = 0, realHeight = 0;
            if (min <= 240) {
				realWidth = baseUnit * 24;
				realHeight = baseUnit * 4;
			} else if (min <= 320) {
				realWidth = baseUnit * 32;
				realHeight = baseUnit * 5;
			} else if (min <= 480) {
				realWidth = baseUnit * 48;
				realHeight = baseUnit * 8;
			} else if (min <= 720) {
				realWidth = baseUnit * 72;
				realHeight = baseUnit * 12;
			} else if (min <= 1080) {
				realWidth = baseUnit * 108;
				realHeight = baseUnit * 18;
			} else {
				realWidth = cal(min);
				realHeight = (min /6 );
			}
			return new Size(realWidth, realHeight);
		} catch (Exception e) {
		}
		return new Size(getWidthPixels(context), getHeightPixels(context));
	}

	/**
	 * small, middle and large scale height as ratio/320 of the screen width; middle on a 1080 px
	 * screen gives 100/320*1080 = 337. smart uses width steps like the one-argument overload, full
	 * returns the whole screen, and any other value gives height 0.
	 */
	public static Size getBannerAdSize(final Context context, int screenPercent, AdSize adSize) {
		final int w = getWidthPixels(context);
		float ratio;
		switch (adSize) {
			case small:
				ratio = 50F;
				break;
			case middle:
				ratio = 100F;
				break;
			case large:
				ratio = 250F;
				break;
			case smart: {
				int realWidth, realHeight;
				if (w <= 240) {
					realWidth = 240;
					realHeight = 40;
				} else if (w <= 320) {
					realWidth = 320;
					realHeight = 50;
				} else if (w <= 480) {
					realWidth = 480;
					realHeight = 80;
				} else if (w <= 720) {
					realWidth = 720;
					realHeight = 120;
				} else if (w <= 1080) {
					realWidth = 1080;
					realHeight = 180;
				} else {
					realWidth = cal(w);
					realHeight = w / 6;
				}
				return new Size(realWidth, realHeight);
			}
			case full:
				return new Size(w, getHeightPixels(context));
			default:
				ratio = 0F;
				break;
		}
		return new Size(w, (int) (ratio / 320.0F * w));
	}


		/**
		 * adSize must match an AdSize constant name, or valueOf throws IllegalArgumentException.
		 * The width is capped at the 1080 step with no cal, so a 1440 px screen uses 1080 and
		 * small gives 1080*50/320 = 168. Values without a case of their own get width/6.
		 */
		public static Size getBannerAdSize(final Context context, String adSize) {
			//6:1
				AdSize a = AdSize.valueOf(adSize);
				int realWidth = 240, realHeight;
			int w = getWidthPixels(context);
			if (w <= 240) {
				realWidth = 240;
			} else if (w <= 320) {
				realWidth = 320;
			} else if (w <= 480) {
				realWidth = 480;
			} else if (w <= 720) {
				realWidth = 720;
			} else {
				realWidth = 1080;
			}

				switch (a) {
					case small:
						realHeight = (int) (realWidth * (50F / 320.0F));
						break;
					case middle:
						realHeight = (int) (realWidth * (100F / 320.0F));
						break;
					case large:
						realHeight = (int) (realWidth * (250F / 320.0F));
						break;
					case iab:
						realHeight = (int) (realWidth * 0.12363F);
						break;
					case iab_small:
						realHeight = (int) (realWidth * 0.12821F);
						break;
					default:
						realHeight = realWidth / 6;
						break;
				}
			return new Size(realWidth, realHeight);
		}

		public static Map<String, String> getFullMap(final Context context) {
		final Map<String, String> map = new HashMap<String, String>();
		int w = getWidthPixels(context), h = getHeightPixels(context);
		map.put("img_w", String.valueOf(w));
		map.put("img_h", String.valueOf(h));
		return map;
	}

	public static Size getDefaultSize(final Context context) {
		int w = getWidthPixels(context), h = getHeightPixels(context);
		// Subtracts the status bar and 52 dp; at density 3 with a 72 px status bar, 1920 becomes
		// 1920 - 72 - 156 = 1692.
		h -= getStatusBarHeight(context) + (int) (52 * getDensity(context));
		return new Size(w, h);
	}

	public static int getStatusBarHeight(final Context context) {
		// 50 px is kept when the system dimension is missing or reports zero.
		int statusBarHeight = 50;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
            int result = context.getResources().getDimensionPixelSize(resourceId);
            if (result > 0) {
                statusBarHeight = result;
            }
        }

		return statusBarHeight;
	}

	public static DisplayMetrics getDisplayMetrics(final Context context) {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager(context).getDefaultDisplay().getMetrics(metric);
		return metric;
	}

	public static float getDensity(final Context context) {
		return getDisplayMetrics(context).density;
	}

	public static int getHeightPixels(final Context context) {
		return getDisplayMetrics(context).heightPixels;
	}

	public static int getWidthPixels(final Context context) {
		return getDisplayMetrics(context).widthPixels;
	}

	public static WindowManager getWindowManager(final Context activity) {
		return (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

	}

	/**
	 * Detaches the view and stops tracking it, so a later cleanViews will not try to remove it
	 * again.
	 */
	public static void removeView(final View bytesView) {
		if (bytesView != null) {
			WindowManager windowManager = (WindowManager) bytesView.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(bytesView);
			viewRefCounts.remove(bytesView);
		}
	}

	public static void updateViewLayout(View bytesView,
                                        ViewGroup.LayoutParams layoutParams) {
		if (bytesView != null) {
			WindowManager windowManager = (WindowManager) bytesView.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.updateViewLayout(bytesView, layoutParams);
			// The view must have been added through addView first; otherwise get returns null and
			// unboxing throws after the layout has already been updated.
			int i = viewRefCounts.get(bytesView) + 1;
			viewRefCounts.put(bytesView, i);
		}
	}

}
