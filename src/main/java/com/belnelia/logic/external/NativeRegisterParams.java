/*
 * Mutable holder pairing a type string with an Android Context; the constructor sets both, the
 * setters can replace either later, and nothing checks either value.
 */
package com.belnelia.logic.external;

import android.content.Context;

public class NativeRegisterParams {
	Context context;
	String type;

	public NativeRegisterParams(String type,Context context){
		this.type = type;
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public String getType() {
		return type;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setType(String type) {
		this.type = type;
	}
}
