/*
 * Edits the visit date of one claim and submits the change. onCreateView fills the vaccine name
 * and original date from the arguments, parses the current visit date into ChangeCalendar and
 * registers the handler with MessageController. Tapping the date text opens a date picker whose
 * choice is written into ChangeCalendar. Tapping the button sends the claim id, original date, new
 * date and today's date. The handler shows the returned message, and for type 1 it passes this
 * fragment as the dialog listener, so confirming goes back through the back stack.
 */
package com.cyvidor.app.view.page.health.modify;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.gson.DataMessage;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.util.Time;
import com.cyvidor.app.view.dialog.Displayed;

import java.text.ParseException;
import java.util.Calendar;

public class ModifyVisitDateInfo extends Fragment implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener, OnDialogClickListener {

	private TextView VaccineName;
	private TextView OriginalVisitDate;
	private TextView ChangeDate;
	/**
	 * Holds the date being chosen; it stays null when the arguments are missing or VisitDate fails
	 * to parse in dd-MMM-yyyy form.
	 */
	private Calendar ChangeCalendar;
	private Button update;
	private String ClaimId;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() != null)
				switch (msg.what) {
				case MessageController.Message_ModifyInfoVisitDateUpdate:
					if (msg.obj instanceof DataMessage) {
						DataMessage data = (DataMessage) msg.obj;
						// Only a type 1 reply gets this fragment as its listener; any other type
						// just shows its message.
						if (data.getType() != 1)
							new Displayed(getActivity(), data.getMessage())
									.show();
						else
							new Displayed(getActivity(), data.getMessage(),
									ModifyVisitDateInfo.this).show();
					} else
						new Displayed(getActivity(),
								getString(R.string.TextisConnectionFalse))
								.show();
					break;
				}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.view_modify_visit_date,
				container, false);
		VaccineName = (TextView) rootView.findViewById(R.id.TextView1);
		OriginalVisitDate = (TextView) rootView.findViewById(R.id.TextView2);
		ChangeDate = (TextView) rootView.findViewById(R.id.TextView3);
		update = (Button) rootView.findViewById(R.id.Button1);

		if (getArguments() != null) {
			VaccineName.setText(getArguments().getString("VaccineName", ""));

			OriginalVisitDate.setText(getArguments().getString(
					"OriginalVisitDate", ""));

			ClaimId = getArguments().getString("ClaimId");
			try {
				ChangeCalendar = Time.DateConverterToCalendar(getArguments()
						.getString("VisitDate"),"dd-MMM-yyyy");
				ChangeDate.setText(Time.CalendarConverterToDate(ChangeCalendar));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Click listeners are attached only when arguments exist, so without them the date
			// text and button do nothing.
			ChangeDate.setOnClickListener(this);
			update.setOnClickListener(this);
		}
		// The handler is registered here rather than in onClick, so the update reply sent later
		// reaches this fragment's handler.
		MessageController.Init(getActivity()).setHandler(handler);

		return rootView;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.TextView3:
			Time.showDateDialog(getActivity(), ChangeCalendar, this);
			break;
		case R.id.Button1:
			try {
				MessageController
						.Init(getActivity())
						.obtainMessage(
								MessageController.Message_ModifyInfoVisitDateUpdate,
								new String[] {
										ClaimId,
										Time.CalendarConverterToDate2(
												OriginalVisitDate.getText().toString(),"dd-MMM-yyyy"),
										Time.CalendarConverterToDate2(ChangeCalendar),
										Time.CalendarConverterToDate2(Calendar
												.getInstance()) }).sendToTarget();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;

		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Only year, month and day change, so the calendar keeps its time fields; monthOfYear is
		// zero-based, like Calendar's own month.
		ChangeCalendar.set(year, monthOfYear, dayOfMonth);
		ChangeDate.setText(Time.CalendarConverterToDate(ChangeCalendar));

	}

	@Override
	public void DialogClickYes(int id, Object o) {
		// Pop every entry above the first one off the back stack
		getFragmentManager().popBackStack(
				getFragmentManager().getBackStackEntryAt(1).getId(),
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	public void DialogClickNo(int id, Object o) {
	}
}
