/*
 * Runs the edit screen for an existing dental claim. The constructor binds every view once. When
 * the page is shown, the fields are filled from a DataClaimSubmission. Save and Delete check the
 * input and then post the claim to MessageController. The host must call setCallBack,
 * setOnClickListener and setData before ChangePage, and must pass its clicks, list item clicks and
 * activity results on to this object. The ListClaim case of ChangePage stores the data as
 * DataClaimTypeKey, which the OutpatientDental case reads, so ListClaim must be prepared first.
 * Server replies come back on the handler and appear in a Displayed dialog, whose Yes callback can
 * return to the menu, open a follow-up dialog or open a link.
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
 * Serves as its own date-set listener for both date pickers and as the dialog listener for the
 * reply and follow-up dialogs, so each of those callbacks lands in this class.
 */
@SuppressLint("SimpleDateFormat")
public class ModelClaimEditDental implements DatePickerDialog.OnDateSetListener, OnDialogClickListener {
	/**
	 * Page id for this screen: it is matched in ChangePage and setPageData and passed as the
	 * current page when asking the callback to switch pages.
	 */
	public static final int OutpatientDental = 90115;
	/**
	 * Map key shared by getData and the MyAdapter from-array; if the two differ, the spinner rows
	 * stay blank.
	 */
	private final String text = "text";
	
	/**
	 * Host callback that performs page switches; both the Back button and handler message 3 go
	 * through it.
	 */
	private ModelCallBack page;
	private Activity activity;
	private Context context;
	private int pageType;
	
	private LinearLayout Page;
	/**
	 * Host listener attached to this screen's buttons and fields in setPageData; it is null until
	 * setOnClickListener is called.
	 */
	private android.view.View.OnClickListener _ClickListener;
	
	private TextView Name;
	private TextView IC;
	private TextView employeeTitle;
	
	private DataClaimSubmission data;
	/**
	 * The submission that was current when the ListClaim case built the spinner adapter; the
	 * OutpatientDental case uses its claim-type detail to turn the stored code into a spinner
	 * position.
	 */
	private DataClaimSubmission DataClaimTypeKey;
	/**
	 * An empty string marks the employee as claimant, and a dependent's id marks that dependent;
	 * it is sent next to data and stays null until one of them is picked.
	 */
	private String DependentsId;
	/**
	 * Either "edit" or "delete", set by checkProcessData just before initData copies it into data.
	 */
	private String Mode;
	/**
	 * Path of a document newly picked from the gallery; an empty string means no new file was
	 * picked while this page was open.
	 */
	private String FilePath;
	
	private Button Back;
	private EditText Receipt;
	private EditText ProviderName;
	private EditText TotalIncurred;
	private Spinner ClaimType;
	private TextView ConsultationDate;
	private Button Delete;
	private Button Edit;
	private TextView MCStartDateTitle;
	private TextView MCDaysTitle;
	private TextView ReasonForVisitTitle;
	private View MCStartDateView;
	private View MCDaysView;
	private View ReasonForVisitView;
	private TextView MCStartDate;
	private EditText MCDays;
	private EditText ReasonForVisit;
	private TextView TotalIncurredText;
	private LinearLayout DoctorCompulsoryLayout;
	private Button DoctorCompulsoryClear;
	private TextView DoctorCompulsoryTitle;
	private TextView DoctorCompulsoryText;
	/**
	 * The same pattern formats picked dates in onDateSet and parses them back in initData, so text
	 * shown in a date field always round-trips; changing one use means changing both.
	 */
	private SimpleDateFormat dateFormat;
	// Field that receives the date chosen in the currently open date picker
	private TextView pickerTarget;
	
	/**
	 * Both flags are copied from data in the UserName case and only read by the document check in
	 * checkProcessData.
	 */
	private boolean isDocRequired;
	private boolean isDocCompulsory;
	
