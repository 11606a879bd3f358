/*
 * Each call to activeDevice starts a new thread that runs an ActiveDevice task, which receives the
 * handler passed to the constructor.
 */
package com.braroria.inspect.impls;

import android.os.Handler;

import com.braroria.inspect.net.ActiveDevice;

/**
 * 设备相关业务处理
 */
public class COM
{
	private Handler handler = null;

	public COM(Handler handler)
	{
		this.handler = handler;
	}
	
	/**
	 * 激活设备
	 */
	public void activeDevice()
	{
		new Thread(new ActiveDevice(handler)).start();
	}
}
