/*
 * Runs a claim-editing flow inside one activity across three layouts: a menu of claim categories,
 * a chooser for the employee or a dependent, and a list of pending claims. Clicks set runType and
 * start this object as a Runnable on a new thread. run() loads data through DataManager or the
 * connection classes into the shared data_clinical field, then posts a message to the handler. On
 * the main thread, the handler cancels the loading dialog and asks the ModelCallBack to change
 * page. ChangePage shows the target layout after setPageData fills it, and forwards every
 * transition to the clinical, specialist and dental sub-models. setCallBack must be called before
 * any click arrives, because onClick uses the callback without a null check.
 */
package com.cyvidor.app.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.data.DataClaimSubmission;
import com.cyvidor.app.data.DataDependents;
import com.cyvidor.app.data.DataEmployee;
import com.cyvidor.app.data.json.JsonPendingClaim;
import com.cyvidor.app.data.json.JsonPendingClaimsHeader;
import com.cyvidor.app.interfaces.ModelCallBack;
import com.cyvidor.app.network.ConnectionPendingClaim;
import com.cyvidor.app.network.ConnectionPendingClaimsHeader;
import com.cyvidor.app.util.Helper;
import com.cyvidor.app.view.UtilizationPage;
import com.cyvidor.app.view.dialog.Displayed;
import com.cyvidor.app.view.dialog.Loading;

