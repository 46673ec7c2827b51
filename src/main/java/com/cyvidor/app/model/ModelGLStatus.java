/*
 * Drives a two-page enquiry flow: a first page listing the employee and any dependents, and a
 * status form where an appointment date, remarks, phone and optional email are entered and sent.
 * Tapping the employee or a dependent prefills the form and records the chosen person in a shared
 * DataGLStatus. That object collects every form value and is posted to MessageController as the
 * message payload. The reply comes back on the handler and is split on "|" into DisplayedMessage,
 * which the later Yes click reads to clear the form, open a follow-up dialog or launch a browser.
 * Page switches are requested through the ModelCallBack, while ChangePage here does the visibility
 * changes and slide animations.
 */
package com.cyvidor.app.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataDependents;
import com.cyvidor.app.data.DataGLStatus;
import com.cyvidor.app.data.gson.DataMessage;
import com.cyvidor.app.interfaces.ModelCallBack;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.util.Helper;
import com.cyvidor.app.view.UtilizationPage;
import com.cyvidor.app.view.dialog.CommonDialog;
import com.cyvidor.app.view.dialog.Displayed;

import frameworks.base.vendors.utility.MyAnimation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("HandlerLeak")
public class ModelGLStatus implements View.OnClickListener,AdapterView.OnItemClickListener,DatePickerDialog.OnDateSetListener, OnDialogClickListener{
	
    /**
     * These must stay distinct from each other and from MenuName, since all three are case labels
     * of the same switch in ChangePage.
     */
    public final static int       UserName  = 77824, GLStatus = 77826;

	// page id of the menu this model returns to
	private final static int      MenuName  = UtilizationPage.UtilizationMenu;

	// message sent to the controller and answered back on the handler
	private final static int      MessageGLStatus = MessageController.Message_UploadGLStatus;
	// clears the form and returns to the user name page
	private final static int      MessageClearForm = 3;
	
	/**
	 * Set to null by onDestroy; the handler treats null as the signal to drop replies that arrive
	 * after teardown.
	 */
	private Context				  context;
	
	/**
	 * Receives the page-change requests made by the click handlers, so setCallBack must be called
	 * before any click or reply reaches this model.
	 */
	private ModelCallBack		  page;
	
	private LinearLayout		  pageUserName,pageGLStatus;
	private TextView			  _page1_title,employeeName,employeeTitle,
					 			  DependentsTitle, title;
	private LinearLayout		  employee;
	private Button				  menuback,status_back,resend;
		
	private ListView			  DependentsList;
	
	private EditText 			  _remarks,_phone,_email;
	private TextView			  _date;
	
	/**
	 * Screen width read once in the constructor and handed to Helper.getListViewSize whenever the
	 * user name page is filled.
	 */
	private int					  WindowManagerWidth;

	/**
	 * Gathers one enquiry across several events: dependents id from the first page, date from the
	 * picker, and remarks, phone and email at send time; the same object is sent as the message
	 * payload.
	 */
	private DataGLStatus		  GLdata;
        
	/**
	 * Fields of the last type 1 reply: [0] text to show, [1] action code, [2] follow-up dialog
	 * text, [3] URL; DialogClickYes reads them after the dialog closes.
	 */
	private String[]			  DisplayedMessage;
	/**
	 * Warning for a picked date before today, built once and reused.
	 */
	private Displayed			  displayed;
	
	/**
	 * Status-page listeners are registered here once; the user name page's listeners are attached
	 * in setPageData each time that page is shown.
	 */
	public ModelGLStatus(Activity activity) {
		
		super();
		
		context=activity;
		
		WindowManagerWidth=activity.getWindowManager().getDefaultDisplay().getWidth();

		GLdata=new DataGLStatus();
		
		//Page1
		pageUserName=(LinearLayout)activity.findViewById(R.id.LinearLayout_1);
		pageGLStatus=(LinearLayout)activity.findViewById(R.id.LinearLayout_GLStatus);
		_page1_title=(TextView)activity.findViewById(R.id.UtilizationTitle1);
		DependentsTitle=(TextView)activity.findViewById(R.id.UtilizationDependentsTitle);
		
		menuback=(Button)activity.findViewById(R.id.buttonMenuBack);
		employee=(LinearLayout)activity.findViewById(R.id.UtilizationEmployee);
		DependentsList=(ListView)activity.findViewById(R.id.UtilizationDependents);
		employeeName=(TextView)activity.findViewById(R.id.UtilizationEmployeeName);

		displayed=new Displayed(context, context.getResources().getString(R.string.TextPreviousDate));
		
		title=(TextView)activity.findViewById(R.id.GLStatusTitle);
        status_back=(Button)activity.findViewById(R.id.buttonStatusBack);
		status_back.setOnClickListener(this);
		
		_date=(TextView)activity.findViewById(R.id.StatusAppointmentDate);
		_date.setOnClickListener(this);
		_remarks=(EditText)activity.findViewById(R.id.StatusRemarks);
		_phone=(EditText)activity.findViewById(R.id.StatusPhoneNumber);
		_email=(EditText)activity.findViewById(R.id.StatusEmailAddress);
		resend=(Button)activity.findViewById(R.id.StatusButtonReSend);
		resend.setOnClickListener(this);

		employeeTitle=(TextView)activity.findViewById(R.id.textEmployeeTitle);
		if(ModelZurich.Init().isZurich(context))
			employeeTitle.setText(context.getString(R.string.TextEmployee_1));
	}
	
