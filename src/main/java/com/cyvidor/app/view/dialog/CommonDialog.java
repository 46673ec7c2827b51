/*
 * Shows a yes/no confirmation with caller-supplied text in a title-less dialog whose window
 * background is transparent, so only the dialog_common layout is visible. Both buttons route
 * through onClick, which reports the choice to the listener, tagged with the Id given at
 * construction, and then cancels the dialog.
 */
package com.cyvidor.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.interfaces.OnDialogClickListener;

public class CommonDialog extends Dialog implements View.OnClickListener
{
	private OnDialogClickListener listener;
	private TextView text;
	private Button Yes, No;
	
	private int Id;

	/**
	 * Leaves Id at its default of 0, so clicks from a dialog built this way report id 0.
	 */
	public CommonDialog(Context context, OnDialogClickListener listener, String Text)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		setContentView(R.layout.dialog_common);
		this.listener = listener;
		text = (TextView)findViewById(R.id.TextView1);
		text.setText(Text);
		Yes = (Button)findViewById(R.id.buttonYes);
		Yes.setOnClickListener(this);
		No = (Button)findViewById(R.id.buttonNo);
		No.setOnClickListener(this);
		
	}
	
	public CommonDialog(Context context, OnDialogClickListener listener, int Id, String Text)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		setContentView(R.layout.dialog_common);
		this.listener = listener;
		text = (TextView)findViewById(R.id.TextView1);
		text.setText(Text);
		Yes = (Button)findViewById(R.id.buttonYes);
		Yes.setOnClickListener(this);
		No = (Button)findViewById(R.id.buttonNo);
		No.setOnClickListener(this);
		this.Id = Id;
	}

	@Override
	public void onClick(View v)
	{
		// Both branches pass null as the second argument, and the dialog is cancelled afterwards
		// whether or not a listener was given.
		switch (v.getId())
		{
		case R.id.buttonNo:
			if(listener != null)
			{
				listener.DialogClickNo(Id, null);
			}
			break;
		case R.id.buttonYes:
			if(listener != null)
			{
				listener.DialogClickYes(Id, null);
			}
			break;
		}
		cancel();
	}
}
