/*
 * Lets the user pick an outpatient claim category, clinical, specialist or dental, for either a
 * new submission or an edit, chosen by the "Page" argument. The Employee flags of the DataInit_v2
 * argument decide which buttons show and whether the company info text appears. A click shows the
 * loading dialog and sends Message_GetOutpatientClaimForm with the category marker in arg1 and
 * FormType in arg2. The handler dismisses the dialog, parses a successful reply into
 * DataClaimSubmission_v2 and pushes Utilization_ClaimOutpatientType_FamilyList with both data
 * objects and the two ints.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataClaimSubmission_v2;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.data.gson.DataMessage;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.view.dialog.Displayed;

public class Utilization_ClaimOutpatientType extends Fragment implements View.OnClickListener{
	
	/**
	 * Must be set before onCreateView and before any click, as both call it.
	 */
	private onPageListerfaces listerfaces;
	private TextView Clinical, Specialist, Dental, CompInfo;
	private LinearLayout otherLayout;
	private String page;
	
	private DataInit_v2 dataInit;
	private DataClaimSubmission_v2 claimType;
	/**
	 * Stays 0 when Page is missing or matches neither name. It is still sent as arg2 of every
	 * request.
	 */
	private int FormType;
	
	/**
	 * Distinct markers for the two form modes, stored in FormType.
	 */
	final static int FormClaimSubmission = 987137;
	final static int FormClaimEdit = 987138;
	
	public void setonPageListerfaces(onPageListerfaces listerfaces){
		this.listerfaces = listerfaces;
	}
	
	@SuppressLint("NewApi") 
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_claim_submission, container, false);
        
        Clinical = (TextView)rootView.findViewById(R.id.ClaimSubmissionButton1);
        Specialist = (TextView)rootView.findViewById(R.id.ClaimSubmissionButton2);
        Dental = (TextView)rootView.findViewById(R.id.ClaimSubmissionButton3);
        otherLayout = (LinearLayout)rootView.findViewById(R.id.otherLayout);
        
        CompInfo = (TextView)rootView.findViewById(R.id.TextViewCompInfo);
        
        if(getArguments() != null){
        	
        	// Defaults to "" so the equals checks below never see null.
        	page = getArguments().getString("Page", "");
        	
        	if(page.equals("OutpatientClaimSubmission")){
        		FormType = FormClaimSubmission;
        		listerfaces.setViewTitel(getString(R.string.buttonClaimSubmission));
        	}
        	else if(page.equals("OutpatientClaimEdit")){
        		FormType = FormClaimEdit;
        		listerfaces.setViewTitel(getString(R.string.buttonEditClaim));
        	}
    		
        	// Without DataInit, no button gets a listener and visibility stays as inflated.
        	if(getArguments().getSerializable("DataInit") != null){
        		dataInit = (DataInit_v2)getArguments().getSerializable("DataInit");
        		// only the buttons enabled for the employee get a click listener
        		if(dataInit.Employee.ButtonOutpatientClinical){
        			Clinical.setOnClickListener(this);
        			Clinical.setVisibility(View.VISIBLE);
        		}
        		else
        			Clinical.setVisibility(View.GONE);
        		if(dataInit.Employee.ButtonOutpatientSpecialist){
        			Specialist.setOnClickListener(this);
        			Specialist.setVisibility(View.VISIBLE);
        		}
        		else
        			Specialist.setVisibility(View.GONE);
        		// The dental flag toggles the whole otherLayout container, not the Dental view
        		// itself.
        		if(dataInit.Employee.ButtonDental){
        			Dental.setOnClickListener(this);
        			otherLayout.setVisibility(View.VISIBLE);
        		}
        		else
        			otherLayout.setVisibility(View.GONE);
        		// A null or empty CompInfo hides the text view, though an empty string is still
        		// set as its text.
        		if(dataInit.Employee.CompInfo != null){
        			CompInfo.setVisibility((dataInit.Employee.CompInfo.equals(""))?View.GONE:View.VISIBLE);
        			CompInfo.setText(dataInit.Employee.CompInfo);
        		}
        		else
        			CompInfo.setVisibility(View.GONE);        		
        	}
        }
        
        return rootView;
    }
	
	/**
	 * Category markers sent in arg1 of the form request, one per button.
	 */
	final static int ClaimOutpatientClinical = 983041;
	final static int ClaimOutpatientSpecialist = 983042;
	final static int ClaimOutpatientOther = 983043;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Each button sends the same request type with its own category marker and a string tag in
		// obj: clinic, sp or dental.
		case R.id.ClaimSubmissionButton1:
			listerfaces.onLoading().show();
		    MessageController.Init(getActivity())
			.setHandler(handler)
			.obtainMessage(MessageController.Message_GetOutpatientClaimForm, ClaimOutpatientClinical, FormType, "clinic")
			.sendToTarget();
		    break;
		case R.id.ClaimSubmissionButton2:
			listerfaces.onLoading().show();
		    MessageController.Init(getActivity())
			.setHandler(handler)
			.obtainMessage(MessageController.Message_GetOutpatientClaimForm, ClaimOutpatientSpecialist, FormType, "sp")
			.sendToTarget();
			break;
		case R.id.ClaimSubmissionButton3:
			listerfaces.onLoading().show();
		    MessageController.Init(getActivity())
			.setHandler(handler)
			.obtainMessage(MessageController.Message_GetOutpatientClaimForm, ClaimOutpatientOther, FormType, "dental")
			.sendToTarget();
			break;
		}
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the user has left this screen is dropped.
			if (getActivity() == null) return;
			switch(msg.what){
			// claim type response
			case MessageController.Message_GetOutpatientClaimForm:
				// Dismissed before the type checks, so every reply handled here closes the loading
				// dialog, whether it succeeded or failed.
				listerfaces.onLoading().dismiss();
				if(msg.obj instanceof DataMessage){
					DataMessage data = (DataMessage)msg.obj;
					if(data.getType() == 1){
						// A type 1 reply carries the form definition as JSON in its message text.
						claimType = new Gson().fromJson(data.getMessage(), DataClaimSubmission_v2.class);
						System.out.println(data.getMessage());
						
			    		Bundle bundle = new Bundle();
			    		bundle.putSerializable("DataInit", dataInit);
			    		bundle.putSerializable("DataClaimType", claimType);
			    		// Read from the reply message: ClaimForm gets arg1 and ClaimType gets
			    		// arg2, the slots the request filled with the category marker and
			    		// FormType.
			    		bundle.putInt("ClaimForm", msg.arg1);
			    		bundle.putInt("ClaimType", msg.arg2);
						Utilization_ClaimOutpatientType_FamilyList view = new Utilization_ClaimOutpatientType_FamilyList();
						view.setArguments(bundle);
		    			view.setonPageListerfaces(listerfaces);
						// Replaces this screen in R.id.container and adds it to the back stack, so
						// Back returns here with the reverse slide. commitAllowingStateLoss lets
						// the commit go through even after state has been saved.
						getFragmentManager()
					    .beginTransaction()
					    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
					    .replace(R.id.container, view)
					    .addToBackStack(null)
					    .commitAllowingStateLoss();
					}else
						new Displayed(getActivity(), data.getMessage()).show();
				}else if(msg.obj instanceof String)
					new Displayed(getActivity(), msg.obj.toString()).show();
				else
					new Displayed(getActivity(), getActivity().getResources().getString(R.string.TextisConnectionFalse)).show();
				break;
			}
		}
		
	};
	
}
