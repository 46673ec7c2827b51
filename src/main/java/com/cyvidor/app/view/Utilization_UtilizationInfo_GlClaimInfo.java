/*
 * Shows the details of one outpatient GL entry passed under the "GlClaimInfo" argument.
 * onCreateView sets the title, binds the ten TextViews and, when the entry is present, fills them,
 * converting the event and issued dates for display.
 */
package com.cyvidor.app.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.data.DataGlList_v2;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.util.Time;

public class Utilization_UtilizationInfo_GlClaimInfo extends Fragment {

    private TextView _ReferenceNumber, _GLType, _Provider, _EventDate, _IssuedDate, _Diagnosis, _DoctorName, _GlListRemarks, _IssuedBy, _CancelRemarks;

    private onPageListerfaces listerfaces;

    public void setonPageListerfaces(onPageListerfaces l) {
        listerfaces = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_utilization_gl_list,
                container, false);

        // listerfaces is used here without a null test, so setonPageListerfaces must be called
        // before the fragment is shown; the shown callers pass it on before committing the
        // transaction.
        listerfaces.setViewTitel(getActivity().getResources().getString(R.string.titleGLDetails));
        
        _ReferenceNumber = (TextView) rootView.findViewById(R.id.GlListReferenceNumber);
        _GLType = (TextView) rootView.findViewById(R.id.GlListGLType);
        _Provider = (TextView) rootView.findViewById(R.id.GlListProvider);
        _EventDate = (TextView) rootView.findViewById(R.id.GlListEventDate);
        _IssuedDate = (TextView) rootView.findViewById(R.id.GlListIssuedDate);
        _Diagnosis = (TextView) rootView.findViewById(R.id.GlListDiagnosis);
        _DoctorName = (TextView) rootView.findViewById(R.id.GlListDoctorName);
        _GlListRemarks = (TextView) rootView.findViewById(R.id.GlListRemarks);
        _IssuedBy = (TextView) rootView.findViewById(R.id.GlListIssuedBy);
        _CancelRemarks = (TextView) rootView.findViewById(R.id.GlListCancelRemarks);
        
        // Without the entry, the views keep the layout's text.
        if(this.getArguments() != null && this.getArguments().getSerializable("GlClaimInfo") != null){
            DataGlList_v2 data = (DataGlList_v2)this.getArguments().getSerializable("GlClaimInfo");
            // The reference number comes from GLRef and the provider from HospitalName.
            _ReferenceNumber.setText(data.GLRef);
            _GLType.setText(data.GlType);
            _Provider.setText(data.HospitalName);
            // Same two-step date conversion as in the claim details: JSON value to timestamp, then
            // to display text.
            _EventDate.setText(Time.TimestampConverterToDate(Time.JsonConverterToTimestamp(data.EventDate)));
            _IssuedDate.setText(Time.TimestampConverterToDate(Time.JsonConverterToTimestamp(data.IssuedDate)));
            _Diagnosis.setText(data.Diagnosis);
            _DoctorName.setText(data.Doctor);
            _GlListRemarks.setText(data.Remarks);
            _IssuedBy.setText(data.IssuedBy);
            _CancelRemarks.setText(data.CancelRemarks);
        }
        
        return rootView;
    }
}
