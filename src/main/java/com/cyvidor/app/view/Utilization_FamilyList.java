/*
 * Shows the employee and a list of dependents from the DataInit_v2 argument and, when one is
 * tapped, opens the next screen for that person. The "Page" argument, read in onCreateView,
 * chooses both the title and, in nextPage, the target fragment: Utilization_UtilizationInfo,
 * Utilization_RequestGL or Utilization_Enquiry. Tapping the employee row passes an empty dependent
 * id; tapping a list row passes that dependent's own fields. Each target gets the same DataInit_v2
 * and this fragment's page listener, and is added to the back stack so Back returns here.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.adapter.DependentsAdapter;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.util.Helper;

import frameworks.base.vendors.app.MyMobileInfo;

public class Utilization_FamilyList extends Fragment implements
		OnClickListener, OnItemClickListener
{
	private LinearLayout employee;
	private TextView employeeName, employeeTitle;
	private ListView DependentsList;
	private DataInit_v2 dataInit;

	private onPageListerfaces listerfaces;

	public void setonPageListerfaces(onPageListerfaces listerfaces)
	{
		this.listerfaces = listerfaces;
	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		View rootView = inflater.inflate(R.layout.view_utilization1, container,
				false);

		employee = (LinearLayout) rootView
				.findViewById(R.id.UtilizationEmployee);
		employeeName = (TextView) rootView
				.findViewById(R.id.UtilizationEmployeeName);
		employeeTitle = (TextView) rootView
				.findViewById(R.id.textEmployeeTitle);
		DependentsList = (ListView) rootView
				.findViewById(R.id.UtilizationDependents);

		// 加载数据
		if (getArguments() != null)
		{
			page = getArguments().getString("Page", "");
			// The title is set only when a listener was injected before the view was created and
			// the page matches one of the three known values.
			if(listerfaces != null){
				if(page.equals("UtilizationInfo")){
					listerfaces.setViewTitel(getString(R.string.titleUtilization));
				}else if(page.equals("RequestGL")){
					listerfaces.setViewTitel(getString(R.string.buttonRequestGL));
				}else if(page.equals("Enquiry")){
					listerfaces.setViewTitel(getString(R.string.buttonGLStatus));
				}
			}
			if (getArguments().getSerializable("DataInit") != null)
			{
				dataInit = (DataInit_v2) getArguments().getSerializable(
						"DataInit");
				employeeName.setText(dataInit.Employee.Name);

				// Adapter positions map one-to-one onto dataInit.Dependents, which onItemClick
				// relies on to look up the tapped dependent.
				DependentsList
						.setAdapter(new DependentsAdapter(getActivity(),
								dataInit.Dependents));

				// A MobileModel of 1 replaces the layout's default employee heading with
				// TextEmployee_1.
				if (dataInit.MobileModel == 1)
				{
					employeeTitle.setText(getString(R.string.TextEmployee_1));
				}

				if (dataInit.Dependents.size() > 0)
					DependentsList.setVisibility(View.VISIBLE);
				else
					DependentsList.setVisibility(View.GONE);

				// Passes the list and the screen width to Helper after the adapter is set, so the
				// list already has its rows.
				Helper.getListViewSize(DependentsList,
						MyMobileInfo.getScreenWidth(getActivity()));

				// Click listeners are attached only when DataInit was supplied, since both
				// handlers read dataInit.
				employee.setOnClickListener(this);
				DependentsList.setOnItemClickListener(this);
			}
		}

		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(getActivity() != null){
			// Posts an app-resume notice to MessageController each time this screen returns to the
			// foreground; skipped while detached, since Init takes the activity.
			MessageController.Init(getActivity()).obtainMessage(MessageController.Message_AppOnResume).sendToTarget();
		}
	}

	@Override
	public void onDestroy()
	{
		// Drops the reference to the host's page listener so this fragment does not hold it past
		// its lifetime.
		listerfaces = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		// The employee row is reported as its own member, with an empty dependent id.
		nextPage(dataInit.Employee.EmployeeId, "", dataInit.Employee.Name,
				dataInit.Employee.IdentityCardNumber, dataInit.Employee.IsIP,
				dataInit.Employee.IsOP);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		nextPage(dataInit.Employee.EmployeeId, dataInit.Dependents.get(position).DependentId, 
				dataInit.Dependents.get(position).Name, dataInit.Dependents.get(position).IdentityCardNumber,
				dataInit.Dependents.get(position).IsIP, dataInit.Dependents.get(position).IsOP);
	}

	/**
	 * Builds the arguments the chosen target reads: the info page gets empId, the GL request page
	 * also gets IC and the IP and OP flags, and the enquiry page gets IC but no flags. A page
	 * value outside the three cases opens nothing.
	 */
	private void nextPage(String empId, String depId, String title,
			String IC, boolean isIP, boolean isOP)
	{
		if (page.equals("UtilizationInfo"))
		{
			Bundle bundle = new Bundle();
			bundle.putSerializable("DataInit", dataInit);
			bundle.putString("empId", empId);
			bundle.putString("depId", depId);
			bundle.putString("title", title);
			Utilization_UtilizationInfo view = new Utilization_UtilizationInfo();
			view.setArguments(bundle);
			view.setonPageListerfaces(listerfaces);
			// commitAllowingStateLoss lets this transaction run even after the activity state is
			// saved, where commit would throw.
			getFragmentManager()
			.beginTransaction()
			// 动画
			.setCustomAnimations(R.anim.slide_in_right,
					R.anim.slide_out_left, R.anim.slide_in_left,
					R.anim.slide_out_right)
			.replace(R.id.container, view)
			.addToBackStack(null).commitAllowingStateLoss();
		}
		else if (page.equals("RequestGL"))
		{
			Bundle bundle = new Bundle();
			bundle.putSerializable("DataInit", dataInit);
			bundle.putString("depId", depId);
			bundle.putString("title", title);
			bundle.putString("MemberIC", IC);
			bundle.putBoolean("IsIP", isIP);
			bundle.putBoolean("IsOP", isOP);
			Utilization_RequestGL view = new Utilization_RequestGL();
			view.setArguments(bundle);
			view.setonPageListerfaces(listerfaces);
			getFragmentManager()
				.beginTransaction()
				// 动画
				.setCustomAnimations(R.anim.slide_in_right,
					R.anim.slide_out_left, R.anim.slide_in_left,
					R.anim.slide_out_right)
				.replace(R.id.container, view)
				.addToBackStack(null).commit();
		}
		else if (page.equals("Enquiry"))
		{
			Bundle bundle = new Bundle();
			bundle.putSerializable("DataInit", dataInit);
			bundle.putString("depId", depId);
			bundle.putString("title", title);
			bundle.putString("MemberIC", IC);
			Utilization_Enquiry view = new Utilization_Enquiry();
			view.setArguments(bundle);
			view.setonPageListerfaces(listerfaces);
			getFragmentManager()
				.beginTransaction()
				// 动画
				.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_left, R.anim.slide_in_left,
						R.anim.slide_out_right)
				.replace(R.id.container, view)
				.addToBackStack(null).commit();
		}
	}

	/**
	 * Set only from the "Page" argument in onCreateView.
	 */
	private String page;
}
