/*
 * Shows a single message with one button in a dialog styled by AlertDialogCustom. The three
 * constructors all funnel into Init and differ only in whether a listener and an id are supplied;
 * missing ones become null and 0. Pressing the button and pressing the back key both report
 * DialogClickYes and then cancel, so the caller sees the same outcome however the dialog is
 * closed.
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
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.interfaces.OnDialogClickListener;

public class Displayed extends Dialog implements View.OnClickListener
{
	OnDialogClickListener listener;
	TextView _text;
	Button _ok;
	int id;
	
	public Displayed(Context context, String text)
	{
		super(context, R.style.AlertDialogCustom);
		Init(context, text, null, 0);
	}
	
	public Displayed(Context context, String text, OnDialogClickListener listener)
	{
		super(context, R.style.AlertDialogCustom);
		Init(context, text, listener, 0);
	}
	
	public Displayed(Context context, String text, OnDialogClickListener listener, int Id)
	{
		super(context, R.style.AlertDialogCustom);
		Init(context, text, listener, Id);
	}
	
	/**
	 * Must run before the dialog is shown, because requestWindowFeature has to be called before
	 * setContentView.
	 */
	public void Init(Context context, String text, OnDialogClickListener listener, int Id)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		setContentView(R.layout.dialog_displayed);
	
		id = Id;
		_text = (TextView)findViewById(R.id.TextView1);
		_text.setText(text);
		_ok = (Button)findViewById(R.id.Button1);
		_ok.setOnClickListener(this);
		
		this.listener = listener;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(listener != null)
			{
				listener.DialogClickYes(id, null);
			}
			cancel();
			return true;
		}else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Consumes every touch, so Dialog's default touch handling, including cancel-on-touch-outside,
	 * never runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}

	@Override
	public void onClick(View v)
	{
		if(listener != null)
		{
			listener.DialogClickYes(id, null);
		}
		cancel();
	}

}
