/*
 * Shows one dependent's details, taken from the entry at index ListID of DataManager's dependents
 * list, and opens Member_Verify for that dependent when Verify is pressed. Before opening it, the
 * screen may first try to get a location fix through LocationHelper and LocationUtil. Any fix with
 * non-zero coordinates is passed into the ModelSelectProvider. A static flag decides whether
 * location is used. On API levels below M it is read from the stored init data in onCreate and
 * onResume. On M and above, only the result of permission request 44 changes it.
 */
package com.cyvidor.app.view;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.location.LocationListener;
import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataInit;
import com.cyvidor.app.interfaces.ResolvedErrorListener;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.model.ModelSelectProvider;
import com.cyvidor.app.util.LocationHelper;
import com.cyvidor.app.util.LocationUtil;
import com.cyvidor.app.util.UserUtils;
import com.cyvidor.app.view.tab.TabPage;

public class Member_Dependents_Info extends Fragment implements View.OnClickListener, LocationListener {

    private onPageListerfaces listerfaces;
    /**
     * Index into DataManager's dependents list; every field shown and the DependentsID passed on
     * are read from this one entry.
     */
    private int ListID;

    private DataInit dataInit;
    /**
     * Static, so one value is shared by every instance of this class; it starts true and keeps
     * whatever the last instance set.
     */
    private static boolean isLocationSettingEnabled = true;
    private boolean isAboveMars;


    public void setonPageListerfaces(onPageListerfaces listerfaces) {
        this.listerfaces = listerfaces;
    }

    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private TextView text5;
    private TextView text6;
    private Button verify;
    private ModelSelectProvider model;

