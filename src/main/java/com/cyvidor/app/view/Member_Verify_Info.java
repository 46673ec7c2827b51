/*
 * Shows the verification result that the previous screen stored in DataManager. onCreateView
 * inflates the layout, and onViewCreated finds eight text views and fills six of them with the
 * stored code, date, name, IC number, clinic name and company name. The co-pay and chronic-covered
 * flags are shown as "Yes" or "No", and the page title is cleared.
 */
package com.cyvidor.app.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.interfaces.onPageListerfaces;

public class Member_Verify_Info extends Fragment {
    private onPageListerfaces listerfaces;
    private TextView verifyCode, verifyDate, verifyName, verifyIC, verifyCoPay, verifyProvider, verifyChronicCovered,
            verifyCompany;

    public void setonPageListerfaces(onPageListerfaces listerfaces) {
        this.listerfaces = listerfaces;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host set by setonPageListerfaces wins, and the activity is used only when none was
        // given.
        if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
        return inflater.inflate(R.layout.view_verify, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These lookups go through the activity's view tree rather than through the view argument.
        verifyCode = (TextView) getActivity().findViewById(R.id.VerifyCode);
        verifyDate = (TextView) getActivity().findViewById(R.id.VerifyDate);
        verifyName = (TextView) getActivity().findViewById(R.id.VerifyName);
        verifyIC = (TextView) getActivity().findViewById(R.id.VerifyIC);
        verifyCoPay = (TextView) getActivity().findViewById(R.id.VerifyCoPay);
        verifyProvider = (TextView) getActivity().findViewById(R.id.VerifyProvider);
        verifyChronicCovered = (TextView) getActivity().findViewById(R.id.VerifyChronicCovered);
        verifyCompany = (TextView) getActivity().findViewById(R.id.VerifyCompany);
        verifyCode.setText(DataManager.getInstance(getActivity()).getVerify().getVerificationCode());
        verifyDate.setText(DataManager.getInstance(getActivity()).getVerify().getDate());
        verifyName.setText(DataManager.getInstance(getActivity()).getVerify().getName());
        verifyIC.setText(DataManager.getInstance(getActivity()).getVerify().getICNumber());
        verifyProvider.setText(DataManager.getInstance(getActivity()).getVerify().getClinicName());
        verifyCompany.setText(DataManager.getInstance(getActivity()).getVerify().getCompanyName());

        // A true flag shows "Yes", and any other value shows "No".
        if (DataManager.getInstance(getActivity()).getVerify().getCoPay()) {
            verifyCoPay.setText("Yes");
        } else {
            verifyCoPay.setText("No");
        }
        if (DataManager.getInstance(getActivity()).getVerify().getChronicCovered()) {
            verifyChronicCovered.setText("Yes");
        } else {
            verifyChronicCovered.setText("No");
        }
        // An empty title leaves the header blank on this result page.
        listerfaces.setViewTitel("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the resume to MessageController while attached.
        if (getActivity() != null)
            MessageController.Init(getActivity()).obtainMessage(MessageController.Message_AppOnResume).sendToTarget();
    }

}
