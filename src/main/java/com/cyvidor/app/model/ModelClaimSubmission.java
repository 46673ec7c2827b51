/*
 * Drives the claim submission flow: a menu of up to three claim types, a person picker listing the
 * employee and dependents, and three sub-models that each own one claim form. A menu button
 * records the claim type in pageType, sets RunId and starts a worker thread whose run() fetches
 * data through DataManager. The result comes back to the UI thread as a handler message that
 * either shows an error dialog or asks the callback to change page. Page changes pass through
 * ChangePage, which fills the target page via setPageData, sets visibility and slide animations,
 * then forwards the same transition to all three sub-models.
 */
package com.cyvidor.app.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.data.DataClaimSubmission;
import com.cyvidor.app.data.DataDependents;
import com.cyvidor.app.data.DataEmployee;
import com.cyvidor.app.interfaces.ModelCallBack;
import com.cyvidor.app.util.Helper;
import com.cyvidor.app.view.UtilizationPage;
import com.cyvidor.app.view.dialog.Displayed;
import com.cyvidor.app.view.dialog.Loading;

import frameworks.base.vendors.utility.MyAdapter;
import frameworks.base.vendors.utility.MyAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The same instance is the click listener, the item listener and the body of every worker thread,
 * so run() picks its work from RunId as it stands when the thread executes.
 */
public class ModelClaimSubmission implements View.OnClickListener, AdapterView.OnItemClickListener, Runnable{
	/**
	 * Page ids for this class's own two pages, passed as nowPage and nextPage alongside the
	 * UtilizationPage and sub-model ids.
	 */
	public static final int ClaimSubmissionMenu		= 81920;
	public static final int UserName				= 81921;
	
	
	/** Context */
	private Context context;
	/** WindowManager Width */
	private int WindowManagerWidth;
	/** CallBack */
	private ModelCallBack page;
	/**
	 * Shown before each background fetch and cancelled in every handler branch.
	 */
	private Loading loading;
	/** 頁面Type */
	private int pageType;
	private LinearLayout pageMenu;
	private LinearLayout pageUserName;
	/**
	 * Result of the last menu fetch (clinic, specialist or dental query), read by the person
	 * picker and handed to the sub-models; null until a menu fetch has run.
	 */
	private DataClaimSubmission data_clinical;
	/**
	 * Result of the fetch started from the person picker; only the dental sub-model receives it,
	 * in UserNameNextPage.
	 */
	private DataClaimSubmission data_dental;
	private TextView title;
	private Button back;
	
	private Button Clinical;
	private Button Specialist;
	private Button Dental;
	private TextView CompInfo;
	private TextView user_title;
	private TextView DependentsTitle;
	private Button menuback;
	
	private LinearLayout employee;
	private ListView DependentsList;
	private TextView employeeName;
	/**
	 * Dependent ids listed by the current data_clinical.
	 */
	private ArrayList<String> DependentsDisplay;
	
	/**
	 * Dependent id sent with the picker fetch; the employee row sets it to the empty string.
	 */
	private String dependents;
	/**
	 * Selects the branch of run(): 1 for the picker fetch, 82177 to 82179 for the three menu
	 * fetches.
	 */
	private int RunId;
	private ModelClaimSubmissionClinical clinical;
	private ModelClaimSubmissionSpecialist specialist;
	private ModelClaimSubmissionDental dental;
	private TextView employeeTitle;

