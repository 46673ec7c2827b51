/*
 * Lists the pending claims of one member that can still be edited, and opens the matching claim
 * form for the claim the user taps. onCreateView reads the title, category, member id, claim-type
 * code, pending-claims data and init data from the arguments, and maps each pending claim header
 * to a list row. A tap sends claimType, depId and the row's claim id through MessageController to
 * this fragment's handler. On a successful reply, the handler parses the claim with Gson and
 * replaces the container with the clinical, specialist or others screen chosen by the stored
 * category, passing the list data, the claim and the init data along. setonPageListerfaces must be
 * called before the view is created.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataClaimEdit;
import com.cyvidor.app.data.DataClaimSubmit;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.data.gson.DataMessage;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.util.Time;
import com.cyvidor.app.view.dialog.Displayed;

import frameworks.base.vendors.utility.MyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待修改的申請列表
 */
public class Utilization_ClaimOutpatientType_FamilyList_ClaimEditList extends Fragment implements AdapterView.OnItemClickListener {

    private ListView ClaimListView;
    private MyAdapter adapter;
    private DataClaimEdit claimFormInfo;
    private DataClaimSubmit ClaimEditInfo;
    /**
     * Map keys for each row: text and text2 are bound to the two row TextViews, while claimId is
     * not displayed and is only read back in onItemClick.
     */
    private final String text = "text";
    private final String text2 = "text2";
    private final String claimId = "claimId";

    private DataInit_v2 dataInit;
    private onPageListerfaces listerfaces;

    /**
     * form comes from the "ClaimFrom" argument (-1 if absent) and decides which form screen the
     * handler opens.
     */
    private int form;
    private String claimType;
    private String depId;

    public void setonPageListerfaces(onPageListerfaces listerfaces) {
        this.listerfaces = listerfaces;
    }

    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.view_list, container, false);
        ClaimListView = (ListView) rootView.findViewById(R.id.MoreList);
        ClaimListView.setOnItemClickListener(this);
        if (getArguments() != null) {
            // The listener is used without a null check here, and the title defaults to an empty
            // string when none was passed.
            listerfaces.setViewTitel(getArguments().getString("Title", ""));
            form = getArguments().getInt("ClaimFrom", -1);
            depId = getArguments().getString("depId", "");
            claimType = getArguments().getString("ClaimType", "");//clinic, sp, dental
            if (getArguments().getSerializable("ClaimFormInfo") != null) {
                claimFormInfo = (DataClaimEdit) getArguments().getSerializable("ClaimFormInfo");
                // Rows keep the order of PendingClaimsHeaderList, so a tapped list position
                // indexes the same header in the adapter.
                adapter = new MyAdapter(getActivity(), getDataList(claimFormInfo.PendingClaimsHeaderList),
                        R.layout.list_search, new String[]{text, text2},
                        new int[]{R.id.TextView1, R.id.TextView2});
                ClaimListView.setAdapter(adapter);
                // dataInit is only read when the pending-claims data was also passed; otherwise it
                // stays null and is forwarded as null.
                if (getArguments().getSerializable("DataInit") != null) {
                    dataInit = (DataInit_v2) getArguments().getSerializable("DataInit");
                }
            }
        }
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The request array order is claimType, depId, then the claim id, e.g. {"dental", "", id}
        // for an employee's dental claim; toString is called on the stored claim id.
        MessageController.Init(getActivity()).setHandler(handler).
                obtainMessage(MessageController.Message_GetOutpatientClaimFormEdit, new String[]{
                        claimType,// ClaimType
                        depId,// DepId
                        adapter.getItem(position).
                                get(claimId).toString()}).sendToTarget();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A reply that comes after the user has left this screen is dropped.
            if (getActivity() == null) return;
            DataMessage msgdata;
            switch (msg.what) {
                case MessageController.Message_GetOutpatientClaimFormEdit:
                    if (msg.obj instanceof DataMessage) {
                        msgdata = (DataMessage) msg.obj;
                        // Only a type-1 reply is handled; a DataMessage of any other type opens no
                        // screen and shows no dialog here.
                        if (msgdata.getType() == 1) {
                            ClaimEditInfo = new Gson().fromJson(msgdata.getMessage(), DataClaimSubmit.class);
                            System.out.println(msgdata.getMessage());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("DataInit", dataInit);
                            // The form screen receives both the full pending list and the single
                            // claim chosen, under separate keys.
                            bundle.putSerializable("ClaimFormInfo", claimFormInfo);
                            bundle.putSerializable("ClaimEditInfo", ClaimEditInfo);
                            bundle.putString("depId", depId);
                            // There is no default case, so a form value other than the three
                            // categories leaves the user on this list.
                            switch (form) {
                                case Utilization_ClaimOutpatientType.ClaimOutpatientClinical:
                                    Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionClinical Sub = new Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionClinical();
                                    Sub.setArguments(bundle);
                                    Sub.setonPageListerfaces(listerfaces);
                                    getFragmentManager()
                                            .beginTransaction()
                                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                                            .replace(R.id.container, Sub)
                                            .addToBackStack(null).commit();
                                    break;
                                case Utilization_ClaimOutpatientType.ClaimOutpatientSpecialist:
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
                                    Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionOthers others = new Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionOthers();
                                    others.setArguments(bundle);
                                    others.setonPageListerfaces(listerfaces);
                                    getFragmentManager()
                                            .beginTransaction()
                                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                                            .replace(R.id.container, others)
                                            .addToBackStack(null).commit();
                                    break;
                            }

                        }
                    } else if (msg.obj instanceof String) {
                        // A String payload is shown as the error text; any other payload shows the
                        // generic connection-failure message.
                        new Displayed(getActivity(), msg.obj.toString()).show();
                    } else {
                        new Displayed(getActivity(), getActivity().getResources().getString(R.string.TextisConnectionFalse)).show();
                    }

                    break;
            }
        }
    };

    /**
     * 實作列表封裝成Map
     */
    private List<Map<String, Object>> getDataList(List<DataClaimEdit.PendingClaimsHeader> data) {
        // Produces one map per pending claim: provider name as the first line, consultation date
        // as the second, and the claim id kept for lookup.
        List<Map<String, Object>> getData = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for (DataClaimEdit.PendingClaimsHeader aData : data) {
            map = new HashMap<String, Object>();
            map.put(text, aData.ProviderName);
            // The JSON date is turned into a timestamp and then into a display date through two
            // Time helpers, applied in that order.
            map.put(text2, Time.TimestampConverterToDate(Time.JsonConverterToTimestamp(aData.ConsultationDate)));
            map.put(claimId, aData.ClaimId);
            getData.add(map);
        }
        return getData;
    }

}
