/*
 * Asks whether location may be used, reusing the dialog_displayed2 layout with the TextLocation
 * string. The answer is stored in DataManager's init data instead of being passed back to a
 * listener.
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
import com.cyvidor.app.controller.DataManager;

public class LocationSetting extends Dialog implements View.OnClickListener
{
	TextView _text;
	Button _ok, _no;
	
	public LocationSetting(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		setContentView(R.layout.dialog_displayed2);
	
		_text = (TextView)findViewById(R.id.TextView1);
		_text.setText(getContext().getString(R.string.TextLocation));
		_ok = (Button)findViewById(R.id.buttonYes);
		_ok.setOnClickListener(this);
		_no = (Button)findViewById(R.id.buttonNo);
		_no.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.buttonYes:
			DataManager.getInstance(getContext()).getInitData().setLocation(true);
			break;
		case R.id.buttonNo:
			DataManager.getInstance(getContext()).getInitData().setLocation(false);
			break;
		}
		// Uses dismiss rather than cancel, so an OnCancelListener set on this dialog is not
		// invoked; the stored flag is the only result.
		dismiss();
	}

}