	/**
	 * Looks up every view in the activity's layout and builds the sub-models from the same
	 * activity, so the activity's content view must already be set.
	 */
	public ModelClaimSubmission(Activity activity){
		context = activity;
		/* set WindowManager Width */
		WindowManagerWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		/* Dialog Progress Bar Loading */
		loading = new Loading(context);
		pageMenu = (LinearLayout)activity.findViewById(R.id.LinearLayout_ClaimSubmission);
		pageUserName = (LinearLayout)activity.findViewById(R.id.LinearLayout_1);
		title = (TextView)activity.findViewById(R.id.TitleClaimSubmission);
		back = (Button)activity.findViewById(R.id.buttonClaimSubmissionBack);
		Clinical = (Button)activity.findViewById(R.id.ClaimSubmissionButton1);
		Specialist = (Button)activity.findViewById(R.id.ClaimSubmissionButton2);
	    Dental = (Button)activity.findViewById(R.id.ClaimSubmissionButton3);
		CompInfo = (TextView)activity.findViewById(R.id.TextViewCompInfo);
		/* hide the company info when it is missing or empty */
		if( DataManager.getInstance(context).getEmployeeData().getCompInfo() != null ){
			// An empty string hides the view and any other value shows it.
			CompInfo.setVisibility( (DataManager.getInstance(context).getEmployeeData().getCompInfo().equals("")) ? View.GONE : View.VISIBLE );
			CompInfo.setText( DataManager.getInstance(context).getEmployeeData().getCompInfo() );
		} else {
			CompInfo.setVisibility(View.GONE);
		}
		CompInfo.setText( DataManager.getInstance(context).getEmployeeData().getCompInfo() );
		user_title = (TextView)activity.findViewById(R.id.UtilizationTitle1);
		DependentsTitle = (TextView)activity.findViewById(R.id.UtilizationDependentsTitle);
		menuback = (Button)activity.findViewById(R.id.buttonMenuBack);
		employee = (LinearLayout)activity.findViewById(R.id.UtilizationEmployee);
		DependentsList = (ListView)activity.findViewById(R.id.UtilizationDependents);
		employeeName = (TextView)activity.findViewById(R.id.UtilizationEmployeeName);
		clinical = new ModelClaimSubmissionClinical(activity);
		specialist = new ModelClaimSubmissionSpecialist(activity);
		dental = new ModelClaimSubmissionDental(activity);
		employeeTitle = (TextView)activity.findViewById(R.id.textEmployeeTitle);
		if( ModelZurich.Init().isZurich(context) )
			employeeTitle.setText(context.getString(R.string.TextEmployee_1));
	}
	
