/*
 * Shows the claims or GL entries held in a Utilization_UtilizationInfo.DataSerializable as a paged
 * list with previous and next buttons and a page label. onCreateView picks the mode from the
 * argument key that is present and builds the matching adapter. onClick moves that adapter a page,
 * after which setClaimMoveList refreshes the buttons and label, and onItemClick opens the detail
 * fragment for the tapped row. nextPageType is the shared state that every handler branches on,
 * and the adapter for the other mode stays null.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.adapter.ClaimsAdapter;
import com.cyvidor.app.adapter.GlListAdapter;
import com.cyvidor.app.interfaces.onPageListerfaces;

public class Utilization_UtilizationInfo_MoreList extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Used to set the title without a null test, so it must be set before the view is created; it
     * is also passed on to the detail fragments.
     */
    private onPageListerfaces listerfaces;

    public void setonPageListerfaces(onPageListerfaces l) {
        listerfaces = l;
    }
    
    private ListView more_list;
    private ClaimsAdapter claimsAdapter;
    private GlListAdapter glListAdapter;
    private Button more_next, more_above;
    private TextView more_page;
    /**
     * list_size is set to 10 in onCreateView and list_page keeps its default of 0; both are handed
     * to the adapter's constructor.
     */
    private int list_page, list_size;
    
    /**
     * Stays 0 when neither argument key is present, in which case clicks and taps match no branch
     * and do nothing.
     */
    private int nextPageType;
    /**
     * Two distinct tags, only ever compared for equality with nextPageType.
     */
    private final int NextPageTypeByClaimInfo = 65280+1;
    private final int NextPageTypeByGlClaimInfo = 65280+2;
    /**
     * The holder from the summary screen; its no-argument getters return the lists that were
     * filtered before it was handed over.
     */
    private Utilization_UtilizationInfo.DataSerializable claimData;
    
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_utilization_list,
                container, false);
        
        list_size = 10;
        
        more_list = (ListView) rootView.findViewById(R.id.MoreListList);
        more_list.setOnItemClickListener(this);
                
        more_page  = (TextView) rootView.findViewById(R.id.MoreListPage);
         
        more_next = (Button) rootView.findViewById(R.id.MoreListNext);
        more_next.setOnClickListener(this);
        
        more_above = (Button) rootView.findViewById(R.id.MoreListAbove);
        more_above.setOnClickListener(this);
        
        // "ClaimListMore" is checked first, so if both keys were present the list would open in
        // claim mode.
        if(this.getArguments() != null){
            if(this.getArguments().getSerializable("ClaimListMore") != null){
                nextPageType = NextPageTypeByClaimInfo;
                listerfaces.setViewTitel(getActivity().getResources().getString(R.string.TextClaims));
                claimData = (Utilization_UtilizationInfo.DataSerializable)this.getArguments().getSerializable("ClaimListMore");
                
                claimsAdapter = new ClaimsAdapter(getActivity(), claimData.getDataClaims(), false, list_page, list_size);
                more_list.setAdapter(claimsAdapter);
                
                // Sets the button states and the page label for the page the adapter starts on.
                setClaimMoveList();
    
                more_page.setText(claimsAdapter.getPageSelect() + "/" + claimsAdapter.getPageCount());
            }
            else if(this.getArguments().getSerializable("GlClaimListMore") != null){
                nextPageType = NextPageTypeByGlClaimInfo;
                listerfaces.setViewTitel(getActivity().getResources().getString(R.string.TextOutpatientGL));
                claimData = (Utilization_UtilizationInfo.DataSerializable)this.getArguments().getSerializable("GlClaimListMore");
                
                glListAdapter = new GlListAdapter(getActivity(), claimData.getDataGlDepList(), false, list_page, list_size);
                more_list.setAdapter(glListAdapter);
                
                // In GL mode the page label is set only through setClaimMoveList.
                setClaimMoveList();
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Each click is routed first by mode and then by button id.
        if(nextPageType == NextPageTypeByClaimInfo){
            switch (view.getId()) {
                case R.id.MoreListNext:
                    // Next needs both isNexlPage() and isNoMoreList() to be true. After the page
                    // moves, the adapter is told its data changed, the buttons and label are
                    // refreshed and the list is redrawn.
                    if(claimsAdapter.isNexlPage()){
                        if(claimsAdapter.isNoMoreList()){
                            claimsAdapter.NexlPage();
                            claimsAdapter.notifyDataSetChanged();
                            
                            setClaimMoveList();
                            more_list.invalidate();
                        }
                    }
                    break;
                case R.id.MoreListAbove:
                     // The previous-page button needs only isAbovePage().
                     if(claimsAdapter.isAbovePage()){
                         claimsAdapter.AbovePage();
                         claimsAdapter.notifyDataSetChanged();
                         
                         setClaimMoveList();
                         more_list.invalidate();
                     }
                    break;
                default:
                    break;
            }
        }
        else if(nextPageType == NextPageTypeByGlClaimInfo){
            switch (view.getId()) {
                case R.id.MoreListNext:
                    // Same checks and refresh order as the claim branch, applied to the GL
                    // adapter.
                    if(glListAdapter.isNexlPage()){
                        if(glListAdapter.isNoMoreList()){
                            glListAdapter.NexlPage();
                            glListAdapter.notifyDataSetChanged();
                            
                            setClaimMoveList();
                            more_list.invalidate();
                        }
                    }
                    break;
                    case R.id.MoreListAbove:
                         if(glListAdapter.isAbovePage()){
                             glListAdapter.AbovePage();
                             glListAdapter.notifyDataSetChanged();
                             
                             setClaimMoveList();
                             more_list.invalidate();
                         }
                        break;
                default:
                    break;
            }
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // The tapped row is looked up through the adapter of the current mode and sent to the
        // matching detail fragment under the key that fragment reads.
        if(nextPageType == NextPageTypeByClaimInfo){
            Bundle bundle = new Bundle();
            bundle.putSerializable("ClaimInfo", claimsAdapter.getItem(position));
            
            Utilization_UtilizationInfo_ClaimInfo fragInfo = new Utilization_UtilizationInfo_ClaimInfo();
            fragInfo.setArguments(bundle);
            fragInfo.setonPageListerfaces(listerfaces);
            // Uses the manager this fragment was added to; addToBackStack lets Back return to this
            // list.
            getFragmentManager().beginTransaction()
            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right)
            .replace(R.id.container, fragInfo)
            .addToBackStack(null)
            .commit();
        }else if(nextPageType == NextPageTypeByGlClaimInfo){
            Bundle bundle = new Bundle();
            bundle.putSerializable("GlClaimInfo", glListAdapter.getItem(position));
            Utilization_UtilizationInfo_GlClaimInfo fragInfo = new Utilization_UtilizationInfo_GlClaimInfo();
            fragInfo.setArguments(bundle);
            fragInfo.setonPageListerfaces(listerfaces);
            getFragmentManager().beginTransaction()
            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right)
            .replace(R.id.container, fragInfo)
            .addToBackStack(null)
            .commit();
        }

    }
    
    @SuppressLint("NewApi")
    private void setClaimMoveList(){
        if(nextPageType == NextPageTypeByClaimInfo){
            if(claimsAdapter.isNexlPage()){
                more_next.setEnabled(true);
                more_next.setAlpha(1f);
            }else {
                more_next.setEnabled(false);
                more_next.setAlpha(0.5f);
            }
            
            if(claimsAdapter.isAbovePage()){
                more_above.setEnabled(true);
                more_above.setAlpha(1F);
            }else {
                more_above.setEnabled(false);
                more_above.setAlpha(0.5f);
            }
            
            more_page.setText(claimsAdapter.getPageSelect() + "/" + claimsAdapter.getPageCount());
        }else if(nextPageType == NextPageTypeByGlClaimInfo){
            if(glListAdapter.isNexlPage()){
                more_next.setEnabled(true);
                more_next.setAlpha(1f);
            }else {
                more_next.setEnabled(false);
                more_next.setAlpha(0.5f);
            }
            
            if(glListAdapter.isAbovePage()){
                more_above.setEnabled(true);
                more_above.setAlpha(1F);
            }else {
                more_above.setEnabled(false);
                more_above.setAlpha(0.5f);
            }
            
            more_page.setText(glListAdapter.getPageSelect() + "/" + glListAdapter.getPageCount());
        }
        
    }
    
}
