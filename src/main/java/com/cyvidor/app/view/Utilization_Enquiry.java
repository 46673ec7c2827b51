/*
 * Collects an appointment date, remarks, phone and email for one member, validates them and
 * uploads them as a DataGLStatus through MessageController, then shows the reply. onCreateView
 * prefills phone and email from the DataInit_v2 argument and stores the dependent id and IC number
 * on the shared GLdata, which the date picker and the send button fill in further. A type 1 reply
 * is split on '|' into DisplayedMessage, whose later fields decide in DialogClickYes whether to
 * stay, unwind the back stack via handler message 3, or offer a link.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataGLStatus;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.data.gson.DataMessage;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.view.dialog.CommonDialog;
import com.cyvidor.app.view.dialog.Displayed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utilization_Enquiry extends Fragment implements
		OnClickListener, DatePickerDialog.OnDateSetListener,
		OnDialogClickListener
{
	/**
	 * Request object built up across onCreateView, onDateSet and the send click; a new one is made
	 * each time the view is created.
	 */
	private DataGLStatus GLdata;
	private DataInit_v2 dataInit;
	private TextView _date;
	private EditText _remarks, _phone, _email;
	private Button resend;

	private onPageListerfaces listerfaces;

	public void setonPageListerfaces(onPageListerfaces listerfaces)
	{
		this.listerfaces = listerfaces;
	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.view_gl_status, container,
				false);

		GLdata = new DataGLStatus();
		// Built once here and reused by onDateSet whenever a date before today is picked.
		displayed = new Displayed(getActivity(), getActivity().getResources()
				.getString(R.string.TextPreviousDate));

		_date = (TextView) rootView.findViewById(R.id.StatusAppointmentDate);
		_date.setOnClickListener(this);
		_remarks = (EditText) rootView.findViewById(R.id.StatusRemarks);
		_phone = (EditText) rootView.findViewById(R.id.StatusPhoneNumber);
		_email = (EditText) rootView.findViewById(R.id.StatusEmailAddress);
		resend = (Button) rootView.findViewById(R.id.StatusButtonReSend);
		resend.setOnClickListener(this);

		// 加载数据
		if (getArguments() != null)
		{
			listerfaces.setViewTitel(getArguments().getString("title", ""));
			if (getArguments().getSerializable("DataInit") != null)
			{
				dataInit = (DataInit_v2) getArguments().getSerializable(
						"DataInit");
				_phone.setText(dataInit.Employee.Phone);
				_email.setText(dataInit.Employee.Email);
				// Missing arguments default to an empty string, so the request still carries a
				// value.
				GLdata.setDependentsId(getArguments().getString("depId", ""));
				GLdata.setPatientICNum(getArguments().getString("MemberIC", ""));
			}
		}

		return rootView;
	}

	// 错误提示框
	private Displayed displayed;

	// 点击事件
	@Override
	public void onClick(View v)
	{
		try
		{
			switch (v.getId())
			{
			case R.id.StatusAppointmentDate:
				// 当前时间
				Date date = new Date();
				// Date.getYear counts from 1900 and getMonth is zero-based like the picker's
				// month, so the picker opens on today.
				new DatePickerDialog(getActivity(), this, date.getYear() + 1900,
						date.getMonth(), date.getDate()).show();
				break;
			case R.id.StatusButtonReSend:
				// Checks run in the order date, remarks, phone; only the first empty field is
				// reported and the upload is skipped. Email is sent even when empty.
				if (_date.getText().toString().equals(""))
				{
					String Text = getActivity().getResources().getString(
							R.string.TextAppointmentDate);
					new Displayed(getActivity(), getActivity().getResources()
							.getString(R.string.textVerifyYourLetter, Text))
							.show();
					return;
				}
				if (_remarks.getText().toString().equals(""))
				{
					String Text = getActivity().getResources().getString(
							R.string.TextGLStatusRemarks);
					new Displayed(getActivity(), getActivity().getResources()
							.getString(R.string.textVerifyYourLetter, Text))
							.show();
					return;
				}
				if (_phone.getText().toString().equals(""))
				{
					String Text = getActivity().getResources().getString(
							R.string.TextPhoneNumber);
					new Displayed(getActivity(), getActivity().getResources()
							.getString(R.string.textVerifyYourLetter, Text))
							.show();
					return;
				}

				// The date was already stored on GLdata by onDateSet, so only the text fields are
				// copied here.
				GLdata.setRemarks(_remarks.getText().toString());
				GLdata.setPhone(_phone.getText().toString());
				GLdata.setEmail(_email.getText().toString());
				// The progress dialog is dismissed only when the reply for what Message_UploadGLStatus arrives in
				// the handler.
				pd = ProgressDialog.show(getActivity(), "",
						getString(R.string.TextLoading), true);
				// 请求数据
				MessageController.Init(getActivity()).setHandler(handler)
						.obtainMessage(MessageController.Message_UploadGLStatus,
								GLdata).sendToTarget();
				break;
			}
		}
		finally
		{
		}
	}

	// 接收数据
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// A reply that comes after the user has left this screen is dropped.
			if (getActivity() == null)
				return;
			switch (msg.what)
			{
			case MessageController.Message_UploadGLStatus:
				if (pd != null)
				{
					pd.dismiss();
				}
				// The reply may be a DataMessage, a plain String error, or anything else, which is
				// shown as a connection failure.
				if (msg.obj instanceof DataMessage)
				{
					DataMessage data = (DataMessage) msg.obj;
					if (data.getType() == 1)
					{
						// A type 1 message is read as '|'-separated fields: [0] text to show, [1]
						// a follow-up action code, [2] text for a second dialog, [3] a link. The
						// array is kept for DialogClickYes.
						DisplayedMessage = data.getMessage().split("\\|");
						// matches needs the whole first field to be exactly "success" or
						// "Success"; any other value is shown as the reply's own text.
						if (DisplayedMessage[0]
								.matches("success|Success"))
						{
							new Displayed(getActivity(),
									"Your enquiry has been Submitted.",
									Utilization_Enquiry.this).show();
						}
						else
						{
							new Displayed(getActivity(), DisplayedMessage[0],
									Utilization_Enquiry.this).show();
						}
					}
					else
					{
						new Displayed(getActivity(), data.getMessage()).show();
					}
				}
				else if (msg.obj instanceof String)
				{
					new Displayed(getActivity(), msg.obj.toString()).show();
				}
				else
				{
					new Displayed(getActivity(), getActivity().getResources()
							.getString(R.string.TextisConnectionFalse)).show();
				}

				break;
			// Sent by DialogClickYes; pops back to and including the first back-stack entry, which
			// empties the whole fragment back stack.
			case 3:
				getFragmentManager().popBackStack(
						getFragmentManager().getBackStackEntryAt(0).getId(),
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				break;
			default:
				break;
			}
		}

	};

	private ProgressDialog pd;
	private String[] DisplayedMessage;

	@Override
	public void DialogClickYes(int id, Object obj)
	{
		// Reads DisplayedMessage from the last type 1 reply: action "-1" keeps the user here, "0"
		// posts message 3 to unwind the stack, and "1" opens a CommonDialog showing field [2].
		switch (id)
		{
		case 0:
			if (DisplayedMessage[1].equals("-1"))
			{
				return;
			}
			else if (DisplayedMessage[1].equals("0"))
			{
				handler.obtainMessage(3)
						.sendToTarget();
			}
			else if (DisplayedMessage[1].equals("1"))
			{
				new CommonDialog(getActivity(), this, 1, DisplayedMessage[2])
						.show();
			}
			break;
		// Id 1 is the id given to that CommonDialog; confirming it opens field [3] as a URI
		// through ACTION_VIEW.
		case 1:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(DisplayedMessage[3]));
			startActivity(browserIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void DialogClickNo(int id, Object obj)
	{
	}

	// 时期对话框 返回
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth)
	{
		try
		{
			Date now_date = new Date();
			// Both sides pack a date as year*10000 + month*100 + day, with the year offset by 1900
			// and a zero-based month; since day stays below 100 and month below 12, the sums order
			// like the dates. In the same month, day 4 against today's day 5 ends ...04 < ...05
			// and is rejected, while today itself passes.
			if ((year - 1900) * 10000 + monthOfYear * 100 + dayOfMonth >= now_date
					.getYear() * 10000 + now_date.getMonth() * 100
					+ now_date.getDate())
			{
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy MMMM dd", Locale.ENGLISH);
				@SuppressWarnings("deprecation")
				Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
				GLdata.setDate(date);
				_date.setText(dateFormat.format(date));
			}
			else
			{
				displayed.show();
			}
		}
		finally
		{
		}
	}

}
