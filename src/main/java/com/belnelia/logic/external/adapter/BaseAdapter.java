package com.belnelia.logic.external.adapter;

public abstract class BaseAdapter<Parameter>
{
	protected int result = TIMEOUT;
	Object threadLock = new Object();
	public static final int TIMEOUT = 0;

	/**
	 * 加载广告方法
	 */
	public abstract int loadAd(Parameter param);

	public abstract Object method(String methodName,Object params);

	protected void lockThread(){
		synchronized (threadLock){
			try
			{
				threadLock.wait();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	protected void lockThread(long millis){
		synchronized (threadLock){
			try
			{
				threadLock.wait(millis);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	protected void notifyThread(){
		synchronized (threadLock){
			threadLock.notifyAll();
		}
	}
}
