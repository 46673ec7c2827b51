/*
 * Shows the signed-in employee's own details from DataManager and offers two ways forward: an
 * update screen (Member_Employee_Info_Upload) and a Verify button that opens Member_Verify.
 * Location tracking starts as soon as the fragment is created, and it can start again when Verify
 * is pressed and no fix is cached. A static flag gates the location work, and it is refreshed from
 * the stored init data on every resume at any API level; permission request 44 can also change it.
 * Fixes with non-zero coordinates are written into the ModelSelectProvider. Both forward paths
 * show the host's loading dialog before replacing the container fragment.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.location.LocationListener;
import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataInit;
import com.cyvidor.app.interfaces.ResolvedErrorListener;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.model.ModelSelectProvider;
import com.cyvidor.app.model.ModelZurich;
import com.cyvidor.app.util.LocationHelper;
import com.cyvidor.app.util.LocationUtil;
import com.cyvidor.app.util.UserUtils;
import com.cyvidor.app.view.tab.TabPage;

public class Member_Employee_Info extends Fragment implements View.OnClickListener, LocationListener {

    private onPageListerfaces listerfaces;

    public void setonPageListerfaces(onPageListerfaces listerfaces) {
        this.listerfaces = listerfaces;
    }

    private DataInit dataInit; // class location access info
    /**
     * Static, shared by every instance of this class; onResume overwrites it from init data, and a
     * permission result for code 44 can change it in between.
     */
    private static boolean isLocationSettingEnabled = true; // variable if location settings is allow or disallow
    private boolean isAboveMars; // variable which hold whether sdk is above marshmallows


    private LinearLayout medicalPlan;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private TextView text5;
    private TextView text6;
    private TextView text7;
    private TextView textPolicy;
    private TextView textMedicalPlan;
    private Button verify;
    private Button moreInfoBtn;
    private ModelSelectProvider model;

    public void setModelSelectProvider(ModelSelectProvider model) {
        this.model = model;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataInit = new DataInit(getActivity());
        isAboveMars = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        // Runs before any view exists, using whatever value the static flag holds at that moment
        // (true on first use). isResolved does nothing here; a failed permission check asks the
        // parent TabPage activity to check permission again.
        initLocation(getActivity(), new ResolvedErrorListener() {
            @Override
            public void isResolved(boolean status) {

            }

            @Override
            public void isPermissionSatisfied(boolean isSuccess) {
                if (!isSuccess) {
                    if (getActivity() != null) {
                        ((TabPage) getActivity().getParent()).checkPermission();
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the host activity when setonPageListerfaces was not called first.
        if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
        View view = inflater.inflate(R.layout.view_employee1, container, false);
        medicalPlan = (LinearLayout) view.findViewById(R.id.LinearLayout1);
        text1 = (TextView) view.findViewById(R.id.TextView1);
        text2 = (TextView) view.findViewById(R.id.TextView2);
        text3 = (TextView) view.findViewById(R.id.TextView3);
        text4 = (TextView) view.findViewById(R.id.TextView4);
        text5 = (TextView) view.findViewById(R.id.TextView5);
        text6 = (TextView) view.findViewById(R.id.TextView6);
        text7 = (TextView) view.findViewById(R.id.TextView7);
        textPolicy = (TextView) view.findViewById(R.id.TextPolicy);
        textMedicalPlan = (TextView) view.findViewById(R.id.TextMedicalPlan);
        verify = (Button) view.findViewById(R.id.ImageViewVerify);
        verify.setOnClickListener(this);
        moreInfoBtn = (Button) view.findViewById(R.id.moreInfoBtn);

        // When this check returns true, the short code moves into the medical-plan row and text1
        // is hidden; text1 is still filled below but stays invisible, and the policy label text is
        // swapped.
        if (ModelZurich.Init().isZurich(getActivity())) {
            textMedicalPlan.setText(DataManager.getInstance(getActivity()).getEmployeeData().getShortCode());
            medicalPlan.setVisibility(View.VISIBLE);
            text1.setVisibility(View.GONE);
            textPolicy.setText(getString(R.string.TextPolicyNo));
        }

        if (DataManager.getInstance(getActivity()).getEmployeeData() != null) {
            // The update-info button appears only when IsMyinfoUpdate() returns true, so its
            // listener in onViewCreated can only be reached then.
            moreInfoBtn.setVisibility((DataManager.getInstance(getActivity()).getEmployeeData().IsMyinfoUpdate()) ? View.VISIBLE : View.GONE);

            text1.setText(DataManager.getInstance(getActivity()).getEmployeeData().getShortCode());
            text2.setText(DataManager.getInstance(getActivity()).getEmployeeData().getName());
            text3.setText(DataManager.getInstance(getActivity()).getEmployeeData().getICNumber());
            text4.setText(DataManager.getInstance(getActivity()).getEmployeeData().getEmployeeNumber());
            text5.setText(DataManager.getInstance(getActivity()).getEmployeeData().getCompanyName());
            // The employee's CoPay and ChronicCovered booleans are shown as the literal text "Yes"
            // or "No".
            if (DataManager.getInstance(getActivity()).getEmployeeData().getCoPay()) {
                text6.setText("Yes");
            } else {
                text6.setText("No");
            }

            if (DataManager.getInstance(getActivity()).getEmployeeData().getChronicCovered()) {
                text7.setText("Yes");

            } else {
                text7.setText("No");
            }

        }

        // The title is set only when a listener exists, but the more-info and verify paths call
        // listerfaces without this check.
        if (listerfaces != null)
            listerfaces.setViewTitel(getString(R.string.titleEmployee));

        // Verify is shown only when IsVerifyButton() returns true.
        if (DataManager.getInstance(getActivity()).getEmployeeData().IsVerifyButton()) {
            verify.setVisibility(View.VISIBLE);
        } else {
            verify.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Registers this fragment with LocationUtil only while the flag is on; LocationHelper is
     * attached only if Play Services is available, which requires context to be a
     * FragmentActivity. A location already cached is delivered right away.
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opens the bank and email update screen. The loading dialog shown here is dismissed by
        // that screen's event handlers. Plain commit() is used, so this must run before the
        // activity saves its state.
        moreInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!listerfaces.onLoading().isShowing()) {
                    listerfaces.onLoading().show();
                }
                Member_Employee_Info_Upload view = new Member_Employee_Info_Upload();
                view.setonPageListerfaces(listerfaces);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, view)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 44 only: an isPremissionChecked result of 2 disables location, 1 enables
        // it, and other values leave the flag unchanged.
        if (requestCode == 44) {
            if (dataInit.isPremissionChecked(getContext()) == 2) {
                isLocationSettingEnabled = false;

            } else if (dataInit.isPremissionChecked(getContext()) == 1) {
                isLocationSettingEnabled = true;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets LocationHelper complete a resolution it launched through this fragment.
        LocationHelper.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Posts Message_AppOnResume each time the fragment resumes while attached.
            MessageController.Init(getActivity()).obtainMessage(MessageController.Message_AppOnResume).sendToTarget();
        }
        // Unlike the dependents screen, this re-reads the stored setting at every API level,
        // replacing any value a permission result set earlier.
        isLocationSettingEnabled = DataManager.getInstance(getActivity()).getInitData().getLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops updates only when the stored setting is on, which may differ from the static flag
        // that controlled registration.
        if (DataManager.getInstance(getActivity()).getInitData().getLocation()) {
            LocationUtil.removeLocationListener(this);
        }
    }

    @Override
    public void onDestroy() {

        // Only the seven detail TextViews are released here; the other view references stay set.
        text1 = null;
        text2 = null;
        text3 = null;
        text4 = null;
        text5 = null;
        text6 = null;
        text7 = null;
        super.onDestroy();
    }

    private boolean hasPressedMemberVerify = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageViewVerify:
                hasPressedMemberVerify = true;
                // Waits for location only when it is enabled and none is cached; otherwise it
                // navigates at once.
                if (isLocationSettingEnabled && (LocationUtil.getLocation() == null)) {
                    initLocation(getActivity(), new ResolvedErrorListener() {
                        @Override
                        public void isResolved(boolean status) {
                            // Navigation follows every resolution outcome; the fix is applied
                            // first only on success with a cached location.
                            if (status && (LocationUtil.getLocation() != null)) {
                                onLocationChanged(LocationUtil.getLocation());
                            }
                            goToMemberVerifyScreen();

                        }

                        // Permission failure is ignored in this listener, unlike the one passed in
                        // onCreate.
                        @Override
                        public void isPermissionSatisfied(boolean status) {

                        }
                    });

                } else {
                    goToMemberVerifyScreen();
                }
                break;
        }


    }

    /**
     * Unlike the dependents screen, no arguments bundle is given to Member_Verify;
     * commitAllowingStateLoss lets this run from a late location callback.
     */
    public void goToMemberVerifyScreen() {
        if (!listerfaces.onLoading().isShowing()) {
            listerfaces.onLoading().show();
        }
        Member_Verify view = new Member_Verify();
        view.setonPageListerfaces(listerfaces);
        view.setModelSelectProvider(model, getActivity());
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.container, view)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onLocationChanged(Location location) {
        // new location data is available. Process this data ...
        if (model != null && location != null) {
            Log.d("Employee screen", "onLocationChanged: " + location.getLatitude() + " " + location.getLongitude());
            // Skips a fix where either coordinate is exactly 0, so (0.0, 101.7) is logged but
            // never stored in the model.
            if (location.getLatitude() != 0 && location.getLongitude() != 0)
                model.setLocation(location.getLatitude(), location.getLongitude());
        }
    }

}
