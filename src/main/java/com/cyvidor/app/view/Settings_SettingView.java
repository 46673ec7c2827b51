/*
 * Shows a dialog with two radio buttons that mirror the location flag in DataManager's init data.
 * Each change is written to that flag at once, and the submit button only closes the dialog.
 */
package com.cyvidor.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;

public class Settings_SettingView extends Dialog implements RadioGroup.OnCheckedChangeListener {

	private final Context mContext;
	protected Settings_SettingView(@NonNull Context context) {

		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		setContentView(R.layout.view_setting_location);
		mContext = context;
		submitBtn = (Button) findViewById(R.id.submitBtn);
		location = (RadioGroup) findViewById(R.id.LocationSetting);
		location.setOnCheckedChangeListener(this);
		// The listener is attached before this preselection, so the check itself fires
		// onCheckedChanged and writes the stored value back unchanged.
		if(DataManager.getInstance(context).getInitData().getLocation())
			location.check(R.id.LocationSetting_button_1);
		else
			location.check(R.id.LocationSetting_button_2);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is saved here; each radio change has already been written.
				dismiss();
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.LocationSetting_button_1:
			DataManager.getInstance(mContext).getInitData().setLocation(true);
			break;
		case R.id.LocationSetting_button_2:
			DataManager.getInstance(mContext).getInitData().setLocation(false);
			break;
		}
	}

	private final Button submitBtn;
	private RadioGroup location;
}
