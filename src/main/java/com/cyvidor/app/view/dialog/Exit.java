/*
 * Asks the user to confirm exiting through the yes and no buttons of the dialog_exit layout. Every
 * path reports id 0 with a null value: yes calls DialogClickYes, while no and the back key both
 * call DialogClickNo, and each path then cancels the dialog.
 */
package com.cyvidor.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cyvidor.app.R;
import com.cyvidor.app.interfaces.OnDialogClickListener;

public class Exit extends Dialog implements View.OnClickListener
{
	private OnDialogClickListener listener;
	private Button Yes, No;

	public Exit(Context context, OnDialogClickListener listener)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		setContentView(R.layout.dialog_exit);
		this.listener = listener;

		Yes = (Button)findViewById(R.id.buttonYes);
		Yes.setOnClickListener(this);
		No = (Button)findViewById(R.id.buttonNo);
		No.setOnClickListener(this);
	}

	/**
	 * Back is handled like the no button, so a listener, if present, hears a refusal instead of
	 * the dialog closing silently.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(listener != null)
			{
				listener.DialogClickNo(0, null);
			}
			cancel();
			return true;
		}else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Swallows all touches, so tapping outside the window does not dismiss it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.buttonNo:
			if(listener != null)
			{
				listener.DialogClickNo(0, null);
			}
			break;
		case R.id.buttonYes:
			if(listener != null)
			{
				listener.DialogClickYes(0, null);
			}
			break;
		}
		
		cancel();
	}
}
