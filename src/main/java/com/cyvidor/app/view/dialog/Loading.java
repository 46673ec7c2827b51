/*
 * Shows a title-less, transparent-backed busy indicator that the user cannot close: back presses
 * and touches are consumed, so only code holding the instance can cancel or dismiss it.
 */
package com.cyvidor.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.cyvidor.app.R;

public class Loading extends Dialog
{

	public Loading(Context context)
	{
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		setContentView(R.layout.dialog_loading);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(
				keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}
}
