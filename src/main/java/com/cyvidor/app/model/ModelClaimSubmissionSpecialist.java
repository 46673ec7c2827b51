/*
 * Drives the outpatient specialist claim form: it binds the form's views from the host activity,
 * shows or hides the form as ModelClaimSubmission switches pages, checks the entered fields,
 * copies them into a shared DataClaimSubmission and posts that to MessageController for
 * submission. Callers must pass the claim data through setData and the ModelCallBack through
 * setCallBack before paging here. The UserName step builds the diagnosis and bank spinners and
 * their key arrays from that data, and Save reads them. Date pickers, radio groups and the gallery
 * result fill instance fields that Save reads later. The submit reply returns on the handler, and
 * its pipe-split text drives DialogClickYes to stay, return to the menu, or open a follow-up
 * dialog and link.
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
 * Implements the date, radio, dialog and click listeners itself, so each callback switches on the
 * view id or dialog id to decide what to do.
 */
@SuppressLint("HandlerLeak")
public class ModelClaimSubmissionSpecialist implements
				DatePickerDialog.OnDateSetListener,
				RadioGroup.OnCheckedChangeListener,
				OnDialogClickListener,
				View.OnClickListener{
	/**
	 * Page id for this form, compared with ModelClaimSubmission's page ids in ChangePage and
	 * setPageData, and passed as the current page when asking the callback to move.
	 */
	public static final int OutpatientSpecialist = 82178;
	/**
	 * Shared map key: each spinner row map stores its label under it, and the adapter reads that
	 * key into TextView1.
	 */
	private final String text = "text";
	/**
	 * Receives the ChangePage requests for Back, Cancel and the return to the menu; set through
	 * setCallBack.
	 */
	private ModelCallBack page;
	private Context context;
	private Activity activity;
	/**
	 * Parts of the last submit reply split on "|": index 0 is the text shown, 1 the follow-up
	 * code, 2 the text for the second dialog, and 3 the link opened after it.
	 */
	private String[] DisplayedMessage;
	/**
	 * Codes aligned with DiagnosisSpinner positions; slot 0 holds the placeholder label, so a
	 * spinner position indexes the array directly. Null until the UserName step runs, and null
	 * again after clearData.
	 */
	private String[] DataDiagnosisKey;
	/**
	 * Same layout as DataDiagnosisKey, but aligned with BankAccountSpinner.
	 */
	private String[] DataBankKey;
	private String FilePath;//檔案路徑
	private boolean isPanel;//是否為Panel
	private boolean isReferralLetter;//是否有Referral letter
	private int Date_by;//是哪個Date View要選擇日期
	/**
	 * Claim data supplied through setData. It is read for the currency, lists and flags, and
	 * filled in by DataClinicalInit before submission.
	 */
	private DataClaimSubmission data_clinical;
	/**
	 * Sent with the claim. It is empty for the employee, a dependant's id after onItemClick, and
	 * null until either of those runs.
	 */
	private String DependentsId;
	/**
	 * Writes picked dates into the date labels and parses them back in DataClinicalInit, so both
	 * sides use the same English dd-MMM-yyyy form.
	 */
	private SimpleDateFormat dateFormat;
	private LinearLayout pageLayout;
	private Button Back;
	private TextView Name, IC;
	private TextView TotalIncurredText;
	private EditText Receipt;
	private EditText ReasonForNonPanel;
	private EditText ProviderName;
	private EditText DiagnosisText;
	private EditText TotalIncurred;
	private EditText MCDays;
	private EditText DoctorName;
	private RadioGroup PanelType;
	private RadioGroup ReferralLetter;
	private Spinner DiagnosisSpinner;
	private TextView ConsultationDate;
	private TextView MCStartDate;
	private Button Cancel;
	private Button Save;
	private Spinner BankAccountSpinner;
	private LinearLayout BankAccountLayout;
	private EditText BankAccountText;
	private TextView employeeTitle;
	private LinearLayout DoctorCompulsoryLayout;
	private Button DoctorCompulsoryClear;
	private TextView DoctorCompulsoryTitle;
	private TextView DoctorCompulsoryText;
	/**
	 * Looks up every view in the activity's current layout, so that layout must already hold these
	 * ids. FilePath starts empty, meaning no document has been chosen.
	 */
	@SuppressLint("SimpleDateFormat")
	public ModelClaimSubmissionSpecialist(Activity activity){
		this.activity = activity;
		this.context = activity;
		FilePath = "";
		pageLayout = (LinearLayout) activity.findViewById(R.id.LinearLayout_OutpatientSpecialist);
		TotalIncurredText = (TextView) activity.findViewById(R.id.OutpatientSpecialistTotalIncurredText);
		Back = (Button) activity.findViewById(R.id.OutpatientSpecialistBack);
		Name = (TextView) activity.findViewById(R.id.OutpatientSpecialistName);
		IC = (TextView) activity.findViewById(R.id.OutpatientSpecialistIC);
		Receipt = (EditText) activity.findViewById(R.id.OutpatientSpecialistReceiptNo);
		ReasonForNonPanel = (EditText) activity.findViewById(R.id.OutpatientSpecialistReasonNonPanel);
		ProviderName = (EditText) activity.findViewById(R.id.OutpatientSpecialistProviderName);
		DiagnosisText = (EditText) activity.findViewById(R.id.OutpatientSpecialistDiagnosis2);
		TotalIncurred = (EditText) activity.findViewById(R.id.OutpatientSpecialistTotalIncurred);
		MCDays = (EditText) activity.findViewById(R.id.OutpatientSpecialistNoOfMCDays);
		DoctorName = (EditText) activity.findViewById(R.id.OutpatientSpecialistDoctorName);
		PanelType = (RadioGroup) activity.findViewById(R.id.OutpatientSpecialistPanelType);
		ReferralLetter = (RadioGroup) activity.findViewById(R.id.OutpatientSpecialistReferralLetter);
		DiagnosisSpinner = (Spinner) activity.findViewById(R.id.OutpatientSpecialistDiagnosis1);
		ConsultationDate = (TextView) activity.findViewById(R.id.OutpatientSpecialistConsultationDate);
		MCStartDate = (TextView) activity.findViewById(R.id.OutpatientSpecialistMCStartDate);
		Cancel = (Button) activity.findViewById(R.id.OutpatientSpecialistCancel);
		Save = (Button) activity.findViewById(R.id.OutpatientSpecialistSave);
		BankAccountSpinner = (Spinner) activity.findViewById(R.id.OutpatientSpecialistBankSpinner);
		BankAccountLayout = (LinearLayout) activity.findViewById(R.id.OutpatientSpecialistBank);
		BankAccountText = (EditText) activity.findViewById(R.id.OutpatientSpecialistBankAccount);
		DoctorCompulsoryLayout = (LinearLayout) activity.findViewById(R.id.OutpatientSpecialistDoctorCompulsoryLayout);
		DoctorCompulsoryClear = (Button) activity.findViewById(R.id.OutpatientSpecialistDoctorCompulsoryButton);
		DoctorCompulsoryTitle = (TextView) activity.findViewById(R.id.OutpatientSpecialistDoctorCompulsoryTitle);
		DoctorCompulsoryText = (TextView) activity.findViewById(R.id.OutpatientSpecialistDoctorCompulsoryText);
		dateFormat = new SimpleDateFormat("dd-MMM-yyyy",new Locale("EN"));
		employeeTitle = (TextView) activity.findViewById(R.id.textEmployeeTitle);
		// Only a true result from this check swaps the employee title to the alternate string.
		if(ModelZurich.Init().isZurich(context)){
			employeeTitle.setText(context.getString(R.string.TextEmployee_1));
		}
		
	}
	/**
	 * Drops references on teardown; once context is null, the handler ignores any late submit
	 * reply.
	 */
	public void onDestroy(){
		dateFormat = null;
		pageLayout = null;
		// The claim data is cleared before the reference is released.
		if(data_clinical != null){
			data_clinical.clear();
			data_clinical = null;
		}

		page = null;
		context = null;

		DisplayedMessage = null;
		isPanel = false;
		isReferralLetter = false;

		Date_by = 0;
		DependentsId = null;
		Back = null;
		Name = null;
		IC = null;
		TotalIncurredText = null;
		Receipt = null;
		ReasonForNonPanel = null;
		ProviderName = null;
		DiagnosisText = null;
		TotalIncurred = null;
		MCDays = null;
		DoctorName = null;
		PanelType = null;
		ReferralLetter = null;
		DiagnosisSpinner = null;
		ConsultationDate = null;
		MCStartDate = null;
		Cancel = null;
		Save = null;
		BankAccountText = null;
		DoctorCompulsoryLayout = null;
		DoctorCompulsoryClear = null;
		DoctorCompulsoryTitle = null;
		DoctorCompulsoryText = null;
	}
	@SuppressWarnings("deprecation")
	public void setCallBack(ModelCallBack call_back){
		page = call_back;
	}
	/**
	 * Prepares the page about to be shown. The menu step wipes the form, the UserName step
	 * rebuilds both spinners from data_clinical, and this page's step wires listeners and sets
	 * which optional sections appear.
	 */
	private void setPageData(int page){
		switch (page) {
		case ModelClaimSubmission.ClaimSubmissionMenu:
			clearData();
			break;
		case ModelClaimSubmission.UserName:
			// The field label takes the claim's currency code as a format argument.
			TotalIncurredText.setText(context.getString(R.string.TextClaimSubmission_09,data_clinical.getCurrencyCode()));
			// getDiagnosisData also refills DataDiagnosisKey, so the spinner rows and the key
			// array are rebuilt together here.
			DiagnosisSpinner.setAdapter(new MyAdapter(context,
					getDiagnosisData(),
					R.layout.list_gl_type,
					new String[] { text },
					new int[] { R.id.TextView1 }));
			BankAccountSpinner.setAdapter(new MyAdapter(context,
					getBankData(),
					R.layout.list_gl_type,
					new String[] { text },
					new int[] { R.id.TextView1 }));
			break;
		// Listeners are registered each time this page is entered; each set call replaces the
		// listener already on that view.
		case OutpatientSpecialist:
			Back.setOnClickListener(this);
			ConsultationDate.setOnClickListener(this);
			MCStartDate.setOnClickListener(this);
			Cancel.setOnClickListener(this);
			Save.setOnClickListener(this);
			DoctorCompulsoryText.setOnClickListener(this);
			DoctorCompulsoryClear.setOnClickListener(this);
			PanelType.setOnCheckedChangeListener(this);
			ReferralLetter.setOnCheckedChangeListener(this);
			Cancel.setText(context.getString(R.string.buttonCancel));
			Save.setText(context.getString(R.string.buttonOutpatientClinical1));
			// The bank section shows only when a bank account applies and none is on file; in both
			// other cases it stays hidden. Save skips the bank checks under the same conditions.
			if(data_clinical.getIsBankAcc()){
				if(data_clinical.getHasAccountNo()){
					BankAccountLayout.setVisibility(View.GONE);
				}else{
					BankAccountLayout.setVisibility(View.VISIBLE);
				}
			}else{
				BankAccountLayout.setVisibility(View.GONE);
			}
			// The document title carries a "*" marker only when the document is compulsory,
			// matching the Save check that demands a file in that case.
			if(data_clinical.getIsDocRequired()){
				DoctorCompulsoryLayout.setVisibility(View.VISIBLE);
				if(data_clinical.getIsDocCompulsory()){
					DoctorCompulsoryTitle.setText(context.getString(R.string.TextClaimSubmission_17,"*"));
				}else{
					DoctorCompulsoryTitle.setText(context.getString(R.string.TextClaimSubmission_17,""));
				}
			}else{
				DoctorCompulsoryLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Prepares the target page first, then sets this form's visibility. The slide animation runs
	 * only between this page and UserName or the menu; other transitions just show or hide the
	 * form.
	 */
	@SuppressWarnings("deprecation")
	public void ChangePage(int nowPage,int nextPage) {
		setPageData(nextPage);
		switch (nextPage) {
		case ModelClaimSubmission.ClaimSubmissionMenu:
			pageLayout.setVisibility(View.GONE);
			if(nowPage == OutpatientSpecialist
					&& nextPage == ModelClaimSubmission.ClaimSubmissionMenu){
				pageLayout.startAnimation(MyAnimation.outToRightAnimation(240));
			}
			break;
		case ModelClaimSubmission.UserName:
			pageLayout.setVisibility(View.GONE);
			if(nowPage == OutpatientSpecialist
					&& nextPage == ModelClaimSubmission.UserName){
				pageLayout.startAnimation(MyAnimation.outToRightAnimation(240));
			}
			break;
		case OutpatientSpecialist:
			pageLayout.setVisibility(View.VISIBLE);
			if(nowPage == ModelClaimSubmission.UserName
					&& nextPage == OutpatientSpecialist){
				pageLayout.startAnimation(MyAnimation.inFromRightAnimation(240));
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		String Text;
		switch (v.getId()) {
		// Choosing the employee fills name and IC from the stored employee data and empties
		// DependentsId, so the claim is sent for the employee.
		case R.id.UtilizationEmployee:
			Name.setText(DataManager.getInstance(context).
					getEmployeeData().getName());
			IC.setText(DataManager.getInstance(context).
					getEmployeeData().getICNumber());
			DependentsId = "";
			break;
		// Back and Cancel behave the same way: they hide the keyboard and return to the UserName
		// page without clearing the form.
		case R.id.OutpatientSpecialistBack:
			closeKeyboard();
			page.ChangePage(OutpatientSpecialist, 
					ModelClaimSubmission.UserName);
			break;
		case R.id.OutpatientSpecialistConsultationDate:
			// Date.getYear counts from 1900, so 1900 is added to open the picker on today. The
			// month stays zero-based, as DatePickerDialog expects.
			Date date = new Date();
			DatePickerDialog dialog = new DatePickerDialog(context, this,
					date.getYear() + 1900, 
					date.getMonth(),
					date.getDate());
			// The cancel button clears the label, which lets an entered date be removed; Save then
			// treats the consultation date as missing.
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					context.getString(android.R.string.cancel), 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_NEGATIVE) {
								ConsultationDate.setText("");
							}
						}
			});
			dialog.show();
			// Tells onDateSet which label receives the picked date.
			Date_by = 1;
			break;
		// Works like the consultation picker, but the MC start date is optional: if it is left
		// empty, DataClinicalInit sets no MC start date.
		case R.id.OutpatientSpecialistMCStartDate:
			Date date2 = new Date();
			Date_by = 2;
			DatePickerDialog dialog2 = new DatePickerDialog(context, this,
					date2.getYear() + 1900, 
					date2.getMonth(),
					date2.getDate());
			dialog2.setButton(DialogInterface.BUTTON_NEGATIVE,
					context.getString(android.R.string.cancel), 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_NEGATIVE) {
								MCStartDate.setText("");
							}
						}
			});
			dialog2.show();
			break;
		case R.id.OutpatientSpecialistDoctorCompulsoryText:
			// The gallery opens only if the parent TabPage reports permission. The result returns
			// through onActivityResult with request code Gallery_ID.
			if(((TabPage)activity.getParent()).checkPermissionGallery()){
				MyGallery.open(activity,
						DataManager.Gallery_ID);
			}
			break;
		// Resets the document label to its placeholder and forgets the path. Save detects a
		// missing document by comparing the label with that placeholder.
		case R.id.OutpatientSpecialistDoctorCompulsoryButton:
			DoctorCompulsoryText.setText(context.getText(
					R.string.TextUploadDocument));
			FilePath = "";
			break;
		case R.id.OutpatientSpecialistSave:
			closeKeyboard();
			// Checks run in order, and only the first failure is shown, with the missing field's
			// name inside the verify message; nothing is sent until all checks pass. The two bank
			// checks apply under the same condition that makes the bank section visible, and
			// position 0 is the placeholder row.
			if(data_clinical.getIsBankAcc()
					&& !data_clinical.getHasAccountNo()
					&& BankAccountSpinner.getSelectedItemPosition() == 0){
				Text = context.getString(R.string.TextClaimSubmission_18);
				new Displayed(
						context,
						context.getResources().getString(R.string.textVerifyYourLetter, Text)
				).show();
			}else if(data_clinical.getIsBankAcc()
					&& !data_clinical.getHasAccountNo()
					&& BankAccountText.getText().toString().equals("")){
				Text = context.getString(R.string.TextClaimSubmission_16);
				new Displayed(
						context,
						context.getResources().getString(R.string.textVerifyYourLetter, Text)
				).show();
			}else if(Receipt.getText().toString().equals("")){
				Text = context.getString(R.string.TextClaimSubmission_03);
				new Displayed(
						context,
						context.getResources().getString(R.string.textVerifyYourLetter, Text)
				).show();
			}else if(!isPanel
					&& ReasonForNonPanel.getText().toString().equals("")){
				Text = context.getString(R.string.TextClaimSubmission_05);
				new Displayed(
						context,
						context.getResources().getString(R.string.textVerifyYourLetter, Text)
				).show();
			}else if(ProviderName.getText().toString().equals("")){
				Text = context.getString(R.string.TextClaimSubmission_06);
				new Displayed(
						context,
						context.getResources().getString(R.string.textVerifyYourLetter, Text)
				).show();
			}else if(ConsultationDate.getText().toString().equals("")){
				Text = context.getString(R.string.TextClaimSubmission_07);
				new Displayed(
						context,
						context.getResources().getString(R.string.textVerifyYourLetter, Text)
				).show();
			}else if(DiagnosisSpinner.getSelectedItemPosition() == 0
					|| (DiagnosisSpinner.getSelectedItemPosition() == 21
					&& DiagnosisText.getText().toString().equals(""))){
				// Reached when the placeholder row is selected, or when position 21 is selected
				// and the free-text diagnosis is empty.
				Text = context.getString(R.string.TextClaimSubmission_08);
				new Displayed(
						context,
						context.getResources().getString(R.string.textVerifyYourLetter, Text)
				).show();
			}else if(TotalIncurred.getText().toString().equals("")){
				// Uses the label's own text, which includes the currency code, as the field name.
				Text = TotalIncurredText.getText().toString();
				new Displayed(
						context,
						context.getResources().getString(R.string.textVerifyYourLetter, Text)
				).show();
			}else if(data_clinical.getIsDocRequired()
					&& data_clinical.getIsDocCompulsory()
					&& DoctorCompulsoryText.getText().equals(
							context.getText(R.string.TextUploadDocument))){
				// A compulsory document counts as missing while the label still shows the upload
				// placeholder.
				Text = context.getString(R.string.TextClaimSubmission_17,"*");
				new Displayed(
						context,
						context.getResources().getString(R.string.textVerifyYourLetter, Text)
				).show();
			}else{
				// A parse failure is only printed; the message below is still sent, with whatever
				// fields were set before the throw.
				try {
					DataClinicalInit();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Posts the claim and DependentsId to MessageController with this handler as the
				// reply target; the reply arrives as Message_SubmitClaim.
				MessageController.
					Init(context).
					setHandler(handler).
					obtainMessage(MessageController.Message_SubmitClaim,
							new Object[] { data_clinical, DependentsId }
					).sendToTarget();
			}
			break;
		case R.id.OutpatientSpecialistCancel:
			closeKeyboard();
			page.ChangePage(OutpatientSpecialist, 
					ModelClaimSubmission.UserName);
			break;
		default:
			break;
		}
	}
	/**
	 * The position indexes the stored dependants list directly, so that list must match the rows
	 * shown. The chosen dependant's id goes out with the claim.
	 */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Name.setText(DataManager.getInstance(context).
				getDependentsData().get(position).Name);
		IC.setText(DataManager.getInstance(context).
				getDependentsData().get(position).IcNumber);
		DependentsId = DataManager.getInstance(context).
				getDependentsData().get(position).DependentsID;
	}
	@SuppressLint("SimpleDateFormat")
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// The deprecated Date constructor counts years from 1900, hence the subtraction; the month
		// stays zero-based.
		Date date = new Date(year - 1900, monthOfYear, dayOfMonth);  
		// Any other Date_by value leaves both labels unchanged.
		if(Date_by == 1){
			ConsultationDate.setText(dateFormat.format(date));
		}else if(Date_by == 2){
			MCStartDate.setText(dateFormat.format(date));
		}
	}
	@SuppressWarnings("deprecation")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only gallery results that carry data are taken. FilePath keeps the full path, while the
		// label shows just the file name.
		if(data != null 
				&& requestCode == DataManager.Gallery_ID){
			FilePath = MyGallery.SelectedFilePath(activity, resultCode, data);
			DoctorCompulsoryText.setText(MyFile.getPathFileName(FilePath));
		}
	}
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		// Button 1 marks a panel provider and button 2 a non-panel one; non-panel makes the reason
		// field required on Save.
		case R.id.OutpatientSpecialistPanelType:
			switch (checkedId) {
			case R.id.OutpatientSpecialistPanelType_button_1:
				isPanel = true;
				break;
			case R.id.OutpatientSpecialistPanelType_button_2:
				isPanel = false;
				break;
			default:
				break;
			}
			break;
		// The referral letter choice is stored as a flag and sent later as "1" or "0".
		case R.id.OutpatientSpecialistReferralLetter:
			switch (checkedId) {
			case R.id.OutpatientSpecialistReferralLetter_button_1:
				isReferralLetter = true;
				break;
			case R.id.OutpatientSpecialistReferralLetter_button_2:
				isReferralLetter = false;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	public void setData(DataClaimSubmission data) {
		this.data_clinical = data;
	}
	/**
	 * Returns the form to its empty state. It runs when paging to the menu, so the next visit
	 * rebuilds the spinners from the data set at that time.
	 */
	public void clearData() {
		Receipt.setText("");
		DiagnosisSpinner.setSelection(0);
		DiagnosisText.setText("");
		ReasonForNonPanel.setText("");
		TotalIncurred.setText("");
		MCDays.setText("");
		MCStartDate.setText("");
		DoctorName.setText("");
		ConsultationDate.setText("");
		ProviderName.setText("");
		BankAccountLayout.setVisibility(View.GONE);
		BankAccountSpinner.setSelection(0);
		BankAccountText.setText("");
		DoctorCompulsoryLayout.setVisibility(View.GONE);
		DoctorCompulsoryText.setText(context.getText(R.string.TextUploadDocument));
		FilePath = "";
		// The key arrays are dropped here and rebuilt only by the UserName step, so Save needs
		// that step to have run first.
		DataDiagnosisKey = null;
		DataBankKey = null;
		isPanel = false;
		isReferralLetter = false;
		// Selecting the second buttons matches the false flags set just above.
		PanelType.check(R.id.OutpatientSpecialistPanelType_button_2);
		ReferralLetter.check(R.id.OutpatientSpecialistReferralLetter_button_2);
	}
	/**
	 * Copies the validated form into data_clinical. Keys come from the arrays by spinner position,
	 * and dates are parsed with dateFormat.
	 */
	private void DataClinicalInit() throws ParseException{
		data_clinical.setReceiptNo(Receipt.getText().toString());
		data_clinical.setDiagnosisCode(DataDiagnosisKey[DiagnosisSpinner.getSelectedItemPosition()]);
		// Flags are sent as the strings "1" or "0".
		data_clinical.setPanelType(isPanel ? "1" : "0");
		data_clinical.setReferralLetterObtaied(isReferralLetter ? "1" : "0");
		data_clinical.setTotalIncurred(TotalIncurred.getText().toString());
		// An empty date label leaves that date unset in the claim.
		if(!MCStartDate.getText().toString().equals("")){
			data_clinical.setMcStartDate(dateFormat.parse(MCStartDate.getText().toString()));
		}
		data_clinical.setDoctor(DoctorName.getText().toString());
		if(!ConsultationDate.getText().toString().equals("")){
			data_clinical.setConsultationDate(dateFormat.parse(ConsultationDate.getText().toString()));
		}
		data_clinical.setProviderName(ProviderName.getText().toString());
		data_clinical.setRemarks(ReasonForNonPanel.getText().toString());
		data_clinical.setClaimType("sp");
		data_clinical.setMode("new");
		data_clinical.setBankAccountNumber(BankAccountText.getText().toString());
		data_clinical.setFilePath(FilePath);
		// The bank key is looked up by spinner position, the same way as the diagnosis key.
		data_clinical.setBankKey(DataBankKey[BankAccountSpinner.getSelectedItemPosition()]);
		// Empty MC days are sent as "0".
		if(MCDays.getText().toString().equals("")){
			data_clinical.setMcDays("0");
		}else{
			data_clinical.setMcDays(MCDays.getText().toString());
		}
		// Position 21 sends the typed diagnosis. Any other position sends the list label, shifted
		// by one for the placeholder row: at position 3, getValue(2) is used.
		if(DiagnosisSpinner.getSelectedItemPosition() == 21){
			data_clinical.setDiagnosisText(DiagnosisText.getText().toString());
		}else{
			data_clinical.setDiagnosisText(
					data_clinical.getDiagnosis().
					getValue(DiagnosisSpinner.getSelectedItemPosition()-1));
		}
	}
	/**
	 * Builds the diagnosis spinner rows with a placeholder first, and fills a DataDiagnosisKey one
	 * slot larger than the list. With 4 diagnoses the array has 5 slots: slot 0 is the placeholder
	 * and slot i+1 holds the key of diagnosis i.
	 */
	private List<Map<String, Object>> getDiagnosisData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		int size = data_clinical.getDiagnosis().size();
		DataDiagnosisKey = new String[size+1];
		map = new HashMap<String, Object>();
		map.put(text, context.getString(R.string.TextPleaseSelect));
		DataDiagnosisKey[0] = context.getString(R.string.TextPleaseSelect);
		list.add(map);
		for(int i=0;i<size;i++){
			map = new HashMap<String, Object>();
			map.put(text, data_clinical.getDiagnosis().getValue(i));
			list.add(map);
			DataDiagnosisKey[i+1] = data_clinical.getDiagnosis().getKey(i);
		}
		return list;
	}
	/**
	 * Built the same way as getDiagnosisData, for the bank list and DataBankKey.
	 */
	private List<Map<String, Object>> getBankData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		int size = data_clinical.getBank().size();
		DataBankKey = new String[size+1];
		map = new HashMap<String, Object>();
		map.put(text, context.getString(R.string.TextPleaseSelect));
		list.add(map);
		DataBankKey[0] = context.getString(R.string.TextPleaseSelect);
		for(int i=0;i<size;i++){
			map = new HashMap<String, Object>();
			map.put(text, data_clinical.getBank().getValue(i));
			list.add(map);
			DataBankKey[i+1] = data_clinical.getBank().getKey(i);
		}
		return list;
	}
	/**
	 * Hides the soft keyboard through each edit field's window token; nothing happens if the input
	 * service is unavailable.
	 */
	private void closeKeyboard(){
		InputMethodManager inputManager = (InputMethodManager)
				context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputManager!=null){
        	inputManager.hideSoftInputFromWindow(Receipt.getWindowToken(),0);
        	inputManager.hideSoftInputFromWindow(ReasonForNonPanel.getWindowToken(),0);
        	inputManager.hideSoftInputFromWindow(ProviderName.getWindowToken(),0);
        	inputManager.hideSoftInputFromWindow(DiagnosisText.getWindowToken(),0);
        	inputManager.hideSoftInputFromWindow(TotalIncurred.getWindowToken(),0);
        	inputManager.hideSoftInputFromWindow(MCDays.getWindowToken(),0);
        	inputManager.hideSoftInputFromWindow(DoctorName.getWindowToken(),0);
        	inputManager.hideSoftInputFromWindow(BankAccountText.getWindowToken(),0);
        }
	}
	/************************
	 * MessageCenter
	 ************************/
	private Handler handler = new Handler(){
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			// Replies are ignored after onDestroy has nulled context.
			if (context == null) return;
			switch (msg.what) {
			case MessageController.Message_SubmitClaim://顯示訊息
				// A DataMessage of type 1 is split on "|" and shown with this class as listener,
				// so its yes button reaches DialogClickYes with id 0. Other types and plain
				// strings are only shown.
				if(msg.obj instanceof DataMessage){
					DataMessage data = (DataMessage)msg.obj;
					if(data.getType() == 1){
						DisplayedMessage = data.getMessage().split("\\|");
						new Displayed(context,
							DisplayedMessage[0],
							ModelClaimSubmissionSpecialist.this).show();
					}
					else{
						new Displayed(context,
								data.getMessage()).show();
					}
				}
				else if(msg.obj instanceof String){
					new Displayed(context,
							msg.obj.toString()).show();
				}
				break;
			// Posted by DialogClickYes to return to the claim menu.
			case 3:
				page.ChangePage(OutpatientSpecialist, 
						ModelClaimSubmission.ClaimSubmissionMenu);
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Id 0 is the reply dialog: code "-1" does nothing, "0" returns to the menu, and "1" opens a
	 * second dialog with id 1 and the text at index 2. Id 1 returns to the menu and opens the link
	 * at index 3 in a viewing activity. Each path needs DisplayedMessage to hold the indexes it
	 * reads.
	 */
	@Override
	public void DialogClickYes(int id, Object view) {
		switch (id) {
		case 0://通用型訊息
			if(!DisplayedMessage[1].equals("-1")){
				if(DisplayedMessage[1].equals("0")){
					handler.obtainMessage(3).sendToTarget();
				}else if(DisplayedMessage[1].equals("1")){
					new CommonDialog(context, this, 1, DisplayedMessage[2]).show();
				}
			}
			break;
		case 1:
			handler.obtainMessage(3).sendToTarget();
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DisplayedMessage[3]));
			context.startActivity(browserIntent);
			break;
		}
	}
	/**
	 * No is left without action, so the form stays as it is.
	 */
	@Override
	public void DialogClickNo(int id, Object view) {
		
	}
}
