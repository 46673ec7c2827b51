/*
 * Lets the user pick a clinic from a nearest or all list, then checks that clinic for the current
 * dependent on a worker thread and reports the result back on the main thread. The
 * ModelSelectProvider passed to setModelSelectProvider supplies every list and autocomplete
 * adapter, and the RadioGroup swaps between its nearest and all adapters. A tap in onItemClick
 * stores the chosen clinic in ca and woid, shows the host's loading dialog and starts run. run
 * stores the verification in the DataManager singleton and posts message 1 (success) or message 0
 * (failure text) to handler. Message 1 opens Member_Verify_Info, which reads that same stored
 * verification.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.adapter.ClinicAdapter;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataClinic;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.model.ModelSelectProvider;
import com.cyvidor.app.view.dialog.Displayed;

import org.json.JSONException;

//Member_Verify_Select_Provider
@SuppressLint("Recycle")
public class Member_Verify extends Fragment implements OnItemClickListener, Runnable {

    /**
     * Host callbacks for the page title and loading dialog, set by the setter or taken from the
     * activity in onCreateView when it implements the interface.
     */
    private onPageListerfaces listerfaces;
    /**
     * Sent with the clinic id in run, and set to an empty string when the fragment has no
     * arguments.
     */
    private String DependentsId;
    private ListView listVerify;
    private AutoCompleteTextView textView;
    private Button buttonNearest, buttonAll;
    private RadioGroup toggle;
    private ModelSelectProvider model;
    private ClinicAdapter ca;
    /**
     * Clinic chosen in onItemClick on the UI thread, read by run on the worker thread, then
     * cleared at the end of run.
     */
    private DataClinic woid;
    private TextView not_location, within100, waitingLocationTv;

    public void setonPageListerfaces(onPageListerfaces listerfaces) {
        this.listerfaces = listerfaces;
    }

    /**
     * Sets up the model and builds its lists before any view asks for an adapter, so it should be
     * called before the fragment's view is created.
     */
    public void setModelSelectProvider(ModelSelectProvider model, Context context) {
        this.model = model;
        model.hasFoundMyLocation(context);
        model.InitList(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null)
            DependentsId = getArguments().getString("DependentsID");
        else
            DependentsId = "";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host passed to the setter takes priority, and the activity is used only when no host
        // was given.
        if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
        View view = inflater.inflate(R.layout.view_select_provider, container, false);
        textView = (AutoCompleteTextView) view.findViewById(R.id.autocomplete_country);
        // Without a model the field and the list get no adapter and stay empty.
        if (model != null) textView.addTextChangedListener(model.Watcher);
        if (model != null) textView.setAdapter(model.ArrayTextNearest());
        textView.setText("");
        not_location = (TextView) view.findViewById(R.id.TextNotLocation);
        within100 = (TextView) view.findViewById(R.id.TextViewNearest);
        waitingLocationTv = (TextView) view.findViewById(R.id.waitingLocationTv);
        listVerify = (ListView) view.findViewById(R.id.ListViewVerify);
        if (model != null) listVerify.setAdapter(model.AdapterNearest());
        listVerify.setOnItemClickListener(this);
        registerForContextMenu(listVerify);
        listVerify.setTextFilterEnabled(true);
        toggle = (RadioGroup) view.findViewById(R.id.toggle);
        toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.nearestRB:
                        updateNearestView();
                        break;
                    case R.id.allRB:
                        showKeyboard(true);
                        within100.setVisibility(View.GONE);
                        not_location.setVisibility(View.GONE);
                        waitingLocationTv.setVisibility(View.GONE);
                        textView.setAdapter(model.ArrayTextAll());
                        listVerify.setAdapter(model.AdapterAll());
                        textView.setText("");
                        break;
                }
            }
        });
        // The no-location hint shows when there is no model or the nearest list is empty, for
        // example when getCount() returns 0.
        if (model != null && model.AdapterNearest().getCount() > 0) {
            not_location.setVisibility(View.GONE);
        } else {
            not_location.setVisibility(View.VISIBLE);
        }
        textView.invalidate();
        // When the nearest list is empty but a location was found, the waiting hint shows. In
        // every other empty case it keeps its layout visibility.
        if (model != null && model.AdapterNearest().getCount() > 0) {
            waitingLocationTv.setVisibility(View.GONE);
        } else if (model != null && model.hasFoundMyLocation(getActivity()) && model.AdapterNearest().getCount() == 0) {
            waitingLocationTv.setVisibility(View.VISIBLE);
        }
        // Tapping the waiting hint calls updateNearestView again, which repeats the location
        // lookup and rebuilds the lists.
        waitingLocationTv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                updateNearestView();
            }
        });
        listerfaces.setViewTitel(getString(R.string.titleDependents3));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells MessageController that the app resumed, but only while the fragment is attached.
        if (getActivity() != null)
            MessageController.Init(getActivity()).obtainMessage(MessageController.Message_AppOnResume).sendToTarget();
    }

    @Override
    public void onDestroy() {
        listVerify = null;
        textView = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int index, long longIndex) {
        // The cast holds only for ClinicAdapter instances, which are what the adapters here are
        // expected to be. index is the tapped row in the adapter that is showing.
        ca = (ClinicAdapter) adapter.getAdapter();
        woid = ca.getItem(index);
        // Dismissing before show keeps a single loading dialog when rows are tapped in quick
        // succession.
        if (listerfaces != null && listerfaces.onLoading().isShowing()) listerfaces.onLoading().dismiss();
        if (listerfaces != null) listerfaces.onLoading().show();
        // The verification request runs off the UI thread, and its result comes back through
        // handler.
        new Thread(this).start();
    }

    /**
     * Refreshes the nearest mode. It hides the keyboard, shows the within-100 label, and uses
     * DataManager's location flag to choose whether the no-location hint shows. It shows the
     * waiting hint only when the rebuilt nearest list is empty, then installs the nearest adapters
     * and clears the typed query.
     */
    public void updateNearestView() {
        model.hasFoundMyLocation(getActivity());
        model.InitList(getActivity());
        showKeyboard(false);
        within100.setVisibility(View.VISIBLE);
        not_location.setVisibility(DataManager.getInstance(getActivity()).getInitData().getLocation() ? View.GONE : View.VISIBLE);
        waitingLocationTv.setVisibility(model.AdapterNearest().getCount() > 0 ? View.GONE : View.VISIBLE);
        textView.setAdapter(model.ArrayTextNearest());
        listVerify.setAdapter(model.AdapterNearest());
        textView.setText("");
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (getActivity() != null) new Displayed(getActivity(), msg.obj.toString()).show();
                    listerfaces.onLoading().cancel();
                    break;
                case 1:
                    Member_Verify_Info view = new Member_Verify_Info();
                    view.setonPageListerfaces(listerfaces);
                    if (getActivity() == null) break;
                    // commitAllowingStateLoss lets the screen change go through even if the reply
                    // arrives after the activity has saved its state.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right,
                                    R.anim.slide_out_left,
                                    R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.container, view).addToBackStack(null).commitAllowingStateLoss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void run() {
        try {
            DataManager.getInstance(getActivity()).getVerify(woid.getId(), DependentsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (DataManager.getInstance(getActivity()).getVerify().getVerification()) {
            handler.obtainMessage(1).sendToTarget();
        } else {
            if (DataManager.getInstance(getActivity()).getVerify().getFailReason() != null) {
                handler.obtainMessage(0, DataManager.getInstance(
                        getActivity()).getVerify().getFailReason()).sendToTarget();
            } else {
                Activity activity = getActivity();
                if (activity != null)
                    handler.obtainMessage(0,
                            activity.getString(R.string.TextisConnectionFalse))
                            .sendToTarget();
            }
        }
        ca = null;
        woid = null;
    }

    /**
     * true sends a synthetic down and up touch at (0,0) to the field, so it takes focus and the
     * keyboard opens. false asks InputMethodManager to hide the keyboard for the field's window.
     */
    private void showKeyboard(boolean show) {
        if (show) {
            textView.dispatchTouchEvent(MotionEvent.obtain(SystemClock
                    .uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN, 0, 0, 0));
            textView.dispatchTouchEvent(MotionEvent.obtain(SystemClock
                    .uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP, 0, 0, 0));
        } else {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            }
        }
    }
}
