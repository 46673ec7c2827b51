/*
 * Drives a multi-panel utilization screen inside one Activity, swapping five LinearLayout panels
 * by visibility and slide animations. The panels are a person picker (employee row plus dependents
 * list), a per-person summary with claims and GL lists, a paged "more" list, and claim and GL
 * detail panels. Button clicks and list taps land in onClick and onItemClick, which fill the
 * detail TextViews from adapter items and then ask the ModelCallBack for a page change. ChangePage
 * does the actual switch for a (current, next) pair and first calls setPageData, which attaches
 * some listeners only when their page is entered. isMoreList and list_page carry navigation state
 * between these calls.
 */
package com.cyvidor.app.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.adapter.ClaimsAdapter;
import com.cyvidor.app.adapter.GlListAdapter;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.data.DataClaims;
import com.cyvidor.app.data.DataDependents;
import com.cyvidor.app.data.DataGlList;
import com.cyvidor.app.data.DataUtilizations;
import com.cyvidor.app.interfaces.ModelCallBack;
import com.cyvidor.app.util.Helper;
import com.cyvidor.app.view.UtilizationPage;

import frameworks.base.vendors.utility.MyAnimation;

/**
 * One instance is both the click listener for every button it wires and the item listener for
 * every list it wires, so each handler dispatches on the id of the view or list that fired.
 */
public class ModelUtilization implements OnClickListener, OnItemClickListener {
	/**
	 * Page ids used with UtilizationPage.UtilizationMenu as case labels in ChangePage and
	 * setPageData, so they must stay distinct from that constant or those switches won't compile.
	 */
	public static final int Utilization1 = 0x11000;
	public static final int Utilization2 = 0x11001;
	public static final int UtilizationListMore = 0x11002;
	public static final int UtilizationClaims = 0x11003;
	public static final int UtilizationGL = 0x11004;
	
	private Context context;
	/**
	 * Every navigation caused by user input goes through page.ChangePage, so setCallBack must run
	 * before the first click or tap that changes page.
	 */
	private ModelCallBack page;
	
	/**
	 * True while a detail panel was reached through the paged list, so the detail back buttons
	 * return to UtilizationListMore instead of Utilization2; set by the summary's overflow rows
	 * and cleared only by the paged list's back button.
	 */
	private boolean isMoreList;
	private boolean isEmployee;
	private String PatientId;
	/**
	 * Read once here and passed to every Helper.getListViewSize call in the class.
	 */
	private int WindowManagerWidth;
	/**
	 * Panel shown per page id in ChangePage: page1 for Utilization1, page2 for Utilization2,
	 * pageList for UtilizationListMore, pageClaims for UtilizationClaims, pageGL for
	 * UtilizationGL.
	 */
	private LinearLayout page1;
	private LinearLayout page2;
	private LinearLayout pageClaims;
	private LinearLayout pageList;
	private LinearLayout pageGL;
	
	private TextView _page1_title;
	private TextView DependentsTitle;
	private Button menuback;
	private LinearLayout employee;
	private ListView DependentsList;
	
	private TextView employeeName;
	private Button back;
	private TextView title;
	private ListView claimsList;
	private ListView GlList;
	private ListView UtilizationList;
	
	private LinearLayout _claims;
	private LinearLayout _gl;
	private LinearLayout _utilization;
	
	/**
	 * Zero-based page of the paged list, reset to 0 each time the list is opened from the summary
	 * and stepped by the MoreListAbove and MoreListNext buttons.
	 */
	private int list_page;
	/**
	 * Rows per page; onItemClick multiplies it by list_page to turn a visible row into an absolute
	 * item index.
	 */
	private int list_size;
	private Button more_back;
	private TextView more_title;
	private ListView more_list;
	private TextView more_page;
	private Button more_next;
	private Button more_above;
	
	private Button backClaims;
	private TextView _SubmissionDate;
	private TextView _PatientName;
	private TextView _ClaimType;
	private TextView _ClinicHospitalName;
	private TextView _Status;
	private TextView _IncuredAmount;
	private TextView _EligibleAmt;
	private TextView _ExcessAmt;
	private TextView _ConsultationDate;
	private TextView _ApprovedDate;
	private TextView _PaymentDate;
	private TextView _ClaimsRemarks;
	private TextView _ReasonForRejecting;
	private TextView _ReceiptNumber;
	
