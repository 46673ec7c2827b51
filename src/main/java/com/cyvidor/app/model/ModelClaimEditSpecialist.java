/*
 * Runs the screen for editing an outpatient specialist claim. The constructor looks up the views,
 * and the owner then supplies a callback, a click listener and a DataClaimSubmission before
 * calling ChangePage. ChangePage fills the views from that object and shows or hides the page.
 * Save and Delete check the input in a fixed order, write it back into the same object and post it
 * to MessageController. The reply comes back on the handler: it may show a message, open a
 * follow-up dialog, open a link or return to the claim submission menu. The UserName page must be
 * loaded before this page, because only that step builds the diagnosis spinner and sets list_data.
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
import com.cyvidor.app.util.Time;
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
 * The class listens for the date pickers, both radio groups and the reply dialogs. onClick and
 * onItemClick implement no interface here, so they run only when the caller passes events to them.
 */
@SuppressLint("SimpleDateFormat")
public class ModelClaimEditSpecialist implements
		DatePickerDialog.OnDateSetListener,
		RadioGroup.OnCheckedChangeListener, OnDialogClickListener {
	
	/**
	 * Set only in getDiagnosisData, to the same object as data_Specialist, and used to convert
	 * between spinner positions and diagnosis codes. It is null until the UserName case has run.
	 */
	private DataClaimSubmission list_data;
	/**
	 * Key under which each spinner row map stores its label; it must match the from-array given to
	 * MyAdapter.
	 */
	private final String text = "text";
	
	/**
	 * Kept in step with the PanelType radio group; it is sent as "1" when true and "0" when false.
	 */
	private boolean isPanel;
	private boolean isReferralLetter;
	/**
	 * Read in the UserName case. Required shows the upload row; compulsory also adds "*" to its
	 * title and blocks saving while no document is chosen.
	 */
	private boolean isDocCompulsory;
	private boolean isDocRequired;
	
	/**
	 * Parts of the last type-1 reply, split on '|'. Index 0 is the text shown, 1 the action code,
	 * 2 the text of the follow-up dialog and 3 the URI to open.
	 */
	private String[] DisplayedMessage;

	/**
	 * Page id of this screen, used both in ChangePage and when asking the callback to switch
	 * pages.
	 */
	public static final int OutpatientSpecialist = 90114;
	/**
	 * Picks the field the next onDateSet writes: 1 is the consultation date, 2 the MC start date,
	 * and any other value writes nothing.
	 */
	private int Date_by;
	/**
	 * "" when the employee is chosen, otherwise the chosen dependent's id; it is sent alongside
	 * the claim.
	 */
	private String DependentsId;
	/**
	 * "edit" or "delete", depending on the button that started the submission.
	 */
	private String Mode;
	/**
	 * Path of a file picked from the gallery on this visit. "" means no new file, so the existing
	 * image name is kept.
	 */
	private String FilePath;
	
	private  View.OnClickListener _ClickListener;
	private  ModelCallBack page;
	private  Activity activity;
	private  Context context;
	/**
	 * Set to 3 just before submitting and reset in onDestroy; nothing else here reads it.
	 */
	private  int pageType;
	private  LinearLayout Page;
	private DataClaimSubmission data_Specialist;
	private  Button Back;
	private  TextView Name;
	private  TextView IC;
	private  TextView employeeTitle;
	private  EditText Receipt;
	private  EditText ReasonForNonPanel;
	private  EditText ProviderName;
	private  EditText DiagnosisText;
	private  EditText TotalIncurred;
	private  EditText MCDays;
	private  EditText DoctorName;
	private  RadioGroup PanelType;
	private  RadioGroup ReferralLetter;
	private  Spinner DiagnosisSpinner;
	private  TextView ConsultationDate;
	private  TextView MCStartDate;
	private  TextView TotalIncurredText;
	private  Button Cancel;
	private  Button Save;
	private  LinearLayout DoctorCompulsoryLayout;
	private  Button DoctorCompulsoryClear;
	private  TextView DoctorCompulsoryTitle;
	private  TextView DoctorCompulsoryText;
	/**
	 * Used both to display picked dates and to parse them back in initData, so the two always
	 * agree. Day 5 of month index 2 shows as "05-Mar-" followed by the four-digit year.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * Created without a Looper, so it is bound to the looper of the thread that builds this
	 * object. It handles submit replies and the return-to-menu message 3.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// onDestroy sets context to null, so replies that arrive after teardown are dropped
			// here.
			if (context == null) return;
			switch(msg.what){
				case MessageController.Message_SubmitClaim:
					if(msg.obj instanceof DataMessage){
						DataMessage data = (DataMessage)msg.obj;
						// Type 1 replies hold '|'-separated parts. Only the first is shown, and
						// this object is passed as the listener, so Yes is handled in
						// DialogClickYes using the other parts.
						if(data.getType() == 1){
							DisplayedMessage = data.getMessage().split("\\|");
							new Displayed(context,DisplayedMessage[0],ModelClaimEditSpecialist.this).show();
						}else{
							new Displayed(context,data.getMessage()).show();
						}
					} else if (msg.obj instanceof String) {
						new Displayed(context,msg.obj.toString()).show();
					}
					break;
				// Posted by DialogClickYes; it returns from this page to the claim submission
				// menu.
				case 3:
					page.ChangePage(OutpatientSpecialist, ModelClaimEdit.ClaimSubmissionMenu);
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Views are looked up in the activity's current content view, so the layout must already be
	 * set. The employee title is replaced by another string when the check in the model class
	 * below passes.
	 */
	public ModelClaimEditSpecialist(Activity activity) {
		this.activity = activity;
		context = activity;

		FilePath = "";
		
		Page = (LinearLayout)activity.findViewById(R.id.LinearLayout_OutpatientSpecialist);
		TotalIncurredText = (TextView)activity.findViewById(R.id.OutpatientSpecialistTotalIncurredText);
		Back = (Button)activity.findViewById(R.id.OutpatientSpecialistBack);
		Name = (TextView)activity.findViewById(R.id.OutpatientSpecialistName);
		IC = (TextView)activity.findViewById(R.id.OutpatientSpecialistIC);
		Receipt = (EditText)activity.findViewById(R.id.OutpatientSpecialistReceiptNo);
		ReasonForNonPanel = (EditText)activity.findViewById(R.id.OutpatientSpecialistReasonNonPanel);
		ProviderName = (EditText)activity.findViewById(R.id.OutpatientSpecialistProviderName);
		DiagnosisText = (EditText)activity.findViewById(R.id.OutpatientSpecialistDiagnosis2);
		TotalIncurred = (EditText)activity.findViewById(R.id.OutpatientSpecialistTotalIncurred);
		MCDays = (EditText)activity.findViewById(R.id.OutpatientSpecialistNoOfMCDays);
		DoctorName = (EditText)activity.findViewById(R.id.OutpatientSpecialistDoctorName);
		PanelType = (RadioGroup)activity.findViewById(R.id.OutpatientSpecialistPanelType);
		ReferralLetter = (RadioGroup)activity.findViewById(R.id.OutpatientSpecialistReferralLetter);
		DiagnosisSpinner = (Spinner)activity.findViewById(R.id.OutpatientSpecialistDiagnosis1);
		ConsultationDate = (TextView)activity.findViewById(R.id.OutpatientSpecialistConsultationDate);
		MCStartDate = (TextView)activity.findViewById(R.id.OutpatientSpecialistMCStartDate);
		Cancel = (Button)activity.findViewById(R.id.OutpatientSpecialistCancel);
		Save = (Button)activity.findViewById(R.id.OutpatientSpecialistSave);

		DoctorCompulsoryLayout = (LinearLayout) activity.findViewById(R.id.OutpatientSpecialistDoctorCompulsoryLayout);
		DoctorCompulsoryClear = (Button) activity.findViewById(R.id.OutpatientSpecialistDoctorCompulsoryButton);
		DoctorCompulsoryTitle = (TextView) activity.findViewById(R.id.OutpatientSpecialistDoctorCompulsoryTitle);
		DoctorCompulsoryText = (TextView) activity.findViewById(R.id.OutpatientSpecialistDoctorCompulsoryText);
		
		dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

		employeeTitle = (TextView)activity.findViewById(R.id.textEmployeeTitle);

		if (ModelZurich.Init().isZurich(context)) {
			employeeTitle.setText(context.getString(R.string.TextEmployee_1));
		}

	}
	
	public void setCallBack(ModelCallBack call_back) {
		page = call_back;
	}
	
	public void setOnClickListener(View.OnClickListener listener) {
		_ClickListener = listener;
	}

	/**
	 * The object is kept by reference: setPageData reads it, initData writes edits back into it,
	 * and onDestroy clears it.
	 */
	public void setData(DataClaimSubmission data){
		data_Specialist = data;
	}
	
	/**
	 * Drops every view and the context. The handler's null check on context depends on this.
	 */
	public void onDestroy() {
		dateFormat = null;
		page = null;
		activity = null;
		context = null;
		pageType = 0;
		Page = null;
		_ClickListener = null;
		if(data_Specialist != null){
			data_Specialist.clear();
			data_Specialist = null;
		}
		list_data = null;
		isPanel = false;
		isReferralLetter = false;
		Date_by = 0;
		DependentsId = null;
		Mode = null;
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
		DoctorCompulsoryLayout = null;
		DoctorCompulsoryClear = null;
		DoctorCompulsoryTitle = null;
		DoctorCompulsoryText = null;
	}
	
	/**
	 * Data is loaded before the page is shown. The in-animation runs only when coming from
	 * ListClaim and the out-animation only when going to the menu. A nextPage such as UserName
	 * only loads data.
	 */
	public void ChangePage(int nowPage,int nextPage) {

		setPageData(nextPage);
		
		switch(nextPage){
		case OutpatientSpecialist:
			Page.setVisibility(View.VISIBLE);
			if(nowPage == ModelClaimEdit.ListClaim && nextPage == OutpatientSpecialist) {
				MyAnimation animation = new MyAnimation();
				Page.startAnimation(animation.inFromRightAnimation(240L));
			}
			break;
		case ModelClaimEdit.ClaimSubmissionMenu:
			Page.setVisibility(View.GONE);
			if(nowPage == OutpatientSpecialist && nextPage == ModelClaimEdit.ClaimSubmissionMenu) {
				MyAnimation animation = new MyAnimation();
				Page.startAnimation(animation.outToRightAnimation(240L));
			}
			break;
		}
	}
	
	/**
	 * Three steps: UserName prepares the labels, flags and spinner; OutpatientSpecialist fills the
	 * fields from the claim; ClaimSubmissionMenu clears them.
	 */
	private void setPageData(int id) {
		switch(id){
		case OutpatientSpecialist:
			// All these views share the listener given to setOnClickListener. If none was set,
			// they get null and their clicks are not handled.
			Back.setOnClickListener(_ClickListener);
			ConsultationDate.setOnClickListener(_ClickListener);
			MCStartDate.setOnClickListener(_ClickListener);
			Cancel.setOnClickListener(_ClickListener);
			Save.setOnClickListener(_ClickListener);
			DoctorCompulsoryText.setOnClickListener(_ClickListener);
			DoctorCompulsoryClear.setOnClickListener(_ClickListener);

			PanelType.setOnCheckedChangeListener(this);
			ReferralLetter.setOnCheckedChangeListener(this);

			Receipt.setText(data_Specialist.getReceiptNo());
			ReasonForNonPanel.setText(data_Specialist.getRemarks());
			ProviderName.setText(data_Specialist.getProviderName());
			DiagnosisText.setText(data_Specialist.getDiagnosisText());
			TotalIncurred.setText(data_Specialist.getTotalIncurred());
			MCDays.setText(data_Specialist.getMcDays());
			DoctorName.setText(data_Specialist.getDoctor());

			// FilePath is reset so an earlier pick does not carry over. The upload prompt text
			// also marks "no document" for checkProcessData and initData.
			FilePath = "";
			if (data_Specialist.getImageName().equals("")) {
				DoctorCompulsoryText.setText(context.getText(R.string.TextUploadDocument));
			} else {
				DoctorCompulsoryText.setText(data_Specialist.getImageName());
			}

			// getMcDays must hold an integer string, or parseInt throws. The MC start date is
			// shown only when more than zero days are set; otherwise the field keeps its current
			// text.
			if(Integer.parseInt(data_Specialist.getMcDays()) > 0)
				MCStartDate.setText(Time.TimestampConverterToDatetime(data_Specialist.getMcStartDate()));

			// Only "1" selects the first button. Because the listener is already attached, check()
			// also runs onCheckedChanged, which sets the same flag again.
			isPanel = data_Specialist.getPanelType().equals("1");
			PanelType.check(isPanel ? R.id.OutpatientSpecialistPanelType_button_1 : R.id.OutpatientSpecialistPanelType_button_2);
			
			isReferralLetter = data_Specialist.getReferralLetterObtaied().equals("1");
			ReferralLetter.check(isReferralLetter ? R.id.OutpatientSpecialistReferralLetter_button_1 : R.id.OutpatientSpecialistReferralLetter_button_2);

			// The lookup gives an index into the diagnosis list, and +1 skips the prompt row, so
			// index 0 selects spinner position 1.
			DiagnosisSpinner.setSelection(list_data.getDiagnosis().getValue(data_Specialist.getDiagnosisCode()) + 1);
				
			ConsultationDate.setText(Time.TimestampConverterToDatetime(data_Specialist.getConsultationDate()));
			Cancel.setText(context.getString(R.string.buttonDelete));
			Save.setText(context.getString(R.string.buttonSave));
			break;
		// Must run before the OutpatientSpecialist case, because the adapter and list_data it sets
		// are used there.
		case ModelClaimEdit.UserName:
			TotalIncurredText.setText(context.getString(R.string.TextClaimSubmission_09,data_Specialist.getCurrencyCode()));

			isDocRequired = data_Specialist.getIsDocRequired();
			isDocCompulsory = data_Specialist.getIsDocCompulsory();

			// getDiagnosisData also sets list_data as a side effect.
			DiagnosisSpinner.setAdapter(new MyAdapter(context, getDiagnosisData(), R.layout.list_gl_type, new String[]{text}, new int[]{R.id.TextView1}));

			if (isDocRequired) {
				DoctorCompulsoryLayout.setVisibility(View.VISIBLE);
				if (isDocCompulsory) {
					DoctorCompulsoryTitle.setText(context.getString(R.string.TextClaimSubmission_17, "*"));
				} else {
					DoctorCompulsoryTitle.setText(context.getString(R.string.TextClaimSubmission_17, ""));
				}
			} else {
				DoctorCompulsoryLayout.setVisibility(View.GONE);
			}
			break;
		case ModelClaimEdit.ClaimSubmissionMenu:
			clearData();
			break;
		}
	}
	
	
	/**
	 * Asks the input method to hide the keyboard for each edit field's window before leaving the
	 * page or submitting.
	 */
	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null)	{
			imm.hideSoftInputFromWindow(Receipt.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(ReasonForNonPanel.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(ProviderName.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(DiagnosisText.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(TotalIncurred.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(MCDays.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(DoctorName.getWindowToken(), 0);
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure, showing a message that names the field.
	 * Both "edit" and "delete" go through the same checks. Only when every check passes are the
	 * values written and posted.
	 */
	private void checkProcessData(String model){
		String Text;
		if(Receipt.getText().toString().equals("")){
			Text = context.getString(R.string.TextClaimSubmission_03);
			new Displayed(context,context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		}else if(!isPanel && ReasonForNonPanel.getText().toString().equals("")){
			Text = context.getString(R.string.TextClaimSubmission_05);
			new Displayed(context,context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		}else if(ProviderName.getText().toString().equals("")){
			Text = context.getString(R.string.TextClaimSubmission_06);
			new Displayed(context,context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		}else if(ConsultationDate.getText().toString().equals("")){
			Text = context.getString(R.string.TextClaimSubmission_07);
			new Displayed(context,context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		}else if(DiagnosisSpinner.getSelectedItemPosition() == 0 || (DiagnosisSpinner.getSelectedItemPosition() == 21 && DiagnosisText.getText().toString().equals(""))){
			Text = context.getString(R.string.TextClaimSubmission_08);
			new Displayed(context,context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		}else if(TotalIncurred.getText().toString().equals("")){
			Text = TotalIncurredText.getText().toString();
			new Displayed(context,context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		} else if (isDocRequired && isDocCompulsory && DoctorCompulsoryText.getText().equals(context.getText(R.string.TextUploadDocument))) {
			Text = context.getString(R.string.TextClaimSubmission_17, "*");
			new Displayed(context,context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		}else{
			// If a date fails to parse, the exception is only printed. Fields set before the
			// failure keep their new values, and the message is still sent.
			pageType = 3;

			Mode = model;
			try {
				initData();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The controller replies on this handler with what Message_SubmitClaim handles, either a
			// DataMessage or a plain String.
			MessageController.Init(context).setHandler(handler).obtainMessage(MessageController.Message_SubmitClaim,
					new Object[]{data_Specialist,DependentsId}).sendToTarget();
		}
	}
	
	/**
	 * Dispatches on the id of the clicked view.
	 */
	public void onClick (View v) {
		
		switch (v.getId()) {
		case R.id.OutpatientSpecialistBack:
			closeKeyboard();
			page.ChangePage(OutpatientSpecialist, ModelClaimEdit.ClaimSubmissionMenu); 
			break;
		case R.id.OutpatientSpecialistConsultationDate:
			// The picker opens on today's date. Date keeps years offset by 1900 and months from 0,
			// which is why 1900 is added. The Cancel button empties the field.
			final Date date = new Date();
			DatePickerDialog dialog1 = new DatePickerDialog(context,this,
					date.getYear()+1900,date.getMonth(),date.getDate());
			dialog1.setButton(DialogInterface.BUTTON2, context.getString(android.R.string.cancel),
					new DialogInterface.OnClickListener(){


					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(DialogInterface.BUTTON2 == which) {
							ConsultationDate.setText("");
						}
						
					}
				});
			dialog1.show();
			// Setting Date_by after show() is still in time, because onDateSet runs only when the
			// user confirms.
			Date_by = 1;
			break;
		case R.id.OutpatientSpecialistMCStartDate:
			final Date date2 = new Date();
			Date_by = 2;
			DatePickerDialog dialog2 = new DatePickerDialog(context,this,
					date2.getYear()+1900,date2.getMonth(),date2.getDate());
			dialog2.setButton(DialogInterface.BUTTON2, context.getString(android.R.string.cancel),
					new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(DialogInterface.BUTTON2 == which) {
							MCStartDate.setText("");
						}
						
					}
				});
			dialog2.show();
			break;
		case R.id.OutpatientSpecialistDoctorCompulsoryText:
			// activity.getParent() must be a TabPage. The gallery opens only when it reports
			// permission, and the result arrives in onActivityResult.
			if(((TabPage)activity.getParent()).checkPermissionGallery()) {
				MyGallery.open(activity, DataManager.Gallery_ID);
			}
			break;
		case R.id.OutpatientSpecialistDoctorCompulsoryButton:
			// Restores the prompt and forgets the picked path, so initData sends an empty image
			// name.
			DoctorCompulsoryText.setText(context.getText(R.string.TextUploadDocument));
			FilePath = "";
			break;
		case R.id.OutpatientSpecialistSave:
			closeKeyboard();
			checkProcessData("edit");
			break;
		case R.id.OutpatientSpecialistCancel:
			closeKeyboard();
			checkProcessData("delete");
			break;
		// An empty DependentsId marks the employee as the claimant.
		case R.id.UtilizationEmployee:
			Name.setText(DataManager.getInstance(context).getEmployeeData().getName());
			IC.setText(DataManager.getInstance(context).getEmployeeData().getICNumber());
			DependentsId = "";
			break;
		}
		
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data, or with another request code, are ignored. Gallery_ID matches the code
		// passed to MyGallery.open.
		if (data != null && requestCode == DataManager.Gallery_ID) {
			// Once FilePath is non-empty, initData sends the path with an empty image name.
			FilePath = MyGallery.SelectedFilePath(activity, resultCode, data);
			DoctorCompulsoryText.setText(MyFile.getPathFileName(FilePath));
		}
	}

	/**
	 * The list position indexes DataManager's dependents list directly, so both must be in the
	 * same order.
	 */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id){
		
		switch (parent.getId()) {
		case R.id.UtilizationDependents:
			Name.setText(DataManager.getInstance(context).getDependentsData().get(position).Name);
			IC.setText(DataManager.getInstance(context).getDependentsData().get(position).IcNumber);
			DependentsId = DataManager.getInstance(context).getDependentsData().get(position).DependentsID;
			break;
		}
		
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		
		// The Date constructor takes the year minus 1900. The picker's month is already counted
		// from 0.
		final Date date = new Date(year-1900,monthOfYear,dayOfMonth);
		
		if (Date_by==1) {
			ConsultationDate.setText(dateFormat.format(date));
		}
		else if (Date_by==2) {
			MCStartDate.setText(dateFormat.format(date));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Keeps isPanel and isReferralLetter matched to the checked buttons; ids from other groups
		// are ignored.
		switch (group.getId()) {
		case R.id.OutpatientSpecialistPanelType:
			switch (checkedId) {
			case R.id.OutpatientSpecialistPanelType_button_1:
				isPanel = true;
				break;
			case R.id.OutpatientSpecialistPanelType_button_2:
				isPanel = false;
				break;
			}
			break;
		case R.id.OutpatientSpecialistReferralLetter:
			switch (checkedId) {
			case R.id.OutpatientSpecialistReferralLetter_button_1:
				isReferralLetter = true;
				break;
			case R.id.OutpatientSpecialistReferralLetter_button_2:
				isReferralLetter = false;
				break;
			}
			break;
		}
	}

	/**
	 * Copies the views into data_Specialist. Subtracting 1 turns the spinner position back into a
	 * diagnosis index; position 0 is never reached because checkProcessData rejects it. Empty date
	 * fields leave the stored dates unchanged.
	 */
	private void initData() throws ParseException {
		data_Specialist.setReceiptNo(Receipt.getText().toString());
		data_Specialist.setDiagnosisCode(list_data.getDiagnosis().getKey(DiagnosisSpinner.getSelectedItemPosition() - 1));
		data_Specialist.setDiagnosisText(DiagnosisText.getText().toString());
		data_Specialist.setPanelType(isPanel ? "1" : "0");
		data_Specialist.setReferralLetterObtaied(isReferralLetter ? "1" : "0");
		data_Specialist.setTotalIncurred(TotalIncurred.getText().toString());
		if(!MCStartDate.getText().toString().equals(""))
			data_Specialist.setMcStartDate(dateFormat.parse(MCStartDate.getText().toString()));
		
		data_Specialist.setDoctor(DoctorName.getText().toString());
		if(!ConsultationDate.getText().toString().equals(""))
			data_Specialist.setConsultationDate(dateFormat.parse(ConsultationDate.getText().toString()));
		data_Specialist.setProviderName(ProviderName.getText().toString());
		data_Specialist.setRemarks(ReasonForNonPanel.getText().toString());
		data_Specialist.setClaimId(data_Specialist.getClaimId());
		data_Specialist.setClaimType("sp");
		data_Specialist.setMode(Mode);
		data_Specialist.setFilePath(FilePath);
		// A new file sends its path with an empty name. With no new file, the shown name is kept
		// unless it is the prompt, which becomes "".
		if (FilePath.equals("")) {
			if (DoctorCompulsoryText.getText().toString().equals(context.getText(R.string.TextUploadDocument))) {
				data_Specialist.setImageName("");
			} else {
				data_Specialist.setImageName(DoctorCompulsoryText.getText().toString());
			}
		} else {
			data_Specialist.setImageName("");
		}
		// An empty MC days field is sent as "0", so setPageData's parseInt can read it on a later
		// visit.
		if(MCDays.getText().toString().equals(""))
			data_Specialist.setMcDays("0");
		else
			data_Specialist.setMcDays(MCDays.getText().toString());
	}
	
	/**
	 * Resets the fields, flags and both radio groups to the second button, and hides the upload
	 * row. The spinner adapter and list_data are left in place.
	 */
	private void clearData() {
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
		FilePath = "";

		DoctorCompulsoryLayout.setVisibility(View.GONE);
		DoctorCompulsoryText.setText(context.getText(R.string.TextUploadDocument));

		isPanel = false;
		isReferralLetter = false;
		PanelType.check(R.id.OutpatientSpecialistPanelType_button_2);
		ReferralLetter.check(R.id.OutpatientSpecialistReferralLetter_button_2);
	}
	
	/**
	 * Row 0 is the "please select" prompt, followed by one row per diagnosis in index order, so 3
	 * diagnoses give 4 rows.
	 */
	private List<Map<String,Object>> getDiagnosisData() {
		
		List<Map<String,Object>> list = new ArrayList<>();
		int size = data_Specialist.getDiagnosis().size();
		Map<String,Object> map = new HashMap<>();
		map.put(text, context.getString(R.string.TextPleaseSelect));
		list.add(map);
		list_data = data_Specialist;
		for(int i = 0; i < size; i++) {
			map = new HashMap<>();
			map.put(text, data_Specialist.getDiagnosis().getValue(i));
			list.add(map);
		}
		return list;
	}
	

	/**
	 * Id 1 matches the CommonDialog created in case 0. In case 0, action "-1" does nothing, "0"
	 * returns to the menu through the handler and "1" opens a dialog with part 2. For
	 * "Done|1|Go?|uri", Yes shows "Go?", and Yes there returns to the menu and opens "uri" with
	 * ACTION_VIEW.
	 */
	@Override
	public void DialogClickYes(int id, Object object) {
		switch (id) {
		case 0:
			if(!DisplayedMessage[1].equals("-1")) {
				if(DisplayedMessage[1].equals("0")) {
					handler.obtainMessage(3).sendToTarget();
				} else if(DisplayedMessage[1].equals("1")) {
					new CommonDialog(context,this,1,DisplayedMessage[2]).show();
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
	 * Declining any dialog triggers no action here.
	 */
	@Override
	public void DialogClickNo(int id, Object object) {

	}
}
