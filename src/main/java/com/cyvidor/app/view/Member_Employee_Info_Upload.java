/*
 * Lets the employee submit an email address and/or bank details. When the view is built, a
 * background job fetches the list of bank names. That list arrives through the EventBus subscriber
 * methods on the main thread and fills an autocomplete field, together with a parallel list of
 * DataBank objects. On upload, the typed bank name is mapped back to a bank id through that list
 * and a post job is queued. The result events dismiss the host's loading dialog; a success result
 * also returns to the previous screen.
 */
package com.cyvidor.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvidor.app.MyApplication;
import com.cyvidor.app.R;
import com.cyvidor.app.controller.ManagerData_v2;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataBank;
import com.cyvidor.app.data.DataMemberInfoUpload;
import com.cyvidor.app.event.BankEvent;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.network.NetworkGet;
import com.cyvidor.app.network.NetworkPost;
import com.cyvidor.app.network.v3.BankNameNetwork;
import com.cyvidor.app.network.v3.PostBankNetwork;
import com.cyvidor.app.view.dialog.Displayed;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Member_Employee_Info_Upload extends BaseFragment implements View.OnClickListener {

    private onPageListerfaces listerfaces;
    private ManagerData_v2 managerData_v2;

    public void setonPageListerfaces(onPageListerfaces listerfaces) {
        this.listerfaces = listerfaces;
    }

    AutoCompleteTextView acBankNameATV;

    EditText email;
    EditText bankAcc;
    Button upload;
    ArrayAdapter<String> adapter;
    /**
     * Kept in step with adapter: adapter holds the display names and bankList holds the matching
     * DataBank objects, and both are cleared and refilled together in the OnGetList handler.
     */
    List<DataBank> bankList;

    private static final String TAG = "Member_Employee";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
        View view = inflater.inflate(R.layout.view_employeeinfo_upload, container, false);
        bankList = new ArrayList<>();
        adapter = new ArrayAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList());
        acBankNameATV = (AutoCompleteTextView) view.findViewById(R.id.autocompleteBankName);
        acBankNameATV.setAdapter(adapter);
        acBankNameATV.setText("");
        email = (EditText) view.findViewById(R.id.editEmail);
        bankAcc = (EditText) view.findViewById(R.id.editBankNumber);
        upload = (Button) view.findViewById(R.id.buttonUpload);

        upload.setOnClickListener(this);

        // listerfaces must be non-null by now, either from the setter or from the activity
        // implementing onPageListerfaces.
        listerfaces.setViewTitel(getString(R.string.textUpdateInfo));

        managerData_v2 = new ManagerData_v2();
        // Job id GetBankListNetwork fetches the bank list; the result comes back as BankEvent.OnGetList or
        // OnGetDetailFailed.
        MyApplication.addJobInBackground(new BankNameNetwork(MessageController.GetBankListNetwork, NetworkGet.getBankUrl(getContext(), managerData_v2.getDataSharedPreferences().getToken(getContext()))));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.buttonUpload:
                if (!TextUtils.isEmpty(email.getText().toString())
                        || (!TextUtils.isEmpty(getBankId(acBankNameATV.getText().toString()))
                                && !TextUtils.isEmpty(bankAcc.getText().toString()))) {

                    DataMemberInfoUpload data = new DataMemberInfoUpload();
                    data.bankAcc = bankAcc.getText().toString();
                    // bankId stays null when the typed name matches no loaded bank, including
                    // before the bank list has arrived.
                    data.bankId = getBankId(acBankNameATV.getText().toString());
                    data.email = email.getText().toString();

                    // The dialog shown here is dismissed by the OnPost or OnPostFailed handler.
                    listerfaces.onLoading().show();
                    MyApplication.addJobInBackground(new PostBankNetwork(MessageController.PostBankDetailNetwork, NetworkPost.PostBankUrl(getContext(), managerData_v2.getDataSharedPreferences().getToken(getContext()), data)));
                } else if (email.getText().toString().equals("")
                        && !TextUtils.isEmpty(getBankId(acBankNameATV.getText().toString()))
                        && bankAcc.getText().toString().equals("")) {
                    new Displayed(getActivity(), "Please fill in the email or bank account number.").show();
                } else if (TextUtils.isEmpty(getBankId(acBankNameATV.getText().toString()))) {
                    new Displayed(getActivity(), "Please fill in the bank name.").show();
                } else if (bankAcc.getText().toString().equals("")) {
                    new Displayed(getActivity(), "Please fill in the bank account number.").show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Exact, case-sensitive comparison over the whole list; if several entries share the name, the
     * last one's id wins, and null is returned when none match.
     */
    private String getBankId(String bankName) {

        String id = null;
        for (int i = 0; i < bankList.size(); i++) {
            if (bankList.get(i).getName().equals(bankName)) {
                id = bankList.get(i).getId();
            }
        }

        return id;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BankEvent.OnGetList event) {
        // Also dismisses the dialog shown by Member_Employee_Info before it navigated here.
        listerfaces.onLoading().dismiss();
        // An empty list leaves the current suggestions and bankList untouched.
        if (event.getList().size() > 0) {
            // Both collections are cleared before the refill, so the names and DataBank objects
            // stay aligned by index.
            if (adapter.getCount() > 0)
                adapter.clear();
            if (bankList.size() > 0)
                bankList.clear();

            for (int i = 0; i < event.getList().size(); i++) {
                adapter.add(event.getList().get(i).getName());
            }
            bankList.addAll(event.getList());
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BankEvent.OnGetDetailFailed event) {
        // A failed list fetch only dismisses the dialog; the field keeps whatever suggestions it
        // already had.
        listerfaces.onLoading().dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BankEvent.OnPost event) {
        listerfaces.onLoading().dismiss();

        // Only type 1 counts as success; it shows a toast and presses Back to leave this screen.
        // Any other type just closes the dialog.
        if (event.getType() == 1) {
            Toast.makeText(getContext(), "Successfully, updated!", Toast.LENGTH_SHORT).show();
            getActivity().onBackPressed();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BankEvent.OnPostFailed event) {
        // A failed post only dismisses the loading dialog, leaving the entered values in place for
        // another try.
        listerfaces.onLoading().dismiss();
    }

}
