/*
 * Prompts for one line of text, with a caller-supplied title, message and hint, and returns it
 * through OnDialogClickListener under the given id. OK passes the typed text as the second
 * argument of DialogClickYes, and Cancel calls DialogClickNo with null. Either way the dialog
 * cancels itself after notifying the listener.
 */
package com.cyvidor.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.interfaces.OnDialogClickListener;

public class Forgot extends Dialog implements View.OnClickListener
{
	TextView _text;
	EditText _edit;
	Button _ok, _cancel;
	int _id;
	
	OnDialogClickListener listener;

	public Forgot(Context context, int id, String title, String text, String hint, OnDialogClickListener listener)
	{
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		setContentView(R.layout.dialog_forgot);
		
		TextView titleTv = (TextView)findViewById(R.id.title);
		titleTv.setText(title);
		_text = (TextView)findViewById(R.id.TextViewText);
		_text.setText(text);
		_edit = (EditText)findViewById(R.id.EditText1);
		_edit.setHint(hint);
		_ok = (Button)findViewById(R.id.ButtonOK);
		_ok.setOnClickListener(this);
		_cancel = (Button)findViewById(R.id.ButtonCancel);
		_cancel.setOnClickListener(this);
		
		_id = id;
		
		this.listener = listener;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ButtonCancel:
			if(listener != null)
			{
				listener.DialogClickNo(_id, null);
			}
			break;
		
		case R.id.ButtonOK:
			if(listener != null)
			{
				// The text is read at click time and can be an empty string; it is passed on
				// unchecked, so the listener has to validate it.
				listener.DialogClickYes(_id, _edit.getText().toString());
			}
			break;
		}	
		cancel();
	}
}
