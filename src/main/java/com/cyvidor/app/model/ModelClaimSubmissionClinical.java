/*
 * Runs the outpatient clinical claim form page, from its views in the hosting activity through to
 * sending the finished claim. It fills two spinners from the DataClaimSubmission given to setData,
 * validates the entered fields, copies them into that object and posts it to MessageController for
 * submission. Navigation goes through ChangePage, which calls setPageData first: entering the
 * user-name page builds the spinner adapters and key arrays, and entering this page attaches
 * listeners and shows or hides the bank and document sections. The submit reply comes back on the
 * handler and is shown in a Displayed dialog, and a type-1 reply's '|'-separated parts then drive
 * DialogClickYes. setData and setCallBack must run before navigation, because data_clinical and
 * page are used directly.
 */
package com.cyvidor.app.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataClaimSubmission;
import com.cyvidor.app.data.gson.DataMessage;
import com.cyvidor.app.interfaces.ModelCallBack;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.util.MyGallery;
import com.cyvidor.app.view.dialog.CommonDialog;
import com.cyvidor.app.view.dialog.Displayed;
import com.cyvidor.app.view.tab.TabPage;

import frameworks.base.vendors.app.MyFile;
import frameworks.base.vendors.utility.MyAdapter;
import frameworks.base.vendors.utility.MyAnimation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The anonymous Handler below keeps a reference to this instance, and the annotation turns off the
 * lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class ModelClaimSubmissionClinical implements DatePickerDialog.OnDateSetListener,
		RadioGroup.OnCheckedChangeListener, OnDialogClickListener, View.OnClickListener {

	/**
	 * Page id for this form, passed to and compared with the page ids from ModelClaimSubmission in
	 * ChangePage and setPageData.
	 */
	public static final int OutpatientClinical = 82177;
	private Activity activity;
	private ModelCallBack page;
	private Context context;
	private LinearLayout pageLayout, DoctorCompulsoryLayout, BankAccountLayout;
	private TextView OutpatientClinicalTotalIncurredText, OutpatientClinicalName, OutpatientClinicalIC,
			OutpatientClinicalConsultationDate, OutpatientClinicalMCStartDate, DoctorCompulsoryTitle, DoctorCompulsoryText,
			employeeTitle;
	private Button OutpatientClinicalBack, OutpatientClinicalCancel, OutpatientClinicalSave, DoctorCompulsoryClear;
	private EditText OutpatientClinicalReceipt, OutpatientClinicalReasonForNonPanel, OutpatientClinicalProviderName,
			OutpatientClinicalDiagnosisText, OutpatientClinicalTotalIncurred, OutpatientClinicalMCDays,
			OutpatientClinicalDoctorName, BankAccountText;
	private RadioGroup OutpatientClinicalPanelType;
	private Spinner OutpatientClinicalDiagnosisSpinner, BankAccountSpinner;
	private SimpleDateFormat dateFormat;
	private boolean isPanel;
	/**
	 * Records which date label opened the picker, so onDateSet knows where to write: 1 is the
	 * consultation date and 2 is the MC start date. With any other value, including the 0 set in
	 * onDestroy, onDateSet writes nothing.
	 */
	private int Date_by;
	/**
	 * FilePath is the chosen document's path, and "" means no document; it is reset by the clear
	 * button and by clearData.
	 */
	private String DependentsId, FilePath;
	private DataClaimSubmission data_clinical;
	/**
	 * DisplayedMessage holds the '|'-split parts of a type-1 reply, which DialogClickYes reads at
	 * indexes 0 to 3. The two key arrays run parallel to the spinner rows, with the placeholder
	 * text at index 0.
	 */
	private String[] DisplayedMessage, DataDiagnosisKey, DataBankKey;
	/**
	 * Map key under which each spinner row's label is stored, bound by MyAdapter to TextView1.
	 */
	private final String text = "text";
	/**
	 * Shows submit replies and performs the deferred return to the claim menu.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// onDestroy clears context, so any message that arrives after teardown is dropped
			// here.
			if (context == null) return;
			switch (msg.what) {
				case MessageController.Message_SubmitClaim:
					if (msg.obj instanceof DataMessage) {
						DataMessage data = (DataMessage) msg.obj;
						if (data.getType() == 1) {
							// A type-1 reply carries several '|'-separated fields. Only the first
							// is shown, and passing this instance as the listener routes the
							// dialog's button to DialogClickYes. For example, a reply "Done|0"
							// shows "Done", and pressing yes returns to the menu.
							DisplayedMessage = data.getMessage().split("\\|");
							new Displayed(context, DisplayedMessage[0], ModelClaimSubmissionClinical.this).show();
						} else {
							new Displayed(context, data.getMessage()).show();
						}
					} else if (msg.obj instanceof String) {
						new Displayed(context, msg.obj.toString()).show();
					}
					break;
				// Posted by DialogClickYes, so the page change runs after the dialog callback has
				// returned.
				case 0x3:
					page.ChangePage(OutpatientClinical, ModelClaimSubmission.ClaimSubmissionMenu);
					break;
			}
			super.handleMessage(msg);
		}
	};

	@SuppressLint("SimpleDateFormat")
	public ModelClaimSubmissionClinical(Activity activity) {
		this.activity = activity;
		this.context = activity;
		FilePath = "";
		pageLayout = (LinearLayout) activity.findViewById(R.id.LinearLayout_OutpatientClinical);
		OutpatientClinicalTotalIncurredText = (TextView) activity.findViewById(R.id.OutpatientClinicalTotalIncurredText);
		OutpatientClinicalBack = (Button) activity.findViewById(R.id.OutpatientClinicalBack);
		OutpatientClinicalName = (TextView) activity.findViewById(R.id.OutpatientClinicalName);
		OutpatientClinicalIC = (TextView) activity.findViewById(R.id.OutpatientClinicalIC);
		OutpatientClinicalReceipt = (EditText) activity.findViewById(R.id.OutpatientClinicalReceiptNo);
		OutpatientClinicalReasonForNonPanel = (EditText) activity.findViewById(R.id.OutpatientClinicalReasonNonPanel);
		OutpatientClinicalProviderName = (EditText) activity.findViewById(R.id.OutpatientClinicalProviderName);
		OutpatientClinicalDiagnosisText = (EditText) activity.findViewById(R.id.OutpatientClinicalDiagnosis2);
		OutpatientClinicalTotalIncurred = (EditText) activity.findViewById(R.id.OutpatientClinicalTotalIncurred);
		OutpatientClinicalMCDays = (EditText) activity.findViewById(R.id.OutpatientClinicalNoOfMCDays);
		OutpatientClinicalDoctorName = (EditText) activity.findViewById(R.id.OutpatientClinicalDoctorName);
		OutpatientClinicalPanelType = (RadioGroup) activity.findViewById(R.id.OutpatientClinicalPanelType);
		OutpatientClinicalDiagnosisSpinner = (Spinner) activity.findViewById(R.id.OutpatientClinicalDiagnosis1);
		OutpatientClinicalConsultationDate = (TextView) activity.findViewById(R.id.OutpatientClinicalConsultationDate);
		OutpatientClinicalMCStartDate = (TextView) activity.findViewById(R.id.OutpatientClinicalMCStartDate);
		OutpatientClinicalCancel = (Button) activity.findViewById(R.id.OutpatientClinicalCancel);
		OutpatientClinicalSave = (Button) activity.findViewById(R.id.OutpatientClinicalSave);
		BankAccountSpinner = (Spinner) activity.findViewById(R.id.OutpatientClinicalBankSpinner);
		BankAccountLayout = (LinearLayout) activity.findViewById(R.id.OutpatientClinicalBank);
		BankAccountText = (EditText) activity.findViewById(R.id.OutpatientClinicalBankAccount);
		DoctorCompulsoryLayout = (LinearLayout) activity.findViewById(R.id.OutpatientClinicalDoctorCompulsoryLayout);
		DoctorCompulsoryClear = (Button) activity.findViewById(R.id.OutpatientClinicalDoctorCompulsoryButton);
		DoctorCompulsoryTitle = (TextView) activity.findViewById(R.id.OutpatientClinicalDoctorCompulsoryTitle);
		DoctorCompulsoryText = (TextView) activity.findViewById(R.id.OutpatientClinicalDoctorCompulsoryText);
		// Months are English abbreviations whatever the device locale, and DataClinicalInit parses
		// the labels back with this same pattern.
		dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		employeeTitle = (TextView) activity.findViewById(R.id.textEmployeeTitle);
		// When this check passes, the employee title shows TextEmployee_1; otherwise it keeps the
		// layout's text.
		if (ModelZurich.Init().isZurich(context)) employeeTitle.setText(context.getString(R.string.TextEmployee_1));
	}

	/**
	 * Clears the views, the submission data and the callback. Once context is null, the handler
	 * ignores any late replies.
	 */
	public void onDestroy() {
		pageLayout = null;
		if (data_clinical != null) {
			data_clinical.clear();
			data_clinical = null;
		}
		dateFormat = null;
		page = null;
		context = null;
		DisplayedMessage = null;
		isPanel = false;
		Date_by = 0;
		DependentsId = null;
		OutpatientClinicalBack = null;
		OutpatientClinicalName = null;
		OutpatientClinicalIC = null;
		OutpatientClinicalTotalIncurredText = null;
		OutpatientClinicalReceipt = null;
		OutpatientClinicalReasonForNonPanel = null;
		OutpatientClinicalProviderName = null;
		OutpatientClinicalDiagnosisText = null;
		OutpatientClinicalTotalIncurred = null;
		OutpatientClinicalMCDays = null;
		OutpatientClinicalDoctorName = null;
		OutpatientClinicalPanelType = null;
		OutpatientClinicalDiagnosisSpinner = null;
		OutpatientClinicalConsultationDate = null;
		OutpatientClinicalMCStartDate = null;
		OutpatientClinicalCancel = null;
		OutpatientClinicalSave = null;
		BankAccountSpinner = null;
		BankAccountLayout = null;
		BankAccountText = null;
		DoctorCompulsoryLayout = null;
		DoctorCompulsoryClear = null;
		DoctorCompulsoryTitle = null;
		DoctorCompulsoryText = null;
	}

	public void setCallBack(ModelCallBack call_back) {
		page = call_back;
	}

	/**
	 * Prepares the page being entered. The menu clears the form; the user-name page sets the
	 * currency label and builds both spinners, which also rebuilds the key arrays; this page
	 * attaches listeners and sets section visibility.
	 */
	private void setPageData(int id) {
		switch (id) {
			case ModelClaimSubmission.ClaimSubmissionMenu:
				clearData();
				break;
			case ModelClaimSubmission.UserName:
				OutpatientClinicalTotalIncurredText.setText(context.getString(
						R.string.TextClaimSubmission_09, data_clinical.getCurrencyCode()));
				// getDiagnosisData and getBankData fill DataDiagnosisKey and DataBankKey as a side
				// effect, and DataClinicalInit indexes those arrays by spinner position. Building
				// the adapters therefore has to happen before a save.
				OutpatientClinicalDiagnosisSpinner.setAdapter(new MyAdapter(context, getDiagnosisData(), R.layout.list_gl_type, new String[]{text,}, new int[]{R.id.TextView1}));
				BankAccountSpinner.setAdapter(new MyAdapter(context, getBankData(), R.layout.list_gl_type, new String[]{text,}, new int[]{R.id.TextView1}));
				break;
			case OutpatientClinical:
				OutpatientClinicalBack.setOnClickListener(this);
				OutpatientClinicalConsultationDate.setOnClickListener(this);
				OutpatientClinicalMCStartDate.setOnClickListener(this);
				OutpatientClinicalCancel.setOnClickListener(this);
				OutpatientClinicalSave.setOnClickListener(this);
				DoctorCompulsoryText.setOnClickListener(this);
				DoctorCompulsoryClear.setOnClickListener(this);
				OutpatientClinicalPanelType.setOnCheckedChangeListener(this);
				OutpatientClinicalCancel.setText(context.getString(R.string.buttonCancel));
				OutpatientClinicalSave.setText(context.getString(R.string.buttonOutpatientClinical1));

				// The bank account section shows only when bank accounts apply and no account
				// number is on file. Any other combination hides it.
				if (data_clinical.getIsBankAcc()) {
					if (data_clinical.getHasAccountNo()) {
						BankAccountLayout.setVisibility(View.GONE);
					} else {
						BankAccountLayout.setVisibility(View.VISIBLE);
					}
				} else {
					BankAccountLayout.setVisibility(View.GONE);
				}

				// The document row appears when a document is required. When it is also
				// compulsory, the title gets "*", and the save check builds the same starred
				// string.
				if (data_clinical.getIsDocRequired()) {
					DoctorCompulsoryLayout.setVisibility(View.VISIBLE);
					if (data_clinical.getIsDocCompulsory()) {
						DoctorCompulsoryTitle.setText(context.getString(R.string.TextClaimSubmission_17, "*"));
					} else {
						DoctorCompulsoryTitle.setText(context.getString(R.string.TextClaimSubmission_17, ""));
					}
				} else {
					DoctorCompulsoryLayout.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Page data is set before visibility changes. The slide-out runs only when leaving this page,
	 * and the slide-in runs only when arriving from the user-name page.
	 */
	public void ChangePage(int nowPage, int nextPage) {
		setPageData(nextPage);
		switch (nextPage) {
			case ModelClaimSubmission.ClaimSubmissionMenu:
				pageLayout.setVisibility(View.GONE);
				if (nowPage == OutpatientClinical && nextPage == ModelClaimSubmission.ClaimSubmissionMenu) {
					pageLayout.startAnimation(new MyAnimation().outToRightAnimation(240));
				}
				break;
			case ModelClaimSubmission.UserName:
				pageLayout.setVisibility(View.GONE);
				if (nowPage == OutpatientClinical && nextPage == ModelClaimSubmission.UserName) {
					pageLayout.startAnimation(new MyAnimation().outToRightAnimation(240));
				}
				break;
			case OutpatientClinical:
				pageLayout.setVisibility(View.VISIBLE);
				if (nowPage == ModelClaimSubmission.UserName && nextPage == OutpatientClinical) {
					pageLayout.startAnimation(new MyAnimation().inFromRightAnimation(240));
				}
				break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			// Choosing the employee fills name and IC from the employee record, and the empty
			// DependentsId marks the claim as the employee's own.
			case R.id.UtilizationEmployee:
				OutpatientClinicalName.setText(DataManager.getInstance(context).getEmployeeData().getName());
				OutpatientClinicalIC.setText(DataManager.getInstance(context).getEmployeeData().getICNumber());
				DependentsId = "";
				break;
			case R.id.OutpatientClinicalBack:
				closeKeyboard();
				page.ChangePage(OutpatientClinical, ModelClaimSubmission.UserName);
				break;
			case R.id.OutpatientClinicalConsultationDate:
				Date date = new Date();
				// Date.getYear counts from 1900, so 1900 is added for the picker, which wants the
				// full year. Both APIs use 0-based months.
				DatePickerDialog dialog1 = new DatePickerDialog(context, this, date.getYear() + 1900, date.getMonth(), date.getDate());
				// Cancel clears the label, which lets the user remove a date chosen earlier; the
				// consultation date is then reported missing on save.
				dialog1.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_NEGATIVE) {
							OutpatientClinicalConsultationDate.setText("");
						}
					}
				});
				dialog1.show();
				// show() does not block, so Date_by is already set when the later onDateSet
				// callback reads it.
				Date_by = 1;
				break;
			case R.id.OutpatientClinicalMCStartDate:
				Date date2 = new Date();
				Date_by = 2;
				DatePickerDialog dialog2 =new DatePickerDialog(context, this, date2.getYear() + 1900, date2.getMonth(), date2.getDate());
				dialog2.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_NEGATIVE) {
							OutpatientClinicalMCStartDate.setText("");
						}
					}
				});
				dialog2.show();
				break;
			case R.id.OutpatientClinicalDoctorCompulsoryText:
				// The gallery opens only after the TabPage parent confirms permission. The picked
				// file comes back through onActivityResult.
				if (((TabPage) activity.getParent()).checkPermissionGallery()) {
					MyGallery.open(activity, DataManager.Gallery_ID);
				}
				break;
			case R.id.OutpatientClinicalDoctorCompulsoryButton:
				// The placeholder text doubles as the marker for no upload, which the save check
				// compares against.
				DoctorCompulsoryText.setText(context.getText(R.string.TextUploadDocument));
				FilePath = "";
				break;
			case R.id.OutpatientClinicalSave:
				closeKeyboard();
				String Text;
				// The checks run in order, and the first failing one shows the field's name inside
				// textVerifyYourLetter and stops. For example, with bank details fine but the
				// receipt empty, only the receipt message appears. Position 0 of the bank spinner
				// is the placeholder row.
				if (data_clinical.getIsBankAcc() && (!data_clinical.getHasAccountNo()) && BankAccountSpinner.getSelectedItemPosition() == 0) {
					Text = context.getString(R.string.TextClaimSubmission_18);
					new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
				} else if (data_clinical.getIsBankAcc() && (!data_clinical.getHasAccountNo()) && BankAccountText.getText().toString().equals("")) {
					Text = context.getString(R.string.TextClaimSubmission_16);
					new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
				} else if (OutpatientClinicalReceipt.getText().toString().equals("")) {
					Text = context.getString(R.string.TextClaimSubmission_03);
					new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
				} else if (!isPanel && OutpatientClinicalReasonForNonPanel.getText().toString().equals("")) {
					Text = context.getString(R.string.TextClaimSubmission_05);
					new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
				} else if (OutpatientClinicalProviderName.getText().toString().equals("")) {
					Text = context.getString(R.string.TextClaimSubmission_06);
					new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
				} else if (OutpatientClinicalConsultationDate.getText().toString().equals("")) {
					Text = context.getString(R.string.TextClaimSubmission_07);
					new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
				} else if (OutpatientClinicalDiagnosisSpinner.getSelectedItemPosition() == 0 || (OutpatientClinicalDiagnosisSpinner.getSelectedItemPosition() == 21 && OutpatientClinicalDiagnosisText.getText().toString().equals(""))) {
					Text = context.getString(R.string.TextClaimSubmission_08);
					new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
				} else if (OutpatientClinicalTotalIncurred.getText().toString().equals("")) {
					// Uses the total-incurred label itself, currency included, as the field name
					// in the message.
					Text = OutpatientClinicalTotalIncurredText.getText().toString();
					new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
				} else if (data_clinical.getIsDocRequired() && data_clinical.getIsDocCompulsory() && DoctorCompulsoryText.getText().equals(context.getText(R.string.TextUploadDocument))) {
					Text = context.getString(R.string.TextClaimSubmission_17, "*");
					new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
				} else {
					// The date labels were written by the same dateFormat, so parsing them back
					// follows the same pattern.
					try {
						DataClinicalInit();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The same what code Message_SubmitClaim is later used by this handler to show the reply,
					// so the reply is expected to come back through the handler set here.
					MessageController.Init(context).setHandler(handler).obtainMessage(MessageController.Message_SubmitClaim, new Object[]{data_clinical, DependentsId}).sendToTarget();
				}
				break;
			case R.id.OutpatientClinicalCancel:
				closeKeyboard();
				page.ChangePage(OutpatientClinical, ModelClaimSubmission.UserName);
				break;
		}
	}

	/**
	 * The position indexes the dependents list from DataManager. The dependent's id is stored and
	 * sent with the claim.
	 */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		OutpatientClinicalName.setText(DataManager.getInstance(context).getDependentsData().get(position).Name);
		OutpatientClinicalIC.setText(DataManager.getInstance(context).getDependentsData().get(position).IcNumber);
		DependentsId = DataManager.getInstance(context).getDependentsData().get(position).DependentsID;
	}

	@SuppressLint("SimpleDateFormat")
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
		if (Date_by == 1) {
			OutpatientClinicalConsultationDate.setText(dateFormat.format(date));
		} else if (Date_by == 2) {
			OutpatientClinicalMCStartDate.setText(dateFormat.format(date));
		}
	}

	/**
	 * A null intent leaves the previous selection unchanged. Otherwise FilePath is stored and the
	 * label shows just the file name.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery_ID is the request code passed to MyGallery.open in onClick.
		if (data != null && requestCode == DataManager.Gallery_ID) {
			FilePath = MyGallery.SelectedFilePath(activity, resultCode, data);
			DoctorCompulsoryText.setText(MyFile.getPathFileName(FilePath));
		}
	}

	/**
	 * button_1 marks a panel claim and button_2 a non-panel claim. isPanel decides whether a
	 * non-panel reason is required and whether PanelType is "1" or "0"; other ids leave it
	 * unchanged.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.OutpatientClinicalPanelType_button_1:
				isPanel = true;
				break;
			case R.id.OutpatientClinicalPanelType_button_2:
				isPanel = false;
				break;
		}
	}

	/**
	 * Stores the shared submission object that setPageData, the save checks and DataClinicalInit
	 * read; onDestroy clears it.
	 */
	public void setData(DataClaimSubmission data) {
		data_clinical = data;
	}

	/**
	 * Resets every input. check() on button_2 calls the listener set in setPageData when the
	 * selection changes, which sets isPanel to false. The key arrays are nulled and rebuilt the
	 * next time the user-name page is entered.
	 */
	public void clearData() {
		OutpatientClinicalReceipt.setText("");
		OutpatientClinicalDiagnosisSpinner.setSelection(0);
		OutpatientClinicalDiagnosisText.setText("");
		OutpatientClinicalReasonForNonPanel.setText("");
		OutpatientClinicalTotalIncurred.setText("");
		OutpatientClinicalMCDays.setText("");
		OutpatientClinicalMCStartDate.setText("");
		OutpatientClinicalDoctorName.setText("");
		OutpatientClinicalConsultationDate.setText("");
		OutpatientClinicalProviderName.setText("");
		FilePath = "";
		DataDiagnosisKey = null;
		DataBankKey = null;
		OutpatientClinicalPanelType.check(R.id.OutpatientClinicalPanelType_button_2);
		BankAccountLayout.setVisibility(View.GONE);
		BankAccountSpinner.setSelection(0);
		BankAccountText.setText("");
		DoctorCompulsoryLayout.setVisibility(View.GONE);
		DoctorCompulsoryText.setText(context.getText(R.string.TextUploadDocument));
	}

	/**
	 * Copies the form into data_clinical. Spinner positions index the key arrays directly because
	 * both have the placeholder at index 0: diagnosis position 3 gives DataDiagnosisKey[3], which
	 * holds getKey(2). When the bank section is hidden the bank spinner can be at 0, and the key
	 * sent is then the placeholder text.
	 */
	private void DataClinicalInit() throws ParseException {
		data_clinical.setReceiptNo(OutpatientClinicalReceipt.getText().toString());
		data_clinical.setDiagnosisCode(DataDiagnosisKey[OutpatientClinicalDiagnosisSpinner.getSelectedItemPosition()]);
		data_clinical.setPanelType(isPanel ? "1" : "0");
		data_clinical.setTotalIncurred(OutpatientClinicalTotalIncurred.getText().toString());
		// The MC start date is optional, so an empty label leaves it unset on the object.
		if (!OutpatientClinicalMCStartDate.getText().toString().equals("")) {
			data_clinical.setMcStartDate(dateFormat.parse(OutpatientClinicalMCStartDate.getText().toString()));
		}
		data_clinical.setDoctor(OutpatientClinicalDoctorName.getText().toString());
		if (!OutpatientClinicalConsultationDate.getText().toString().equals("")) {
			data_clinical.setConsultationDate(dateFormat.parse(OutpatientClinicalConsultationDate.getText().toString()));
		}
		data_clinical.setProviderName(OutpatientClinicalProviderName.getText().toString());
		data_clinical.setRemarks(OutpatientClinicalReasonForNonPanel.getText().toString());
		data_clinical.setClaimType("clinic");
		data_clinical.setMode("new");
		data_clinical.setBankAccountNumber(BankAccountText.getText().toString());
		data_clinical.setFilePath(FilePath);
		data_clinical.setBankKey(DataBankKey[BankAccountSpinner.getSelectedItemPosition()]);

		// An empty MC days field is sent as "0".
		if (OutpatientClinicalMCDays.getText().toString().equals("")) {
			data_clinical.setMcDays("0");
		} else {
			data_clinical.setMcDays(OutpatientClinicalMCDays.getText().toString());
		}

		// Position 21 takes the typed diagnosis text. Any other position takes the list label,
		// with 1 subtracted for the placeholder row, so position 3 reads getValue(2).
		if (OutpatientClinicalDiagnosisSpinner.getSelectedItemPosition() == 21) {
			data_clinical.setDiagnosisText(OutpatientClinicalDiagnosisText.getText().toString());
		} else {
			data_clinical.setDiagnosisText(data_clinical.getDiagnosis().getValue(OutpatientClinicalDiagnosisSpinner.getSelectedItemPosition() - 1));
		}
	}

	/**
	 * Builds the diagnosis rows with a leading placeholder, resizing DataDiagnosisKey to size + 1.
	 * With two diagnoses there are three rows, and the keys are the placeholder, key 0 and key 1.
	 */
	private List<Map<String, Object>> getDiagnosisData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		int size = data_clinical.getDiagnosis().size();
		int index = 0;
		DataDiagnosisKey = new String[size + 1];
		map = new HashMap<String, Object>();
		map.put(text, context.getString(R.string.TextPleaseSelect));
		list.add(map);
		DataDiagnosisKey[index] = context.getString(R.string.TextPleaseSelect);
		index++;
		for (int i = 0; i < size; i++) {
			map = new HashMap<String, Object>();
			map.put(text, data_clinical.getDiagnosis().getValue(i));
			list.add(map);
			DataDiagnosisKey[index] = data_clinical.getDiagnosis().getKey(i);
			index++;
		}
		return list;
	}

	/**
	 * Same layout as getDiagnosisData, but for banks, filling DataBankKey.
	 */
	private List<Map<String, Object>> getBankData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		int size = data_clinical.getBank().size();
		int index = 0;
		DataBankKey = new String[size + 1];
		map = new HashMap<String, Object>();
		map.put(text, context.getString(R.string.TextPleaseSelect));
		list.add(map);
		DataBankKey[index] = context.getString(R.string.TextPleaseSelect);
		index++;
		for (int i = 0; i < size; i++) {
			map = new HashMap<String, Object>();
			map.put(text, data_clinical.getBank().getValue(i));
			list.add(map);
			DataBankKey[index] = data_clinical.getBank().getKey(i);
			index++;
		}
		return list;
	}

	/**
	 * Passes the window token of every EditText on the form, so the keyboard closes whichever
	 * field has focus.
	 */
	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(OutpatientClinicalReceipt.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(OutpatientClinicalReasonForNonPanel.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(OutpatientClinicalProviderName.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(OutpatientClinicalDiagnosisText.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(OutpatientClinicalTotalIncurred.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(OutpatientClinicalMCDays.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(OutpatientClinicalDoctorName.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(BankAccountText.getWindowToken(), 0);
		}
	}

	/**
	 * id 0 is the reply dialog. DisplayedMessage[1] chooses the action: "-1" does nothing, "0"
	 * returns to the menu, and "1" opens a CommonDialog with id 1 showing part 2. id 1 returns to
	 * the menu and opens part 3 as a URI with ACTION_VIEW.
	 */
	public void DialogClickYes(int id, Object object) {
		switch (id) {
			case 0:
				if ((!DisplayedMessage[1].equals("-1"))) {
					if (DisplayedMessage[1].equals("0")) {
						handler.obtainMessage(0x3).sendToTarget();
					} else if (DisplayedMessage[1].equals("1")) {
						new CommonDialog(context, this, 1, DisplayedMessage[2]).show();
					}
				}
				break;
			case 1:
				handler.obtainMessage(0x3).sendToTarget();
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DisplayedMessage[3]));
				context.startActivity(browserIntent);
				break;
		}
	}

	/**
	 * Declining takes no action and leaves the form as it is.
	 */
	public void DialogClickNo(int id, Object object) {
	}
}