	private Button backGL;
	private TextView _ReferenceNumber; 
	private TextView _GLType;
	private TextView _Provider;
	private TextView _EventDate;
	private TextView _IssuedDate;
	private TextView _Diagnosis;
	private TextView _DoctorName;
	private TextView _GlListRemarks;
	private TextView _IssuedBy;
	private TextView _CancelRemarks;
	
	private TextView employeeTitle;
	
	public ModelUtilization(Activity mActivity){
		context = mActivity;
		WindowManagerWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		
		page1 = (LinearLayout) mActivity.findViewById(R.id.LinearLayout_1);
		page2 = (LinearLayout) mActivity.findViewById(R.id.LinearLayout_2);
		pageClaims = (LinearLayout) mActivity.findViewById(R.id.LinearLayout_3);
		pageList = (LinearLayout) mActivity.findViewById(R.id.LinearLayout_4_1);
		pageGL = (LinearLayout) mActivity.findViewById(R.id.LinearLayout_5);
		
		//Page -> 1
		_page1_title = (TextView) mActivity.findViewById(R.id.UtilizationTitle1); 
		DependentsTitle = (TextView) mActivity.findViewById(R.id.UtilizationDependentsTitle);
		menuback = (Button) mActivity.findViewById(R.id.buttonMenuBack);
		employee = (LinearLayout) mActivity.findViewById(R.id.UtilizationEmployee);
		DependentsList = (ListView) mActivity.findViewById(R.id.UtilizationDependents);
		//Page -> 2
		employeeName = (TextView) mActivity.findViewById(R.id.UtilizationEmployeeName); 
		back = (Button) mActivity.findViewById(R.id.buttonBack);
		// Only the summary's back button, the paged list's step buttons and the two detail back
		// buttons get listeners here; menu back, the employee row, the dependents list, the paged
		// list's back button and its rows are wired in setPageData when their page is entered.
		back.setOnClickListener(this);
		
		title = (TextView) mActivity.findViewById(R.id.UtilizationTitle2); 
		claimsList = (ListView) mActivity.findViewById(R.id.UtilizationClaims); 
		claimsList.setOnItemClickListener(this); 
		GlList = (ListView) mActivity.findViewById(R.id.UtilizationOutpatientGL); 
		GlList.setOnItemClickListener(this);
		UtilizationList = (ListView) mActivity.findViewById(R.id.UtilizationLayout);
		_claims = (LinearLayout) mActivity.findViewById(R.id.LinearClaim); 
		_gl = (LinearLayout) mActivity.findViewById(R.id.LinearGL);
		_utilization = (LinearLayout) mActivity.findViewById(R.id.LinearUtilization); 
		
		//more Listing
		list_size = 10;
		more_back = (Button) mActivity.findViewById(R.id.buttonMoreList); 
		more_title = (TextView) mActivity.findViewById(R.id.MoreListTitle);
		more_list = (ListView) mActivity.findViewById(R.id.MoreListList);
		more_page = (TextView) mActivity.findViewById(R.id.MoreListPage);
		more_next = (Button) mActivity.findViewById(R.id.MoreListNext);
		more_next.setOnClickListener(this);
	    more_above = (Button) mActivity.findViewById(R.id.MoreListAbove);
	    more_above.setOnClickListener(this);
		
		//claims
		backClaims = (Button) mActivity.findViewById(R.id.buttonClaims);
		backClaims.setOnClickListener(this);
		_SubmissionDate = (TextView) mActivity.findViewById(R.id.ClaimsSubmissionDate); 
		_PatientName = (TextView)mActivity.findViewById(R.id.ClaimsPatientName);
		_ClaimType = (TextView)mActivity.findViewById(R.id.ClaimsClaimType);
		_ClinicHospitalName = (TextView)mActivity.findViewById(R.id.ClaimsClinicHospitalName);
		_Status = (TextView)mActivity.findViewById(R.id.ClaimsStatus);
		_IncuredAmount = (TextView)mActivity.findViewById(R.id.ClaimsIncuredAmount);
		_EligibleAmt = (TextView)mActivity.findViewById(R.id.ClaimsEligibleAmt);
		_ExcessAmt = (TextView)mActivity.findViewById(R.id.ClaimsExcessAmt);
		_ConsultationDate = (TextView)mActivity.findViewById(R.id.ClaimsConsultationDate);
		_ApprovedDate = (TextView)mActivity.findViewById(R.id.ClaimsApprovedDate);
		_PaymentDate = (TextView)mActivity.findViewById(R.id.ClaimsPaymentDate);
		_ClaimsRemarks = (TextView)mActivity.findViewById(R.id.ClaimsRemarks);
		_ReasonForRejecting = (TextView)mActivity.findViewById(R.id.ClaimsReasonForRejecting);
		_ReceiptNumber = (TextView)mActivity.findViewById(R.id.ClaimsReceiptNumber);
		
		//outpatient GL
		backGL = (Button) mActivity.findViewById(R.id.buttonGlList);
		backGL.setOnClickListener(this);
		_ReferenceNumber = (TextView)mActivity.findViewById(R.id.GlListReferenceNumber);
		_GLType = (TextView)mActivity.findViewById(R.id.GlListGLType);
		_Provider = (TextView)mActivity.findViewById(R.id.GlListProvider);
		_EventDate = (TextView)mActivity.findViewById(R.id.GlListEventDate);
		_IssuedDate = (TextView)mActivity.findViewById(R.id.GlListIssuedDate);
		_Diagnosis = (TextView)mActivity.findViewById(R.id.GlListDiagnosis);
		_DoctorName = (TextView)mActivity.findViewById(R.id.GlListDoctorName);
		_GlListRemarks = (TextView)mActivity.findViewById(R.id.GlListRemarks);
		_IssuedBy = (TextView)mActivity.findViewById(R.id.GlListIssuedBy);
		_CancelRemarks = (TextView)mActivity.findViewById(R.id.GlListCancelRemarks);
		
		employeeTitle = (TextView) mActivity.findViewById(R.id.textEmployeeTitle);
		// When this check on the context returns true, the employee heading uses the alternate
		// string resource; otherwise it keeps the layout's own text.
		if(ModelZurich.Init().isZurich(context)){
			employeeTitle.setText(context.getString(R.string.TextEmployee_1));
		}
		
		// Each of the three summary sections is hidden when the employee data turns it off;
		// nothing in this class makes them visible again.
		if(DataManager.getInstance(mActivity).getEmployeeData().getShowClaims() == false){
			_claims.setVisibility(View.GONE);
		}
		if(DataManager.getInstance(mActivity).getEmployeeData().getShowGL() == false){
			_gl.setVisibility(View.GONE);
		}
		if(DataManager.getInstance(mActivity).getEmployeeData().getShowUtilization() == false){
			_utilization.setVisibility(View.GONE);
		}		
	}
	public void setCallBack(ModelCallBack call_back){
		page = call_back;
	}
	/**
	 * Drops the callback, the context and the view references, so it must be the last call on this
	 * object; any click or ChangePage after it would dereference null fields.
	 */
	public void onDestroy(){
		page = null;
		context = null;
		page1 = null;
		page2 = null;
		pageClaims = null;
		pageList = null;
		pageGL = null;
		employee = null;
		menuback = null;
		DependentsList = null;		
		back = null;
		title = null;
		UtilizationList = null;
		claimsList = null;
		GlList = null;
		more_back = null;
		more_title = null;
		more_list = null;
		backClaims = null;
		_SubmissionDate = null; 
		_PatientName = null;
		_ClaimType = null;
		_ClinicHospitalName = null;
		_Status = null;
		_IncuredAmount = null;
		_EligibleAmt = null;
		_ExcessAmt = null;
		_ConsultationDate = null;
		_ApprovedDate = null;
		_PaymentDate = null;
		_ClaimsRemarks = null;
		_ReasonForRejecting = null;
		_ReceiptNumber =null;
		backGL = null;
		_ReferenceNumber = null;
		_GLType = null;
		_Provider = null;
		_EventDate = null;
		_IssuedDate = null;
		_Diagnosis = null;
		_DoctorName = null;
		_GlListRemarks = null;
		_IssuedBy = null;
		_CancelRemarks = null;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.buttonMenuBack:
			page.ChangePage(Utilization1,UtilizationPage.UtilizationMenu);
			break;
		case R.id.UtilizationEmployee:
			// The employee path sizes the GL list, puts the employee's name on the summary title,
			// then requests Utilization1 to Utilization2; the title is set before navigation so
			// the panel slides in already labelled.
			isEmployee = true;
			Helper.getListViewSize(GlList, WindowManagerWidth);
			InPage2Setting(DataManager.getInstance(context).getEmployeeData().getName(),DataManager.getInstance(context).getEmployeeData().getEmployeeId());
			InPage2Setting2(DataManager.getInstance(context).getEmployeeData().getEmployeeId() , "");
			break;
		case R.id.buttonBack:
			page.ChangePage(Utilization2,Utilization1);
			break;
		case R.id.buttonClaims:
			// A claim opened from the paged list returns there; one opened from the summary
			// returns to the summary.
			if(isMoreList){
				page.ChangePage(UtilizationClaims, UtilizationListMore);
			}else {
				page.ChangePage(UtilizationClaims, Utilization2);
			}
			break;
		case R.id.buttonGlList:
			if(isMoreList){
				page.ChangePage(UtilizationGL, UtilizationListMore);
			}else {
				page.ChangePage(UtilizationGL, Utilization2);
			}
			break;
		case R.id.buttonMoreList:
			// Clearing the flag here means a later detail panel opened from the summary's first
			// five rows will return to the summary again.
			isMoreList = false;
			page.ChangePage(UtilizationListMore, Utilization2);
			break;
		case R.id.MoreListAbove:
			// Previous stops at the first page, e.g. from list_page 0 it stays 0 and the list is
			// refreshed in place.
			if(list_page > 0){
				list_page = list_page -1;
			}
			setMoveList();
			break;
		case R.id.MoreListNext:
			list_page = list_page +1;
			setMoveList();
			break;
		default:
			break;
		}
	}
	
	/**
	 * setPageData runs before any visibility change so titles and listeners for the incoming page
	 * are ready when it appears. Forward moves slide the old panel out to the left and the new one
	 * in from the right; backward moves do the reverse. Every transition passes 240 to
	 * MyAnimation, and any (now, next) pair not listed in a case only switches visibility without
	 * animating.
	 */
	public void ChangePage(int nowPage ,int nextPage){		
		setPageData(nextPage);
		switch (nextPage) {
		// Only page1 is hidden on the way back to the menu; showing whatever the menu uses is
		// outside this method.
		case UtilizationPage.UtilizationMenu:
			page1.setVisibility(View.GONE);
			if(nowPage == Utilization1 && nextPage == UtilizationPage.UtilizationMenu){
				page1.startAnimation(new MyAnimation().outToRightAnimation(240));
			}
			break;
		case Utilization1:
			page1.setVisibility(View.VISIBLE);
			page2.setVisibility(View.GONE);
			if(nowPage == UtilizationPage.UtilizationMenu && nextPage == Utilization1){
				page1.startAnimation(new MyAnimation().inFromRightAnimation(240));
			}else if(nowPage == Utilization2 && nextPage == Utilization1){
				page1.startAnimation(new MyAnimation().inFromLeftAnimation(240));
				page2.startAnimation(new MyAnimation().outToRightAnimation(240));
			}
			break;
		case Utilization2:
			page1.setVisibility(View.GONE);
			page2.setVisibility(View.VISIBLE);
			pageList.setVisibility(View.GONE);
			pageClaims.setVisibility(View.GONE);
			pageGL.setVisibility(View.GONE);
			// Utilization2 can be entered from four panels, so each source gets its own animation
			// pair while all four other panels are forced hidden first.
			if(nowPage == Utilization1 && nextPage == Utilization2){
				page1.startAnimation(new MyAnimation().outToLeftAnimation(240));
				page2.startAnimation(new MyAnimation().inFromRightAnimation(240));
			}else if(nowPage == UtilizationClaims && nextPage == Utilization2){
				page2.startAnimation(new MyAnimation().inFromLeftAnimation(240));
				pageClaims.startAnimation(new MyAnimation().outToRightAnimation(240));
			}else if(nowPage == UtilizationListMore && nextPage == Utilization2){
				page2.startAnimation(new MyAnimation().inFromLeftAnimation(240));
				pageList.startAnimation(new MyAnimation().outToRightAnimation(240));
			}else if(nowPage == UtilizationGL && nextPage == Utilization2){
				page2.startAnimation(new MyAnimation().inFromLeftAnimation(240));
				pageGL.startAnimation(new MyAnimation().outToRightAnimation(240));
			}
			break;
		case UtilizationListMore:
			page2.setVisibility(View.GONE);
			pageList.setVisibility(View.VISIBLE);
			pageClaims.setVisibility(View.GONE);
			pageGL.setVisibility(View.GONE);
			if(nowPage == Utilization2 && nextPage == UtilizationListMore){
				page2.startAnimation(new MyAnimation().outToLeftAnimation(240));
				pageList.startAnimation(new MyAnimation().inFromRightAnimation(240));
			}
			else if(nowPage == UtilizationClaims && nextPage == UtilizationListMore){
				pageList.startAnimation(new MyAnimation().inFromLeftAnimation(240));
				pageClaims.startAnimation(new MyAnimation().outToRightAnimation(240));
			}
			else if(nowPage == UtilizationGL && nextPage == UtilizationListMore){
				pageList.startAnimation(new MyAnimation().inFromLeftAnimation(240));
				pageGL.startAnimation(new MyAnimation().outToRightAnimation(240));
			}
			break;
		case UtilizationClaims:
			page2.setVisibility(View.GONE);
			pageList.setVisibility(View.GONE);
			pageClaims.setVisibility(View.VISIBLE);
			if(nowPage == Utilization2 && nextPage == UtilizationClaims){
				page2.startAnimation(new MyAnimation().outToLeftAnimation(240));
				pageClaims.startAnimation(new MyAnimation().inFromRightAnimation(240));
			}
			else if(nowPage == UtilizationListMore && nextPage == UtilizationClaims){
				pageList.startAnimation(new MyAnimation().outToLeftAnimation(240));
				pageClaims.startAnimation(new MyAnimation().inFromRightAnimation(240));
			}
			break;
		case UtilizationGL:
			page2.setVisibility(View.GONE);
			pageList.setVisibility(View.GONE);
			pageGL.setVisibility(View.VISIBLE);
			if(nowPage == Utilization2 && nextPage == UtilizationGL){
				page2.startAnimation(new MyAnimation().outToLeftAnimation(240));
				pageGL.startAnimation(new MyAnimation().inFromRightAnimation(240));
			}
			else if(nowPage == UtilizationListMore && nextPage == UtilizationGL){
				pageList.startAnimation(new MyAnimation().outToLeftAnimation(240));
				pageGL.startAnimation(new MyAnimation().inFromRightAnimation(240));
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> pArent, View v, int position,long id) {
		// Dispatches on the id of the list that was tapped, not on the row view.
		switch (pArent.getId()) {
		case R.id.UtilizationDependents:
			// Summary for a dependent: the title shows the dependent's name, and InPage2Setting2
			// gets the employee id together with the dependent id. The row position indexes the
			// dependents data directly, so its order must match the rows of DependentsList.
			isEmployee = false;
			Helper.getListViewSize(GlList, WindowManagerWidth);
			InPage2Setting(getDataDependents().get(position).Name, getDataDependents().get(position).DependentsID);
			InPage2Setting2(DataManager.getInstance(context).getEmployeeData().getEmployeeId(), getDataDependents().get(position).DependentsID);
			break;
		case R.id.UtilizationClaims: {
			ClaimsAdapter ca = (ClaimsAdapter) pArent.getAdapter();
			// Rows 0 to 4 open the claim detail directly; a tap at position 5 or later instead
			// sets isMoreList, resets list_page to 0 and shows the paged list titled with the
			// claims string.
			if(position < 5){
				_SubmissionDate.setText(ca.getItem(position).SubmissionDate);
				_PatientName.setText(ca.getItem(position).PatientName);
				_ClaimType.setText(ca.getItem(position).ClaimType);
				_ClinicHospitalName.setText(ca.getItem(position).ClinicHospitalName);
				_Status.setText(ca.getItem(position).Status);
				// Amounts are shown with two decimals after the literal prefix, e.g. a TotalAmount
				// of 12.5 becomes "RM 12.50".
				_IncuredAmount.setText("RM "+String.format("%.2f",ca.getItem(position).TotalAmount));
				_EligibleAmt.setText("RM "+String.format("%.2f",ca.getItem(position).CompanyPay));
				_ExcessAmt.setText("RM "+String.format("%.2f",ca.getItem(position).EmployeePay));
				_ConsultationDate.setText(ca.getItem(position).ConsultationDate);
				_ApprovedDate.setText(ca.getItem(position).CompletedDate);
				_PaymentDate.setText(ca.getItem(position).PaymentDate);
				_ClaimsRemarks.setText(ca.getItem(position).Remarks);
				_ReasonForRejecting.setText(ca.getItem(position).RejectDescription);
				_ReceiptNumber.setText(ca.getItem(position).ReceiptNumber);
				
				// All fields are filled before navigation so the detail panel is complete when it
				// slides in.
				page.ChangePage(Utilization2, UtilizationClaims);
			}else {
				isMoreList = true;
				more_title.setText(R.string.TextClaims);
				list_page = 0;
				setMoveList();
				page.ChangePage(Utilization2, UtilizationListMore);
			}
			break;
		}
		case R.id.UtilizationOutpatientGL: {
			GlListAdapter gl = (GlListAdapter) pArent.getAdapter();
			// Same five-row split as the claims list: rows 0 to 4 fill the GL detail, and any
			// later row opens the paged list under the outpatient GL title.
			if(position < 5){
				_Provider.setText(gl.getItem(position).HospitalName);
				_EventDate.setText(gl.getItem(position).EventDate);
				_IssuedDate.setText(gl.getItem(position).IssuedDate);
				_Diagnosis.setText(gl.getItem(position).Diagnosis);
				_DoctorName.setText(gl.getItem(position).Doctor);
				_GlListRemarks.setText(gl.getItem(position).Remarks);
				_IssuedBy.setText(gl.getItem(position).IssuedBy);
				_CancelRemarks.setText(gl.getItem(position).CancelRemarks);
				
				page.ChangePage(Utilization2, UtilizationGL);
			}else {
				isMoreList = true;
				more_title.setText(R.string.TextOutpatientGL);
				list_page = 0;
				setMoveList();
				page.ChangePage(Utilization2, UtilizationListMore);
			}
			break;
		}
		case R.id.MoreListList: {
			// Turns the visible row into an index across all pages, e.g. row 3 on list_page 2 with
			// list_size 10 gives 3 + 2 * 10 = 23.
			int position1 = position +(list_page * list_size);
			// The adapter's type decides which detail panel opens, because the paged list can hold
			// either claims or GL items.
			if(pArent.getAdapter() instanceof ClaimsAdapter){
				ClaimsAdapter _ca = (ClaimsAdapter) pArent.getAdapter();
				_SubmissionDate.setText(_ca.getItem(position1).SubmissionDate);
				_PatientName.setText(_ca.getItem(position1).PatientName);
				_ClaimType.setText(_ca.getItem(position1).ClaimType);
				_ClinicHospitalName.setText(_ca.getItem(position1).ClinicHospitalName);
				_Status.setText(_ca.getItem(position1).Status);
				_IncuredAmount.setText("RM "+String.format("%.2f",_ca.getItem(position1).TotalAmount));
				_EligibleAmt.setText("RM "+String.format("%.2f",_ca.getItem(position1).CompanyPay));
				_ExcessAmt.setText("RM "+String.format("%.2f",_ca.getItem(position1).EmployeePay));
				_ConsultationDate.setText(_ca.getItem(position1).ConsultationDate);
				_ApprovedDate.setText(_ca.getItem(position1).CompletedDate);
				_PaymentDate.setText(_ca.getItem(position1).PaymentDate);
				_ClaimsRemarks.setText(_ca.getItem(position1).Remarks);
				_ReasonForRejecting.setText(_ca.getItem(position1).RejectDescription);
				_ReceiptNumber.setText(_ca.getItem(position1).ReceiptNumber);
				
				// isMoreList is still true here, so the claim detail's back button will return to
				// this paged list.
				page.ChangePage(UtilizationListMore, UtilizationClaims);
			}else if(pArent.getAdapter() instanceof GlListAdapter){
				GlListAdapter gl = (GlListAdapter) pArent.getAdapter();
				_Provider.setText(gl.getItem(position).HospitalName);
				_EventDate.setText(gl.getItem(position).EventDate);
				_IssuedDate.setText(gl.getItem(position).IssuedDate);
				_Diagnosis.setText(gl.getItem(position).Diagnosis);
				_DoctorName.setText(gl.getItem(position).Doctor);
				_GlListRemarks.setText(gl.getItem(position).Remarks);
				_IssuedBy.setText(gl.getItem(position).IssuedBy);
				_CancelRemarks.setText(gl.getItem(position).CancelRemarks);
				
				page.ChangePage(UtilizationListMore, UtilizationGL);
			}
			break;
		}
		default:
			break;
		}
	}
	/**
	 * Puts the chosen person's name on the summary title and resizes the claims list to the stored
	 * width.
	 */
	private void InPage2Setting(String name,String id){
		title.setText(name);
		
		Helper.getListViewSize(claimsList, WindowManagerWidth);
	}
	
	/**
	 * Resizes the utilization list and then requests the move from Utilization1 to Utilization2;
	 * both person paths call this after InPage2Setting, so the title is already set when the page
	 * changes.
	 */
	private void InPage2Setting2(String emp_id,String dep_Id){
		Helper.getListViewSize(UtilizationList, WindowManagerWidth);
		page.ChangePage(Utilization1, Utilization2);
	}
	
	/**
	 * Prepares a page just before ChangePage shows it. Listeners are re-attached on every visit,
	 * and each setter replaces the view's previous listener, so repeated visits don't stack
	 * handlers. Ids without a case need no setup.
	 */
	private void setPageData(int id){
		switch (id) {
		case Utilization1:
			_page1_title.setText(R.string.titleUtilization);
					
			employeeName.setText(DataManager.getInstance(context).getEmployeeData().getName());
			// With zero rows in the dependents list, its heading and the list are both hidden,
			// leaving only the employee row on page1.
			if(DependentsList.getCount() > 0){
				DependentsTitle.setVisibility(View.VISIBLE);
				DependentsList.setVisibility(View.VISIBLE);
			}else {
				DependentsTitle.setVisibility(View.GONE);
				DependentsList.setVisibility(View.GONE);
			}
			Helper.getListViewSize(DependentsList, WindowManagerWidth);		
			
			menuback.setOnClickListener(this);
			employee.setOnClickListener(this);			
			DependentsList.setOnItemClickListener(this);			
			break;
		case UtilizationListMore:	
			more_back.setOnClickListener(this);
			more_list.setOnItemClickListener(this);
			break;
		default:
			break;
		}
	}	
	
	private void setMoveList(){
	}
	
	/**
	 * Looked up afresh from the DataManager singleton on every call, with no cached copy in this
	 * class.
	 */
	private DataDependents getDataDependents(){
		return DataManager.getInstance(context).getDependentsData();
	}
	private DataGlList getDataGlDepList(String Id){
		return DataManager.getInstance(context).getGlList().equalsDepId(Id);
	}

	private DataClaims getDataClaims(String Id){
		return DataManager.getInstance(context).getClaims().equalsPatientID(Id);
	}
	private DataUtilizations getDataUtilizations(String emp_Id,String dep_Id){
		DataUtilizations list = new DataUtilizations();
		for(int i=0;i<DataManager.getInstance(context).getUtilizations().size();i++){
			System.out.println("Limit = "+DataManager.getInstance(context).getUtilizations().get(i).Limit);
			System.out.println("Balance = "+DataManager.getInstance(context).getUtilizations().get(i).Balance);
			if(DataManager.getInstance(context).getUtilizations().get(i).DepIdentity.equals(dep_Id) && DataManager.getInstance(context).getUtilizations().get(i).EmpIdentity.equals(emp_Id)){
				DataUtilizations.UtilizationValue value = list.initValue();
				value.EmpIdentity = DataManager.getInstance(context).getUtilizations().get(i).EmpIdentity;
				value.DepIdentity = DataManager.getInstance(context).getUtilizations().get(i).DepIdentity;
				value.BenefitDescription = DataManager.getInstance(context).getUtilizations().get(i).BenefitDescription;
				value.Limit = DataManager.getInstance(context).getUtilizations().get(i).Limit;
				value.AmountUsed = DataManager.getInstance(context).getUtilizations().get(i).AmountUsed;
				value.Balance = DataManager.getInstance(context).getUtilizations().get(i).Balance;
				value.BenefitType = DataManager.getInstance(context).getUtilizations().get(i).BenefitType;
				list.add(value);
			}
		}
		return list;
	}
	
}
