package com.belnelia.inner.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InternationalizationUtils {
	static Locale locale;
	static{
		locale = Locale.US;
	}
	/**
	 * 格式化文本
	 * @param pattern  文本模板
	 * @param args     格式化文本的数据源
	 */
	public static String format(String pattern, Object... args ){
		return String.format(locale, pattern, (Object[])args);
	}
	
	/**
	 * 格式化文本yyyy-MM-dd:HH:mm:ss
	 * @param date   时间
	 */
	public static String simpleDateFormat(Date date){
		return new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss", locale).format(date);
	}
	
	/**
	 * 按指定格式创建日期格式化对象
	 * @param pattern   格式
	 */
	public static SimpleDateFormat simpleDateFormat(String pattern){
		return new SimpleDateFormat(pattern, locale);
	}
}