	public void setCallBack(ModelCallBack call_back){
		page=call_back;
	}
	
	public void onDestroy(){
		context=null;
		WindowManagerWidth=0;
		
		page=null;
		
		pageUserName=null;
		pageGLStatus=null;
		_page1_title=null;
		employee=null;
		menuback=null;
		DependentsList=null;
		
		status_back =null;
		resend =null;
		_date =null;
		_remarks =null;
		_phone =null;
		_email =null;
		
		GLdata=null;
	}
	
	/**
	 * Fills the target page before changing visibility, then animates only four transitions: menu
	 * to user name, status to user name, user name to menu, and user name to status. Any other
	 * pair switches visibility without animation. The MenuName case hides only the user name page
	 * and leaves pageGLStatus as it was.
	 */
	public void ChangePage(int nowPage,int nextPage){
		setPageData(nextPage);
		switch (nextPage){
		case UserName:
			pageUserName.setVisibility(View.VISIBLE);pageGLStatus.setVisibility(View.GONE);
			if      (nowPage==MenuName  &&nextPage==UserName){
				pageUserName.startAnimation(new MyAnimation().inFromRightAnimation(240));
			}else if(nowPage==GLStatus&&nextPage==UserName){
				pageUserName.startAnimation(new MyAnimation().inFromLeftAnimation(240));
				pageGLStatus.startAnimation(new MyAnimation().outToRightAnimation(240));
			}
			break;
		case MenuName:
			pageUserName.setVisibility(View.GONE);
			if      (nowPage==UserName&&nextPage==MenuName){
				pageUserName.startAnimation(new MyAnimation().outToRightAnimation(240));
			}
			break;
        case GLStatus:
            pageUserName.setVisibility(View.GONE);pageGLStatus.setVisibility(View.VISIBLE);
            if (nowPage==UserName&&nextPage==GLStatus){
                pageUserName.startAnimation(new MyAnimation().outToLeftAnimation(240));
                pageGLStatus.startAnimation(new MyAnimation().inFromRightAnimation(240));
            }
            break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
        case R.id.buttonStatusBack:
			page.ChangePage(GLStatus, UserName);
        	break;
     	case R.id.StatusAppointmentDate:
			Date date=new Date();
			// Date.getYear counts from 1900 and getMonth is zero-based, which is what
			// DatePickerDialog expects, so the picker opens on today.
			new DatePickerDialog(context,ModelGLStatus.this,date.getYear()+1900,date.getMonth(),date.getDate()).show();
     		break;  
		case R.id.StatusButtonReSend:
			String Text;
			// Checks run in order and stop at the first empty field, so one missing field is
			// reported per tap; email is never checked.
			if(_date.getText().toString().equals("")){
				Text=context.getResources().getString(R.string.TextAppointmentDate);
				new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter,Text)).show();
				break;
			}
			
