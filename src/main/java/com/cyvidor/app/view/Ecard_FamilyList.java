/*
 * Lists the employee and their dependents so that one of them can be picked for an e-card. The
 * serialized DataInit_v2 under the "DataInit" argument fills in the employee name and a
 * DependentsAdapter list. Tapping the employee row opens EcardActivity for the employee, and
 * tapping a dependent opens it with that dependent converted to JSON. Without arguments, or
 * without DataInit, no text is filled in and no click listeners are attached.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.adapter.DependentsAdapter;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.util.Helper;

import frameworks.base.vendors.app.MyMobileInfo;

public class Ecard_FamilyList extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView DependentsList;
    private LinearLayout employee;
    private TextView employeeName, employeeTitle;

    private String page;
    /**
     * Kept as a field so that onItemClick can look up the tapped dependent by its position.
     */
    private DataInit_v2 dataInit;

    public Ecard_FamilyList() {

    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_utilization1, container, false);

        employee = (LinearLayout) rootView.findViewById(R.id.UtilizationEmployee);
        employeeName = (TextView) rootView.findViewById(R.id.UtilizationEmployeeName);
        employeeTitle = (TextView) rootView.findViewById(R.id.textEmployeeTitle);
        DependentsList = (ListView) rootView.findViewById(R.id.UtilizationDependents);

        if (getArguments() != null) {
            page = getArguments().getString("Page", "");
            // The data and both listeners are set only inside this check, so clicks never reach
            // the handlers while dataInit is null.
            if (getArguments().getSerializable("DataInit") != null) {
                dataInit = (DataInit_v2) getArguments().getSerializable("DataInit");

                employeeName.setText(dataInit.Employee.Name);

                DependentsList.setAdapter(new DependentsAdapter(getActivity(), dataInit.Dependents));

                // A MobileModel of 1 swaps in a different employee heading; any other value keeps
                // the layout's default title.
                if (dataInit.MobileModel == 1) {
                    employeeTitle.setText(getString(R.string.TextEmployee_1));
                }


                // An empty dependents list is removed from the layout, leaving only the employee
                // row.
                if (dataInit.Dependents.size() > 0) {
                    DependentsList.setVisibility(View.VISIBLE);
                } else {
                    DependentsList.setVisibility(View.GONE);
                }

                // Called after the adapter and visibility are set, with the list and the current
                // screen width, even when the list has just been hidden.
                Helper.getListViewSize(DependentsList, MyMobileInfo.getScreenWidth(getActivity()));

                employee.setOnClickListener(this);
                DependentsList.setOnItemClickListener(this);
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Posts Message_AppOnResume to the MessageController handler on each resume; the
            // getActivity check skips this while the fragment is detached.
            Message msg = MessageController.Init(getActivity()).obtainMessage(MessageController.Message_AppOnResume);
            msg.sendToTarget();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        EcardActivity.start(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // position indexes dataInit.Dependents directly, the same list the adapter was built from.
        EcardActivity.startDependent(getActivity(), dataInit.Dependents.get(position).toJson());
    }

    private void nextPage(String EmployeeNumber, String Relationship, String Title, String IC, boolean IP, boolean OP) {
    }

}
