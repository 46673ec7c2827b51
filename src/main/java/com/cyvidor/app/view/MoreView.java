/*
 * Builds the "More" menu from init data and opens the page for the entry the user taps.
 * onCreateView asks MessageController for the init data, and the reply goes to handler. handler
 * builds a MoreMenuList whose entries depend on the employee flags, then turns them into icon and
 * text rows for the ListView. A tap passes the row position to MoreMenuList.ItemClick, which
 * matches the entry's title against string resources and swaps the matching fragment into
 * R.id.container with slide animations and a back-stack entry.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.view.page.health.HealthMoreInfoList;
import com.cyvidor.app.view.page.health.HealthOptimiser;

import frameworks.base.vendors.utility.MyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreView extends Fragment implements OnItemClickListener {


    /**
     * Row views are created only after the init-data reply has arrived.
     */
    private ListView list;
    private MoreMenuList menu;
    private onPageListerfaces listerfaces;
    /**
     * These map keys are used both by getData and as the from-keys passed to MyAdapter, so the two
     * must match.
     */
    private final String icon = "icon", text = "text";

    public void setonPageListerfaces(onPageListerfaces listerfaces) {
        this.listerfaces = listerfaces;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.view_more, container, false);
        // The title is set only when the host was passed in before the view is created.
        if (listerfaces != null)
            listerfaces.setViewTitel(getString(R.string.titleMore));
        list = (ListView) rootview.findViewById(R.id.ListView);
        list.setOnItemClickListener(this);
        // The reply arrives later on handler, and menu and the adapter are built only then.
        MessageController.Init(getActivity()).handleMessage(handler, MessageController.Message_GetInitData_All, -1, -1, null);
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // setHandler routes MessageController's replies to this fragment's handler again each time
        // the fragment resumes.
        if (getActivity() != null)
            MessageController.Init(getActivity()).setHandler(handler).obtainMessage(MessageController.Message_AppOnResume)
                    .sendToTarget();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int index, long longIndex) {
        // menu is null until the Message_GetInitData_All reply arrives, so a tap before that would throw.
        menu.ItemClick(index);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageController.Message_GetInitData_All:
                    if (msg.obj instanceof DataInit_v2) {
                        DataInit_v2 dataInit = (DataInit_v2) msg.obj;
                        menu = new MoreMenuList(dataInit);
                        list.setAdapter(new MyAdapter(getActivity(), getData(),
                                R.layout.list_icon_text, new String[]{icon, text},
                                new int[]{R.id.ImageView, R.id.TextView}));
                    }
            }
        }
    };

    /**
     * Produces one map per menu entry in the same order, so list row i matches menu.list index i
     * in ItemClick.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < menu.list.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(icon, menu.list.get(i).icon);
            map.put(text, menu.list.get(i).title);
            list.add(map);
        }
        return list;
    }

    /**
     * Pairs a drawable resource id with the row title, and ItemClick uses that title to route the
     * tap.
     */
    private class MoreMenu {
        int icon;
        String title;

        public MoreMenu(int icon, String title) {
            this.icon = icon;
            this.title = title;
        }


    }

    /**
     * Settings and More Info are always entries 0 and 1. Optional entries follow in a fixed order,
     * each added only when its flag is set. For example, with only IsPedometerButton true there
     * are three rows, and row 2 is the step count.
     */
    private class MoreMenuList {
        public ArrayList<MoreMenu> list = new ArrayList<MoreMenu>();

        public MoreMenuList(DataInit_v2 dataInit) {
            list.add(new MoreMenu(R.drawable.settings_icon, getString(R.string.titleSetting)));
            list.add(new MoreMenu(R.drawable.panel_gp_list, getString(R.string.buttonMoreInfo)));
            if (dataInit.Employee.IsHealthButton) {
                list.add(new MoreMenu(R.drawable.health_optimiser, getString(R.string.titleHealthOptimizes)));
            }
            if (dataInit.Employee.IsWellnessButton) {
                list.add(new MoreMenu(R.drawable.wellness_reward_small_icon,
                        getString(R.string.titleWellnessProgram)));
            }
            if (dataInit.Employee.IsPedometerButton) {
                list.add(new MoreMenu(R.drawable.pedometer_icon_small,
                        getString(R.string.titleStepCount)));
            }
            if (dataInit.Employee.IseMyVacsButton) {
                list.add(new MoreMenu(R.drawable.emyvvacs_icon, getString(R.string.titleeMyVacs)));
            }
            // Fitness to Work needs both MobileModel equal to 2 and the employee flag.
            if (dataInit.MobileModel == 2 && dataInit.Employee.IsFitnessToWork) {
                list.add(new MoreMenu(R.drawable.fitness_to_work_small, getString(R.string.titleeFitnessToWork)));
            }

        }

        /**
         * i is the tapped row position. The first title that matches a string resource picks the
         * page, and a title that matches none opens nothing.
         */
        public void ItemClick(int i) {
            if (list.get(i).title.equals(getString(R.string.titleSetting))) {
                Settings view = new Settings();
                view.setonPageListerfaces(listerfaces);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, view).addToBackStack(null)
                        .commit();
            } else if (list.get(i).title.equals(getString(R.string.titleHealthOptimizes))) {
                HealthOptimiser view = new HealthOptimiser();
                view.setonPageListerfaces(listerfaces);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, view).addToBackStack(null)
                        .commit();
            } else if (list.get(i).title.equals(getString(R.string.buttonMoreInfo))) {
                HealthMoreInfoList view = new HealthMoreInfoList();
                view.setonPageListerfaces(listerfaces);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, view).addToBackStack(null)
                        .commit();
            } else if (list.get(i).title.equals(getString(R.string.titleWellnessProgram))) {
                WellnessProgram view = new WellnessProgram();
                view.setonPageListerfaces(listerfaces);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, view).addToBackStack(null)
                        .commit();
            } else if (list.get(i).title.equals(getString(R.string.titleStepCount))) {
                // The employee's Fitbit flag picks between the Fitbit-based page and the standard
                // pedometer page.
                if (DataManager.getInstance(getActivity()).getEmployeeData().getFitbitButton()) {
                    Pedometer view = new Pedometer();
                    view.setonPageListerfaces(listerfaces);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right,
                                    R.anim.slide_out_left,
                                    R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.container, view).addToBackStack(null)
                            .commit();
                } else {
                    Pedometer_StandardPedometer view = new Pedometer_StandardPedometer();
                    view.setonPageListerfaces(listerfaces);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right,
                                    R.anim.slide_out_left,
                                    R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.container, view).addToBackStack(null)
                            .commit();
                }
            } else if (list.get(i).title.equals(getString(R.string.titleeMyVacs))) {
                eMyVacs view = new eMyVacs();
                view.setonPageListerfaces(listerfaces);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, view).addToBackStack(null)
                        .commit();
            } else if (list.get(i).title.equals(getString(R.string.titleeFitnessToWork))) {
                Bundle bundle = new Bundle();
                // The page address is two string resources, then a fixed path, then the login
                // token as a query parameter, and it goes to ShowWebView with the title.
                String urlLink = getString(R.string.UrlLink) + getString(R.string.UrlServer)
                        + "FtwEmp/Index?token=" + DataManager.getInstance(getActivity()).getLogInData().getToken();
                bundle.putString("UrlLink", urlLink);
                bundle.putString("Title", getString(R.string.titleeFitnessToWork));
                ShowWebView view = new ShowWebView();
                view.setArguments(bundle);
                view.setonPageListerfaces(listerfaces);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, view).addToBackStack(null)
                        .commit();
            } else if (list.get(i).title.equals(getString(R.string.titleeMyHealthMattersProgram))) {
                // This branch opens the health-matters page with its title passed in the arguments
                // bundle.
                Bundle bundle = new Bundle();
                bundle.putString("Title", getString(R.string.titleeMyHealthMattersProgram));
                MoreView_MyHealthMatters view = new MoreView_MyHealthMatters();
                view.setArguments(bundle);
                view.setonPageListerfaces(listerfaces);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.container, view).addToBackStack(null)
                        .commit();
            }
        }
    }

}