			if(_remarks.getText().toString().equals("")){
				Text=context.getResources().getString(R.string.TextGLStatusRemarks);
				new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter,Text)).show();
				break;
			}
			
			if(_phone.getText().toString().equals("")){
				Text=context.getResources().getString(R.string.TextPhoneNumber);
				new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter,Text)).show();
				break;
			}
			
			// Date and dependents id are already in GLdata from the picker and the first page, so
			// only the text fields are copied here.
			GLdata.setRemarks(_remarks.getText().toString());
			GLdata.setPhone(_phone.getText().toString());
			GLdata.setEmail(_email.getText().toString());
			// The handler is set on the controller before posting, so the reply arrives on this
			// model's handler under the same what code.
			MessageController.Init(context).setHandler(handler).obtainMessage(MessageGLStatus,GLdata).sendToTarget();
			break;
		case R.id.buttonMenuBack://回到最初
			page.ChangePage(UserName,MenuName);
			break;
		// Choosing the employee prefills the form from the employee record and clears the
		// dependents id, so an empty id marks the employee as the subject.
		case R.id.UtilizationEmployee:
			title.setText(DataManager.getInstance(context).getEmployeeData().getName());
			_phone.setText(DataManager.getInstance(context).getEmployeeData().getPhone());
			_email.setText(DataManager.getInstance(context).getEmployeeData().getEmail());
			GLdata.setDependentsId("");
			page.ChangePage(UserName, GLStatus);
			break;
		}
	}

	/**
	 * Picking a dependent puts that dependent's name in the form title and records its id, while
	 * phone and email still come from the employee record.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		switch (parent.getId()){
		case R.id.UtilizationDependents:
			title.setText(DataManager.getInstance(context).getDependentsData().get(position).Name);
			_phone.setText(DataManager.getInstance(context).getEmployeeData().getPhone());
			_email.setText(DataManager.getInstance(context).getEmployeeData().getEmail());
			GLdata.setDependentsId(DataManager.getInstance(context).getDependentsData().get(position).DependentsID);
			page.ChangePage(UserName,GLStatus);
			break;
		}
	}
	
	/**
	 * Only the user name page has content to fill; any other id matches no case and does nothing.
	 */
	private void setPageData(int id) {
		
		switch (id){
		case UserName:
			_page1_title.setText(R.string.buttonGLStatus);
			employeeName.setText(DataManager.getInstance(context).getEmployeeData().getName());
			Helper.getListViewSize(DependentsList,WindowManagerWidth);
			// The dependents header and list are hidden together when the list has no rows,
			// leaving only the employee entry.
			if(DependentsList.getCount()>0){
				DependentsTitle.setVisibility(View.VISIBLE);
				DependentsList.setVisibility(View.VISIBLE);
			}else{
				DependentsTitle.setVisibility(View.GONE);
				DependentsList.setVisibility(View.GONE);
			}
			
			// These are set again on every visit; each setter replaces the previous listener, so
			// nothing is registered twice.
			employee.setOnClickListener(this);
			menuback.setOnClickListener(this);
			DependentsList.setOnItemClickListener(this);
			break;
		}
	}
	
    private DataDependents getDataDependents(){
    	return DataManager.getInstance(context).getDependentsData();
    }
	
	/**
	 * Packs each date as years since 1900 times 10000, plus zero-based month times 100, plus day.
	 * These integers order like calendar dates because the month part stays below 10000 and the
	 * day below 100. For example, month index 4 day 9 packs to Y*10000+409, and month index 10 day
	 * 1 to Y*10000+1001. Today or later is stored in GLdata and shown with the English month name.
	 * An earlier date shows the reused warning and keeps the previous value.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Date now_date=new Date();
		int now_date_to_int=now_date.getYear()*10000+now_date.getMonth()*100+now_date.getDate();
		int set_date_to_int=(year-1900)*10000+monthOfYear*100+dayOfMonth;
		if(set_date_to_int>=now_date_to_int){
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMMM dd",Locale.ENGLISH);
			Date date=new Date((year-1900),monthOfYear,dayOfMonth);
			GLdata.setDate(date);
			_date.setText(dateFormat.format(date));
		}else{
			displayed.show();
		}
	}
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// onDestroy nulls context, so a reply arriving after teardown is dropped here before
			// any view is touched.
			if (context == null) return;
			switch (msg.what){
			case MessageGLStatus:
				if(msg.obj instanceof DataMessage){
					DataMessage data=(DataMessage)msg.obj;
					// Type 1 replies carry pipe-separated fields, and their dialog gets this model
					// as listener so its Yes runs DialogClickYes; other types are shown as plain
					// text with no listener.
					if(data.getType()==1){
						DisplayedMessage=data.getMessage().split("\\|");
						// matches needs the whole first field to be exactly "success" or
						// "Success"; that case is replaced by a fixed confirmation.
						if(DisplayedMessage[0].matches("success|Success")){
							new Displayed(context,"Your enquiry has been Submitted.",ModelGLStatus.this).show();
						}
						else
							new Displayed(context,DisplayedMessage[0],ModelGLStatus.this).show();
					}else{
						new Displayed(context, data.getMessage()).show();
					}
				}else if (msg.obj instanceof String) {
					new Displayed(context, msg.obj.toString()).show();
				}else{
					// Any payload other than DataMessage or String, including null, is reported as
					// a connection failure.
					new Displayed(context, context.getResources().getString(R.string.TextisConnectionFalse)).show();
				}
				break;
			// Sent by DialogClickYes when the action code is "0"; empties all four inputs and
			// returns to the user name page.
			case MessageClearForm:
				_date.setText("");
				_remarks.setText("");
				_phone.setText("");
				_email.setText("");
				page.ChangePage(GLStatus, UserName);
				break;
			}
		}
	};

	@Override
	public void DialogClickYes(int id, Object object) {
		// Case 0 acts on the last reply's action code: "-1" does nothing, "0" clears the form
		// through the handler, "1" opens a CommonDialog with id 1 showing field [2], and any other
		// code does nothing.
		switch(id){
		case 0:
			if(!DisplayedMessage[1].equals("-1")){
				if(DisplayedMessage[1].equals("0")){
					handler.obtainMessage(MessageClearForm).sendToTarget();
				}else if(DisplayedMessage[1].equals("1")){
					new CommonDialog(context, this, 1, DisplayedMessage[2]).show();
				}
			}
			break;
		// Id 1 is the one given to the CommonDialog above, so its Yes opens field [3] of the same
		// reply in a browser.
		case 1:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DisplayedMessage[3]));
			context.startActivity(browserIntent);
			break;
		}
	}

	@Override
	public void DialogClickNo(int id, Object object) {}
}
