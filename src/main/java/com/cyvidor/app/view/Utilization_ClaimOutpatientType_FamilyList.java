/*
 * Shows the signed-in employee and the dependents eligible for one outpatient claim category, and
 * opens the next claim screen for whichever person the user taps. onCreateView reads the category,
 * the mode (new submission or edit), the eligibility data and the init data from the arguments,
 * and fills the employee row and dependents list from them. A tap on either stores depId and
 * memberName, shows the loading dialog and sends a MessageController request that replies to this
 * fragment's handler. The handler parses the JSON reply with Gson, bundles it with the stored
 * state and replaces the container with the matching submission or edit-list fragment.
 * setonPageListerfaces must be called before the view is created, because onCreateView uses the
 * listener without a null check whenever arguments exist.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyvidor.app.R;
import com.cyvidor.app.adapter.DependentsAdapter;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataClaimEdit;
import com.cyvidor.app.data.DataClaimSubmission_v2;
import com.cyvidor.app.data.DataDependents_v2;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.data.gson.DataMessage;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.util.Helper;
import com.cyvidor.app.view.dialog.Displayed;

import frameworks.base.vendors.app.MyMobileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 選擇申請人（員工或眷屬）
 */
public class Utilization_ClaimOutpatientType_FamilyList extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * claimFormInfo1 comes from the "DataClaimType" argument and holds the eligible claimant ids;
     * claimFormInfo2 is parsed from a submission reply and is forwarded only to the Others screen.
     */
    private DataClaimSubmission_v2 claimFormInfo1, claimFormInfo2;
    private DataClaimEdit claimEdit;
    private DataInit_v2 dataInit;
    /**
     * form is the claim category from "ClaimForm" and type picks new submission versus edit from
     * "ClaimType"; both default to -1 when the argument is absent.
     */
    private int form, type;
    private LinearLayout employee;
    private TextView employeeName, employeeTitle;
    private ListView DependentsList;
    private DependentsAdapter adapter;
    private onPageListerfaces listerfaces;
    /**
     * depId is empty for the employee and a dependent id otherwise; memberName becomes the edit
     * list's title; claimType is the "clinic", "sp" or "dental" code sent in edit requests.
     */
    private String depId, memberName, claimType;

    public void setonPageListerfaces(onPageListerfaces listerfaces) {
        this.listerfaces = listerfaces;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With retain-instance off, the fragment is rebuilt with its activity, so every field is
        // filled again from the arguments in onCreateView.
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.view_utilization1, container, false);
        employee = (LinearLayout) rootView.findViewById(R.id.UtilizationEmployee);
        employeeName = (TextView) rootView.findViewById(R.id.UtilizationEmployeeName);
        employeeTitle = (TextView) rootView.findViewById(R.id.textEmployeeTitle);
        DependentsList = (ListView) rootView.findViewById(R.id.UtilizationDependents);
        if (getArguments() != null) {
            form = getArguments().getInt("ClaimForm", -1);
            // The previous screen's loading dialog is closed once this list is built.
            if (listerfaces.onLoading().isShowing())
                listerfaces.onLoading().dismiss();
            // The category sets both the page title and the claimType code; a form value matching
            // none of the three leaves claimType null.
            if (form == Utilization_ClaimOutpatientType.ClaimOutpatientClinical) {
                listerfaces.setViewTitel(getString(R.string.buttonOutpatientClinical));
                claimType = "clinic";
            } else if (form == Utilization_ClaimOutpatientType.ClaimOutpatientSpecialist) {
                listerfaces.setViewTitel(getString(R.string.buttonOutpatientSpecialist));
                claimType = "sp";
            } else if (form == Utilization_ClaimOutpatientType.ClaimOutpatientOther) {
                listerfaces.setViewTitel(getString(R.string.buttonDental));
                claimType = "dental";
            }
            type = getArguments().getInt("ClaimType", -1);
            // The employee row and dependents list are only filled when both the eligibility data
            // and the init data were passed; otherwise the layout keeps its defaults and no click
            // listeners are attached.
            if (getArguments().getSerializable("DataClaimType") != null) {
                claimFormInfo1 = (DataClaimSubmission_v2) getArguments()
                        .getSerializable("DataClaimType");
                if (getArguments().getSerializable("DataInit") != null) {
                    dataInit = (DataInit_v2) getArguments().getSerializable("DataInit");
                    employeeName.setText(dataInit.Employee.Name);
                    // The employee row is shown only when the eligible claimant's employee id
                    // equals the signed-in employee's id; this value must be non-null, since
                    // equals is called on it.
                    if (claimFormInfo1.EligibleCLaimant.Employee.equals(dataInit.Employee.EmployeeId)) {
                        employee.setVisibility(View.VISIBLE);
                    } else {
                        employee.setVisibility(View.GONE);
                    }
                    // The listener is attached even when the row is hidden; onClick relies on
                    // dataInit having been set just above.
                    employee.setOnClickListener(this);
                    // Only dependents whose ids appear in the eligibility list are shown, in the
                    // order they appear in dataInit.
                    List<DataDependents_v2> listData = listDependent(dataInit.Dependents, claimFormInfo1);
                    adapter = new DependentsAdapter(getActivity(), listData);
                    // The list shows a second adapter built on the same listData as the field
                    // adapter, so the position passed to onItemClick indexes the same dependent in
                    // both.
                    DependentsList.setAdapter(new DependentsAdapter(getActivity(), listData));
                    // A MobileModel of 1 swaps the employee row's heading text.
                    if (dataInit.MobileModel == 1) {
                        employeeTitle.setText(getString(R.string.TextEmployee_1));
                    }
                    // An empty eligible list hides the dependents list entirely.
                    if (listData.size() > 0) {
                        DependentsList.setVisibility(View.VISIBLE);
                    } else {
                        DependentsList.setVisibility(View.GONE);
                    }
                    Helper.getListViewSize(DependentsList,
                            MyMobileInfo.getScreenWidth(getActivity()));
                    DependentsList.setOnItemClickListener(this);
                }
            }
        }
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The tapped dependent's id and name are kept so that the handler can pass them to the
        // next screen when the reply arrives.
        depId = adapter.getItem(arg2).DependentId;
        memberName = adapter.getItem(arg2).Name;
        if (listerfaces != null) {
            // The loading dialog stays up until the handler either opens the next screen or
            // dismisses it on a failure reply.
            listerfaces.onLoading().show();
        }
        // 查詢線上新表單
        if (type == Utilization_ClaimOutpatientType.FormClaimSubmission) {
            MessageController.Init(getActivity()).setHandler(handler)
                    .obtainMessage(MessageController.Message_GetOutpatientClaimFormSubmission, form, -1, depId)
                    .sendToTarget();
            // 查詢修改表單
        } else if (type == Utilization_ClaimOutpatientType.FormClaimEdit) {
            MessageController.Init(getActivity()).setHandler(handler)
                    .obtainMessage(MessageController.Message_GetOutpatientClaimEditList, new String[]{claimType, depId})
                    .sendToTarget();
        }
    }

    @Override
    public void onClick(View v) {
        // An empty depId marks the employee, rather than a dependent, as the claimant in both
        // requests.
        depId = "";
        memberName = dataInit.Employee.Name;
        if (listerfaces != null) {
            listerfaces.onLoading().show();
        }
        // 查詢線上新表單
        if (type == Utilization_ClaimOutpatientType.FormClaimSubmission) {
            MessageController.Init(getActivity()).setHandler(handler)
                    .obtainMessage(MessageController.Message_GetOutpatientClaimFormSubmission, form, -1, depId)
                    .sendToTarget();
            // 查詢修改表單
        } else if (type == Utilization_ClaimOutpatientType.FormClaimEdit) {
            MessageController.Init(getActivity()).setHandler(handler)
                    .obtainMessage(MessageController.Message_GetOutpatientClaimEditList, new String[]{claimType, depId})
                    .sendToTarget();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the thread the handler was created on, and does its fragment transactions there.
        public void handleMessage(Message msg) {
            // A reply that comes after the user has left this screen is dropped.
            if (getActivity() == null) return;
            DataMessage msgdata;
            switch (msg.what) {
                // 查詢表單資訊
                case MessageController.Message_GetOutpatientClaimFormSubmission:
                    if (msg.obj instanceof DataMessage) {
                        msgdata = (DataMessage) msg.obj;
                        // A type of 1 means the message text is the JSON payload; any other type
                        // carries text that is shown to the user in a Displayed dialog.
                        if (msgdata.getType() == 1) {
                            claimFormInfo2 = new Gson().fromJson(msgdata.getMessage(),
                                    DataClaimSubmission_v2.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("DataInit", dataInit);
                            // "ClaimFormInfo" is put here and again with the same value in each
                            // case; the later puts overwrite it with no change.
                            bundle.putSerializable("ClaimFormInfo", claimFormInfo1);
                            bundle.putString("depId", depId);
                            // The target screen is chosen by the reply's arg1; a value matching no
                            // case opens nothing and leaves the loading dialog showing.
                            switch (msg.arg1) {
                                case Utilization_ClaimOutpatientType.ClaimOutpatientClinical:
                                    bundle.putSerializable("ClaimFormInfo", claimFormInfo1);
                                    Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionClinical Sub = new Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionClinical();
                                    Sub.setArguments(bundle);
                                    Sub.setonPageListerfaces(listerfaces);
                                    // replace plus addToBackStack lets Back return to this person
                                    // list, using the reverse slide animations.
                                    getFragmentManager()
                                            .beginTransaction()
                                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                                            .replace(R.id.container, Sub)
                                            .addToBackStack(null).commit();
                                    break;
                                case Utilization_ClaimOutpatientType.ClaimOutpatientSpecialist:
                                    bundle.putSerializable("ClaimFormInfo", claimFormInfo1);
                                    Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionSpecialist Specialist = new Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionSpecialist();
                                    Specialist.setArguments(bundle);
                                    Specialist.setonPageListerfaces(listerfaces);
                                    getFragmentManager()
                                            .beginTransaction()
                                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                                            .replace(R.id.container, Specialist)
                                            .addToBackStack(null).commit();
                                    break;
                                case Utilization_ClaimOutpatientType.ClaimOutpatientOther:
                                    bundle.putSerializable("ClaimFormInfo", claimFormInfo1);
                                    // Only the Others screen also receives the parsed submission
                                    // reply as "ClaimFormInfo2".
                                    bundle.putSerializable("ClaimFormInfo2", claimFormInfo2);
                                    Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionOthers Others = new Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionOthers();
                                    Others.setArguments(bundle);
                                    Others.setonPageListerfaces(listerfaces);
                                    getFragmentManager()
                                            .beginTransaction()
                                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                                            .replace(R.id.container, Others)
                                            .addToBackStack(null).commit();
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            if (listerfaces != null) listerfaces.onLoading().dismiss();
                            new Displayed(getActivity(), msgdata.getMessage()).show();
                        }
                    } else if (msg.obj instanceof String) {
                        if (listerfaces != null) listerfaces.onLoading().dismiss();
                        new Displayed(getActivity(), msg.obj.toString()).show();
                    } else {
                        if (listerfaces != null) listerfaces.onLoading().dismiss();
                        new Displayed(getActivity(), getActivity().getResources().getString(R.string.TextisConnectionFalse)).show();
                    }
                    break;
                // 修改
                case MessageController.Message_GetOutpatientClaimEditList:
                    if (msg.obj instanceof DataMessage) {
                        msgdata = (DataMessage) msg.obj;
                        if (msgdata.getType() == 1) {
                            // The eligibility data is attached to the parsed edit list as
                            // PresubmissionData, so that it travels with the list to the next
                            // screen.
                            claimEdit = new Gson().fromJson(msgdata.getMessage(), DataClaimEdit.class);
                            claimEdit.PresubmissionData = claimFormInfo1;
                            System.out.println(msgdata.getMessage());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("DataInit", dataInit);
                            bundle.putSerializable("ClaimFormInfo", claimEdit);
                            bundle.putString("depId", depId);
                            // The next screen reads "Title" for its page title and "ClaimFrom"
                            // (spelled that way on both sides) for the category that picks the
                            // form screen.
                            bundle.putString("Title", memberName);
                            bundle.putString("ClaimType", claimType);
                            bundle.putInt("ClaimFrom", form);

                            Utilization_ClaimOutpatientType_FamilyList_ClaimEditList ClaimEdit = new Utilization_ClaimOutpatientType_FamilyList_ClaimEditList();
                            ClaimEdit.setArguments(bundle);
                            ClaimEdit.setonPageListerfaces(listerfaces);
                            getFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                                    .replace(R.id.container, ClaimEdit)
                                    .addToBackStack(null).commit();
                        } else {
                            if (listerfaces != null) listerfaces.onLoading().dismiss();
                            new Displayed(getActivity(), msgdata.getMessage()).show();
                        }
                    } else if (msg.obj instanceof String) {
                        if (listerfaces != null) listerfaces.onLoading().dismiss();
                        new Displayed(getActivity(), msg.obj.toString()).show();
                    } else {
                        if (listerfaces != null) listerfaces.onLoading().dismiss();
                        new Displayed(getActivity(), getActivity().getResources().getString(R.string.TextisConnectionFalse)).show();
                    }

                    break;

            }
        }
    };


    /**
     * 篩選出符合申請資格的眷屬
     */
    private List<DataDependents_v2> listDependent(List<DataDependents_v2> data,
                                                  DataClaimSubmission_v2 EligibleCLaimant) {
        // Builds a new list and leaves the input unchanged; membership is tested with
        // List.contains, so ids match by equals, and an entry repeated in data is added once per
        // occurrence.
        List<DataDependents_v2> getData = new ArrayList<DataDependents_v2>();
        for (DataDependents_v2 aData : data) {
            if (EligibleCLaimant.EligibleCLaimant.Dependents.contains(aData.DependentId))
                getData.add(aData);
        }
        return getData;
    }
}
