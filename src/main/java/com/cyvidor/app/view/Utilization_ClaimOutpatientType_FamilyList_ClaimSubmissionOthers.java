/*
 * Shows a form for entering or editing an outpatient claim for an employee or one of their
 * dependents, checks the fields, and sends the claim through MessageController. onCreateView reads
 * the argument bundle: a "ClaimEditInfo" entry switches to edit mode with a fixed, disabled claim
 * type; without it the form starts in new mode with a selectable claim type list. Save runs the
 * checks in a fixed order, builds the PendingClaim in DataInit and posts it. The reply comes back
 * to the handler, and its "|"-separated parts, kept in DisplayedMessage, drive DialogClickYes.
 * setonPageListerfaces must be called before the view is created.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataClaimEdit;
import com.cyvidor.app.data.DataClaimSubmission_v2;
import com.cyvidor.app.data.DataClaimSubmit;
import com.cyvidor.app.data.DataDependents_v2;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.data.gson.DataMessage;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.util.MyGallery;
import com.cyvidor.app.util.Time;
import com.cyvidor.app.view.dialog.CommonDialog;
import com.cyvidor.app.view.dialog.Displayed;
import com.cyvidor.app.view.tab.TabPage;

import frameworks.base.vendors.app.MyFile;
import frameworks.base.vendors.utility.MyAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionOthers extends Fragment implements DatePickerDialog.OnDateSetListener, OnDialogClickListener , View.OnClickListener , AdapterView.OnItemSelectedListener{
	/**
	 * Host callbacks; onCreateView uses this at once to set the title and close the host's loading
	 * dialog, so it must be set first.
	 */
	private onPageListerfaces listerfaces;

	/**
	 * Claim type list for new mode, read from the "ClaimFormInfo2" argument only when it has the
	 * right type.
	 */
	private DataClaimSubmission_v2 claimInfo2;
	/**
	 * Its PresubmissionData carries the Y/N flags that decide whether the bank and document fields
	 * are shown and checked on Save.
	 */
	private DataClaimEdit claimInfo;
	private DataInit_v2 dataInit;
	/**
	 * Record sent on Save; it comes from "ClaimEditInfo" in edit mode or is created empty in new
	 * mode, and DataInit overwrites its PendingClaim fields.
	 */
	private DataClaimSubmit submitData;
	/**
	 * An empty string means the claim is for the employee; otherwise it is matched against
	 * dataInit.Dependents and sent as DepId.
	 */
	private String depId;

	private Button Back,Cancel,Save;
	private TextView Name,IC,TotalIncurredText;
	private EditText Receipt,ProviderName,TotalIncurred,ReasonForVisit,MCDays,BankAccountText;
	private Spinner ClaimType,BankAccountSpinner;
	private TextView MCStartDate,ConsultationDate;
	private TextView MCStartDateTitle,MCDaysTitle,ReasonForVisitTitle;
	private View MCStartDateView,MCDaysView,ReasonForVisitView;
	private LinearLayout BankAccountLayout;
	private LinearLayout DoctorCompulsoryLayout;
	private Button DoctorCompulsoryClear;
	private TextView DoctorCompulsoryText,DoctorCompulsoryTitle;

	/**
	 * Path and name of the attached document; empty strings mean no file is attached, and that is
	 * what gets sent.
	 */
	private String FilePath,FileName;

	private ProgressDialog pd = null;

	private SimpleDateFormat dateFormat;

	/**
	 * Id of the date field whose picker was opened last; both pickers share one onDateSet, which
	 * uses this to choose the target field.
	 */
	private int DateDialogID_by;
	/**
	 * Either "edit" or "new"; it is sent as Mode and decides whether Save requires a claim type.
	 */
	private String claimMode;

	private MyAdapter adapterClaim,adapterBank;


	/**
	 * Last reply split on "|": index 0 is shown, 1 is the action code, 2 is the text of a
	 * follow-up dialog, and 3 is a URL.
	 */
	private String[] DisplayedMessage;

	/**
	 * Row keys shared by both spinner adapters: key holds the id that is sent, and value holds the
	 * text that is shown.
	 */
	private final String key = "Key";
	private final String value = "Value";


	public void setonPageListerfaces(onPageListerfaces listerfaces)
	{
		this.listerfaces = listerfaces;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is the dental claim layout; every view id below uses the OutpatientDental
		// prefix.
		View v = inflater.inflate(R.layout.view_claim_submission_dental, container, false);

		listerfaces.setViewTitel("");

		if(listerfaces.onLoading().isShowing())
			listerfaces.onLoading().dismiss();

		// Display format for dates: day, short English month name, four-digit year. Locale.ENGLISH
		// keeps the month names parseable by DataInit whatever the device language is.
		dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

		FilePath = "";
		FileName = "";

		TotalIncurredText = (TextView) v.findViewById(R.id.OutpatientDentalTotalIncurredText);

		Back = (Button) v.findViewById(R.id.OutpatientDentalBack);
		Name = (TextView) v.findViewById(R.id.OutpatientDentalName);
		IC = (TextView) v.findViewById(R.id.OutpatientDentalIC);
		Receipt = (EditText) v.findViewById(R.id.OutpatientDentalReceiptNo);
		ProviderName = (EditText) v.findViewById(R.id.OutpatientDentalProviderName);
		TotalIncurred = (EditText) v.findViewById(R.id.OutpatientDentalTotalIncurred);
		ClaimType = (Spinner) v.findViewById(R.id.OutpatientDentalClaimType);
		ConsultationDate = (TextView) v.findViewById(R.id.OutpatientDentalConsultationDate);
		Cancel = (Button) v.findViewById(R.id.OutpatientDentalCancel);
		Save = (Button) v.findViewById(R.id.OutpatientDentalSave);

		MCStartDateTitle =  (TextView) v.findViewById(R.id.OutpatientDentalMCStartDateTitle);
		MCDaysTitle = (TextView) v.findViewById(R.id.OutpatientDentalNoOfMCDaysTitle);
		ReasonForVisitTitle = (TextView) v.findViewById(R.id.OutpatientDentalReasonForVisitTitle);
		MCStartDateView = (View) v.findViewById(R.id.OutpatientDentalMCStartDateView);
		MCDaysView = (View) v.findViewById(R.id.OutpatientDentalNoOfMCDaysView);
		ReasonForVisitView = (View) v.findViewById(R.id.OutpatientDentalReasonForVisitView);

		MCStartDate = (TextView) v.findViewById(R.id.OutpatientDentalMCStartDate);
		MCDays = (EditText) v.findViewById(R.id.OutpatientDentalNoOfMCDays);
		ReasonForVisit = (EditText) v.findViewById(R.id.OutpatientDentalReasonForVisit);

		BankAccountSpinner = (Spinner) v.findViewById(R.id.OutpatientDentalBankSpinner);
		BankAccountLayout = (LinearLayout) v.findViewById(R.id.OutpatientDentalBank);
		BankAccountText = (EditText) v.findViewById(R.id.OutpatientDentalBankAccount);

		DoctorCompulsoryLayout = (LinearLayout) v.findViewById(R.id.OutpatientDentalDoctorCompulsoryLayout);
		DoctorCompulsoryClear = (Button) v.findViewById(R.id.OutpatientDentalDoctorCompulsoryButton);
		DoctorCompulsoryTitle =  (TextView) v.findViewById(R.id.OutpatientDentalDoctorCompulsoryTitle);
		DoctorCompulsoryText = (TextView) v.findViewById(R.id.OutpatientDentalDoctorCompulsoryText);

		Back.setOnClickListener(this);
		ConsultationDate.setOnClickListener(this);
		MCStartDate.setOnClickListener(this);
		Cancel.setOnClickListener(this);
		Save.setOnClickListener(this);
		DoctorCompulsoryText.setOnClickListener(this);
		DoctorCompulsoryClear.setOnClickListener(this);


		// The placeholder text doubles as a marker: Save compares against it to tell whether a
		// document has been chosen.
		DoctorCompulsoryText.setText(getResources().getText(R.string.TextUploadDocument));
		Cancel.setText(getResources().getString(R.string.buttonCancel));
		Save.setText(getResources().getString(R.string.buttonOutpatientClinical1));

		// Without arguments the widgets keep their inflated state and no data objects are set.
		if(getArguments()!=null)
		{

			if(getArguments().getSerializable("ClaimFormInfo2")!=null && getArguments().getSerializable("ClaimFormInfo2") instanceof DataClaimSubmission_v2)
			{
				claimInfo2 = (DataClaimSubmission_v2) getArguments().getSerializable("ClaimFormInfo2");
			}

			// "ClaimFormInfo" is accepted either as bare presubmission data, which gets wrapped in
			// a new DataClaimEdit, or as a full DataClaimEdit.
			if(getArguments().getSerializable("ClaimFormInfo")!=null)
			{
				if(getArguments().getSerializable("ClaimFormInfo") instanceof DataClaimSubmission_v2)
				{
					claimInfo = new DataClaimEdit();
					claimInfo.PresubmissionData = (DataClaimSubmission_v2) getArguments().getSerializable("ClaimFormInfo");
				}

				else if(getArguments().getSerializable("ClaimFormInfo") instanceof DataClaimEdit)
				{
					claimInfo = (DataClaimEdit) getArguments().getSerializable("ClaimFormInfo");
				}
				depId = getArguments().getString("depId","");

				if(getArguments().getSerializable("DataInit")!=null)
				{
					dataInit = (DataInit_v2) getArguments().getSerializable("DataInit");

					// The total-incurred label takes the currency code; Save reuses this label
					// text as its error message.
					TotalIncurredText.setText(getResources().getString(R.string.TextClaimSubmission_09, claimInfo.PresubmissionData.CurrencyCode));


					// Bank rows start with a "please select" placeholder at position 0, see
					// getBankData.
					adapterBank = new MyAdapter(getActivity(), getBankData(claimInfo.PresubmissionData), R.layout.list_gl_type, new String[] { value }, new int[] { R.id.TextView1 });

					BankAccountSpinner.setAdapter(adapterBank);

					// If no dependent id matches, Name and IC keep their layout text.
					if(!depId.equals(""))
					{
						for(DataDependents_v2 dependent : dataInit.Dependents)
						{
							if(dependent.DependentId.equals(depId))
							{
								Name.setText(dependent.Name);
								IC.setText(dependent.IdentityCardNumber);
								break;
							}
						}
					}
					else
					{
						Name.setText(dataInit.Employee.Name);
						IC.setText(dataInit.Employee.IdentityCardNumber);
					}

					// The bank account input is shown only when a bank account applies and none is
					// on file; Save checks the same two flags.
					if(claimInfo.PresubmissionData.IsBankAcc.equals("Y"))
					{
						if(claimInfo.PresubmissionData.HasAccountNo.equals("Y"))
						{
							BankAccountLayout.setVisibility(View.GONE);
						}
						else
						{
							BankAccountLayout.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						BankAccountLayout.setVisibility(View.GONE);
					}

					// The document section appears only when a document is required; a "*" in the
					// title marks it as compulsory, and Save enforces that case.
					if(claimInfo.PresubmissionData.IsDocRequired.equals("Y"))
					{
						DoctorCompulsoryLayout.setVisibility(View.VISIBLE);

						if(claimInfo.PresubmissionData.IsDocCompulsory.equals("Y"))
						{
							DoctorCompulsoryTitle.setText(getResources().getString(R.string.TextClaimSubmission_17, "*"));
						}
						else
						{
							DoctorCompulsoryTitle.setText(getResources().getString(R.string.TextClaimSubmission_17, ""));
						}
					}
					else
					{
						DoctorCompulsoryLayout.setVisibility(View.GONE);
					}
				}

				if(getArguments().getSerializable("ClaimEditInfo")!=null)
				{
					submitData = (DataClaimSubmit)getArguments().getSerializable("ClaimEditInfo");

					claimMode = "edit";

					// Edit mode: the spinner gets one row holding the saved claim type as both key
					// and text, and it is disabled. No item-selected listener is set, so the MC
					// and reason fields keep their layout visibility.
					adapterClaim = new MyAdapter(getActivity(), getDataClaimType(submitData.PendingClaim.ClaimTypeDetail), R.layout.list_gl_type, new String[] { value }, new int[] { R.id.TextView1 });
					ClaimType.setAdapter(adapterClaim);
					ClaimType.setEnabled(false);

					Receipt.setText(submitData.PendingClaim.ReceiptNum);
					TotalIncurred.setText(submitData.PendingClaim.TotalIncurredString);
					// Stored dates are turned into display text with the Time helpers; a null date
					// gives empty text, which DataInit sends back as null.
					MCStartDate.setText(submitData.PendingClaim.McStartDate!=null?Time.TimestampConverterToDatetime2(Time.JsonConverterToTimestamp(submitData.PendingClaim.McStartDate)):"");
					ConsultationDate.setText(submitData.PendingClaim.ConsultationDate != null ? Time.TimestampConverterToDatetime2(Time.JsonConverterToTimestamp(submitData.PendingClaim.ConsultationDate)):"");
					ProviderName.setText(submitData.PendingClaim.ProviderName);
					ReasonForVisit.setText(submitData.PendingClaim.Remarks);
					BankAccountText.setText(submitData.PendingClaim.BankAccNum);
					MCDays.setText(submitData.PendingClaim.McDaysString);

				}
				else
				{
					submitData = new DataClaimSubmit();

					claimMode = "new";

					// New mode: selecting the placeholder row 0 disables Save and hides the MC and
					// reason fields, see onItemSelected.
					adapterClaim = new MyAdapter(getActivity(), getDataClaimType(claimInfo2), R.layout.list_gl_type, new String[] { value }, new int[] { R.id.TextView1 });
					ClaimType.setOnItemSelectedListener(this);
					ClaimType.setAdapter(adapterClaim);
				}
			}
		}

		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent Data) {

		if (Data != null){
			// Gallery_ID is the request code passed to MyGallery.open below; FilePath and FileName are
			// sent with the claim as the attached document.
			if(requestCode == DataManager.Gallery_ID){
				// resultCode is passed on to the helper; a null path becomes "" so the claim is
				// sent without a file.
				FilePath = MyGallery.SelectedFilePath(getActivity(),resultCode, Data);
				if (FilePath == null) FilePath = "";
				FileName = MyGallery.SelectedFileName(getActivity(),resultCode, Data);
				// Replacing the placeholder text with the file name is what lets the
				// compulsory-document check pass.
				DoctorCompulsoryText.setText(MyFile.getPathFileName(FilePath));
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch ( v.getId()){
			case R.id.OutpatientDentalConsultationDate:
				// The picker opens on today's date; Date.getYear counts from 1900, so 1900 is
				// added back, and getMonth is zero-based as DatePickerDialog expects.
				Date PickerDate = new Date();
				DateDialogID_by = R.id.OutpatientDentalConsultationDate;

				DatePickerDialog DateDialog = new DatePickerDialog(getActivity(), this, PickerDate.getYear()+1900, PickerDate.getMonth(), PickerDate.getDate());
				// The negative button clears the field, which is the only way to unset a date once
				// it has been picked.
				DateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which==DialogInterface.BUTTON_NEGATIVE)
						{
							ConsultationDate.setText("");
						}
					}
				});

				DateDialog .show();

				break;
			case R.id.OutpatientDentalMCStartDate:
				Date PickerDate2 = new Date();
				DateDialogID_by = R.id.OutpatientDentalMCStartDate;

				DatePickerDialog DateDialog2 = new DatePickerDialog(getActivity(), this, PickerDate2.getYear()+1900, PickerDate2.getMonth(), PickerDate2.getDate());
				DateDialog2.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which==DialogInterface.BUTTON_NEGATIVE)
						{
							MCStartDate.setText("");
						}
					}
				});

				DateDialog2 .show();

				break;

			case R.id.OutpatientDentalDoctorCompulsoryText:

				// The activity's parent is cast to TabPage, so this fragment must be hosted under
				// one; the gallery opens only when that page reports the permission.
				if(((TabPage)getActivity().getParent()).checkPermissionGallery())
				{
					MyGallery.open(this, DataManager.Gallery_ID);
				}
				break;

			// Clearing restores the placeholder text, so a compulsory document counts as missing
			// again.
			case R.id.OutpatientDentalDoctorCompulsoryButton:
				DoctorCompulsoryText.setText(getResources().getText(R.string.TextUploadDocument));
				FilePath = "";
				FileName = "";
				break;

			// The checks run in a fixed order; the first one that fails shows its message and
			// leaves the switch, so only one problem is reported at a time.
			case R.id.OutpatientDentalSave:

				closeKeyboard();

				String Text;

				// Position 0 of the bank spinner is the placeholder row.
				if(claimInfo.PresubmissionData.IsBankAcc.equals("Y") && !claimInfo.PresubmissionData.HasAccountNo.equals("Y") && BankAccountSpinner.getSelectedItemPosition() == 0)
				{
					Text = getResources().getString(R.string.TextClaimSubmission_18);
					new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter,Text)).show();
					break;
				}
				else if(claimInfo.PresubmissionData.IsBankAcc.equals("Y") && !claimInfo.PresubmissionData.HasAccountNo.equals("Y") && BankAccountText.getText().toString().equals(""))
				{
					Text = getResources().getString(R.string.TextClaimSubmission_16);
					new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter,Text)).show();
					break;
				}
				else if(ClaimType.getSelectedItemPosition() == 0 && claimMode.equals("new"))
				{
					Text = getResources().getString(R.string.TextClaimSubmission_14);
					new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter,Text)).show();
					break;
				}
				else if(Receipt.getText().toString().equals(""))
				{
					Text = getResources().getString(R.string.TextClaimSubmission_03);
					new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter,Text)).show();
					break;
				}
				else if(ProviderName.getText().toString().equals(""))
				{
					Text = getResources().getString(R.string.TextClaimSubmission_06);
					new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter,Text)).show();
					break;
				}
				else if(ConsultationDate.getText().toString().equals(""))
				{
					Text = getResources().getString(R.string.TextClaimSubmission_07);
					new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter,Text)).show();
					break;
				}
				else if(TotalIncurred.getText().toString().equals(""))
				{
					// The label text already includes the currency code, so it is used as the
					// field name in the message.
					Text = TotalIncurredText.getText().toString();
					new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter,Text)).show();
					break;
				}
				else if(claimInfo.PresubmissionData.IsDocRequired.equals("Y") && claimInfo.PresubmissionData.IsDocCompulsory.equals("Y") && DoctorCompulsoryText.getText().equals(getResources().getText(R.string.TextUploadDocument)))
				{
					Text = getResources().getString(R.string.TextClaimSubmission_17,"*");
					new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter,Text)).show();
					break;
				}
				else
				{
					try {
						// The handler dismisses this dialog when the reply arrives.
						pd = ProgressDialog.show(getActivity(), "", getString(R.string.TextLoading), true);
						// Submit the claim; the reply comes back to the handler with the same code
						MessageController.Init(getActivity()).setHandler(handler).obtainMessage(MessageController.Message_SubmitClaim, DataInit()).sendToTarget();

					} catch (ParseException e) {
						e.printStackTrace();
						new Displayed(getActivity(), e.getMessage()).show();
					}
				}

				break;

			case R.id.OutpatientDentalBack:
			// Back and Cancel both drop the form by popping this fragment, and nothing is saved.
			case R.id.OutpatientDentalCancel:
				closeKeyboard();
				getFragmentManager().popBackStack();
				break;
		}

	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the user has left this screen is dropped.
			if (getActivity() == null) return;

			switch (msg.what) {
				case MessageController.Message_SubmitClaim:

					// A reply is either a DataMessage or a plain String with an error text.
					if(msg.obj instanceof DataMessage)
					{
						DataMessage data = (DataMessage) msg.obj;

						if(pd!=null)
							pd.dismiss();

						// For type 1 the message is split on "|". For example "A|1|B|C" shows A;
						// this fragment is passed as the dialog's listener, so its button leads to
						// DialogClickYes, where code 1 opens a dialog with B and then the URL C.
						if(data.getType() == 1)
						{
							DisplayedMessage = data.getMessage().split("\\|");
							new Displayed(getActivity(), DisplayedMessage[0], Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionOthers.this).show();
						}
						else
						{
							new Displayed(getActivity(), data.getMessage()).show();
						}
					}
					else if(msg.obj instanceof String)
					{
						if(pd!=null)
							pd.dismiss();

						new Displayed(getActivity(), msg.obj.toString()).show();
					}
					break;
				// Code 3 is posted only from DialogClickYes and ends the flow; the inclusive pop
				// to entry 0's id also removes every entry above it.
				case 3:
					// Return to the first entry of the back stack
					getFragmentManager().popBackStack(getFragmentManager().getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
					break;
			}
			super.handleMessage(msg);

		}
	};
	@Override
	public void DialogClickYes(int RequestCode, Object Data) {

		switch (RequestCode)
		{
			case 0:
				if(!DisplayedMessage[1].equals("-1")) {
					if (DisplayedMessage[1].equals("0")) {
						handler.obtainMessage(3).sendToTarget();
					} else if (DisplayedMessage[1].equals("1")) {
						new CommonDialog(getActivity(), Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionOthers.this, 1, DisplayedMessage[2]).show();
					}
				}
				break;

			case 1:
				handler.obtainMessage(3).sendToTarget();
				// The leave message is only queued, so the handler pops the back stack after
				// startActivity has returned; the browser opens DisplayedMessage[3].
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DisplayedMessage[3]));
				startActivity(browserIntent);
				break;
		}
	}

	@Override
	public void DialogClickNo(int RequestCode, Object Data) {

	}

	@Override
	public void onDateSet(DatePicker Picker, int Year, int Month, int Day) {
		// The Date constructor takes the year minus 1900 and a zero-based month, the inverse of
		// what onClick does for the picker.
		Date PickerDate = new Date(Year - 1900, Month, Day);

		switch ( DateDialogID_by ){
			case R.id.OutpatientDentalConsultationDate:
				ConsultationDate.setText(dateFormat.format(PickerDate));
				break;
			case R.id.OutpatientDentalMCStartDate:
				MCStartDate.setText(dateFormat.format(PickerDate));
				break;

		}

	}
	@SuppressLint("DefaultLocale")
    @Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.OutpatientDentalClaimType:
				// The placeholder row disables Save and hides the MC and reason fields, so no
				// type-specific field can be filled before a type is chosen.
				if(position == 0)
				{
					Save.setEnabled(false);
					MCStartDateTitle.setVisibility(View.GONE);
					MCDaysTitle.setVisibility(View.GONE);
					ReasonForVisitTitle.setVisibility(View.GONE);
					MCStartDateView.setVisibility(View.GONE);
					MCDaysView.setVisibility(View.GONE);
					ReasonForVisitView.setVisibility(View.GONE);
					MCStartDate.setVisibility(View.GONE);
					MCDays.setVisibility(View.GONE);
					ReasonForVisit.setVisibility(View.GONE);
				}
				else
				{
					// Any real type enables Save and shows the reason-for-visit field.
					Save.setEnabled(true);
					ReasonForVisitTitle.setVisibility(View.VISIBLE);
					ReasonForVisit.setVisibility(View.VISIBLE);
					ReasonForVisitView.setVisibility(View.VISIBLE);

					// The type is matched by a case-insensitive substring of the selected item's
					// string form; a "Dental" type shows the MC start date and MC days fields.
					if(ClaimType.getItemAtPosition(position).toString().toUpperCase().indexOf("Dental".toUpperCase())!=-1)
					{
						MCStartDateTitle.setVisibility(View.VISIBLE);
						MCDaysTitle.setVisibility(View.VISIBLE);
						MCStartDateView.setVisibility(View.VISIBLE);
						MCDaysView.setVisibility(View.VISIBLE);
						MCStartDate.setVisibility(View.VISIBLE);
						MCDays.setVisibility(View.VISIBLE);
					}
					else if(ClaimType.getItemAtPosition(position).toString().toUpperCase().indexOf("PreEmp".toUpperCase())!=-1 || ClaimType.getItemAtPosition(position).toString().toUpperCase().indexOf("Optical".toUpperCase())!=-1)
					{
						// MC fields keep their current visibility
					}
					else
					{
						// Any other type hides the MC fields again, even if a previous type had
						// shown them.
						MCStartDateTitle.setVisibility(View.GONE);
						MCDaysTitle.setVisibility(View.GONE);
						MCStartDateView.setVisibility(View.GONE);
						MCDaysView.setVisibility(View.GONE);
						MCStartDate.setVisibility(View.GONE);
						MCDays.setVisibility(View.GONE);
					}
				}

				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	private void closeKeyboard()
	{
		// Each field's window token is given to the input method manager to hide the soft
		// keyboard; the null check covers the case where the service is not returned.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		if(imm!=null)
		{
			imm.hideSoftInputFromWindow(Receipt.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(ProviderName.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(TotalIncurred.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(MCDays.getWindowToken(), 0);
		}
	}
	/**
	 * Builds the bank rows: a placeholder with key "" comes first, then one row per BankList entry
	 * that copies only its "Key" and "Value" entries. Two banks give three rows, and choosing row
	 * 0 sends an empty BankKey.
	 */
	private List<Map<String, Object>> getBankData(DataClaimSubmission_v2 claimFormInfo){

		List<Map<String, Object>> GLData=new ArrayList<>();
		int size=claimFormInfo.BankList.size();

		Map<String, Object> map2 = new HashMap<>();
		map2.put(key, "");
		map2.put(value, getResources().getString(R.string.TextPleaseSelect));
		GLData.add(map2);

		for(int i=0;i<size;i++){

			Map<String, Object> map = new HashMap<>();

			for (String aClaimFormInfo : claimFormInfo.BankList.get(i).keySet()) {
				if (aClaimFormInfo.equals(key)) {
					map.put(key, claimFormInfo.BankList.get(i).get(aClaimFormInfo));
				} else if (aClaimFormInfo.equals(value)) {
					map.put(value, claimFormInfo.BankList.get(i).get(aClaimFormInfo));
				}
			}
			GLData.add(map);
		}

		return GLData;
	}
	/**
	 * A DataClaimSubmission_v2 gives a placeholder plus one row per ClaimTypeDetails entry, in
	 * that map's iteration order. A String gives a single row whose key and text are both that
	 * string. Any other input, null included, gives an empty list.
	 */
	private List<Map<String, Object>> getDataClaimType(Object claimType){

		List<Map<String, Object>> GLData=new ArrayList<>();

		if(claimType instanceof DataClaimSubmission_v2)
		{
			DataClaimSubmission_v2 claimFormInfo = (DataClaimSubmission_v2) claimType;

			Map<String, Object> map = new HashMap<>();
			map.put(key, "");
			map.put(value, getResources().getString(R.string.TextPleaseSelect));
			GLData.add(map);

			for (String s : claimFormInfo.ClaimTypeDetails.keySet()) {
				Map<String, Object> map2 = new HashMap<>();
				map2.put(key, s);
				map2.put(value, claimFormInfo.ClaimTypeDetails.get(s));
				GLData.add(map2);
			}

		}
		else if(claimType instanceof String)
		{
			String type = claimType.toString();

			Map<String, Object> map = new HashMap<>();
			map.put(key, type);
			map.put(value, type);
			GLData.add(map);
		}



        return GLData;
    }

	/**
	 * Copies the form into submitData.PendingClaim and returns it. Display dates are re-parsed
	 * with dateFormat and written as yyyy-MM-dd, and a text that does not parse throws
	 * ParseException. Empty date fields are sent as null, empty MC days as "0", and ClaimType is
	 * always the fixed "dental"; the chosen type goes in ClaimTypeDetail.
	 */
	private DataClaimSubmit.PendingClaim DataInit() throws ParseException
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

		submitData.PendingClaim.EmpId = dataInit.Employee.EmployeeId;
		submitData.PendingClaim.DepId = depId;
		submitData.PendingClaim.ReceiptNum = Receipt.getText().toString();
		submitData.PendingClaim.ClaimTypeDetail = getSpinnerSelectKey(adapterClaim, ClaimType);
		submitData.PendingClaim.TotalIncurredString = TotalIncurred.getText().toString();
		submitData.PendingClaim.McStartDate = MCStartDate.getText().toString().equals("") ? null : format.format(dateFormat.parse(MCStartDate.getText().toString()));
		submitData.PendingClaim.ConsultationDate = !ConsultationDate.getText().toString().equals("") ? format.format(dateFormat.parse(ConsultationDate.getText().toString())) : null;
		submitData.PendingClaim.ProviderName = ProviderName.getText().toString();
		submitData.PendingClaim.Remarks = ReasonForVisit.getText().toString();
		submitData.PendingClaim.ClaimType = "dental";
		submitData.PendingClaim.Mode = claimMode;
		submitData.PendingClaim.BankAccNum = BankAccountText.getText().toString();
		submitData.PendingClaim.Single = FilePath;
		submitData.PendingClaim.Filename = FileName;
		submitData.PendingClaim.BankKey = getSpinnerSelectKey(adapterBank, BankAccountSpinner);
		submitData.PendingClaim.McDaysString = MCDays.getText().toString().equals("") ? "0" : MCDays.getText().toString();

		return submitData.PendingClaim;
	}
	/**
	 * Returns the key of the selected row; the placeholder row gives "".
	 */
	private String getSpinnerSelectKey(MyAdapter adapter , Spinner spinner){
		return adapter.getItem(spinner.getSelectedItemPosition()).get(key).toString();
	}

	private String getSpinnerSelectValue(MyAdapter adapter , Spinner spinner){
		return adapter.getItem(spinner.getSelectedItemPosition()).get(value).toString();
	}
	/**
	 * Returns the position of the first row whose key equals select, or 0, the placeholder, when
	 * no row matches.
	 */
	private int getSpinnerSelectKey(MyAdapter adapter , String select){

		for(int i = 0 ; i < adapter.getAllItem().size() ; i++){

			if( ((Map) adapter.getAllItem().get(i)).get(key).equals(select))
				return i;
		}

		return 0;
	}

}