    public void setModelSelectProvider(ModelSelectProvider model) {
        this.model = model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() must hold a bundle, and callers must put a valid list index under
        // "ListID"; a missing key yields -1, which the lookups in onViewCreated then use as an
        // index.
        ListID = getArguments().getInt("ListID", -1);
        super.onCreate(savedInstanceState);
        dataInit = new DataInit(getActivity());
        // True on API 23 and above, where the location flag follows permission results instead of
        // the stored init data.
        isAboveMars = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        if (!isAboveMars) {
            isLocationSettingEnabled = DataManager.getInstance(getActivity()).getInitData().getLocation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the host activity only when setonPageListerfaces was not called before the
        // view was built.
        if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
        return inflater.inflate(R.layout.view_dependents2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The lookups go through the activity, so each ID resolves to the first matching view
        // anywhere in the activity's hierarchy, not just this fragment's layout.
        text1 = (TextView) getActivity().findViewById(R.id.TextView1);
        text2 = (TextView) getActivity().findViewById(R.id.TextView2);
        text3 = (TextView) getActivity().findViewById(R.id.TextView3);
        text4 = (TextView) getActivity().findViewById(R.id.TextView4);
        text5 = (TextView) getActivity().findViewById(R.id.TextView5);
        text6 = (TextView) getActivity().findViewById(R.id.TextView6);
        verify = (Button) getActivity().findViewById(R.id.ButtonVerify);
        verify.setOnClickListener(this);

        text1.setText(DataManager.getInstance(getActivity()).getDependentsData().get(ListID).ShortCode);
        text2.setText(DataManager.getInstance(getActivity()).getDependentsData().get(ListID).Name);
        text3.setText(DataManager.getInstance(getActivity()).getDependentsData().get(ListID).IcNumber);
        text4.setText(DataManager.getInstance(getActivity()).getEmployeeData().getCompanyName());

        // Shows the dependent's boolean Copay flag as the literal text "Yes" or "No".
        if (DataManager.getInstance(getActivity()).getDependentsData().get(ListID).Copay) {
            text5.setText("Yes");
        } else {
            text5.setText("No");
        }

        if (DataManager.getInstance(getActivity()).getDependentsData().get(ListID).ChronicCovered) {
            text6.setText("Yes");
        } else {
            text6.setText("No");
        }

        // The Verify button is shown only when the employee record's IsVerifyButton() returns
        // true, so onClick can only fire in that case.
        if (DataManager.getInstance(getActivity()).getEmployeeData().IsVerifyButton()) {
            verify.setVisibility(View.VISIBLE);
        } else {
            verify.setVisibility(View.GONE);
        }

        // listerfaces must be non-null here, either from the setter or because the activity
        // implements onPageListerfaces.
        listerfaces.setViewTitel(getString(R.string.titleDependents2));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 44 is handled; an isPremissionChecked result of 2 turns location off,
        // 1 turns it on, and any other value leaves the flag as it was.
        if (requestCode == 44) {
            if (dataInit.isPremissionChecked(getContext()) == 2) {
                isLocationSettingEnabled = false;

            } else if (dataInit.isPremissionChecked(getContext()) == 1) {
                isLocationSettingEnabled = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            MessageController.Init(getActivity()).obtainMessage(MessageController.Message_AppOnResume).sendToTarget();
        }
        // Re-reads the stored setting on each resume, but only below API M, so a change made
        // elsewhere is picked up when the user comes back.
        if (!isAboveMars) {
            isLocationSettingEnabled = DataManager.getInstance(getActivity()).getInitData().getLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removal depends on the stored init setting, while initLocation adds the listener based
        // on the static flag; on API M and above these two values can differ.
        if (DataManager.getInstance(getActivity()).getInitData().getLocation()) {
            LocationUtil.removeLocationListener(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to LocationHelper so it can finish a resolution it started in
        // attach.
        LocationHelper.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Registers this fragment for updates only while the flag is on; LocationHelper is attached
     * only if the Play Services check passes, and in that case context must be a FragmentActivity
     * because of the cast. A location already cached in LocationUtil is delivered at once through
     * onLocationChanged.
     */
    public void initLocation(Context context, @Nullable ResolvedErrorListener listener) {
        if (isLocationSettingEnabled) {
            if (UserUtils.checkPlayServices(context)) {
                LocationHelper.attach(((FragmentActivity) context), listener);
            }
            LocationUtil.addLocationListener(this);
            if (LocationUtil.getLocation() != null) onLocationChanged(LocationUtil.getLocation());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ButtonVerify:
                // Waits for location only when it is enabled and nothing is cached yet; in every
                // other case navigation happens immediately.
                if (isLocationSettingEnabled &&(LocationUtil.getLocation() == null)) {
                    initLocation(getContext(), new ResolvedErrorListener() {
                        @Override
                        public void isResolved(boolean status) {
                            // Navigation happens whatever the status; the cached fix is applied to
                            // the model first only if resolution succeeded and a location exists.
                            if(status &&( LocationUtil.getLocation()!=null)){
                                onLocationChanged(LocationUtil.getLocation());
                            }
                            goToMemberVerifyScreen();
                        }

                        @Override
                        public void isPermissionSatisfied(boolean isSuccess) {
                            // On a failed permission check, the parent activity, cast to TabPage,
                            // is asked to check permission again; this callback does not navigate.
                            if(!isSuccess) {
                                if(getActivity() != null) {
                                    ((TabPage)getActivity().getParent()).checkPermission();
                                }
                            }
                        }
                    });

                } else {
                    goToMemberVerifyScreen();
                }
                break;

        }
    }

    private void goToMemberVerifyScreen(){
        // Avoids calling show() a second time if the loading dialog is already up.
        if (!listerfaces.onLoading().isShowing()) {
            listerfaces.onLoading().show();
        }
        Member_Verify view = new Member_Verify();
        view.setonPageListerfaces(listerfaces);
        view.setModelSelectProvider(model, getActivity());
        Bundle bundle = new Bundle();
        // Member_Verify receives the DependentsID of the same ListID entry shown on this screen.
        bundle.putString("DependentsID", DataManager.getInstance(getActivity()).getDependentsData().get(ListID).DependentsID);
        view.setArguments(bundle);
        // The replace is added to the back stack so Back returns here; commitAllowingStateLoss
        // lets the commit go through even when it runs from a callback after state was saved.
        if (getActivity().getSupportFragmentManager() != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.container, view)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // new location data is available. Process this data ...
        if (model != null && location != null) {
            Log.d("Dependents screen", "onLocationChanged: " + location.getLatitude() + " " + location.getLongitude());
            // A fix with either coordinate exactly 0 is ignored; for example, latitude 0.0 with
            // longitude 101.7 is logged but never stored.
            if (location.getLatitude() != 0 && location.getLongitude() != 0)
                model.setLocation(location.getLatitude(), location.getLongitude());
        }
    }

}