import frameworks.base.vendors.utility.MyAdapter;
import frameworks.base.vendors.utility.MyAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelClaimEdit implements View.OnClickListener, AdapterView.OnItemClickListener, Runnable {

    /**
     * Page ids owned by this model. They share one int space with UtilizationPage.UtilizationMenu
     * and the three sub-model page ids, because ChangePage and setPageData use them all as case
     * labels of one switch, so they must stay distinct.
     */
    public static final int ClaimSubmissionMenu = 86016;
    public static final int UserName = 86017;
    public static final int ListClaim = 86018;

    //Widget page_1
    private LinearLayout pageMenu, pageUserName, pageList;

    //Widget ClaimSubmissionMenu
    private TextView title;
    private Button back;
    private Button Clinical, Specialist, Dental;
    private TextView CompInfo;

    //Widget UserName
    private TextView user_title;
    private TextView DependentsTitle;
    private Button menuback;
    private LinearLayout employee;
    private TextView employeeTitle;
    private ListView DependentsList;
    private TextView employeeName;

    //Widget More
    private Button ClaimListBack;
    private TextView ClaimListTitle;
    private ListView ClaimListView;

    private Context context;
    /**
     * Screen width in pixels, passed to Helper.getListViewSize when the dependents list is sized.
     */
    private int WindowManagerWidth;

    /**
     * Navigation callback used by every click and handler message. The handler skips navigation
     * while it is null, for example after onDestroy, but onClick does not check it.
     */
    private ModelCallBack page;

    private Loading loading;

    /**
     * Chooses what run() does on the worker thread: 10 loads the pending-claims header for the
     * chosen person, 11 loads one claim, and 90113, 90114 and 90115 load the clinical, specialist
     * or dental submission data. It is written on the main thread just before the thread starts.
     */
    private int runType;
    /**
     * Category page id recorded by the last successful menu load. It routes onActivityResult and
     * UserNameNextPage to one sub-model. While it is still 0, neither method forwards anything.
     */
    private int pageType;
    /**
     * Dependent id sent with the header and single-claim requests. The employee row sets it to an
     * empty string so the employee's own claims are requested.
     */
    private String DependentsId;

    /**
     * Result holder shared by every step. Each run() branch replaces it on the worker thread.
     * setPageData, getDataList and onItemClick read it on the main thread after the handler
     * message, and the sub-models receive it through setData.
     */
    private DataClaimSubmission data_clinical;

    /**
     * Category code ("clinic", "sp" or "dental") sent with the runType 10 and 11 requests. It is
     * set by the menu button that started the flow.
     */
    private String ClaimType;


    /**
     * Row-map keys that MyAdapter binds to TextView1 and TextView2, in that order, for both lists.
     */
    private final String text = "text";
    private final String text2 = "text2";


    private ModelClaimEditClinical clinical;
    private ModelClaimEditSpecialist specialist;
    private ModelClaimEditDental dental;


    /**
     * Id of the claim picked in the claim list. It is read only by the runType 11 request.
     */
    private String ClaimId;

    /**
     * Dependent ids taken from data_clinical when the name chooser is filled. getDataDependents
     * reads them.
     */
    private ArrayList<String> DependentsDisplay;

    /**
     * Looks up every widget in the activity's current layout, so the content view must already be
     * set. Builds the three sub-models on the same activity and registers this object as their
     * click listener. CompInfo is hidden when the employee's company info is null or empty, and
     * otherwise shows that text.
     */
    public ModelClaimEdit(Activity view) {
        context = view;
        WindowManagerWidth = view.getWindowManager().getDefaultDisplay().getWidth();

        loading = new Loading(context);

        pageMenu = ((LinearLayout) view
                .findViewById(R.id.LinearLayout_ClaimSubmission));
        pageUserName = ((LinearLayout) view.findViewById(R.id.LinearLayout_1));
        pageList = ((LinearLayout) view.findViewById(R.id.LinearLayout_4));


        title = ((TextView) view.findViewById(R.id.TitleClaimSubmission));
        back = ((Button) view.findViewById(R.id.buttonClaimSubmissionBack));
        Clinical = ((Button) view.findViewById(R.id.ClaimSubmissionButton1));
        Specialist = ((Button) view.findViewById(R.id.ClaimSubmissionButton2));
        Dental = ((Button) view.findViewById(R.id.ClaimSubmissionButton3));
        CompInfo = ((TextView) view.findViewById(R.id.TextViewCompInfo));
        if (DataManager.getInstance(context).getEmployeeData().getCompInfo() != null) {
            CompInfo.setVisibility(DataManager.getInstance(context).getEmployeeData().getCompInfo().equals("") ? View.GONE : View.VISIBLE);
            CompInfo.setText(DataManager.getInstance(context).getEmployeeData().getCompInfo());
        } else {
            CompInfo.setVisibility(View.GONE);
        }

        CompInfo.setText(DataManager.getInstance(context).getEmployeeData().getCompInfo());

        user_title = ((TextView) view.findViewById(R.id.UtilizationTitle1));
        DependentsTitle = ((TextView) view.findViewById(R.id.UtilizationDependentsTitle));
        menuback = ((Button) view.findViewById(R.id.buttonMenuBack));
        employee = (LinearLayout) view.findViewById(R.id.UtilizationEmployee);
        employeeTitle = (TextView) view.findViewById(R.id.textEmployeeTitle);
        DependentsList = (ListView) view.findViewById(R.id.UtilizationDependents);
        employeeName = (TextView) view.findViewById(R.id.UtilizationEmployeeName);

        ClaimListBack = ((Button) view.findViewById(R.id.buttonMore));
        ClaimListTitle = ((TextView) view.findViewById(R.id.MoreTitle));
        ClaimListView = ((ListView) view.findViewById(R.id.MoreList));

        clinical = new ModelClaimEditClinical(view);
        clinical.setOnClickListener(this);

        specialist = new ModelClaimEditSpecialist(view);
        specialist.setOnClickListener(this);

        dental = new ModelClaimEditDental(view);
        dental.setOnClickListener(this);

        // When ModelZurich reports that variant for this context, the employee heading uses the
        // TextEmployee_1 string instead of the layout's default.
        if (ModelZurich.Init().isZurich(context))
            employeeTitle.setText(context.getString(R.string.TextEmployee_1));
    }

    public void setTitleName(String TitleName) {
        title.setText(TitleName);
    }

    public void setCallBack(ModelCallBack call_back) {
        page = call_back;
    }

    /**
     * Clears the callback so that a worker thread finishing later cannot navigate. pageMenu is
     * cleared too, so any ChangePage call that touches the menu would throw after this.
     */
    public void onDestroy() {
        page = null;
        pageMenu = null;
    }

    // Page ids outside this model: 65536 is the page the menu returns to,
    // 90113 / 90114 / 90115 are the clinical, specialist and dental edit pages.
    public void ChangePage(int nowPage, int nextPage) {
        // setPageData runs first, so the target layout has its content and listeners before it
        // becomes visible. Each case hides the outgoing layout and shows the incoming one. Slides
        // play only for the listed nowPage and nextPage pairs; every other transition switches
        // instantly. Example: ChangePage(86016, 86017) hides the menu, shows the name chooser,
        // slides the menu out to the left and slides the chooser in from the right.
        setPageData(nextPage);
        switch (nextPage) {
            case UtilizationPage.UtilizationMenu:
                pageMenu.setVisibility(View.GONE);
                if (nowPage == ModelClaimEdit.ClaimSubmissionMenu && nextPage == UtilizationPage.UtilizationMenu) {
                    pageMenu.startAnimation(MyAnimation.outToRightAnimation(240));
                }
                break;
            case ClaimSubmissionMenu:
                pageMenu.setVisibility(View.VISIBLE);
                pageUserName.setVisibility(View.GONE);
                pageList.setVisibility(View.GONE);
                if (nowPage == UtilizationPage.UtilizationMenu && nextPage == ModelClaimEdit.ClaimSubmissionMenu) {
                    pageMenu.startAnimation(MyAnimation.inFromRightAnimation(240));
                } else if (nowPage == ModelClaimEdit.UserName
                        && nextPage == ModelClaimEdit.ClaimSubmissionMenu) {
                    pageMenu.startAnimation(MyAnimation.inFromLeftAnimation(240));
                    pageUserName
                            .startAnimation(MyAnimation.outToRightAnimation(240));
                } else if (nowPage == ModelClaimEdit.ListClaim
                        && nextPage == ModelClaimEdit.ClaimSubmissionMenu) {
                    pageMenu.startAnimation(MyAnimation.inFromLeftAnimation(240));
                    pageList
                            .startAnimation(MyAnimation.outToRightAnimation(240));
                } else if (nowPage == ModelClaimEditClinical.OutpatientClinical && nextPage == ModelClaimEdit.ClaimSubmissionMenu) {
                    pageMenu.startAnimation(MyAnimation.inFromLeftAnimation(240));
                } else if (nowPage == ModelClaimEditSpecialist.OutpatientSpecialist && nextPage == ModelClaimEdit.ClaimSubmissionMenu) {
                    pageMenu.startAnimation(MyAnimation.inFromLeftAnimation(240));
                } else if (nowPage == ModelClaimEditDental.OutpatientDental && nextPage == ModelClaimEdit.ClaimSubmissionMenu) {
                    pageMenu.startAnimation(MyAnimation.inFromLeftAnimation(240));
                }
                break;
            case UserName:
                pageMenu.setVisibility(View.GONE);
                pageUserName.setVisibility(View.VISIBLE);
                if (nowPage == ModelClaimEdit.ClaimSubmissionMenu
                        && nextPage == ModelClaimEdit.UserName) {
                    pageMenu
                            .startAnimation(MyAnimation.outToLeftAnimation(240));
                    pageUserName.startAnimation(MyAnimation
                            .inFromRightAnimation(240));
                }
                break;
            case ListClaim:
                pageUserName.setVisibility(View.GONE);
                pageList.setVisibility(View.VISIBLE);

                if (nowPage == ModelClaimEdit.UserName && nextPage == ModelClaimEdit.ListClaim) {
                    pageUserName.startAnimation(MyAnimation.outToLeftAnimation(240));

                    pageList.startAnimation(MyAnimation.inFromRightAnimation(240));
                }
                break;
            // For the three edit pages this model only hides the claim list. Nothing here makes an
            // edit layout visible.
            case ModelClaimEditClinical.OutpatientClinical:
                pageList.setVisibility(View.GONE);
                if (nowPage == ModelClaimEdit.ListClaim && nextPage == ModelClaimEditClinical.OutpatientClinical) {
                    pageList.startAnimation(MyAnimation.outToLeftAnimation(240));
                }
                break;
            case ModelClaimEditSpecialist.OutpatientSpecialist:
                pageList.setVisibility(View.GONE);
                if (nowPage == ModelClaimEdit.ListClaim && nextPage == ModelClaimEditSpecialist.OutpatientSpecialist) {
                    pageList.startAnimation(MyAnimation.outToLeftAnimation(240));
                }
                break;
            case ModelClaimEditDental.OutpatientDental:
                pageList.setVisibility(View.GONE);
                if (nowPage == ModelClaimEdit.ListClaim && nextPage == ModelClaimEditDental.OutpatientDental) {
                    pageList.startAnimation(MyAnimation.outToLeftAnimation(240));
                }
                break;
        }

        // Every transition is forwarded to all three sub-models, including transitions between
        // this model's own pages.
        clinical.ChangePage(nowPage, nextPage);
        specialist.ChangePage(nowPage, nextPage);
        dental.ChangePage(nowPage, nextPage);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Results without an Intent are dropped. Otherwise only the sub-model for pageType
        // receives the result.
        if (data != null)
            switch (pageType) {
                case ModelClaimEditClinical.OutpatientClinical:
                    clinical.onActivityResult(requestCode, resultCode, data);
                    break;
                case ModelClaimEditSpecialist.OutpatientSpecialist:
                    specialist.onActivityResult(requestCode, resultCode, data);
                    break;
                case ModelClaimEditDental.OutpatientDental:
                    dental.onActivityResult(requestCode, resultCode, data);
                    break;
            }
    }

    /**
     * Prepares the page about to be shown. For the menu, each category button gets a listener and
     * is shown only when the employee data enables it. For the name chooser, it lists dependents,
     * shows the employee row only when data_clinical names the logged-in employee, and gives
     * data_clinical to all three sub-models. For the claim list, it builds rows from
     * data_clinical. For the edit pages, it only hands the callback to the matching sub-model. The
     * chooser and list cases need data_clinical to be non-null; run() sets it before the handler
     * opens those pages.
     */
    private void setPageData(int id) {
        switch (id) {
            case ClaimSubmissionMenu:
                back.setOnClickListener(this);
                if (DataManager.getInstance(context).getEmployeeData().getButtonOutpatientClinical()) {
                    Clinical.setOnClickListener(this);
                    Clinical.setVisibility(View.VISIBLE);
                } else
                    Clinical.setVisibility(View.GONE);

                if (DataManager.getInstance(context).getEmployeeData().getButtonOutpatientSpecialist()) {
                    Specialist.setOnClickListener(this);
                    Specialist.setVisibility(View.VISIBLE);
                } else
                    Specialist.setVisibility(View.GONE);

                if (DataManager.getInstance(context).getEmployeeData().getButtonDental()) {
                    Dental.setOnClickListener(this);
                    Dental.setVisibility(View.VISIBLE);
                } else
                    Dental.setVisibility(View.GONE);

                break;
            case UserName:

                employeeName.setText(DataManager.getInstance(context)
                        .getEmployeeData().getName());

                // At this point data_clinical holds the category data loaded by runType 90113,
                // 90114 or 90115.
                DependentsDisplay = data_clinical.getDependents();
                // The list shows the displayed dependents that are stored, by name and relationship.
                DataDependents shown = getDataDependents();
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < shown.size(); i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(text, shown.get(i).Name);
                    map.put(text2, shown.get(i).Relationship);
                    rows.add(map);
                }
                DependentsList.setAdapter(new MyAdapter(context, rows, R.layout.list_search,
                        new String[]{text, text2}, new int[]{R.id.TextView1, R.id.TextView2}));
                // Called after setAdapter, so the sizing uses the new adapter.
                Helper.getListViewSize(DependentsList, WindowManagerWidth);
                // The heading and the list are hidden together when no row was built, for example
                // when DependentsDisplay is empty or none of its ids are stored.
                if (DependentsList.getCount() > 0) {
                    DependentsTitle.setVisibility(View.VISIBLE);
                    DependentsList.setVisibility(View.VISIBLE);
                } else {
                    DependentsTitle.setVisibility(View.GONE);
                    DependentsList.setVisibility(View.GONE);
                }
                menuback.setOnClickListener(this);
                employee.setOnClickListener(this);
                DependentsList.setOnItemClickListener(this);

                DataEmployee data_e = DataManager.getInstance(context)
                        .getEmployeeData();
                // When the ids differ, only dependents can be picked.
                if (data_e.getEmployeeId().equals(data_clinical.getEmployee())) {
                    employee.setVisibility(View.VISIBLE);
                } else {
                    employee.setVisibility(View.GONE);
                }

                clinical.setData(data_clinical);
                specialist.setData(data_clinical);
                dental.setData(data_clinical);
                break;
            // Rows pair provider names with consultation dates from data_clinical, which here is
            // the header result of runType 10. The back button's label is reset on every entry.
            case ListClaim:
                ClaimListBack.setOnClickListener(this);
                ClaimListBack.setText(context.getString(R.string.buttonBack));
                ClaimListView.setAdapter(new MyAdapter(context, getDataList(),
                        R.layout.list_search, new String[]{text, text2},
                        new int[]{R.id.TextView1, R.id.TextView2}));
                ClaimListView.setOnItemClickListener(this);

                dental.setData(data_clinical);

                break;
            case ModelClaimEditClinical.OutpatientClinical:
                clinical.setCallBack(page);
                break;
            case ModelClaimEditSpecialist.OutpatientSpecialist:
                specialist.setCallBack(page);
                break;
            case ModelClaimEditDental.OutpatientDental:
                dental.setCallBack(page);
                break;
        }
    }

    /**
     * For each id in DependentsDisplay that the stored dependents contain, appends a value whose
     * Name and DependentsID are read from the stored dependents at the same index i. Example: ids
     * [a, b] with only b stored gives one value, built from stored entry 1. An empty
     * DependentsDisplay gives an empty list.
     */
    private DataDependents getDataDependents() {
        DataDependents list = new DataDependents();
        DataDependents.DependentValue list_value;
        for (int i = 0, count = DependentsDisplay.size(); i < count; i++) {
            if (DataManager.getInstance(context).getDependentsData()
                    .containsDependentsID(DependentsDisplay.get(i))) {
                list_value = list.initValue();
                list_value.Name = DataManager.getInstance(context)
                        .getDependentsData().get(i).Name;
                list_value.DependentsID = DataManager.getInstance(context)
                        .getDependentsData().get(i).DependentsID;
                list.add(list_value);
            }
        }

        return list;
    }

    /**
     * Runs after a single claim loads (handler message 11). Gives the new data_clinical to the
     * sub-model for pageType, then moves from the claim list to that sub-model's edit page.
     */
    private void UserNameNextPage() {
        switch (pageType) {
            case ModelClaimEditClinical.OutpatientClinical:
                clinical.setData(data_clinical);
                page.ChangePage(ListClaim, ModelClaimEditClinical.OutpatientClinical);
                break;
            case ModelClaimEditSpecialist.OutpatientSpecialist:
                specialist.setData(data_clinical);
                page.ChangePage(ListClaim, ModelClaimEditSpecialist.OutpatientSpecialist);
                break;
            case ModelClaimEditDental.OutpatientDental:
                dental.setData(data_clinical);
                page.ChangePage(ListClaim, ModelClaimEditDental.OutpatientDental);
                break;
        }
    }

    /**
     * Category buttons set the chooser title, runType and category code, show the loading dialog
     * and start run() on a new thread; navigation waits for the handler. The claim list's back
     * button returns straight to the menu, skipping the chooser. After the switch, every click
     * also goes to all three sub-models, which receive the clicks on their own widgets that this
     * switch ignores.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonClaimSubmissionBack:
                page.ChangePage(ClaimSubmissionMenu, UtilizationPage.UtilizationMenu);
                break;
            case R.id.ClaimSubmissionButton1:
                user_title.setText(R.string.buttonOutpatientClinical);
                runType = 90113;
                ClaimType = "clinic";
                loading.show();
                new Thread(this).start();
                break;
            case R.id.ClaimSubmissionButton2:
                user_title
                        .setText(R.string.buttonOutpatientSpecialist);
                runType = 90114;
                ClaimType = "sp";
                loading.show();
                new Thread(this).start();
                break;
            case R.id.ClaimSubmissionButton3:
                user_title.setText(R.string.buttonDental);
                runType = 90115;
                ClaimType = "dental";
                loading.show();
                new Thread(this).start();
                break;
            case R.id.buttonMore:
                page.ChangePage(ListClaim, ClaimSubmissionMenu);
                break;
            case R.id.buttonMenuBack:
                page.ChangePage(UserName, ClaimSubmissionMenu);
                // The employee row is shown again; setPageData sets its visibility once more on
                // the next entry into the chooser.
                employee.setVisibility(View.VISIBLE);
                break;
            case R.id.UtilizationEmployee:
                ClaimListTitle.setText(DataManager.getInstance(context)
                        .getEmployeeData().getName());
                // An empty DependentsId makes the runType 10 request cover the employee's own
                // claims.
                DependentsId = "";
                runType = 10;
                loading.show();
                new Thread(this).start();
                break;
        }
        clinical.onClick(v);
        specialist.onClick(v);
        dental.onClick(v);
    }

    /**
     * In the claim list, ClaimId is read from data_clinical.getDependents() at the row position,
     * and runType 11 starts. In the chooser, name and id are read from DataManager's dependents at
     * the row position, and runType 10 starts. Every item click is also passed to all three
     * sub-models.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        switch (parent.getId()) {
            case R.id.MoreList:
                ClaimId = data_clinical.getDependents().get(position);
                runType = 11;
                loading.show();
                new Thread(this).start();
                break;
            case R.id.UtilizationDependents:
                ClaimListTitle.setText(DataManager.getInstance(context)
                        .getDependentsData().get(position).Name);
                DependentsId = DataManager.getInstance(context)
                        .getDependentsData().get(position).DependentsID;
                runType = 10;
                loading.show();
                new Thread(this).start();
                break;
        }
        clinical.onItemClick(parent, v, position, id);
        specialist.onItemClick(parent, v, position, id);
        dental.onItemClick(parent, v, position, id);

    }

    /**
     * Runs on a worker thread and touches no views. Each branch stores its result in data_clinical
     * and reports through the handler. The handler was built with no Looper argument, so it
     * delivers on the thread that constructed this object.
     */
    @Override
    public void run() {
        ConnectionPendingClaimsHeader connection;
        ConnectionPendingClaim ConnectionP;
        JSONObject ob = null;
        switch (runType) {
            // Requests the pending-claims header with the login token, category, employee id and
            // DependentsId. A null response, or JSON that fails to parse, leaves ob null and sends
            // failure message 2 with the generic connection text. Success sends 10, which opens
            // the claim list.
            case 10:

                connection = new ConnectionPendingClaimsHeader();
                connection.Connection(context, DataManager.getInstance(context)
                        .getLogInData().getToken(), ClaimType, DataManager
                        .getInstance(context).getEmployeeData()
                        .getEmployeeId(), DependentsId);
                try {
                    if (connection.getJson() != null) {
                        ob = new JSONObject(connection.getJson());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (ob != null) {
                    JsonPendingClaimsHeader json = new JsonPendingClaimsHeader();
                    json.readJson(ob, DependentsId);
                    data_clinical = json.getData();

                    handler.obtainMessage(10)
                            .sendToTarget();
                } else {
                    handler.obtainMessage(2,
                            context.getString(R.string.TextisConnectionFalse))
                            .sendToTarget();
                }

                break;
            // Same pattern for one claim identified by ClaimId, still with the current
            // DependentsId. Success sends 11, which opens the matching edit page through
            // UserNameNextPage.
            case 11:
                ConnectionP = new ConnectionPendingClaim();
                ConnectionP.Connection(
                        context,
                        DataManager.getInstance(context).getLogInData()
                                .getToken(),
                        ClaimType,
                        DataManager.getInstance(context)
                                .getEmployeeData().getEmployeeId(),
						DependentsId, ClaimId);
                try {
                    if (ConnectionP.getJson() != null) {
                        ob = new JSONObject(ConnectionP.getJson());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (ob != null) {
                    JsonPendingClaim json = new JsonPendingClaim();
                    json.readJson(ob);
                    data_clinical = json.getData();
                    handler.obtainMessage(11)
                            .sendToTarget();
                } else {
                    handler.obtainMessage(2,
                            context.getString(R.string.TextisConnectionFalse))
                            .sendToTarget();
                }

                break;
            // The error message in DataManager's result decides the outcome. Null gives the
            // generic connection failure. A non-empty message is shown to the user as it stands.
            // An empty message means success: pageType is recorded and message 1 opens the name
            // chooser. Example: "" leads to pageType 90113, then message 1, then ChangePage(86016,
            // 86017).
            case 90113:
                data_clinical = DataManager.getInstance(context)
                        .getOutpatientClinical("clinic");
                if (data_clinical.getErrorMessage() == null) {
                    handler.obtainMessage(2,
                            context.getString(R.string.TextisConnectionFalse))
                            .sendToTarget();
                } else if (!data_clinical.getErrorMessage().equals("")) {
                    handler.obtainMessage(2,
                            data_clinical.getErrorMessage()).sendToTarget();
                } else {
                    pageType = ModelClaimEditClinical.OutpatientClinical;
                    handler.obtainMessage(1)
                            .sendToTarget();
                }
                break;
            // Same rules as the clinical branch, with category "sp" and the specialist page id.
            case 90114:
                data_clinical = DataManager.getInstance(context)
                        .getOutpatientClinical("sp");
                if (data_clinical.getErrorMessage() == null) {
                    handler.obtainMessage(2,
                            context.getString(R.string.TextisConnectionFalse))
                            .sendToTarget();
                } else if (!data_clinical.getErrorMessage().equals("")) {
                    handler.obtainMessage(2,
                            data_clinical.getErrorMessage()).sendToTarget();
                } else {
                    pageType = ModelClaimEditSpecialist.OutpatientSpecialist;
                    handler.obtainMessage(1)
                            .sendToTarget();
                }
                break;
            // Same rules as the clinical branch, with category "dental" and the dental page id.
            case 90115:
                data_clinical = DataManager.getInstance(context)
                        .getOutpatientClinical("dental");
                if (data_clinical.getErrorMessage() == null) {
                    handler.obtainMessage(2,
                            context.getString(R.string.TextisConnectionFalse))
                            .sendToTarget();
                } else if (!data_clinical.getErrorMessage().equals("")) {
                    handler.obtainMessage(2,
                            data_clinical.getErrorMessage()).sendToTarget();
                } else {
                    pageType = ModelClaimEditDental.OutpatientDental;
                    handler.obtainMessage(1)
                            .sendToTarget();
                }
                break;
        }
    }

    /**
     * Builds one row per provider name, paired with the consultation date at the same index. The
     * date list must therefore be at least as long as the provider list. Example: providers [A, B]
     * with dates [d1, d2] give rows (A, d1) and (B, d2).
     */
    private List<Map<String, Object>> getDataList() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for (int i = 0; i < data_clinical.getProviderNameList().size(); i++) {
            map = new HashMap<String, Object>();
            map.put(text, data_clinical.getProviderNameList().get(i));
            map.put(text2, data_clinical.getConsultationDateList().get(i));
            list.add(map);
        }

        return list;
    }

    // Messages: 0 cancel, 1 success, 2 failure with text, 10 claim list loaded, 11 claim loaded
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // Runs on the main thread, so the results of run() can touch views here. Every branch
        // cancels the loading dialog opened by the click that started the worker. Branches 1, 10
        // and 11 navigate only while page is set. Branch 2 shows msg.obj in a Displayed dialog, so
        // it needs a non-null obj; every failure sent from run() supplies one.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loading.cancel();
                    break;
                case 1:
                    if (page != null)
                        page.ChangePage(ModelClaimEdit.ClaimSubmissionMenu,
                                ModelClaimEdit.UserName);
                    loading.cancel();
                    break;
                case 2:
                    loading.cancel();
                    Displayed displayed = new Displayed(context, msg.obj.toString());
                    displayed.show();
                    break;
                case 10:
                    loading.cancel();
                    if (page != null)
                        page.ChangePage(ModelClaimEdit.ClaimSubmissionMenu,
                                ModelClaimEdit.ListClaim);
                    break;
                case 11:
                    loading.cancel();
                    // Message 11 means data_clinical now holds the single claim, which
                    // UserNameNextPage hands to the sub-model for pageType.
                    if (page != null)
                        UserNameNextPage();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
