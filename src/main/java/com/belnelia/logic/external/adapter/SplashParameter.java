/*
 * Public fields a splash adapter's loadAd receives: activity, container, animator, both JSON
 * mappings, skip button and listener. timeout and requestStartTime are both in milliseconds, so
 * they combine without conversion.
 */
package com.belnelia.logic.external.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.belnelia.logic.interfaces.AdSplashListener;

import org.json.JSONObject;

public class SplashParameter
{
	/**
	 * 上下文
	 */
	public Activity activity;
	/**
	 * 广告容器
	 */
	public ViewGroup container;
	// 动画监听的animator
	public Animator animator;
	/**
	 * 广告位配置(有些控件的id,样式等会定义在这里,跨组件共用,比如远程offer在这里写死)
	 */
	public JSONObject spaceMapping;
	/**
	 * 单组件ID
	 */
	public JSONObject platformMapping;
	/**
	 * 跳过按钮
	 */
	public View skipBtn;
	// 监听器
	public AdSplashListener listener;
	// 超时时间(毫秒)
	public int timeout;
	//开始请求时间(毫秒)
	public long requestStartTime;
}