	/** 設置標題名稱*/
	public void setTitleName(String title){ this.title.setText(title); }
	/** 設置返回接口 */
	public void setCallBack(ModelCallBack call_back){ this.page = call_back; }
	/** Forwards the result to the sub page that is currently active */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// pageType is 0 before any menu choice and after onDestroy, which matches no case, so the
		// result is dropped.
		switch( pageType ){
		case ModelClaimSubmissionClinical.OutpatientClinical:
			clinical.onActivityResult(requestCode, resultCode, data);
			break;
		case ModelClaimSubmissionSpecialist.OutpatientSpecialist:
			specialist.onActivityResult(requestCode, resultCode, data);
			break;
		case ModelClaimSubmissionDental.OutpatientDental:
			dental.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	/**
	 * Clearing context makes late handler messages return early; calling this twice would fail on
	 * the already-cleared sub-models.
	 */
	public void onDestroy(){
		page					= null;
		loading					= null;
		context					= null;
		WindowManagerWidth		= 0;
		pageType				= 0;
        pageMenu		        = null;
        pageUserName			= null;
        data_clinical			= null;
        data_dental				= null;
        back					= null;
        Clinical		        = null;  
        Specialist		        = null;    
        Dental			        = null;
        CompInfo				= null;
       	user_title				= null;
        employee				= null;
        menuback				= null;
        DependentsList			= null;
        clinical.onDestroy();
        clinical		        = null;
        specialist.onDestroy();
        specialist		        = null;
        dental.onDestroy();
        dental			        = null;
	}
	
	/** 畫面切換 */
    public void ChangePage(final int nowPage, final int nextPage){
    	// setPageData runs first so the target page's listeners, buttons and list are ready before
    	// it becomes visible.
    	setPageData(nextPage);    	
		switch( nextPage ){
			case UtilizationPage.UtilizationMenu:
				pageMenu.setVisibility(View.GONE);
				// Only the step from the claim menu back to the outer menu slides this page out.
				if( nowPage == ClaimSubmissionMenu && nextPage == UtilizationPage.UtilizationMenu )
					pageMenu.startAnimation(new MyAnimation().outToRightAnimation(240));
				break;
        	case ClaimSubmissionMenu:
        		// From the outer menu the claim menu slides in from the right; from the picker or
        		// any claim form it slides in from the left, and the picker also slides out to the
        		// right.
        		pageMenu.setVisibility(View.VISIBLE);
        		pageUserName.setVisibility(View.GONE);
    			if(nowPage == UtilizationPage.UtilizationMenu && nextPage == ClaimSubmissionMenu)
    				pageMenu.startAnimation(new MyAnimation().inFromRightAnimation(240));
    			else if(nowPage == UserName && nextPage == ClaimSubmissionMenu){
    				pageMenu.startAnimation(new MyAnimation().inFromLeftAnimation(240));
    				pageUserName.startAnimation(new MyAnimation().outToRightAnimation(240));
    			} else if(nowPage == ModelClaimSubmissionClinical.OutpatientClinical && nextPage == ClaimSubmissionMenu){
    				pageMenu.startAnimation(new MyAnimation().inFromLeftAnimation(240));
    			} else if(nowPage == ModelClaimSubmissionSpecialist.OutpatientSpecialist && nextPage == ClaimSubmissionMenu){
    				pageMenu.startAnimation(new MyAnimation().inFromLeftAnimation(240));
    			} else if(nowPage == ModelClaimSubmissionDental.OutpatientDental && nextPage == ClaimSubmissionMenu){
    				pageMenu.startAnimation(new MyAnimation().inFromLeftAnimation(240));
    			}
    			break;
		case UserName:
			pageMenu.setVisibility(View.GONE);
			pageUserName.setVisibility(View.VISIBLE);
			// From the claim menu the two pages slide left together; returning from a form only
			// the picker slides in from the left.
			if(nowPage == ClaimSubmissionMenu && nextPage == UserName){
				pageMenu.startAnimation(new MyAnimation().outToLeftAnimation(240));
				pageUserName.startAnimation(new MyAnimation().inFromRightAnimation(240));
			} else if(nowPage == ModelClaimSubmissionClinical.OutpatientClinical && nextPage == UserName){
				pageUserName.startAnimation(new MyAnimation().inFromLeftAnimation(240));
			} else if(nowPage == ModelClaimSubmissionSpecialist.OutpatientSpecialist && nextPage == UserName){
				pageUserName.startAnimation(new MyAnimation().inFromLeftAnimation(240));
			} else if(nowPage == ModelClaimSubmissionDental.OutpatientDental && nextPage == UserName){
				pageUserName.startAnimation(new MyAnimation().inFromLeftAnimation(240));
			}
			break;
		//ClaimSubmission
		case ModelClaimSubmissionClinical.OutpatientClinical:
			// Each form page hides the picker and slides it out left only when coming from the
			// picker; the form's own view is handled by the sub-model call below.
			pageUserName.setVisibility(View.GONE);
			if(nowPage == UserName && nextPage == ModelClaimSubmissionClinical.OutpatientClinical){
				pageUserName.startAnimation(new MyAnimation().outToLeftAnimation(240));
			}
			break;
		case ModelClaimSubmissionSpecialist.OutpatientSpecialist:
			pageUserName.setVisibility(View.GONE);
			if(nowPage == UserName && nextPage == ModelClaimSubmissionSpecialist.OutpatientSpecialist){
				pageUserName.startAnimation(new MyAnimation().outToLeftAnimation(240));
			}
			break;
		case ModelClaimSubmissionDental.OutpatientDental:
			pageUserName.setVisibility(View.GONE);
			if(nowPage == UserName && nextPage == ModelClaimSubmissionDental.OutpatientDental){
				pageUserName.startAnimation(new MyAnimation().outToLeftAnimation(240));
			}
			break;
		}
		// Each sub-model receives every transition, including ones that do not involve its page.
		clinical.ChangePage(nowPage, nextPage);
		specialist.ChangePage(nowPage, nextPage);
		dental.ChangePage(nowPage, nextPage);
    }
    
	private void setPageData( int id ){
		switch( id ){
		case ClaimSubmissionMenu:
			// Each claim button is shown and wired only when the employee data flags it; a hidden
			// button gets no listener here.
			back.setOnClickListener(this);
			/* buttonOutpatientClinical */
			if( DataManager.getInstance(context).getEmployeeData().getButtonOutpatientClinical() ){
				Clinical.setOnClickListener(this);
				Clinical.setVisibility(View.VISIBLE);
			} else
				Clinical.setVisibility(View.GONE);
			/* buttonOutpatientSpecialist */
			if( DataManager.getInstance(context).getEmployeeData().getButtonOutpatientSpecialist() ){
				Specialist.setOnClickListener(this);
				Specialist.setVisibility(View.VISIBLE);
			} else
				Specialist.setVisibility(View.GONE);	
			/* buttonDental */
			if( DataManager.getInstance(context).getEmployeeData().getButtonDental() ){
				Dental.setOnClickListener(this);
				Dental.setVisibility(View.VISIBLE);
			} else
				Dental.setVisibility(View.GONE);
			break;	
		case UserName:
			// Needs data_clinical from a successful menu fetch, which is why this page is only
			// requested from handler message 1.
			employeeName.setText( DataManager.getInstance(context).getEmployeeData().getName() );
			DependentsDisplay	= data_clinical.getDependents();
			// The list shows the displayed dependents that are stored, by name and relationship.
			DataDependents shown = getDataDependents();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for(int i=0; i<shown.size(); i++){
				// Keys text and text2 bind to TextView1 and TextView2 of list_search in the
				// adapter below.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("text", shown.get(i).Name);
				map.put("text2", shown.get(i).Relationship);
				rows.add(map);
			}
			DependentsList.setAdapter(new MyAdapter(context, rows, R.layout.list_search,
					new String[]{"text", "text2"}, new int[]{R.id.TextView1, R.id.TextView2}));
			// Called after the adapter is set, with the window width read in the constructor.
			Helper.getListViewSize(DependentsList, WindowManagerWidth);
			// Title and list are hidden together when no rows were built.
			if( DependentsList.getCount() > 0 ){
				DependentsTitle.setVisibility(View.VISIBLE);
				DependentsList.setVisibility(View.VISIBLE);
			} else {
				DependentsTitle.setVisibility(View.GONE);
				DependentsList.setVisibility(View.GONE);
			}
			menuback.setOnClickListener(this);
			employee.setOnClickListener(this);
			DependentsList.setOnItemClickListener(this);
			// Every sub-model gets the menu fetch result here; UserNameNextPage later gives the
			// dental one data_dental instead.
			clinical.setData(data_clinical);
			specialist.setData(data_clinical);
			dental.setData(data_clinical);
			break;
		case ModelClaimSubmissionClinical.OutpatientClinical:
			// Only the callback is passed on, set here because setCallBack on this class may be
			// called after construction.
			clinical.setCallBack(page);
			break;
		case ModelClaimSubmissionSpecialist.OutpatientSpecialist:
			specialist.setCallBack(page);
			break;
		case ModelClaimSubmissionDental.OutpatientDental:
			dental.setCallBack(page);
			break;
		}
	}
	
	/**
	 * For each displayed id that DataManager's stored dependents contain, copies Name and
	 * DependentsID from the stored entry at position i, the index in DependentsDisplay, not from a
	 * lookup by id. An empty DependentsDisplay gives an empty list.
	 */
	private DataDependents getDataDependents(){
		DataDependents list = new DataDependents();
		/* Dependents */
		int DependentsDisplaySize = DependentsDisplay.size();
		for(int i=0; i<DependentsDisplaySize; i++){
			if( DataManager.getInstance(context).getDependentsData().containsDependentsID(DependentsDisplay.get(i)) ){
				DataDependents.DependentValue value = list.initValue();
				value.Name = DataManager.getInstance(context).getDependentsData().get(i).Name;
				value.DependentsID = DataManager.getInstance(context).getDependentsData().get(i).DependentsID;
				list.add(value);
			}
		}
		return list;
	}
    
	/**
	 * A no-argument Handler is bound to the Looper of the constructing thread, so messages posted
	 * from worker threads are handled there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Drops messages that arrive after onDestroy cleared context.
			if( context == null )
				return;
			switch( msg.what ){
			case 1:
				// Menu fetch succeeded: open the picker, and show the employee row only when the
				// signed-in employee's id equals the employee in the fetched data.
				page.ChangePage(ClaimSubmissionMenu, UserName);
				loading.cancel();
				DataEmployee data_e = DataManager.getInstance(context).getEmployeeData();
				if( data_e.getEmployeeId().equals( data_clinical.getEmployee() ) )
					employee.setVisibility(View.VISIBLE);
				else
					employee.setVisibility(View.GONE);
				break;
			case 2:
				// msg.obj is either the server's error text or the connection failure string.
				loading.cancel();
				new Displayed(context, msg.obj.toString()).show();
				break;
			case 3:
				// Picker fetch succeeded: open the form for the chosen claim type.
				loading.cancel();
				UserNameNextPage();
				break;
			}
			super.handleMessage(msg);
		};
	};
    
    /**
     * Clinical and specialist forms get data_clinical again; the dental form gets data_dental from
     * the picker fetch.
     */
    private void UserNameNextPage(){
    	switch( pageType ){
		case ModelClaimSubmissionClinical.OutpatientClinical:
	    	clinical.setData(data_clinical);
			page.ChangePage(UserName, ModelClaimSubmissionClinical.OutpatientClinical);
			break;
		case ModelClaimSubmissionSpecialist.OutpatientSpecialist:
			specialist.setData(data_clinical);
			page.ChangePage(UserName, ModelClaimSubmissionSpecialist.OutpatientSpecialist);
			break;
		case ModelClaimSubmissionDental.OutpatientDental:
			dental.setData(data_dental);
			page.ChangePage(UserName, ModelClaimSubmissionDental.OutpatientDental);
			break;
		}
    }
	
	public void onClick(View v) {
		switch( v.getId() ){
        // For the three claim buttons, title, pageType and RunId are set before the thread starts
        // because run() and the later page steps read them.
        case R.id.buttonClaimSubmissionBack:
        	page.ChangePage(ClaimSubmissionMenu, UtilizationPage.UtilizationMenu);
        	break;
        case R.id.ClaimSubmissionButton1:
        	user_title.setText( R.string.buttonOutpatientClinical );
        	pageType = ModelClaimSubmissionClinical.OutpatientClinical;
        	RunId = 82177;
			loading.show();
			new Thread(this).start();
        	break;
        case R.id.ClaimSubmissionButton2:
        	user_title.setText( R.string.buttonOutpatientSpecialist );
        	pageType = ModelClaimSubmissionSpecialist.OutpatientSpecialist;
        	RunId = 82178;
			loading.show();
			new Thread(this).start();
        	break;
        case R.id.ClaimSubmissionButton3:
        	user_title.setText( R.string.buttonDental );
        	pageType = ModelClaimSubmissionDental.OutpatientDental;
        	RunId = 82179;
			loading.show();
			new Thread(this).start();
        	break;
        case R.id.buttonMenuBack:
        	// Re-shows the employee row, which handler message 1 may have hidden, so the next
        	// visit starts with it visible.
        	page.ChangePage(UserName, ClaimSubmissionMenu);
        	employee.setVisibility(View.VISIBLE);
        	break;
        case R.id.UtilizationEmployee:
        	// The empty dependent id stands for the employee.
        	dependents = "";
			RunId = 1;
			loading.show();
			new Thread(this).start();
			break;
		}
		// Every click, including those handled above, is forwarded to all three sub-models.
		clinical.onClick(v);
		specialist.onClick(v);
		dental.onClick(v);
	}
	
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The row position indexes DataManager's stored dependents directly, so the id matches the
		// tapped row only when list row i corresponds to stored entry i.
		dependents = DataManager.getInstance(context).getDependentsData().get(position).DependentsID;
		clinical.onItemClick(parent, v, position, id);
		specialist.onItemClick(parent, v, position, id);
		dental.onItemClick(parent, v, position, id);
		/* 前往執行緒 */
		RunId = 1;
		loading.show();
		new Thread(this).start();
	}	

