/*
 * Moves a call onto an internal Handler. sendMessage wraps the reply handler and payload in a
 * HandlerObject; on delivery, getMessage unpacks it and calls handleMessage, which subclasses
 * override.
 */
package com.cyvidor.app.controller;

import android.os.Handler;
import android.os.Message;

public abstract class MyHandler
{
	public void sendMessage(Handler p_handler, int p_what, int p_arg1, int p_arg2, Object p_object)
	{
		handler.obtainMessage(p_what, p_arg1, p_arg2, new HandlerObject(p_handler, p_object)).sendToTarget();
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs this object, so that
	 * thread needs a Looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			getMessage(msg);
		}
	};

	public void handleMessage(Handler p_handler, int p_what, int p_arg1, int p_arg2, Object p_object) {}

	private void getMessage(Message p_msg)
	{
		if (p_msg.obj instanceof HandlerObject)
		{
			HandlerObject ho = (HandlerObject) p_msg.obj;
			handleMessage(ho.handler, p_msg.what, p_msg.arg1, p_msg.arg2, ho.object);
		}

	}

	private class HandlerObject
	{
		public Handler handler;
		public Object object;

		public HandlerObject(Handler p_handler, Object p_object)
		{
			handler = p_handler;
			object = p_object;
		}
	}
}
