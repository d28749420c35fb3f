/*
 * Turns the raw key/value map of a payment result into three string fields and answers whether the
 * status marks success or cancellation.
 */
package me.belnovo.zhibo.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果
 */
public class AlipyPayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public AlipyPayResult(Map<String, String> rawResult) {

		// A null map leaves resultStatus, result and memo all null, so both status checks return
		// false.
		if (rawResult == null) {
			return;
		}

		// Keys other than these three are ignored.
		for (String key : rawResult.keySet()) {
			if (TextUtils.equals(key, "resultStatus")) {
				resultStatus = rawResult.get(key);
			} else if (TextUtils.equals(key, "result")) {
				result = rawResult.get(key);
			} else if (TextUtils.equals(key, "memo")) {
				memo = rawResult.get(key);
			}

		}
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public boolean isCanceled() {
		return TextUtils.equals(resultStatus, "6001");
	}

	public boolean isPaySuccess() {
		return TextUtils.equals(resultStatus, "9000");
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
