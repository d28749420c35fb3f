/*
 * Base for platform ad adapters, generic in the load parameter type. lockThread blocks until
 * notifyThread runs on another thread; the notified flag keeps a signal sent before waiting from
 * being lost, and each lockThread clears it.
 */
package com.belnelia.logic.external.adapter;

public abstract class BaseAdapter<Parameter>
{
	protected int result = TIMEOUT;
	Object threadLock = new Object();
	private boolean notified = false;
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
				while (!notified)
				{
					threadLock.wait();
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			notified = false;
		}
	}

	protected void lockThread(long millis){
		synchronized (threadLock){
			try
			{
				// Waits at most millis once, returns on any wakeup, and clears the flag either
				// way.
				if (!notified)
				{
					threadLock.wait(millis);
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			notified = false;
		}
	}

	protected void notifyThread(){
		synchronized (threadLock){
			notified = true;
			threadLock.notifyAll();
		}
	}
}
