/*
 * Runs the dental outpatient claim form. The constructor binds the views, and ChangePage shows or
 * hides the form with a slide, first calling setPageData to fill the spinners and listeners for
 * the page being entered. setData must supply the shared DataClaimSubmission before that, because
 * both spinner builders read it. On Save, onClick checks the fields in a fixed order, copies them
 * into that object and posts it with DependentsId to MessageController. The reply comes back
 * through the handler, and its dialog's Yes button leads to DialogClickYes for the follow-up step.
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
 * This model provides UI functions of the "Outpatient Dental" Page.
 */
@SuppressLint({ "DefaultLocale", "HandlerLeak" }) 
public class ModelClaimSubmissionDental 
	implements DatePickerDialog.OnDateSetListener, OnDialogClickListener, 
	View.OnClickListener, AdapterView.OnItemSelectedListener{	
	
	// Page id of this form. It is passed as NowPage when this model asks the callback to switch
	// pages, and as GoPage when the form should be shown.
	public static final int OutpatientDental    = 82179;
    
    // Key under which every spinner row map stores its label; MyAdapter maps that key onto
    // R.id.TextView1.
    private final String text                   = "text";
    // Set to "" when the employee row is clicked, or to a dependent's id in onItemClick. It is
    // posted with the claim data on Save.
    private String DependentsId;
	// Parts of a type-1 result message split on "|". Index 0 is shown, index 1 picks the follow-up
	// in DialogClickYes, index 2 is the text of the second dialog and index 3 is the URI to open.
	private String[] DisplayedMessage;
	// Runs parallel to the claim-type spinner rows, so a spinner position is also an index here.
	// Index 0 holds the placeholder label; getData fills the array and clearData nulls it.
	private String[] DataClaimTypeKey;
	// Same layout as DataClaimTypeKey, but for the bank spinner; getBankData fills it.
	private String[] DataBankKey;
	// Path of the document picked from the gallery, or "" when none is picked. The clear button
	// and clearData reset it.
	private String FilePath;
	
	private LinearLayout pageLayout;
	private ModelCallBack page;
	private DataClaimSubmission data_dental;
	private Context context;
	private Activity activity;
	private TextView MCStartDateTitle, MCDaysTitle, ReasonForVisitTitle, TotalIncurredText;
	private TextView employeeTitle;
	private EditText TotalIncurred, Receipt, ProviderName, MCDays, ReasonForVisit;
	private Spinner ClaimType, BankAccountSpinner;
	private TextView Name, IC, ConsultationDate, MCStartDate;
	private Button Back, Cancel, Save;
	private View MCStartDateView, MCDaysView, ReasonForVisitView;
	private LinearLayout BankAccountLayout;
	private EditText BankAccountText;
	
	private LinearLayout DoctorCompulsoryLayout;
	private TextView DoctorCompulsoryText;
	private TextView DoctorCompulsoryTitle;
	private Button DoctorCompulsoryClear;
	
	// Shared by both date fields. The fixed English locale keeps month abbreviations the same on
	// every device, so text written by onDateSet parses back in DataClinicalInit.
	private SimpleDateFormat dateFormat;
	// Remembers which field opened the date picker, because onDateSet is a single callback serving
	// both dialogs.
	private int DateDialogID_by;
    
    // Only looks up views here. Listeners and adapters are attached later in setPageData, so the
    // form does not react until ChangePage enters it.
    @SuppressLint("SimpleDateFormat")
	public ModelClaimSubmissionDental(Activity activity){
		this.activity = activity;
		this.context = activity;
		FilePath = "";

		pageLayout = ((LinearLayout) activity.findViewById(R.id.LinearLayout_OutpatientDental));
		TotalIncurredText = ((TextView) activity.findViewById(R.id.OutpatientDentalTotalIncurredText));
		Back = ((Button) activity.findViewById(R.id.OutpatientDentalBack));
		Name = ((TextView) activity.findViewById(R.id.OutpatientDentalName));
		IC = ((TextView) activity.findViewById(R.id.OutpatientDentalIC));
		Receipt = ((EditText) activity.findViewById(R.id.OutpatientDentalReceiptNo));
		ProviderName = ((EditText) activity.findViewById(R.id.OutpatientDentalProviderName));
		TotalIncurred = ((EditText) activity.findViewById(R.id.OutpatientDentalTotalIncurred));
		ClaimType = ((Spinner) activity.findViewById(R.id.OutpatientDentalClaimType));
		ConsultationDate = ((TextView) activity.findViewById(R.id.OutpatientDentalConsultationDate));
		Cancel = ((Button) activity.findViewById(R.id.OutpatientDentalCancel));
		Save = ((Button) activity.findViewById(R.id.OutpatientDentalSave));
		MCStartDateTitle = ((TextView) activity.findViewById(R.id.OutpatientDentalMCStartDateTitle));
		MCDaysTitle = ((TextView) activity.findViewById(R.id.OutpatientDentalNoOfMCDaysTitle));
		ReasonForVisitTitle = ((TextView) activity.findViewById(R.id.OutpatientDentalReasonForVisitTitle));
		MCStartDateView = activity.findViewById(R.id.OutpatientDentalMCStartDateView);
		MCDaysView = activity.findViewById(R.id.OutpatientDentalNoOfMCDaysView);
		ReasonForVisitView = activity.findViewById(R.id.OutpatientDentalReasonForVisitView);
		MCStartDate = ((TextView) activity.findViewById(R.id.OutpatientDentalMCStartDate));
		MCDays = ((EditText) activity.findViewById(R.id.OutpatientDentalNoOfMCDays));
		ReasonForVisit = ((EditText) activity.findViewById(R.id.OutpatientDentalReasonForVisit));
		BankAccountSpinner = ((Spinner) activity.findViewById(R.id.OutpatientDentalBankSpinner));
		BankAccountLayout = ((LinearLayout) activity.findViewById(R.id.OutpatientDentalBank));
		BankAccountText = ((EditText) activity.findViewById(R.id.OutpatientDentalBankAccount));
		DoctorCompulsoryLayout = ((LinearLayout) activity.findViewById(R.id.OutpatientDentalDoctorCompulsoryLayout));
		DoctorCompulsoryClear = ((Button) activity.findViewById(R.id.OutpatientDentalDoctorCompulsoryButton));
		DoctorCompulsoryTitle = ((TextView) activity.findViewById(R.id.OutpatientDentalDoctorCompulsoryTitle));
		DoctorCompulsoryText = ((TextView) activity.findViewById(R.id.OutpatientDentalDoctorCompulsoryText));
		dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		employeeTitle = (TextView) activity.findViewById(R.id.textEmployeeTitle);
		// When this check on the context returns true, the employee title shows the alternative
		// label string.
		if(ModelZurich.Init().isZurich(context)){
			employeeTitle.setText(context.getString(R.string.TextEmployee_1));
		}
	}
	
	// Clears the data object before dropping it, then drops the views, context and callback.
	// Afterwards the handler's context check makes late replies do nothing.
	public void onDestroy(){

		this.dateFormat = null;
		this.pageLayout = null;
		if(data_dental != null){
			data_dental.clear(); data_dental = null;
		}
		this.page = null;
		this.context = null;
		this.DisplayedMessage = null;
		DependentsId = null;
		Back = null;
		Name = null;
		IC = null;
		TotalIncurredText = null;
		Receipt = null;
		ProviderName = null;
		TotalIncurred = null;
		ConsultationDate = null;
		Cancel = null;
		Save = null;
		MCStartDateTitle = null;
		MCDaysTitle = null;
		ReasonForVisitTitle = null;
		MCStartDateView = null;
		MCDaysView = null;
		ReasonForVisitView = null;
		MCStartDate = null;
		MCDays = null;
		ReasonForVisit = null;
		BankAccountSpinner = null;
		BankAccountLayout = null;
		BankAccountText = null;
		DoctorCompulsoryLayout = null;
		DoctorCompulsoryClear = null;
		DoctorCompulsoryTitle = null;
		DoctorCompulsoryText = null;
	}
	
	// Performs the page switches for handler case 3, Back and Cancel, so it must be set before any
	// of these run.
	public void setCallBack(ModelCallBack call_back){page = call_back;}
	
	// Created with no looper argument, so it binds to the looper of the thread that builds this
	// model; every UI update in handleMessage runs there.
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler()
    {
    	// Submission replies can arrive after onDestroy. The null-context test drops them then,
    	// because page and the views are already null.
    	@Override
		public void handleMessage(Message msg) 
        {
    		// Case 3 returns to page 81920. Case Message_SubmitClaim shows the submission result, either a
    		// DataMessage or a plain String; any other obj is ignored.
    		if(context == null) return;
    		switch (msg.what)
			{
	    		case 3:
					page.ChangePage(OutpatientDental, ModelClaimSubmission.ClaimSubmissionMenu);
	    		break;
	    		
	    		case MessageController.Message_SubmitClaim:
	    		{
					if(msg.obj instanceof DataMessage){
						DataMessage data = (DataMessage)msg.obj;
						if(data.getType() == 1){
							// Example: "Saved|0" shows "Saved", and with this model as the Yes
							// listener DialogClickYes then reads "0" and returns to the menu.
							DisplayedMessage = data.getMessage().split("\\|");
							new Displayed(context, DisplayedMessage[0], ModelClaimSubmissionDental.this).show();
						}else{
							// Other types are shown with no listener, so closing the dialog
							// triggers no follow-up.
							new Displayed(context, data.getMessage()).show();
						} 
					}else{
						if(msg.obj instanceof String){
							new Displayed(context, msg.obj.toString()).show();
						}
					}
	    		}
					
	    		break;
    		}
        super.handleMessage(msg);
		}
    };
    
	// Prepares whichever page is about to be entered. The menu page clears the form, the user-name
	// page rebuilds the bank spinner, and this form builds claim types, listeners and section
	// visibility. Any other id does nothing.
	private void setPageData(int page){
		switch(page){
			
		case ModelClaimSubmission.ClaimSubmissionMenu:
			
			clearData();
			
			break;
		
		case ModelClaimSubmission.UserName:
			
			// Building this adapter also refills DataBankKey, which DataClinicalInit indexes by
			// the bank spinner's position.
			BankAccountSpinner.setAdapter(new MyAdapter(context,
					getBankData(),
					R.layout.list_gl_type,
					new String[] {text},
					new int[] {R.id.TextView1}));
			
			break;
			
		case OutpatientDental:
			
			// Puts the currency code into the label. Save reuses this label text as the field name
			// when the amount is empty.
			TotalIncurredText.setText(context.getString(R.string.TextClaimSubmission_09, data_dental.getCurrencyCode()));
			
			// The fresh adapter starts on row 0, the placeholder, which onItemSelected treats as
			// no choice: Save is disabled and the optional fields are hidden.
			ClaimType.setAdapter(new MyAdapter(context,
					getData(),
					R.layout.list_gl_type,
					new String[] {text},
					new int[] {R.id.TextView1}));
			
			Back.setOnClickListener(this);
			ClaimType.setOnItemSelectedListener(this);
			ConsultationDate.setOnClickListener(this);
			MCStartDate.setOnClickListener(this);
			
			Cancel.setOnClickListener(this);
			Save.setOnClickListener(this);
			
			DoctorCompulsoryText.setOnClickListener(this);
			DoctorCompulsoryClear.setOnClickListener(this);

			Cancel.setText(context.getString(R.string.buttonCancel));
			Save.setText(context.getString(R.string.buttonOutpatientClinical1));

			// The bank block is visible only when isBankAcc is true and hasAccountNo is false;
			// every other combination hides it. Save's first two checks use the same condition.
			if(data_dental.getIsBankAcc()){
				if(data_dental.getHasAccountNo()){
					BankAccountLayout.setVisibility(View.GONE);
				}else{
					BankAccountLayout.setVisibility(View.VISIBLE);
				}
			}else{
				BankAccountLayout.setVisibility(View.GONE);
			}

			// The section is shown when a document is required. The asterisk in the title marks it
			// compulsory, and Save blocks only when both flags are true.
			if(data_dental.getIsDocRequired()){
				DoctorCompulsoryLayout.setVisibility(View.VISIBLE);
				if(data_dental.getIsDocCompulsory()){
					DoctorCompulsoryTitle.setText(context.getString(R.string.TextClaimSubmission_17, "*"));
				}else{
					DoctorCompulsoryTitle.setText(context.getString(R.string.TextClaimSubmission_17, ""));
				}
			}else{
				DoctorCompulsoryLayout.setVisibility(View.GONE);
			}
				
			break;
		}
	}
	
	// setPageData runs first so the content is ready before the layout becomes visible. The slide
	// animation plays only on a direct move between this form and the user-name page or the menu;
	// other NowPage values switch without animation, and unlisted GoPage values leave visibility
	// unchanged.
	public void ChangePage(int NowPage, int GoPage) {

		setPageData(GoPage);
		
		switch(GoPage)
		{
			case ModelClaimSubmission.UserName:
				
				pageLayout.setVisibility(View.GONE);
				
				if(NowPage == OutpatientDental && GoPage == ModelClaimSubmission.UserName){
					pageLayout.startAnimation(MyAnimation.outToRightAnimation(240));
				}

			break;
			
			case OutpatientDental:

				pageLayout.setVisibility(View.VISIBLE);

				if(NowPage == ModelClaimSubmission.UserName && GoPage == OutpatientDental){					
					pageLayout.startAnimation(MyAnimation.inFromRightAnimation(240));
				} 

			break;
			
			case ModelClaimSubmission.ClaimSubmissionMenu:
				
				pageLayout.setVisibility(View.GONE);
				
				if(NowPage == OutpatientDental && GoPage == ModelClaimSubmission.ClaimSubmissionMenu){
					pageLayout.startAnimation(MyAnimation.outToRightAnimation(240));
				}
								
			break;
		}
	}

	// Dispatches on the clicked view's id. Back and Cancel both hide the keyboard and return to
	// the user-name page.
	public void onClick(View v) {

		String Text;
		
		switch(v.getId())
		{
			case R.id.OutpatientDentalBack:
				
				closeKeyboard();
				
				page.ChangePage(OutpatientDental, ModelClaimSubmission.UserName);
			
				break;	
			
			case R.id.OutpatientDentalConsultationDate: 
				
				// The picker opens on today's date. getYear counts years from 1900, hence the
				// +1900, and getMonth is zero-based, as DatePickerDialog expects.
				Date date1 = new Date();
				
				DateDialogID_by = R.id.OutpatientDentalConsultationDate;
				
				DatePickerDialog dialog1 = new DatePickerDialog(context, this, date1.getYear() + 1900, date1.getMonth(), date1.getDate());
				
				// The negative button is replaced so that it also empties the field, which lets a
				// previously chosen date be removed.
				dialog1.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
						new DialogInterface.OnClickListener() {
				    @Override
					public void onClick(DialogInterface dialog, int which) {
				        if (which == DialogInterface.BUTTON_NEGATIVE) {
				        	ConsultationDate.setText("");
				        } 
				    }
				});
				dialog1.show();
				
			break;
			
			case R.id.OutpatientDentalDoctorCompulsoryText:
				//Pick the supporting document from the gallery
				TabPage parentActivity = ((TabPage)activity.getParent());
				// The gallery opens only when the permission is already granted. The result
				// returns through onActivityResult with request code Gallery_ID. This assumes the
				// activity is hosted in a TabPage.
				if(parentActivity.checkPermissionGallery())
		    		MyGallery.open(activity, DataManager.Gallery_ID);
			break;
			case R.id.OutpatientDentalMCStartDate: 
				
				Date date2 = new Date();
				
				DateDialogID_by = R.id.OutpatientDentalMCStartDate;
				
				DatePickerDialog dialog2 = new DatePickerDialog(context, this, date2.getYear() + 1900, date2.getMonth(), date2.getDate());
				
				dialog2.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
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
			
			case R.id.OutpatientDentalDoctorCompulsoryButton:
				// Restores the placeholder text, which Save compares against to detect a missing
				// document, and forgets the chosen path.
				DoctorCompulsoryText.setText(context.getText(R.string.TextUploadDocument));
				FilePath = "";
			break;
			case R.id.OutpatientDentalSave:

				// Checks run in this order, and the first one that fails shows
				// textVerifyYourLetter naming the field and stops there. Position 0 of either
				// spinner is the placeholder, so it counts as no selection.
				closeKeyboard();

				if(data_dental.getIsBankAcc() && !data_dental.getHasAccountNo() && BankAccountSpinner.getSelectedItemPosition() == 0){
					
					Text = context.getString(R.string.TextClaimSubmission_18);	
					
					new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
					
				}else if(data_dental.getIsBankAcc() && !data_dental.getHasAccountNo() && BankAccountText.getText().toString().equals("")){
					
					Text = context.getString(R.string.TextClaimSubmission_16);	
					
					new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
					
				}
				else if(ClaimType.getSelectedItemPosition() == 0){
					
					Text = context.getString(R.string.TextClaimSubmission_14);	
					
					new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
					
				}else if(Receipt.getText().toString().equals("")){
					
					Text = context.getString(R.string.TextClaimSubmission_03);	
					
					new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
					
				}else if(ProviderName.getText().toString().equals("")){
					
					Text = context.getString(R.string.TextClaimSubmission_06);	
					
					new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();

				}else if(ConsultationDate.getText().toString().equals("")){

					Text = context.getString(R.string.TextClaimSubmission_07);	
					
					new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();				
					
				}else if(TotalIncurred.getText().toString().equals("")){

					Text = TotalIncurredText.getText().toString();	
					
					new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
					
				}
				else if(data_dental.getIsDocRequired() && data_dental.getIsDocCompulsory() && DoctorCompulsoryText.getText().equals(context.getText(R.string.TextUploadDocument))){
					
					Text = context.getString(R.string.TextClaimSubmission_17,"*");
					
					new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
				}
				else
				{
					
					// If a date fails to parse, the exception is only logged. The fields set
					// before that point stay set and the claim is still posted.
					try {
						DataClinicalInit();
					} catch (ParseException e) { 
						e.printStackTrace();
					}
										
					// The data object and DependentsId travel together as an Object[]. The reply
					// returns to this model's handler under Message_SubmitClaim.
					MessageController.Init(context)
					 				.setHandler(handler)
					 				.obtainMessage(MessageController.Message_SubmitClaim, new Object[]{data_dental, DependentsId}).sendToTarget();
				}
				
			break;
			
			case R.id.OutpatientDentalCancel:
				
				closeKeyboard();
				
				page.ChangePage(OutpatientDental, ModelClaimSubmission.UserName);
			
				break;

			// Shows the employee's own name and IC, and sets DependentsId to "" so any dependent
			// id from onItemClick is dropped.
			case R.id.UtilizationEmployee:

				Name.setText(DataManager.getInstance(context).getEmployeeData().getName());
				IC.setText(DataManager.getInstance(context).getEmployeeData().getICNumber());

				DependentsId = "";
				
			break;

		}
	}
	
	// A null intent returns early. Only the gallery request is handled; the label shows just the
	// file name, while the full path stays in FilePath for submission.
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if(data == null){
  			return;
  		}
		
		switch (requestCode) {
        case DataManager.Gallery_ID: {
			FilePath = MyGallery.SelectedFilePath(activity, resultCode, data);
			DoctorCompulsoryText.setText( MyFile.getPathFileName(FilePath) );
        }	
        }
	}
	
	// The position indexes DataManager's dependents list directly, so the adapter's rows must
	// follow that list's order.
	public void onItemClick(AdapterView<?> parent, View v,
			int position, long id) {
		Name.setText( DataManager.getInstance(context).getDependentsData().get(position).Name);
		IC.setText( DataManager.getInstance(context).getDependentsData().get(position).IcNumber);
		DependentsId = DataManager.getInstance(context).getDependentsData().get(position).DependentsID;
	}
	
	@SuppressLint("SimpleDateFormat")
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// The Date constructor takes the year minus 1900 and a zero-based month, the same month
		// numbering DatePicker delivers, so the picked day maps to local midnight of that day.
		Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
		
		// Routes the formatted date to whichever field opened the picker, as recorded in
		// DateDialogID_by.
		switch(DateDialogID_by)
		{
			case R.id.OutpatientDentalConsultationDate:
				
				ConsultationDate.setText(dateFormat.format(date));
				
			break;
			
			case R.id.OutpatientDentalMCStartDate:
				
				MCStartDate.setText(dateFormat.format(date));
				
			break;
		}
	}
	
	// Must be called before this form or the user-name page is entered, and before Save, because
	// all of them read data_dental.
	public void setData(DataClaimSubmission data){
		data_dental = data;
	}

	// Empties every input and resets both spinners to the placeholder. It nulls the key arrays, so
	// the spinners must be rebuilt by entering their pages again, and hides the bank and document
	// sections until setPageData decides them anew.
	public void clearData(){
		
		Receipt.setText("");
		ClaimType.setSelection(0);
		TotalIncurred.setText("");
		ConsultationDate.setText("");
		MCStartDate.setText("");
		ProviderName.setText("");
		
		MCDays.setText("");
		ReasonForVisit.setText("");

		FilePath = "";
		
		DataClaimTypeKey = null;
		DataBankKey = null;
		
		BankAccountLayout.setVisibility(View.GONE);
		BankAccountSpinner.setSelection(0);
		BankAccountText.setText("");
		
		DoctorCompulsoryLayout.setVisibility(View.GONE);
		DoctorCompulsoryText.setText(context.getText(R.string.TextUploadDocument));
	}
	
	// Copies the form into data_dental. A spinner position indexes the key arrays directly:
	// claim-type position 2 gives DataClaimTypeKey[2], the key of detail entry 1. Dates are parsed
	// only when their field is not empty.
	private void DataClinicalInit() throws ParseException{
		
		data_dental.setReceiptNo(Receipt.getText().toString());
		data_dental.setClaimTypeDetailCode(DataClaimTypeKey[ClaimType.getSelectedItemPosition()]);
		data_dental.setTotalIncurred(TotalIncurred.getText().toString());
		
		if(!ConsultationDate.getText().toString().equals("")){
			data_dental.setConsultationDate(dateFormat.parse(ConsultationDate.getText().toString()));
		}
		
		if(!MCStartDate.getText().toString().equals("")){
			data_dental.setMcStartDate(dateFormat.parse(MCStartDate.getText().toString()));
		}
		
		data_dental.setProviderName(ProviderName.getText().toString());
		// Every submission from this form is a new dental claim.
		data_dental.setClaimType("dental");
		data_dental.setRemarks(ReasonForVisit.getText().toString());
		data_dental.setMode("new");
		data_dental.setBankAccountNumber(BankAccountText.getText().toString());
		data_dental.setFilePath(FilePath);
		// At bank position 0 the value sent is the placeholder label stored in DataBankKey[0].
		data_dental.setBankKey(DataBankKey[BankAccountSpinner.getSelectedItemPosition()]);
		
		// An empty MC-days field is sent as "0".
		if(MCDays.getText().toString().equals("")){
			data_dental.setMcDays("0");
		}else{
			data_dental.setMcDays(MCDays.getText().toString());
		}
	}
	
	// Puts a placeholder row first, so row i+1 shows detail entry i. With two claim types the
	// result has 3 rows and the keys become [placeholder label, key 0, key 1].
	private List<Map<String, Object>> getData() {
	     
		List<Map<String, Object>> mylist = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		
		int size = data_dental.getClaimTypeDetail().size(); 
		
		DataClaimTypeKey = new String[size + 1];
		
		map = new HashMap<String, Object>();
		map.put(text, context.getString(R.string.TextPleaseSelect));
		DataClaimTypeKey[0] = context.getString(R.string.TextPleaseSelect);
		mylist.add(map);
		
		for(int i = 0 ; i < size ; i++){
			map = new HashMap<String, Object>();
			map.put(text, data_dental.getClaimTypeDetail().getValue(i));
			mylist.add(map);
			
			DataClaimTypeKey[i+1] = data_dental.getClaimTypeDetail().getKey(i);
		}
		
	    return mylist;
	}
	
	// Same scheme as getData for banks: the placeholder is row 0, and DataBankKey[i+1] is bank
	// entry i's key.
	private List<Map<String, Object>> getBankData() {
	     
		List<Map<String, Object>> mylist = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		
		int size = data_dental.getBank().size();
		
		DataBankKey = new String[size + 1];
		
		map = new HashMap<String, Object>();
		map.put(text, context.getString(R.string.TextPleaseSelect));
		mylist.add(map);
		DataBankKey[0] = context.getString(R.string.TextPleaseSelect);
		
		for(int i = 0 ; i < size ; i++){
			map = new HashMap<String, Object>();
			map.put(text, data_dental.getBank().getValue(i));
			mylist.add(map);
			
			DataBankKey[i+1] = data_dental.getBank().getKey(i);
		}
		
	    return mylist;
	}
	
	// Hides the soft keyboard for each text field's window before leaving the page or showing a
	// validation dialog.
	private void closeKeyboard() {
		InputMethodManager imm	= (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null){ 
			imm.hideSoftInputFromWindow(Receipt.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(ProviderName.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(TotalIncurred.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(MCDays.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(ReasonForVisit.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(BankAccountText.getWindowToken(), 0);
		}
	}
	
	// Case 0 acts on DisplayedMessage[1]: "-1" does nothing, "0" returns to the menu through
	// handler case 3, and "1" opens a CommonDialog with id 1 showing part 2. Any other value does
	// nothing.
	public void DialogClickYes(int id, Object obj) {
		switch(id) {
		case 0:
			// DisplayedMessage[1] selects the follow-up action after the result message
			if(!DisplayedMessage[1].equals("-1")){
				if(DisplayedMessage[1].equals("0")){
					handler.obtainMessage(3).sendToTarget();  
				}else if(DisplayedMessage[1].equals("1")){
					new CommonDialog(context, this, 1, DisplayedMessage[2]).show();
				}
			}
			break; 
		case 1: 
				// The menu switch is posted, so it runs on the handler's looper after this
				// callback. The browser is then opened on part 3 of the message.
				handler.obtainMessage(3).sendToTarget();  
				
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DisplayedMessage[3]));
				context.startActivity(browserIntent);
				break;
		} 
	}
	// A No answer has no follow-up action.
	public void DialogClickNo(int id, Object obj) {
	}

	// The placeholder row disables Save and hides every optional field. A real type shows the
	// reason-for-visit fields; the MC start date and MC days appear only when the type label
	// contains "DENTAL", ignoring case. For example, "Dental Treatment" shows them, and "Scaling"
	// hides them.
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {

		String Text = "";
		
		switch(parent.getId())
		{
			case R.id.OutpatientDentalClaimType:
				
				if(pos == 0){
					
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
				}else{
					
					Save.setEnabled(true);
					
					ReasonForVisitTitle.setVisibility(View.VISIBLE);
					ReasonForVisit.setVisibility(View.VISIBLE);
					ReasonForVisitView.setVisibility(View.VISIBLE);
					
					// pos - 1 skips the placeholder row, which has no detail entry.
					Text = data_dental.getClaimTypeDetail().getValue(pos - 1).toUpperCase();
					
					if(Text.indexOf("Dental".toUpperCase()) != -1){
						
						MCStartDateTitle.setVisibility(View.VISIBLE);
						MCDaysTitle.setVisibility(View.VISIBLE);
						MCStartDateView.setVisibility(View.VISIBLE);
						MCDaysView.setVisibility(View.VISIBLE);
						MCStartDate.setVisibility(View.VISIBLE);
						MCDays.setVisibility(View.VISIBLE);
					}else{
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

	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
