/*
 * A fragment that shows the utilization menu as eight image buttons and opens a child page for
 * each one. When its view is created it hands its handler to MessageController and asks for the
 * init data. The reply arrives on that handler, which stores it in dataInit and shows or hides
 * buttons according to the employee flags. Each click builds a new fragment, passes on the shared
 * listener and, for most buttons, a Bundle carrying dataInit, then replaces the container with a
 * slide animation and a back-stack entry. The owner must call setonPageListerfaces before the view
 * is created.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.interfaces.onPageListerfaces;

/**
 * Implements the click listener itself, so one onClick switch serves all eight buttons by
 * comparing view ids.
 */
public class Utilization extends Fragment implements View.OnClickListener {
    /**
     * Set only by the handler; the same object is put into each child page's Bundle under the key
     * "DataInit".
     */
    private DataInit_v2 dataInit;
    /**
     * Button views found in onCreateView; claimHistory has no visibility rule in the handler, so
     * it keeps whatever visibility the layout gives it.
     */
    private ImageView menu1 = null, menu2 = null, menu3 = null, menu4 = null, menu5 = null, claimHistory = null, gl = null, shellReward = null;

    /**
     * Set by the owner and passed on to every child fragment opened from this menu, so all of them
     * report to the same listener.
     */
    private onPageListerfaces listerfaces;

    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, and
     * handleMessage runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Only Message_GetInitData_All is handled; any other what value is ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageController.Message_GetInitData_All:
                    // The employee settings decide which menu buttons are shown
                    if (msg.obj instanceof DataInit_v2) {
                        dataInit = (DataInit_v2) msg.obj;
                        menu1.setVisibility(dataInit.Employee.ButtonUtilization ? View.VISIBLE : View.GONE);
                        menu2.setVisibility(dataInit.Employee.ButtonRequestGL ? View.VISIBLE : View.GONE);
                        menu3.setVisibility(dataInit.Employee.ButtonRequestGLStatus ? View.VISIBLE : View.GONE);
                        // Buttons 4 and 5 share one rule: both need IsOP and IsClaim to be true,
                        // so IsOP true with IsClaim false hides both.
                        menu4.setVisibility(dataInit.Employee.IsOP && dataInit.Employee.IsClaim ? View.VISIBLE : View.GONE);
                        menu5.setVisibility(dataInit.Employee.IsOP && dataInit.Employee.IsClaim ? View.VISIBLE : View.GONE);
                        gl.setVisibility(dataInit.Employee.IsGL ? View.VISIBLE : View.GONE);
                        // The reward button needs MobileModel equal to 2 and IsReward true;
                        // MobileModel 1 with IsReward true still hides it.
                        shellReward.setVisibility(dataInit.MobileModel == 2 && dataInit.Employee.IsReward ? View.VISIBLE : View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Must be called before the view is created, because onCreateView calls setViewTitel on this
     * listener with no null check.
     */
    public void setonPageListerfaces(onPageListerfaces l) {
        listerfaces = l;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not kept across configuration changes, so a new fragment requests the
        // init data again in its own onCreateView.
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.view_utilization_menu, container, false);
        listerfaces.setViewTitel(getString(R.string.titleMenu));
        menu1 = (ImageView) view.findViewById(R.id.MenuButton1);
        menu2 = (ImageView) view.findViewById(R.id.MenuButton2);
        menu3 = (ImageView) view.findViewById(R.id.MenuButton3);
        menu4 = (ImageView) view.findViewById(R.id.MenuButton4);
        menu5 = (ImageView) view.findViewById(R.id.MenuButton5);
        claimHistory = (ImageView) view.findViewById(R.id.MenuButton6);
        gl = (ImageView) view.findViewById(R.id.MenuButton7);
        shellReward = (ImageView) view.findViewById(R.id.MenuButton8);
        menu1.setOnClickListener(this);
        menu2.setOnClickListener(this);
        menu3.setOnClickListener(this);
        menu4.setOnClickListener(this);
        menu5.setOnClickListener(this);
        claimHistory.setOnClickListener(this);
        gl.setOnClickListener(this);
        shellReward.setOnClickListener(this);
        // Handing over this handler and asking for message Message_GetInitData_All is what fills dataInit and sets
        // button visibility; until the reply arrives, dataInit stays null and a click passes null
        // as "DataInit".
        MessageController.Init(getActivity()).setHandler(handler).obtainMessage(MessageController.Message_GetInitData_All).sendToTarget();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check keeps a null activity from reaching MessageController.Init; in that case
        // the resume message is simply not sent.
        if (getActivity() != null)
            MessageController.Init(getActivity()).obtainMessage(MessageController.Message_AppOnResume).sendToTarget();
    }

    @Override
    public void onDestroy() {
        listerfaces = null;
        menu1 = null;
        menu2 = null;
        menu3 = null;
        menu4 = null;
        menu5 = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        Fragment page;
        FragmentTransaction fragmentTransaction;
        switch (view.getId()) {
            case R.id.MenuButton1:
                bundle = new Bundle();
                // Buttons 1 to 3 open the same Utilization_FamilyList and differ only in the
                // "Page" argument: UtilizationInfo, RequestGL or Enquiry.
                bundle.putString("Page", "UtilizationInfo");
                bundle.putSerializable("DataInit", dataInit);
                page = new Utilization_FamilyList();
                page.setArguments(bundle);
                ((Utilization_FamilyList) page).setonPageListerfaces(listerfaces);
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left
                        , R.anim.slide_in_left, R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.container, page).addToBackStack(null).commit();
                break;
            case R.id.MenuButton2:
                bundle = new Bundle();
                bundle.putString("Page", "RequestGL");
                bundle.putSerializable("DataInit", dataInit);
                page = new Utilization_FamilyList();
                page.setArguments(bundle);
                ((Utilization_FamilyList) page).setonPageListerfaces(listerfaces);
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left
                        , R.anim.slide_in_left, R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.container, page).addToBackStack(null).commit();
                break;
            case R.id.MenuButton3:
                bundle = new Bundle();
                bundle.putString("Page", "Enquiry");
                bundle.putSerializable("DataInit", dataInit);
                page = new Utilization_FamilyList();
                page.setArguments(bundle);
                ((Utilization_FamilyList) page).setonPageListerfaces(listerfaces);
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left
                        , R.anim.slide_in_left, R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.container, page).addToBackStack(null).commit();
                break;
            case R.id.MenuButton4:
                bundle = new Bundle();
                // Buttons 4 and 5 share Utilization_ClaimOutpatientType; the "Page" argument is
                // OutpatientClaimSubmission or OutpatientClaimEdit.
                bundle.putString("Page", "OutpatientClaimSubmission");
                bundle.putSerializable("DataInit", dataInit);
                page = new Utilization_ClaimOutpatientType();
                page.setArguments(bundle);
                ((Utilization_ClaimOutpatientType) page).setonPageListerfaces(listerfaces);
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left
                        , R.anim.slide_in_left, R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.container, page).addToBackStack(null).commit();
                break;
            case R.id.MenuButton5:
                bundle = new Bundle();
                bundle.putString("Page", "OutpatientClaimEdit");
                bundle.putSerializable("DataInit", dataInit);
                page = new Utilization_ClaimOutpatientType();
                page.setArguments(bundle);
                ((Utilization_ClaimOutpatientType) page).setonPageListerfaces(listerfaces);
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left
                        , R.anim.slide_in_left, R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.container, page).addToBackStack(null).commit();
                break;
            case R.id.MenuButton6:
                // Claim history gets no Bundle, so its arguments stay null and it receives no init
                // data.
                page = new Utilization_ClaimHistory();
                ((Utilization_ClaimHistory) page).setonPageListerfaces(listerfaces);
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left
                        , R.anim.slide_in_left, R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.container, page).addToBackStack(null).commit();
                break;
            case R.id.MenuButton7:
                bundle = new Bundle();
                bundle.putSerializable("DataInit", dataInit);
                page = new Utilization_GL();
                ((Utilization_GL) page).setonPageListerfaces(listerfaces);
                page.setArguments(bundle);
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left
                        , R.anim.slide_in_left, R.anim.slide_out_right);
                // commitAllowingStateLoss lets this replace go through even after the activity
                // state has been saved, where the plain commit used in the other branches would
                // throw.
                fragmentTransaction.replace(R.id.container, page).addToBackStack(null).commitAllowingStateLoss();
                break;
            case R.id.MenuButton8:
                bundle = new Bundle();
                // Like the GL page, the reward page gets only "DataInit" in its Bundle and no
                // "Page" key.
                bundle.putSerializable("DataInit", dataInit);
                page = new Utilization_ShellReward();
                ((Utilization_ShellReward) page).setonPageListerfaces(listerfaces);
                page.setArguments(bundle);
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left
                        , R.anim.slide_in_left, R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.container, page).addToBackStack(null).commit();
                break;
        }
    }
}
