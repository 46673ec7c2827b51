/*
 * Shows the details of one claim passed under the "ClaimInfo" argument, as sent by the summary
 * screen and the paged list. onCreateView sets the screen title through onPageListerfaces, looks
 * up each TextView in the layout and, when the claim is present, writes its fields into them,
 * converting dates and formatting amounts.
 */
package com.cyvidor.app.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.data.DataClaims_v2;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.util.Time;

public class Utilization_UtilizationInfo_ClaimInfo extends Fragment {
    
    /**
     * Each view shows one field of DataClaims_v2, but the three amount views are named differently
     * from the fields they show.
     */
    private TextView _SubmissionDate, _PatientName, _ClaimType, _ClinicHospitalName, _Status,
        _IncuredAmount, _EligibleAmt, _ExcessAmt, _ConsultationDate, _ApprovedDate, _PaymentDate,
        _ClaimsRemarks, _ReasonForRejecting, _ReceiptNumber;

    private onPageListerfaces listerfaces;

    public void setonPageListerfaces(onPageListerfaces l) {
        listerfaces = l;
    }
        
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_utilization_claims,
                container, false);


        // listerfaces is set by the caller; after recreation the host activity is used if it implements it.
        if (listerfaces == null && getActivity() instanceof onPageListerfaces) {
            listerfaces = (onPageListerfaces) getActivity();
        }
        if (listerfaces != null) {
            listerfaces.setViewTitel(getActivity().getResources().getString(R.string.titleClaimsDetails));
        }
                
        _SubmissionDate = (TextView) rootView.findViewById(R.id.ClaimsSubmissionDate);
        _PatientName = (TextView) rootView.findViewById(R.id.ClaimsPatientName);
        _ClaimType = (TextView) rootView.findViewById(R.id.ClaimsClaimType);
        _ClinicHospitalName = (TextView) rootView.findViewById(R.id.ClaimsClinicHospitalName);
        _Status = (TextView) rootView.findViewById(R.id.ClaimsStatus);
        _IncuredAmount = (TextView) rootView.findViewById(R.id.ClaimsIncuredAmount);
        _EligibleAmt = (TextView) rootView.findViewById(R.id.ClaimsEligibleAmt);
        _ExcessAmt = (TextView) rootView.findViewById(R.id.ClaimsExcessAmt);
        _ConsultationDate = (TextView) rootView.findViewById(R.id.ClaimsConsultationDate);
        _ApprovedDate = (TextView) rootView.findViewById(R.id.ClaimsApprovedDate);
        _PaymentDate = (TextView) rootView.findViewById(R.id.ClaimsPaymentDate);
        _ClaimsRemarks = (TextView) rootView.findViewById(R.id.ClaimsRemarks);
        _ReasonForRejecting = (TextView) rootView.findViewById(R.id.ClaimsReasonForRejecting);
        _ReceiptNumber = (TextView) rootView.findViewById(R.id.ClaimsReceiptNumber);

        // Without arguments or a claim, the views keep the text from the layout.
        if(this.getArguments() != null && this.getArguments().getSerializable("ClaimInfo") != null){
            DataClaims_v2 data = (DataClaims_v2)this.getArguments().getSerializable("ClaimInfo");
            // Dates go through two steps: the JSON date value is turned into a timestamp, then the
            // timestamp into display text.
            _SubmissionDate.setText(Time.TimestampConverterToDate(Time.JsonConverterToTimestamp(data.SubmissionDate)));
            _PatientName.setText(data.PatientName);
            _ClaimType.setText(data.ClaimType);
            _ClinicHospitalName.setText(data.ClinicHospitalName);
            _Status.setText(data.Status);
            // String.format with %.2f rounds to two decimals and uses the device's default locale,
            // so 12.5 shows as "RM 12.50", or with a comma separator in locales that use one.
            // Incurred shows TotalAmount, eligible shows CompanyPay and excess shows EmployeePay.
            _IncuredAmount.setText("RM " + String.format("%.2f", data.TotalAmount));
            _EligibleAmt.setText("RM " + String.format("%.2f", data.CompanyPay));
            _ExcessAmt.setText("RM " + String.format("%.2f", data.EmployeePay));
            _ConsultationDate.setText(Time.TimestampConverterToDate(Time.JsonConverterToTimestamp(data.ConsultationDate)));
            // The approved date is taken from CompletedDate.
            _ApprovedDate.setText(Time.TimestampConverterToDate(Time.JsonConverterToTimestamp(data.CompletedDate)));
            _PaymentDate.setText(Time.TimestampConverterToDate(Time.JsonConverterToTimestamp(data.PaymentDate)));
            // Text fields are set as they come, so a null remark or rejection reason leaves the
            // view empty.
            _ClaimsRemarks.setText(data.Remarks);
            _ReasonForRejecting.setText(data.RejectDescription);
            _ReceiptNumber.setText(data.ReceiptNumber);
        }

        return rootView;
    }

}
