/*
 * Shows claims, outpatient GL entries and utilization records as three lists, each filtered from
 * the DataInit_v2 passed in the arguments by the ids also found there. onCreate shows a disclaimer
 * dialog. onCreateView then reads the ids, fills the nested DataSerializable holder and the three
 * adapters, and hides each section that the employee flags turn off or that has no rows.
 * onItemClick pushes either a detail fragment for one row or a paged list fragment that receives
 * the whole holder, and passes the same onPageListerfaces on so the next screen can set its title.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvidor.app.R;
import com.cyvidor.app.adapter.ClaimsAdapter;
import com.cyvidor.app.adapter.GlListAdapter;
import com.cyvidor.app.adapter.UtilizationAdapter;
import com.cyvidor.app.data.DataClaims_v2;
import com.cyvidor.app.data.DataGlList_v2;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.data.DataUtilizations_v2;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.util.Helper;
import com.cyvidor.app.view.dialog.CommonDialog;

import frameworks.base.vendors.app.MyAppManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Utilization_UtilizationInfo extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Receives title changes and is handed on to every fragment this one opens, so they all report
     * to the same title target.
     */
    private onPageListerfaces listerfaces;
    
    private DataInit_v2 dataInit;
    /**
     * Read from the "empId" and "depId" arguments with empty-string defaults, so the later
     * equals() calls on them always have a non-null receiver.
     */
    private String emp_id, dep_id;

    /**
     * Holds the filtered claim and GL lists; it is created anew in each onCreateView and passed
     * whole to the paged list fragment.
     */
    private DataSerializable dataList;
    
    private ClaimsAdapter claimsAdapter;
    private GlListAdapter glListAdapter;
    private UtilizationAdapter utilizationAdapter;
    
    public void setonPageListerfaces(onPageListerfaces l) {
        listerfaces = l;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The disclaimer is shown every time the fragment is created, including when it is
        // recreated. Both callbacks are empty, so the screen carries on the same way whichever
        // button is pressed.
        CommonDialog dialog = new CommonDialog(getActivity(), new OnDialogClickListener() {
            @Override
            public void DialogClickYes(int resultCode, Object data) {

            }

            @Override
            public void DialogClickNo(int resultCode, Object data) {

            }
        }, 1, getResources().getString(R.string.TextDisclaimer));
        
        dialog.show();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_utilization2, container,
                false);
        
        // A new holder for each view creation, so a view rebuilt on return from the back stack
        // filters the lists again from the arguments.
        dataList = new DataSerializable();
        
        claims_list = (ListView)rootView.findViewById(R.id.UtilizationClaims);
        gl_list = (ListView)rootView.findViewById(R.id.UtilizationOutpatientGL);
        utilization_list = (ListView)rootView.findViewById(R.id.UtilizationLayout);
        
        claims_view = (LinearLayout)rootView.findViewById(R.id.LinearClaim);
        gl_view = (LinearLayout)rootView.findViewById(R.id.LinearGL);
        utilization_view = (LinearLayout)rootView.findViewById(R.id.LinearUtilization);
        
        // Only the claims and GL lists react to taps; the utilization list gets no listener.
        claims_list.setOnItemClickListener(this);
        gl_list.setOnItemClickListener(this);

        if (this.getArguments() != null) {
            // The title is only set when listerfaces has been set before the fragment is shown.
            if (listerfaces != null) {
                listerfaces.setViewTitel(this.getArguments().getString("title", ""));
            }

            emp_id = this.getArguments().getString("empId", "");
            dep_id = this.getArguments().getString("depId", "");
            
            // Without DataInit no adapter is created, and all three sections keep the visibility
            // they have in the layout.
            if(this.getArguments().getSerializable("DataInit") != null){
                dataInit = (DataInit_v2)this.getArguments().getSerializable("DataInit");
                
                // Claims are matched on PatientId against depId when one was given, otherwise
                // against empId; with empId "A1" and no depId, only claims whose PatientId is "A1"
                // are kept.
                claimsAdapter = new ClaimsAdapter(getActivity(), dataList.getDataClaims(dataInit, dep_id.equals("")?emp_id:dep_id));
                // GL entries are always filtered by depId, even when it is empty.
                glListAdapter = new GlListAdapter(getActivity(), dataList.getDataGlDepList(dataInit, dep_id));
                // Must come after the adapters are built, because the no-argument getters return
                // whatever the last filtering call stored. The flags are instance fields that
                // start false and are only ever OR-ed, so once a section had rows its flag stays
                // true for later views of the same instance.
                showClaim |= !dataList.getDataClaims().isEmpty();
                showGl |= !dataList.getDataGlDepList().isEmpty();
                // getDataUtilizations sets showUtilization as a side effect, so it has to run
                // before the visibility checks below.
                utilizationAdapter = new UtilizationAdapter(getActivity(), getDataUtilizations(dataInit, emp_id, dep_id));
                
                claims_list.setAdapter(claimsAdapter);
                Helper.getListViewSize(claims_list, MyAppManager.getWidth(getActivity()), 0);
                
                gl_list.setAdapter(glListAdapter);
                Helper.getListViewSize(gl_list, MyAppManager.getWidth(getActivity()), 0);
                
                utilization_list.setAdapter(utilizationAdapter);
                Helper.getListViewSize(utilization_list, MyAppManager.getWidth(getActivity()), 100);
                
                // A section is hidden when the employee's flag is off or its filtered list was
                // empty; for example, ShowClaims true with no matching claims still hides
                // claims_view. Sections are only hidden here and never made visible again.
                if(dataInit.Employee.ShowClaims == false || showClaim == false){
                    claims_view.setVisibility(View.GONE);
                }
                if(dataInit.Employee.ShowGl == false || showGl == false){
                    gl_view.setVisibility(View.GONE);
                }
                if(dataInit.Employee.ShowUtilization == false || showUtilization == false){
                    utilization_view.setVisibility(View.GONE);
                }
             }
        }

        return rootView;
    }
    
    /**
     * Set in onCreateView and getDataUtilizations and never reset to false.
     */
    private boolean showClaim, showGl, showUtilization;
    
    private ListView claims_list, gl_list, utilization_list;
    private LinearLayout claims_view, gl_view, utilization_view;
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // The first five rows open the item details, any later row opens the full paged list
        switch(parent.getId()){
            // A detail tap hands over the single claim under "ClaimInfo". A later row hands over
            // the whole holder under "ClaimListMore", the key the paged list checks to enter claim
            // mode.
            case R.id.UtilizationClaims:
                if(position < 5){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ClaimInfo", claimsAdapter.getItem(position));
                    Utilization_UtilizationInfo_ClaimInfo fragInfo = new Utilization_UtilizationInfo_ClaimInfo();
                    fragInfo.setArguments(bundle);
                    fragInfo.setonPageListerfaces(listerfaces);
                    // replace plus addToBackStack lets Back return to this screen, and the reverse
                    // animations play when it is popped.
                    getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.container, fragInfo)
                    .addToBackStack(null)
                    .commit();
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ClaimListMore", dataList);
                    Utilization_UtilizationInfo_MoreList fragInfo = new Utilization_UtilizationInfo_MoreList();
                    fragInfo.setArguments(bundle);
                    fragInfo.setonPageListerfaces(listerfaces);
                    getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.container, fragInfo)
                    .addToBackStack(null)
                    .commit();
                }
                break;
            // Same scheme as for claims, but with the "GlClaimInfo" and "GlClaimListMore" keys,
            // which put the detail and paged fragments in GL mode.
            case R.id.UtilizationOutpatientGL:
                if(position < 5){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("GlClaimInfo", glListAdapter.getItem(position));
                    Utilization_UtilizationInfo_GlClaimInfo fragInfo = new Utilization_UtilizationInfo_GlClaimInfo();
                    fragInfo.setArguments(bundle);
                    fragInfo.setonPageListerfaces(listerfaces);
                    getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.container, fragInfo)
                    .addToBackStack(null)
                    .commit();
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("GlClaimListMore", dataList);
                    Utilization_UtilizationInfo_MoreList fragInfo = new Utilization_UtilizationInfo_MoreList();
                    fragInfo.setArguments(bundle);
                    fragInfo.setonPageListerfaces(listerfaces);
                    getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.container, fragInfo)
                    .addToBackStack(null)
                    .commit();
                }
                break;
            // Taps from any other list fall through and do nothing.
            default:
        }
        
    }

    /**
     * Keeps a record only when both UserDepId and UserEmpId equal the given ids exactly, whereas
     * claims are matched on a single id. The first match sets showUtilization; with no match an
     * empty list is returned and the flag is left as it was.
     */
    private List<DataUtilizations_v2> getDataUtilizations(DataInit_v2 data, String emp_Id, String dep_Id){
        List<DataUtilizations_v2> UtilizationList =new ArrayList<DataUtilizations_v2>();
        for (DataUtilizations_v2 item : data.Utilizations) {
            if(item.UserDepId.equals(dep_Id) && item.UserEmpId.equals(emp_Id) ){
                showUtilization = true;
                UtilizationList.add(item);
            }
        }
        
        return UtilizationList;
    }
    
    /**
     * Static nested class, so it can be serialized without the enclosing fragment; the fragment
     * sets its show flags from the filtered lists.
     */
    public static class DataSerializable implements Serializable{

        private static final long serialVersionUID = 1L;
        
        private List<DataClaims_v2> ClaimList = new ArrayList<DataClaims_v2>();
        /**
         * Clears ClaimList and refills it with the claims whose PatientId equals patient_id,
         * returning that same list object. A later call therefore replaces the contents of any
         * list it handed out before, and the no-argument getter returns the latest result.
         */
        public List<DataClaims_v2> getDataClaims(DataInit_v2 data, String patient_id){
            ClaimList.clear();
            
            for (DataClaims_v2 item : data.Claims) {
                if(item.PatientId.equals(patient_id)){
                    ClaimList.add(item);
                }
            }
            
            return ClaimList;
        }

        public List<DataClaims_v2> getDataClaims(){
            return ClaimList;
        }
        
        private List<DataGlList_v2> GlList = new ArrayList<DataGlList_v2>();
        /**
         * Same clear-and-refill pattern for GL entries, matched on DepId and returning the shared
         * GlList each time.
         */
        public List<DataGlList_v2> getDataGlDepList(DataInit_v2 data, String Id){
            GlList.clear();
            for (DataGlList_v2 item : data.GlList) {
                if(item.DepId.equals(Id)){
                    GlList.add(item);
                }
            }
            
            return GlList;
        }
        
        public List<DataGlList_v2> getDataGlDepList(){
            return GlList;
        }

    }
}
