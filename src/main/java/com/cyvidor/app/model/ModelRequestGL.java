/*
 * Runs a two-screen flow for requesting a general letter: a list where the user picks the employee
 * or a dependent, and a form for that person's letter. Picking a person fills the form and its
 * type spinner from DataManager data, then asks the ModelCallBack to switch pages; ChangePage does
 * the visibility and animation work for any pair of page ids. submit checks the fields, SaveLetter
 * copies them into the shared DataRequestGL value and posts it through MessageController with this
 * object's handler, and the handler shows the reply. A "yes" on the reply dialog can clear the
 * form and return to the menu, or open a follow-up dialog whose "yes" opens a link. setCallBack
 * must run before any click, because the click paths call page without a null check.
 */
package com.cyvidor.app.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataDependents;
import com.cyvidor.app.data.DataRequestGL;
import com.cyvidor.app.data.gson.DataMessage;
import com.cyvidor.app.interfaces.ModelCallBack;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.util.Helper;
import com.cyvidor.app.util.MyGallery;
import com.cyvidor.app.view.UtilizationPage;
import com.cyvidor.app.view.dialog.CommonDialog;
import com.cyvidor.app.view.dialog.Displayed;
import com.cyvidor.app.view.tab.TabPage;

import frameworks.base.vendors.utility.MyAdapter;
import frameworks.base.vendors.utility.MyAnimation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ModelRequestGL implements View.OnClickListener, DatePickerDialog.OnDateSetListener, AdapterView.OnItemClickListener, OnDialogClickListener {
	
	private Activity activity;
	private Context context;
	/**
	 * Screen width in pixels, read once here and passed to Helper.getListViewSize each time the
	 * person list is shown.
	 */
	private int WindowManagerWidth;
	/**
	 * Receives every page-change request; null until setCallBack runs and again after onDestroy.
	 */
	private ModelCallBack page;
	
	/**
	 * Page ids used as the nowPage/nextPage arguments of ChangePage and of the callback;
	 * UtilizationPage.UtilizationMenu is the third id in use.
	 */
	public final static int UserName = 73728;
	public final static int ReguestGL = 73729;
		
	// page 1 user name
	private LinearLayout pageUserName;
	private TextView  _page1_title;
	private ListView DependentsList;
	private LinearLayout employee;
	private TextView  employeeName;
	private TextView employeeTitle;
	private TextView DependentsTitle;
	private Button menuback;
	
	// page 2 request general letter
    private LinearLayout pageRequest;
    private TextView  _request_title;
    private Button    backRequest;
    /**
     * Its text also serves as the "date chosen" flag: submit rejects the form while it is empty.
     */
    private TextView _appointment_date;
    private ImageView put;
    private TextView _image_name;
    private EditText _hospital;
    private EditText _doctor;
    private EditText _diagnosis;
    private EditText _ic_number;
    private EditText _phone_number;
    private EditText _email_address;    
    private Button success;
    private Button clear;
    private Spinner _type;
    private Displayed displayed;
    /**
     * Milliseconds of the accepted appointment day at local midnight; only onDateSet writes it and
     * clearLetter leaves it as it is.
     */
    private long _appointment_time;
    
    /**
     * Reply text split on "|": index 0 is shown to the user, index 1 is an action code, index 2 is
     * follow-up dialog text and index 3 a link, as read by the handler and DialogClickYes.
     */
    private String[] DisplayedMessage;
    
    /**
     * Kept parallel with _attayType: the spinner label at position i in _attayType has its code at
     * position i here, and SaveLetter reads the code by the spinner's selected position.
     */
    private ArrayList<String> _attayCode;    
	private ArrayList<String> _attayType;
	
	/**
	 * One request object reused for every submission: SaveLetter overwrites its fields and
	 * clearLetter clears it.
	 */
	DataRequestGL.RequestGLValue data;
	
	/**
	 * Map key shared by getData and the adapter's from-array, so each spinner row binds its label
	 * to R.id.TextView1.
	 */
	private final String text = "text";
	
	/**
	 * Id of the chosen dependent, or an empty string when the employee row was picked; null until
	 * someone is picked.
	 */
	private String DependentsId;
    
	/**
	 * Looks up the views of both pages and attaches the form's click listeners; the list page's
	 * listeners are attached later, in setPageData.
	 */
	public ModelRequestGL(Activity pageToModify) {
		activity = pageToModify;
		context = activity;
		
		WindowManagerWidth =  activity.getWindowManager().getDefaultDisplay().getWidth();

		pageUserName = (LinearLayout) activity.findViewById(R.id.LinearLayout_1);	
			
		pageRequest = (LinearLayout) activity.findViewById(R.id.LinearLayout_RequestGL);
		
		_page1_title = (TextView) activity.findViewById(R.id.UtilizationTitle1);
		
		DependentsTitle = (TextView) activity.findViewById(R.id.UtilizationDependentsTitle);
		
		menuback = (Button) activity.findViewById(R.id.buttonMenuBack);
		
		employee = (LinearLayout) activity.findViewById(R.id.UtilizationEmployee);
		
		DependentsList = (ListView) activity.findViewById(R.id.UtilizationDependents);
		
		employeeName = (TextView)  activity.findViewById(R.id.UtilizationEmployeeName);
		
		// Built once and reused by onDateSet whenever a past day is picked.
		displayed = new Displayed(context,context.getResources().getString(R.string.TextPreviousDate));

		_request_title = (TextView)  activity.findViewById(R.id.RequestGLTitle);
		
		
		backRequest = (Button)  activity.findViewById(R.id.buttonRequestBack);
		backRequest.setOnClickListener(this);
		
		_appointment_date = (TextView)  activity.findViewById(R.id.TextViewAppointmentDate);
		_appointment_date.setOnClickListener(this);
		
		_type = (Spinner)activity.findViewById(R.id.SpinnerGLType);
		
		_ic_number = (EditText)  activity.findViewById(R.id.EditTextICNumber);
				
		_doctor = (EditText)  activity.findViewById(R.id.EditTextDoctor);
		
		_hospital = (EditText)  activity.findViewById(R.id.EditTextHospital);
		
		_diagnosis = (EditText)  activity.findViewById(R.id.EditTextDiagnosis);
		
		_image_name = (TextView)  activity.findViewById(R.id.TextViewAttachReferralLetter);
		_image_name.setOnClickListener(this);
		
		put = (ImageView)  activity.findViewById(R.id.ButtonPut);
		put.setOnClickListener(this);
		
		_phone_number = (EditText)  activity.findViewById(R.id.EditTextPhoneNumber);
		
		_email_address = (EditText)  activity.findViewById(R.id.EditTextEmailAddress);
		
		success = (Button)activity.findViewById(R.id.ButtonSend);
		success.setOnClickListener(this);
		
		clear = (Button) activity.findViewById(R.id.ButtonClear);
		clear.setOnClickListener(this);
		
		_attayCode = new ArrayList<String>();
		_attayType = new ArrayList<String>();
		
		data = new DataRequestGL().initValue();
		
		employeeTitle = (TextView)activity.findViewById(R.id.textEmployeeTitle);
		
		// A Zurich context gets a different label for the employee row.
		if(ModelZurich.Init().isZurich(context)) {
			employeeTitle.setText(context.getString(R.string.TextEmployee_1));
		}
		
	}
	
	public void setCallBack(ModelCallBack call_back){
		page = call_back;
	}
	
	/**
	 * Drops references to the activity and views; any later click would then fail on null, while
	 * later handler messages are ignored.
	 */
	public void onDestroy(){

		activity = null;
		context = null;
		page = null; 
		pageRequest = null;
		_page1_title = null;
		employee = null;
		menuback = null;
		DependentsList = null;
		_request_title = null;
		backRequest = null;
		_type = null;
		put = null;
		success = null;
		_appointment_date = null;
		_image_name = null;
		_ic_number = null;
		_doctor = null;
		_hospital = null;
		_diagnosis = null;
		_phone_number = null;
		_email_address = null;
	}
	
	/**
	 * Only a gallery result with a non-null intent is handled; the resolved path lands in
	 * _image_name, which SaveLetter sends both as FileAddress and as the second message element.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Gallery_ID is the request code passed to MyGallery.open in onClick.
			if (requestCode == DataManager.Gallery_ID) {
				_image_name.setText(SelectedFilePath(activity, resultCode, data));
			}
		}
	}
	
   /**
    * Resolves a picked image to a file path with two queries: column 0 of the picked URI's row
    * gives an id such as "image:42", of which only "42" after the last ':' is kept; that id is
    * then looked up in the external MediaStore images and its DATA column returned. Returns null
    * when resultCode is not RESULT_OK or no image row has that id.
    */
   public static String SelectedFilePath(Activity act,int resultCode, Intent data) {
	
		String documentPath = null;
		if (resultCode == Activity.RESULT_OK)
        {
			Uri selectedImage = data.getData();
			
            Cursor cursor = act.getContentResolver().query(selectedImage, null, null, null, null);
            cursor.moveToFirst();
            
            // the document id has the form "type:id"; keep only the id part
            String document_id = cursor.getString(0);
            document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
            cursor.close();
            
            // The "_id = ?" selection with a bound argument matches the single image row whose id
            // was extracted above.
            cursor = act.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[] {document_id}, null);
            if (cursor.moveToFirst()) {
                documentPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
            
            System.out.println("link="+documentPath);  
         }	
		return documentPath;
	   }
	   
  /**
   * position indexes the DataManager dependents list, so the list's adapter must follow that
   * list's order. The spinner gets the first type if the person has OP and the second if IP: with
   * OP false and IP true it holds only ArrayState[1] at position 0, and SaveLetter then sends
   * ArrayCode[1]; with neither it is empty and submit refuses the form.
   */
  @Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			
		    _request_title.setText(getDataDependents().get(position).Name);
		    DependentsId = getDataDependents().get(position).DependentsID;
		    
		    _ic_number.setText(getDataDependents().get(position).IcNumber);
		    // Phone and email are taken from the employee record even when a dependent is chosen.
		    _phone_number.setText(DataManager.getInstance(context).getEmployeeData().getPhone());
		    _email_address.setText(DataManager.getInstance(context).getEmployeeData().getEmail());
		    
		    String[] ArrayState = context.getResources().getStringArray(R.array.ArrayGLType);
		    String[] ArrayCode = context.getResources().getStringArray(R.array.ArrayGLTypeCode);
		    
		    _attayType.clear();
			_attayCode.clear();
		    if(getDataDependents().get(position).OP) 
		    {	
		    	_attayType.add(ArrayState[0]);
				_attayCode.add(ArrayCode[0]); 
		    }

		    if(getDataDependents().get(position).IP)
		    {
		    	_attayType.add(ArrayState[1]);
				_attayCode.add(ArrayCode[1]);
		    }
			_type.setAdapter(new MyAdapter(context,getData(_attayType),R.layout.list_gl_type,new String[] {text},new int[] {R.id.TextView1}));
			
		    page.ChangePage(UserName, ReguestGL);
	}
	
	@Override
	public void onClick(View v) {

		// One listener serves both pages; the ids are told apart here.
		switch (v.getId()) 
		{
		case R.id.buttonRequestBack:
			closeKeyboard();
			page.ChangePage(ReguestGL, UserName);
			break;
		case R.id.TextViewAppointmentDate:
			Date date = new Date();
			// Date.getYear counts from 1900, so 1900 is added back; the picker opens on today.
			new DatePickerDialog(context,this,date.getYear() + 1900,date.getMonth(),date.getDate()).show();
			break;
		case R.id.ButtonPut:
		case R.id.TextViewAttachReferralLetter:
			// The parent activity is cast to TabPage; the gallery opens only when its permission
			// check passes, and its result comes back through onActivityResult under Gallery_ID.
			if(((TabPage)activity.getParent()).checkPermissionGallery()) {
				MyGallery.open(activity, DataManager.Gallery_ID);
			}
			break;
		case R.id.ButtonSend:
			submit();
			break;
		// Clearing also leaves the form and goes back to the person list.
		case R.id.ButtonClear:
			clearLetter();
			closeKeyboard();
			page.ChangePage(ReguestGL, UserName);
			break;
		case R.id.buttonMenuBack:
			page.ChangePage(UserName, UtilizationPage.UtilizationMenu);
			break;
		case R.id.UtilizationEmployee:
			
			_request_title.setText(DataManager.getInstance(context).getEmployeeData().getName());
			// An empty DependentsId marks the request as the employee's own.
			DependentsId = "";
			 _ic_number.setText(DataManager.getInstance(context).getEmployeeData().getICNumber());
			 _phone_number.setText(DataManager.getInstance(context).getEmployeeData().getPhone());
			 _email_address.setText(DataManager.getInstance(context).getEmployeeData().getEmail());
			
			String[] ArrayState = context.getResources().getStringArray(R.array.ArrayGLType);
			String[] ArrayCode = context.getResources().getStringArray(R.array.ArrayGLTypeCode);	
			
			_attayType.clear();
			_attayCode.clear();
		    if(DataManager.getInstance(context).getEmployeeData().getOP()) 
		    {
				_attayType.add(ArrayState[0]);
				_attayCode.add(ArrayCode[0]);
				
		    }
		    if(DataManager.getInstance(context).getEmployeeData().getIP())
		    {
		    	_attayType.add(ArrayState[1]);
				_attayCode.add(ArrayCode[1]);
		    }
			_type.setAdapter(new MyAdapter(context,getData(_attayType),R.layout.list_gl_type,new String[] {text},new int[] {R.id.TextView1}));
		
		    page.ChangePage(UserName, ReguestGL);
			break;
		}
	}
	
	/**
	 * Fields are checked in a fixed order and only the first empty one is reported, its name put
	 * into the textVerifyYourLetter message; email and attachment are not required. The type check
	 * uses the spinner's item count, which is zero when the person has neither OP nor IP.
	 */
	public void submit()
	{
		String Text;
		
		if(_appointment_date.getText().toString().equals(""))
		{
			Text = context.getResources().getString(R.string.TextAppointmentDate);
			new Displayed(context,context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		} 
		else if(_type.getCount() == 0)
		{
			Text = context.getResources().getString(R.string.TextRequestGLType);
			new Displayed(context,context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		} 
		else if(_ic_number.getText().toString().equals(""))
		{
			Text = context.getResources().getString(R.string.TextICNumber);
			new Displayed(context,context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		} 
		else if(_hospital.getText().toString().equals(""))
		{
			Text = context.getResources().getString(R.string.TextHospital);
			new Displayed(context,context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		} 
		else if(_doctor.getText().toString().equals(""))
		{
			Text = context.getResources().getString(R.string.TextRequestDoctor);
			new Displayed(context,context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		} 
		else if(_diagnosis.getText().toString().equals(""))
		{
			Text = context.getResources().getString(R.string.TextRequestDiagnosis);
			new Displayed(context,context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		}
		else if(_phone_number.getText().toString().equals(""))
		{
			Text = context.getResources().getString(R.string.TextPhoneNumber);
			new Displayed(context,context.getResources().getString(R.string.textVerifyYourLetter, Text)).show();
		} 
		else
		{
			SaveLetter();
			closeKeyboard();
		}
		
	}
	
	/**
	 * setPageData runs first so the list page has its data and listeners before it becomes
	 * visible. Each case sets the final visibility, then slides views for the known transitions
	 * over 240 ms; any other pair of ids just switches visibility.
	 */
	public void ChangePage(int nowPage, int nextPage)
	{   
		setPageData(nextPage);
		switch (nextPage) {
		case UtilizationPage.UtilizationMenu:
			
			pageUserName.setVisibility(View.GONE);
			pageRequest.setVisibility(View.GONE);
			
			if(nowPage == UserName && nextPage == UtilizationPage.UtilizationMenu)
			{
				pageUserName.startAnimation(new MyAnimation().outToRightAnimation(240L));
			}
			else if (nowPage == ReguestGL && nextPage == UtilizationPage.UtilizationMenu) 
			{
				pageRequest.startAnimation(new MyAnimation().outToRightAnimation(240L));
			}				
			break;
		case UserName:
			pageUserName.setVisibility(View.VISIBLE);
			pageRequest.setVisibility(View.GONE);
			
			if(nowPage == ReguestGL && nextPage == UserName)
			{
				pageUserName.startAnimation(new MyAnimation().inFromLeftAnimation(240L));
				pageRequest.startAnimation(new MyAnimation().outToRightAnimation(240L));
			}
			else if(nowPage == UtilizationPage.UtilizationMenu && nextPage == UserName)		
			{
				pageUserName.startAnimation(new MyAnimation().inFromRightAnimation(240L));
			}

			break;
		case ReguestGL:
			pageUserName.setVisibility(View.GONE);
			pageRequest.setVisibility(View.VISIBLE);
			
			if(nowPage == UserName && nextPage == ReguestGL)
			{
			    pageUserName.startAnimation(new MyAnimation().outToLeftAnimation(240L));
				pageRequest.startAnimation(new MyAnimation().inFromRightAnimation(240L));
			}					
			break;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		
		Date now_date = new Date();
		
		// only today or a later date is accepted
		if((year - 1900) * 10000 + monthOfYear * 100 + dayOfMonth
				>= now_date.getYear() * 10000 + now_date.getMonth() * 100 + now_date.getDate())
		{
			// English month names, so the shown text does not depend on the device locale.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMMM dd",Locale.ENGLISH);
			Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
			_appointment_date.setText(dateFormat.format(date));
			// The value sent is this day at local midnight, not the moment of picking.
			_appointment_time = date.getTime();
		}
		else
		{
			displayed.show();
		}

	}
	
	/**
	 * Bound to the looper of the thread that constructs this object; it receives both the server
	 * reply and the internal message 3.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			// After onDestroy the context is null, so late replies are dropped here.
			if (context == null) {
				return;
			}
			switch(msg.what)
			{
			// Posted by DialogClickYes when the reply's action code is "0".
			case 3:
				clearLetter();
				page.ChangePage(ReguestGL, UtilizationPage.UtilizationMenu);		
				break;
			// The same code Message_SubmitGL is used by SaveLetter to send the request and by the reply
			// coming back to this handler.
			case MessageController.Message_SubmitGL:
				
				if(msg.obj instanceof DataMessage)
				{
					DataMessage data = (DataMessage)msg.obj;
					
					// For type 1 the reply text is split into DisplayedMessage; a first part of
					// exactly "success" or "Success" shows a fixed confirmation. Both dialogs here
					// pass this object as listener, so their "yes" reaches DialogClickYes.
					if(data.getType() == 1)
					{
						DisplayedMessage = data.getMessage().split("\\|");

						if (DisplayedMessage[0].matches("success|Success")) {
							new Displayed(context,"GL Request has been Submitted. Notification will be sent upon GL issuance",ModelRequestGL.this).show();
						} else {
							new Displayed(context,DisplayedMessage[0],ModelRequestGL.this).show();
						}
					}
					else
					{
						new Displayed(context,data.getMessage()).show();
					}
				}
				else if(msg.obj instanceof String)
				{
					// A plain String reply is shown as is; any other object, null included, is
					// reported as a connection failure.
					new Displayed(context,msg.obj.toString()).show();
				}
				else
				{
					new Displayed(context,context.getResources().getString(R.string.TextisConnectionFalse)).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private DataDependents getDataDependents() {
		return DataManager.getInstance(context).getDependentsData();
	}
	
	/**
	 * Only the UserName page has setup: title, employee name, list height from the screen width,
	 * and hiding the dependents title and list when the list is empty. Listeners are re-attached
	 * on every call.
	 */
	private void setPageData(int id){
		 switch (id) {
		case ModelRequestGL.UserName:
			_page1_title.setText(R.string.buttonRequestGL);
			employeeName.setText(DataManager.getInstance(context).getEmployeeData().getName());

			Helper.getListViewSize(DependentsList,WindowManagerWidth);
			if(DependentsList.getCount() > 0){
				DependentsTitle.setVisibility(View.VISIBLE);
				DependentsList.setVisibility(View.VISIBLE);
			}
			else{
				DependentsTitle.setVisibility(View.GONE);
				DependentsList.setVisibility(View.GONE);
			}
			 menuback.setOnClickListener(this);
			 employee.setOnClickListener(this);
		     DependentsList.setOnItemClickListener(this);
			break;
		 }
	 }


	/**
	 * Empties every form field and the shared request; DependentsId and _appointment_time keep
	 * their values, and the empty date text alone makes submit refuse the form until a new day is
	 * picked.
	 */
	private void clearLetter()
    {
		_appointment_date.setText("");
		_ic_number.setText("");
		_doctor.setText("");
		_hospital.setText("");
		_diagnosis.setText("");
		_image_name.setText("");
		_phone_number.setText("");
		_email_address.setText("");
		_type.setSelection(0);
		data.clear();
	}
	
	/**
	 * Copies the form into the shared request. The type code is parsed with Integer.parseInt, so a
	 * code string that is not a decimal integer throws NumberFormatException. FileAddress is the
	 * attachment path text, empty when nothing is attached.
	 */
	private void SaveLetter()
	{
		data.DepID = DependentsId;
		data.Name = _request_title.getText().toString();
		data.AppDate = _appointment_time;
		data.Type = Integer.parseInt(_attayCode.get(_type.getSelectedItemPosition()));	
		data.ICNumber = _ic_number.getText().toString();
		data.Doctor = _doctor.getText().toString();
		data.Hospital = _hospital.getText().toString();
		data.Diagnosis = _diagnosis.getText().toString();
		data.FileAddress = _image_name.getText().toString();
		data.PhoneNumber = _phone_number.getText().toString();
		data.EmailAddress = _email_address.getText().toString();
		data.CreateDate = new Date();
		data.ModifyDate = new Date();
		
		// The message carries the request and the attachment path; setting this object's handler
		// makes the reply arrive in handleMessage under the same code.
		MessageController.Init(context)
		                 .setHandler(handler)
		                 .obtainMessage(MessageController.Message_SubmitGL, new Object[] {data,_image_name.getText().toString()})
		                 .sendToTarget();
		              
	}
	
	/**
	 * Hides the soft keyboard using the window tokens of the form's text fields; nothing is hidden
	 * when the input service is unavailable.
	 */
	private void closeKeyboard()
	{
		InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
		if(imm != null)
		{   
			imm.hideSoftInputFromWindow(_hospital.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(_doctor.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(_diagnosis.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(_phone_number.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(_email_address.getWindowToken(), 0);
		}
	}
	
	/**
	 * One map per label, stored under the text key; an empty label list gives an adapter with no
	 * rows.
	 */
	private List<Map<String, Object>> getData(ArrayList<String> _attayState) 
	{
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		for (int i = 0; i < _attayState.size(); i++) 
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(text, _attayState.get(i));		
			list.add(map);		
		}
		return list;
	}

	/**
	 * Tag 1 is the CommonDialog created below; tag 0 is handled as the reply dialog. With action
	 * code "-1" nothing happens, "0" posts message 3 to clear the form and go to the menu, and "1"
	 * shows a follow-up dialog with index 2's text. A "yes" on that dialog opens index 3 with
	 * ACTION_VIEW.
	 */
	@Override
	public void DialogClickYes(int tag, Object obj) {
		switch (tag) {
		case 0:
			if(!DisplayedMessage[1].equals("-1")){
				if(DisplayedMessage[1].equals("0")){
					handler.obtainMessage(3).sendToTarget();
				}
				else if(DisplayedMessage[1].equals("1")){
					new CommonDialog(context,this,1,DisplayedMessage[2]).show();
				}
			}
			break;
		case 1:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(DisplayedMessage[3]));
			context.startActivity(browserIntent);
			break;
		}
	}
	/**
	 * A "no" on any of these dialogs takes no action.
	 */
	@Override
	public void DialogClickNo(int tag, Object obj) {
		
	}
	
}
