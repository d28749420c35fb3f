package com.alipay.sdk.lib.core.net.report;

/** Reports a log (as JSON) and says whether it was taken. */
public interface ResponseChecker
{
  boolean validate(String paramString);
}
