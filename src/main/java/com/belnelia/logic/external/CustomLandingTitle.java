/*
 * Fixed set of four ints for a landing page title bar: close view resource, title color, bar
 * background color and close view placement. All four are set only in the constructor and read
 * through getters, with no range checks.
 */
package com.belnelia.logic.external;

public class CustomLandingTitle {
	int closeViewRes;
	int titleColor;
	int titleBarBgColor;
	int closeViewPlacement;

	public CustomLandingTitle(int closeViewRes,int titleColor,int titleBarBgColor,int closeViewPlacement){
		this.closeViewRes = closeViewRes;
		this.titleColor = titleColor;
		this.titleBarBgColor = titleBarBgColor;
		this.closeViewPlacement = closeViewPlacement;
	}

	public int getCloseViewPlacement() {
		return closeViewPlacement;
	}

	public int getCloseViewRes() {
		return closeViewRes;
	}

	public int getTitleBarBgColor() {
		return titleBarBgColor;
	}

	public int getTitleColor() {
		return titleColor;
	}
}