	// Server reply split on '|': [0] text, [1] action code, [2] follow-up text, [3] link
	private String[] DisplayedMessage;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates this object, so
	 * replies are handled there. The context check drops messages that arrive after onDestroy.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (context == null) return;
			switch (msg.what) {
			// Posted by DialogClickYes to leave this page for the claim submission menu.
			case 3:
				page.ChangePage(OutpatientDental, ModelClaimEdit.ClaimSubmissionMenu);
				break;
				
			case MessageController.Message_SubmitClaim:
				if (msg.obj instanceof DataMessage) {
					DataMessage data = (DataMessage) msg.obj;
					switch (data.getType()) {
					// Only the first field is shown. This object is passed as the listener so that
					// pressing Yes reaches DialogClickYes, which reads the other fields saved
					// here.
					case 1:
						DisplayedMessage = data.getMessage().split("\\|");
						new Displayed(context, DisplayedMessage[0], ModelClaimEditDental.this).show();
						break;
						
					// Any other reply type is shown as plain text with no listener, so no
					// follow-up action is taken.
					default:
						new Displayed(context, data.getMessage()).show();
						break;
					}
				}
				else if (msg.obj instanceof String) {
					new Displayed(context, msg.obj.toString()).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Looks up every view once from the activity's current layout, so the activity must already
	 * have a content view that contains these ids. The context is the activity itself.
	 */
	public ModelClaimEditDental(Activity activity) {
		this.activity = activity;
		this.context = activity;
		this.FilePath = "";
		
		Page = (LinearLayout) activity.findViewById(R.id.LinearLayout_OutpatientDental);
		TotalIncurredText = (TextView) activity.findViewById(R.id.OutpatientDentalTotalIncurredText);
		
		Back = (Button) activity.findViewById(R.id.OutpatientDentalBack);
		Name = (TextView) activity.findViewById(R.id.OutpatientDentalName);
		IC = (TextView) activity.findViewById(R.id.OutpatientDentalIC);
		Receipt = (EditText) activity.findViewById(R.id.OutpatientDentalReceiptNo);
		ProviderName = (EditText) activity.findViewById(R.id.OutpatientDentalProviderName);
		TotalIncurred = (EditText) activity.findViewById(R.id.OutpatientDentalTotalIncurred);
		ClaimType = (Spinner) activity.findViewById(R.id.OutpatientDentalClaimType);
		ConsultationDate = (TextView) activity.findViewById(R.id.OutpatientDentalConsultationDate);
		Delete = (Button) activity.findViewById(R.id.OutpatientDentalCancel);
		Edit = (Button) activity.findViewById(R.id.OutpatientDentalSave);
		MCStartDateTitle = (TextView) activity.findViewById(R.id.OutpatientDentalMCStartDateTitle);
		MCDaysTitle = (TextView) activity.findViewById(R.id.OutpatientDentalNoOfMCDaysTitle);
		ReasonForVisitTitle = (TextView) activity.findViewById(R.id.OutpatientDentalReasonForVisitTitle);
		MCStartDateView = (View) activity.findViewById(R.id.OutpatientDentalMCStartDateView);
		MCDaysView = (View) activity.findViewById(R.id.OutpatientDentalNoOfMCDaysView);
		ReasonForVisitView = (View) activity.findViewById(R.id.OutpatientDentalReasonForVisitView);
		MCStartDate = (TextView) activity.findViewById(R.id.OutpatientDentalMCStartDate);
		MCDays = (EditText) activity.findViewById(R.id.OutpatientDentalNoOfMCDays);
		ReasonForVisit = (EditText) activity.findViewById(R.id.OutpatientDentalReasonForVisit);
		
		DoctorCompulsoryLayout = (LinearLayout) activity.findViewById(R.id.OutpatientDentalDoctorCompulsoryLayout);
		DoctorCompulsoryClear = (Button) activity.findViewById(R.id.OutpatientDentalDoctorCompulsoryButton);
		DoctorCompulsoryTitle = (TextView) activity.findViewById(R.id.OutpatientDentalDoctorCompulsoryTitle);
		DoctorCompulsoryText = (TextView) activity.findViewById(R.id.OutpatientDentalDoctorCompulsoryText);
		
		dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		
		employeeTitle = (TextView) activity.findViewById(R.id.textEmployeeTitle);
		// When the check on the context returns true, the employee label uses the alternate
		// TextEmployee_1 string.
		if (ModelZurich.Init().isZurich(context)) {
			employeeTitle.setText(context.getString(R.string.TextEmployee_1));
		}
	}
	
	public void setCallBack(ModelCallBack callBack) {
		page = callBack;
	}
	
	public void setOnClickListener(android.view.View.OnClickListener ClickListener) {
		_ClickListener = ClickListener;
	}
	
	/**
	 * Must be set before ChangePage, because every page case except ClaimSubmissionMenu reads this
	 * object.
	 */
	public void setData(DataClaimSubmission data) {
		this.data = data;
	}
	
	/**
	 * Drops every reference and clears the shared submission. After this only the handler's
	 * context check keeps a late reply harmless, and any other call would fail on a null field.
	 */
	public void onDestroy() {
		dateFormat = null;
		page = null;
    	activity = null;
    	context = null;
    	pageType = 0x0;
    	Page = null;
    	_ClickListener = null;
    	if (data != null) {
    		data.clear();
        	data = null;	
    	}
    	DependentsId = null;
    	Mode = null;
    	Back = null;
		Name = null;
		IC = null;
		TotalIncurredText = null;
		Receipt = null;
		ProviderName = null;
		TotalIncurred = null;
		ClaimType = null;
		ConsultationDate = null;
		Delete = null;
		Edit = null;
		MCStartDateTitle = null;
		MCDaysTitle = null;
		ReasonForVisitTitle = null;
		MCStartDateView = null;
		MCDaysView = null;
		ReasonForVisitView = null;
		MCStartDate = null;
		MCDays = null;
		ReasonForVisit = null;
		DoctorCompulsoryLayout = null;
		DoctorCompulsoryClear = null;
		DoctorCompulsoryTitle = null;
		DoctorCompulsoryText = null;
		pickerTarget = null;
	}
	
	/**
	 * setPageData runs for any NextPage, so ListClaim and UserName only load data and leave
	 * visibility alone. The slide-in plays only when arriving from ListClaim, and the slide-out
	 * only when leaving this page for the menu.
	 */
	public void ChangePage(int NowPage, int NextPage) {
		setPageData(NextPage);
		switch (NextPage) {
		case OutpatientDental:
			Page.setVisibility(View.VISIBLE);
			if (NowPage == ModelClaimEdit.ListClaim && NextPage == OutpatientDental) {
				Page.startAnimation(new MyAnimation().inFromRightAnimation(240L));
			}
			break;
			
		case ModelClaimEdit.ClaimSubmissionMenu:
			Page.setVisibility(View.GONE);
			if (NowPage == OutpatientDental && NextPage == ModelClaimEdit.ClaimSubmissionMenu) {
				Page.startAnimation(new MyAnimation().outToRightAnimation(240L));
			}
			break;
		}
	}
	
	@SuppressLint("DefaultLocale")
	private void setPageData(int id) {
		switch (id) {
		case OutpatientDental:
	    	Back.setOnClickListener(_ClickListener);
	        ConsultationDate.setOnClickListener(_ClickListener);
	        Delete.setOnClickListener(_ClickListener);
	        Edit.setOnClickListener(_ClickListener);
	        MCStartDate.setOnClickListener(_ClickListener);
	        DoctorCompulsoryText.setOnClickListener(_ClickListener);
	        DoctorCompulsoryClear.setOnClickListener(_ClickListener);
	        Edit.setEnabled(true);
	    	// The claim type is locked while editing; its selection comes from the stored code in
	    	// the next step.
	    	ClaimType.setEnabled(false);
			
			// Calls the overload that takes the stored code to get the int position for
			// setSelection, using the detail list captured when the adapter was built.
			ClaimType.setSelection(DataClaimTypeKey.getClaimTypeDetail().getValue(data.getClaimTypeDetailCode()));
			Receipt.setText(data.getReceiptNo());
			MCDays.setText(data.getMcDays());
			ProviderName.setText(data.getProviderName());
			TotalIncurred.setText(data.getTotalIncurred());
			ReasonForVisit.setText(data.getRemarks());
			
			ConsultationDate.setText(Time.TimestampConverterToDatetime(data.getConsultationDate()));
			// Resets any previously picked file so it is not re-sent. An existing attachment is
			// shown only by its stored name.
			FilePath = "";
			// The upload prompt string also serves as the "no document" marker that
			// checkProcessData and initData compare against, so its text must not be reused as a
			// real file name.
			if (data.getImageName().equals("")) {
				DoctorCompulsoryText.setText(context.getText(R.string.TextUploadDocument));
			}
			else {
				DoctorCompulsoryText.setText(data.getImageName());
			}
			// parseInt throws on an empty or non-numeric value. initData always stores "0" for an
			// empty field, which keeps submissions saved here parseable.
			if (Integer.parseInt(data.getMcDays()) > 0) {
				// The MC start date is shown from the separately stored MC start date.
				MCStartDate.setText(Time.TimestampConverterToDatetime(data.getMcStartDate()));
			}
			else {
				MCStartDate.setText("");
			}
			
			ReasonForVisitTitle.setVisibility(View.VISIBLE);
			ReasonForVisit.setVisibility(View.VISIBLE);
			ReasonForVisitView.setVisibility(View.VISIBLE);
			
			// MC fields are only shown for dental claim types
			if (data.getClaimTypeDetailCode().toUpperCase().indexOf("Dental".toUpperCase()) != -1) {
				MCStartDateTitle.setVisibility(View.VISIBLE);
				MCDaysTitle.setVisibility(View.VISIBLE);
				MCStartDateView.setVisibility(View.VISIBLE);
				MCDaysView.setVisibility(View.VISIBLE);
				MCStartDate.setVisibility(View.VISIBLE);
				MCDays.setVisibility(View.VISIBLE);
			}
			else {
				MCStartDateTitle.setVisibility(View.GONE);
				MCDaysTitle.setVisibility(View.GONE);
				MCStartDateView.setVisibility(View.GONE);
				MCDaysView.setVisibility(View.GONE);
				MCStartDate.setVisibility(View.GONE);
				MCDays.setVisibility(View.GONE);
			}
			
			Delete.setText(context.getString(R.string.buttonDelete));
			Edit.setText(context.getString(R.string.buttonSave));
			break;
			
		// Leaving for the menu re-enables the spinner, removes its listener and empties the form
		// for the next claim.
		case ModelClaimEdit.ClaimSubmissionMenu:
			ClaimType.setOnItemSelectedListener(null);
			ClaimType.setEnabled(true);
			clearData();
			break;
			
		// Builds the spinner rows from the current submission's claim types; getData also records
		// that submission as DataClaimTypeKey.
		case ModelClaimEdit.ListClaim:
			ClaimType.setAdapter(new MyAdapter(context, getData(), R.layout.list_gl_type, new String[] { text }, 
					new int[] { R.id.TextView1}));
			break;
			
		// Puts the currency code into the total label. The document flags decide whether the
		// upload row is shown and whether its title carries the "*" marker for a compulsory
		// document.
		case ModelClaimEdit.UserName:
			TotalIncurredText.setText(context.getString(R.string.TextClaimSubmission_09, data.getCurrencyCode()));
			
			isDocRequired = data.getIsDocRequired();
			isDocCompulsory = data.getIsDocCompulsory();
			if (isDocRequired) {
				DoctorCompulsoryLayout.setVisibility(View.VISIBLE);
				if (isDocCompulsory) {
					DoctorCompulsoryTitle.setText(context.getString(R.string.TextClaimSubmission_17, "*"));
				}
				else {
					DoctorCompulsoryTitle.setText(context.getString(R.string.TextClaimSubmission_17, ""));
				}
			}
			else {
				DoctorCompulsoryLayout.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	/**
	 * Builds one single-entry map per claim type, in list order, so spinner position i shows
	 * detail value i. An empty detail list gives an empty spinner.
	 */
	private List<Map<String,Object>> getData() {
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		
		Map<String, Object> map;
		for (int i = 0, j = data.getClaimTypeDetail().size(); i < j; i++) {
			map = new HashMap<String, Object>();
			map.put(text, data.getClaimTypeDetail().getValue(i));
			list.add(map);
		}
		DataClaimTypeKey = data;
		
		return list;
	}
	
	/**
	 * Each edit field is asked to hide the soft keyboard through its window token; if the input
	 * service is missing, nothing happens.
	 */
	private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
	    	imm.hideSoftInputFromWindow(Receipt.getWindowToken(), 0);
	    	imm.hideSoftInputFromWindow(ProviderName.getWindowToken(), 0);
	    	imm.hideSoftInputFromWindow(TotalIncurred.getWindowToken(), 0);
	    	imm.hideSoftInputFromWindow(MCDays.getWindowToken(), 0);
        }
	}
	
	/**
	 * Checks the required fields in a fixed order: receipt, provider, consultation date, total,
	 * then a compulsory document. Only the first missing one is reported. The same checks run for
	 * both "edit" and "delete", and only when all pass is the form copied into data and posted.
	 */
	private void checkProcessData(String model) {
		String msg;
		String Text;
    	if (Receipt.getText().toString().equals("")) {
    		Text = context.getString(R.string.TextClaimSubmission_03);
        	msg = context.getResources().getString(R.string.textVerifyYourLetter, Text);
    		new Displayed(context, msg).show();
    	}
		else if (ProviderName.getText().toString().equals("")) {
    		Text = context.getString(R.string.TextClaimSubmission_06);
        	msg = context.getResources().getString(R.string.textVerifyYourLetter, Text);
    		new Displayed(context, msg).show();
    	}
		else if (ConsultationDate.getText().toString().equals("")) {
    		Text = context.getString(R.string.TextClaimSubmission_07);
        	msg = context.getResources().getString(R.string.textVerifyYourLetter, Text);
    		new Displayed(context, msg).show();
    	}
		else if (TotalIncurred.getText().toString().equals("")) {
    		Text = TotalIncurredText.getText().toString();
        	msg = context.getResources().getString(R.string.textVerifyYourLetter, Text);
    		new Displayed(context, msg).show();
    	}
		else if (isDocRequired && isDocCompulsory && DoctorCompulsoryText.getText().equals(context.getText(R.string.TextUploadDocument))) {
    		Text = context.getString(R.string.TextClaimSubmission_17, "*");
        	msg = context.getResources().getString(R.string.textVerifyYourLetter, Text);
    		new Displayed(context, msg).show();
    	}
    	else {
    		pageType = 3;
    		Mode = model;
			try {
	    		initData();
			} 
			catch (ParseException e) {
				e.printStackTrace();
			}
    		// Points the controller's reply at this handler. The payload order, data then
    		// DependentsId, is what the controller receives.
    		MessageController.Init(context).setHandler(handler)
				.obtainMessage(MessageController.Message_SubmitClaim, new Object[] { data, DependentsId }).sendToTarget();
    	}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.UtilizationEmployee:
				Name.setText(DataManager.getInstance(context).getEmployeeData().getName());
				IC.setText(DataManager.getInstance(context).getEmployeeData().getICNumber());
				DependentsId = "";
				break;
				
			case R.id.OutpatientDentalBack:
				closeKeyboard();
				page.ChangePage(OutpatientDental, ModelClaimEdit.ClaimSubmissionMenu);
				break;
				
			case R.id.OutpatientDentalConsultationDate:
				// Date.getYear counts years from 1900, hence the +1900. getMonth is zero-based, as
				// DatePickerDialog expects. The picker always opens on today, not on the field's
				// current value.
				Date ConsultationDate = new Date();
				// Must be set before the dialog opens, because onDateSet writes into whichever
				// field is stored here.
				pickerTarget = ModelClaimEditDental.this.ConsultationDate;
				DatePickerDialog ConsultationDateDialog = 
						new DatePickerDialog(context, ModelClaimEditDental.this, (ConsultationDate.getYear()+1900), ConsultationDate.getMonth(), ConsultationDate.getDate());
				// Cancel empties the field instead of keeping the old value, which is how a user
				// removes a date.
				ConsultationDateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            if(which == DialogInterface.BUTTON_NEGATIVE){
			            	ModelClaimEditDental.this.ConsultationDate.setText("");
			            }
			        }
			    });
				ConsultationDateDialog.show();
				break;
				
			case R.id.OutpatientDentalMCStartDate:
				Date MCStartDate = new Date();
				// Same flow as the consultation date, with this field as the picker target.
				pickerTarget = ModelClaimEditDental.this.MCStartDate;
				DatePickerDialog MCStartDateDialog = 
						new DatePickerDialog(context, ModelClaimEditDental.this, (MCStartDate.getYear()+1900), MCStartDate.getMonth(), MCStartDate.getDate());
				MCStartDateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            if(which == DialogInterface.BUTTON_NEGATIVE){
			            	ModelClaimEditDental.this.MCStartDate.setText("");
			            }
			        }
			    });
				MCStartDateDialog.show();
				break;
				
			case R.id.OutpatientDentalDoctorCompulsoryText:
				// The parent activity must be a TabPage. The gallery opens only when its
				// permission check returns true, and the result comes back to onActivityResult
				// under Gallery_ID.
				if (((TabPage) activity.getParent()).checkPermissionGallery()) {
					MyGallery.open(activity, DataManager.Gallery_ID);
				}
				break;
				
			case R.id.OutpatientDentalDoctorCompulsoryButton:
				// Putting the prompt back and clearing FilePath makes initData send an empty image
				// name, which removes the attachment.
				DoctorCompulsoryText.setText(context.getText(R.string.TextUploadDocument));
				FilePath = "";
				break;
				
			case R.id.OutpatientDentalSave:
				closeKeyboard();
				checkProcessData("edit");
				break;
				
			case R.id.OutpatientDentalCancel:
				closeKeyboard();
				checkProcessData("delete");
				break;
		}
	}
	
	/**
	 * Request code Gallery_ID matches the MyGallery.open call. A null result Intent, for example when
	 * the user cancels, leaves the current selection unchanged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
        	switch (requestCode) {
			case DataManager.Gallery_ID:
	        	// resultCode is handed to MyGallery, which resolves the path; the row shows only
	        	// the file name of that path.
	        	FilePath = MyGallery.SelectedFilePath(activity, resultCode, data);
	            DoctorCompulsoryText.setText(MyFile.getPathFileName(FilePath));
				break;
			}
        }
    }
	
	/**
	 * position indexes the dependents list held by DataManager, so the list behind the view must
	 * be in the same order.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
	public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
		// Reverses the +1900 offset used when opening the picker; the zero-based month passes
		// through unchanged.
		Date date = new Date(year-1900, monthOfYear, dayOfMonth);
		// Falls back to the consultation date if no picker target was recorded.
		TextView target = (pickerTarget != null) ? pickerTarget : ConsultationDate;
        target.setText(dateFormat.format(date));
	}
	
	/**
	 * Copies the form into data. A date field is parsed only when it is non-empty, so a cleared
	 * date leaves the value already stored in data unchanged. The claim type is always sent as
	 * "dental".
	 */
	private void initData() throws ParseException {
		data.setReceiptNo(Receipt.getText().toString());
		data.setTotalIncurred(TotalIncurred.getText().toString());
		if (!ConsultationDate.getText().toString().equals("")) {
			data.setConsultationDate(dateFormat.parse(ConsultationDate.getText().toString()));
		}
		if (!MCStartDate.getText().toString().equals("")) {
			data.setMcStartDate(dateFormat.parse(MCStartDate.getText().toString()));
		}
		data.setProviderName(ProviderName.getText().toString());
		data.setRemarks(ReasonForVisit.getText().toString());
		
		data.setClaimId(data.getClaimId());
		data.setClaimType("dental");
		data.setMode(Mode);
		
		data.setFilePath(FilePath);
		// When a new file is picked, the file path carries it and the image name is blank.
		// Otherwise the displayed name is kept as the image name, unless the row still shows the
		// prompt.
		if (FilePath.equals("")) {
			if (DoctorCompulsoryText.getText().toString().equals(context.getText(R.string.TextUploadDocument))) {
				data.setImageName("");
			}
			else {
				data.setImageName(DoctorCompulsoryText.getText().toString());
			}
		}
		else {
			data.setImageName("");
		}
		
		// An empty MC days field is stored as "0", which keeps the parseInt in setPageData from
		// failing on a later load.
		if (MCDays.getText().toString().equals("")) {
			data.setMcDays("0");
		}
		else {
			data.setMcDays(MCDays.getText().toString());
		}
	}
	
	/**
	 * Resets the inputs and hides the document row, which the UserName case shows again when
	 * required.
	 */
	private void clearData() {
		Receipt.setText("");
		TotalIncurred.setText("");
		ConsultationDate.setText("");
		ProviderName.setText("");
		MCStartDate.setText("");
		MCDays.setText("");
		FilePath = "";
		DoctorCompulsoryLayout.setVisibility(View.GONE);
		DoctorCompulsoryText.setText(context.getText(R.string.TextUploadDocument));
	}
	
	@Override
	public void DialogClickYes(int type, Object value) {
		switch (type) {
		case 0:
			if (!DisplayedMessage[1].equals("-1")) {
				if (DisplayedMessage[1].equals("0")) {
					handler.obtainMessage(3).sendToTarget();
				}
				else if (DisplayedMessage[1].equals("1")) {
					new CommonDialog(context, ModelClaimEditDental.this, 1, DisplayedMessage[2]).show();
				}
			}
			break;
			
		// Type 1 is the follow-up dialog created above. It returns to the menu and then opens the
		// link from field 3 with a VIEW intent, so the reply needs four fields.
		case 1:
			handler.obtainMessage(3).sendToTarget();
			Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(DisplayedMessage[3]));
		    context.startActivity(browserIntent);
		    break;
		}
	}

	/**
	 * Declining either dialog does nothing and leaves the page as it is.
	 */
	@Override
	public void DialogClickNo(int type, Object value) {
		
	}
	
}