	/**
	 * Runs on a worker thread. In each branch a null error message sends the connection failure
	 * text, a non-empty one sends that text as message 2, and an empty one counts as success:
	 * message 3 for the picker fetch, message 1 for menu fetches. For example, getErrorMessage()
	 * returning the empty string in case 82177 sends message 1.
	 */
	public void run() {
		switch( RunId ){
		case 1:
			/* 接收查詢後之資料 */
			data_dental = DataManager.getInstance(context).getDentalItems(dependents, "dental");
			if( data_dental.getErrorMessage() == null )
				handler.obtainMessage(2, context.getString(R.string.TextisConnectionFalse)).sendToTarget();
			else if( !data_dental.getErrorMessage().equals("") ){
				/* 發生錯誤 */
				handler.obtainMessage(2, data_dental.getErrorMessage()).sendToTarget();
			} else
				handler.obtainMessage(3).sendToTarget();
			break;
		case 82177:
			/* 接收查詢後之資料 */
			data_clinical = DataManager.getInstance(context).getOutpatientClinical("clinic");
			if( data_clinical.getErrorMessage() == null )
				handler.obtainMessage(2, context.getString(R.string.TextisConnectionFalse)).sendToTarget();
			else if( !data_clinical.getErrorMessage().equals("") ){
				/* 發生錯誤 */
				handler.obtainMessage(2, data_clinical.getErrorMessage()).sendToTarget();
			} else
				handler.obtainMessage(1).sendToTarget();
			break;
		case 82178:
			/* 接收查詢後之資料 */
			data_clinical = DataManager.getInstance(context).getOutpatientClinical("sp");
			if( data_clinical.getErrorMessage() == null )
				handler.obtainMessage(2, context.getString(R.string.TextisConnectionFalse)).sendToTarget();
			else if( !data_clinical.getErrorMessage().equals("") ){
				/* 發生錯誤 */
				handler.obtainMessage(2, data_clinical.getErrorMessage()).sendToTarget();
			} else
				handler.obtainMessage(1).sendToTarget();
			break;
		case 82179:
			/* 接收查詢後之資料 */
			data_clinical = DataManager.getInstance(context).getOutpatientClinical("dental");
			if( data_clinical.getErrorMessage() == null )
				handler.obtainMessage(2, context.getString(R.string.TextisConnectionFalse)).sendToTarget();
			else if( !data_clinical.getErrorMessage().equals("") ){
				/* 發生錯誤 */
				handler.obtainMessage(2, data_clinical.getErrorMessage()).sendToTarget();
			} else
				handler.obtainMessage(1).sendToTarget();
			break;
		}
	}
}
