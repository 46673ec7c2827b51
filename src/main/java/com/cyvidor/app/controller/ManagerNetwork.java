/*
 * Turns request messages into HTTP calls, and turns the HTTP replies back into messages for
 * whichever handler asked. A caller sets a context, passes a ManagerUI and a ManagerData_v2
 * through Cooperation, sets its reply handler with setHandler, then posts a Message whose what is
 * a MessageController ID. handleMessage records that handler for the ID, starts a NetworkGet or
 * NetworkPost call with this object as listener and the ID as tag, and usually shows a loading
 * view keyed by the ID. onHttpSuccess and onHttpFail switch on the same ID, then parse or wrap the
 * reply, send it to the recorded handler through MessageSend and cancel the loading view. The
 * shared state is _subHandler, which both callbacks clear when the UI is not animating, and
 * _replyHandlers, which maps each ID to the handler that last sent it.
 */
package com.cyvidor.app.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.cyvidor.app.MyApplication;
import com.cyvidor.app.R;
import com.cyvidor.app.data.DataClaimSubmission;
import com.cyvidor.app.data.DataClaimSubmit;
import com.cyvidor.app.data.DataGLStatus;
import com.cyvidor.app.data.DataHealthOptimizer;
import com.cyvidor.app.data.DataHealthOptimizerClinicName;
import com.cyvidor.app.data.DataHealthOptimizerClinicState;
import com.cyvidor.app.data.DataHealthOptimizerVaccines;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.data.DataLogIn2;
import com.cyvidor.app.data.DataLogIn_v2;
import com.cyvidor.app.data.DataNetworkReturnMessage;
import com.cyvidor.app.data.DataRequestGL;
import com.cyvidor.app.data.gson.DataMessage;
import com.cyvidor.app.data.gson.GsonManager;
import com.cyvidor.app.network.NetworkGet;
import com.cyvidor.app.network.NetworkPost;
import com.cyvidor.app.network.v3.PanelClinicNetwork;
import com.cyvidor.app.util.JsonUtils;

import frameworks.base.vendors.network.MyHttpUrl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;

import org.json.JSONException;

/**
 * Silences Android lint's warning about Handler subclasses that can outlive their context; this
 * object keeps _context for as long as it lives.
 */
@SuppressLint("HandlerLeak")
class ManagerNetwork extends Handler implements MyHttpUrl.HttpListener {

    /**
     * One NetworkGet and one NetworkPost serve every request. Each call is given the request ID,
     * so several requests can be in flight at once and their replies can still be told apart.
     */
    private NetworkGet _get = new NetworkGet();
    private NetworkPost     _post = new NetworkPost();


    /**
     * Used to start each request and to read string resources. MessageSend and ConnectionError
     * also check it, so while it is null no reply is delivered at all.
     */
    private Context _context;
    /**
     * Receives the results of the requests sent while it is set. It is set to null in the finally
     * blocks of both reply callbacks unless the UI is animating, so setHandler must be called
     * again before each request whose result is wanted.
     */
    private Handler _subHandler;
    /**
     * The handler that was set when each request ID was last sent; its replies go there, so a
     * reply to one request does not take the handler from another that is still in flight.
     */
    private SparseArray<Handler> _replyHandlers = new SparseArray<Handler>();

    /**
     * Supplies the stored session token and the employee ID that most claim, GL and Fitbit
     * requests add. It is set by Cooperation, and those cases dereference it without a null check.
     */
    private ManagerData_v2 managerData;
    /**
     * Shows and cancels loading views and reports whether the UI is animating. Both callbacks call
     * it in their finally blocks, so it must be set before any reply arrives.
     */
    private ManagerUI managerUI;

    /**
     * Uses the no-argument Handler constructor, so the instance must be created on a thread that
     * has a Looper; handleMessage then runs on that thread.
     */
    public ManagerNetwork() {}

    /**
     * Returns this so setup can be chained, for example setContext(c).setHandler(h).
     */
    public ManagerNetwork setContext(Context context){
        _context = context;
        return this;
    }
    /**
     * A request sent while this is null has its reply dropped silently by MessageSend and
     * ConnectionError.
     */
    public ManagerNetwork setHandler(Handler handler){
        _subHandler = handler;
        return this;
    }
    /**
     * Stores the argument in the field that matches its type and ignores any other type. Each call
     * takes one manager, so it must be called once with a ManagerUI and once with a ManagerData_v2
     * before requests that need them.
     */
    public ManagerNetwork Cooperation(Object manager) {
        if (manager instanceof ManagerUI) {
            managerUI = (ManagerUI) manager;
        }
        else if (manager instanceof ManagerData_v2){
            managerData = (ManagerData_v2) manager;
        }
        return this;
    }
    @Override
    public void handleMessage(Message msg) {
        // The entry is written before the switch, even for IDs with no case and even when
        // _subHandler is null. A later request with the same ID replaces it, so only the latest
        // sender of an ID gets that ID's reply.
        _replyHandlers.put(msg.what, _subHandler);
        try {
            switch (msg.what) {
                default:
                    break;
                /************ Application ************/
                case MessageController.Message_MemberRegister: { // login

                    // There is no type check here: msg.obj must be a String[] with at least two
                    // entries, or the cast or the indexing throws.
                    String [] data = (String[])msg.obj;

                    // Passing this as the listener and msg.what as the ID makes the reply come
                    // back to onHttpSuccess or onHttpFail under the same ID.
                    _post.PostLogin(_context, this, msg.what,
                            data[0],
                            data[1]);


                    // The view is keyed by the ID, so the matching callback can cancel just this
                    // one with loadingViewCancel.
                    loadingViewShow(_context, msg.what);
                    break;
                }
                // Cases Message_RefreshInitData, Message_GetInitData and Message_GetMultiPolicyInitData send the same request. They differ only by ID, so
                // each reply can be told apart in onHttpSuccess.
                case MessageController.Message_RefreshInitData: { // init data

                    // When msg.obj is not a String[], no request is sent and no loading view is
                    // shown, so the caller gets no reply at all.
                    if( msg.obj instanceof String[] ) {

                        String [] data = (String[]) msg.obj;

                        // arg1 and arg2 travel with the request. The init-data branch of
                        // onHttpSuccess forwards the subId_1 and subId_2 it receives as the
                        // reply's arg1 and arg2.
                        _get.GetInitData(_context, this, msg.what,
                                msg.arg1,
                                msg.arg2,
                                data[0],
                                data[1]
                        );
                        loadingViewShow(_context, msg.what);
                    }
                    break;
                }
                case MessageController.Message_GetInitData: { // init data

                    if( msg.obj instanceof String[] ) {

                        String [] data = (String[]) msg.obj;

                        _get.GetInitData(_context, this, msg.what,
                                msg.arg1,
                                msg.arg2,
                                data[0],
                                data[1]
                        );
                        loadingViewShow(_context, msg.what);
                    }
                    break;
                }
                case MessageController.Message_GetMultiPolicyInitData: { // init data

                    if( msg.obj instanceof String[] ) {

                        String [] data = (String[]) msg.obj;

                        _get.GetInitData(_context, this, msg.what,
                                msg.arg1,
                                msg.arg2,
                                data[0],
                                data[1]
                        );
                        loadingViewShow(_context, msg.what);
                    }
                    break;
                }
                case MessageController.Message_MemberChangePassword: { // change password

                    // msg.obj must be a String[] with three entries; the cast and the indexes are
                    // unchecked.
                    String [] data = (String[])msg.obj;

                    _post.MemberChangePassword(_context, this, msg.what,
                            data[0],
                            data[1],
                            data[2]
                    );
                    loadingViewShow(_context, msg.what);
                    break;
                }
                case MessageController.Message_MemberForgotUserId: { // forgot user id

                    // Only a String obj starts a request; any other value does nothing.
                    if( msg.obj instanceof String) {

                        String data = msg.obj.toString();

                        _get.MemberForgotUserId(_context, this, msg.what, data);
                        loadingViewShow(_context, msg.what);
                    }
                    break;
                }
                case MessageController.Message_MemberForgotPassword: { // forgot password

                    if( msg.obj instanceof String) {

                        String data = msg.obj.toString();

                        _get.MemberForgotPassword(_context, this, msg.what, data);
                        loadingViewShow(_context, msg.what);
                    }
                    break;
                }
                case MessageController.Message_RecordDeviceToken: { // device token

                    if( msg.obj instanceof String[]) {

                        String [] data = (String[])msg.obj;

                        // No loading view here. The success case for Message_RecordDeviceToken does not cancel one
                        // either.
                        _get.RecordDeviceToken(_context, this, msg.what, data[0], data[1]);
                    }
                    break;
                }
                case MessageController.Message_WelcomeViewCreate: { // welcome view

                    // Only a String token starts the request; otherwise nothing is sent and no
                    // loading view appears.
                    if( msg.obj instanceof String ) {

                        String token = msg.obj.toString();

                        _get.Message_WelcomeViewCreate(_context, this, msg.what, token);
                        loadingViewShow(_context, msg.what);
                    }
                    break;
                }
                case MessageController.Message_SignUpGetCorporateList: { // sign up corporate list

                    // Takes no input from msg.obj, only the ID.
                    _get.GetSignUpCorporateList(_context, this, msg.what);
                    loadingViewShow(_context, msg.what);
                    break;
                }
                case MessageController.Message_SignUpSubmit: { // sign up

                    // msg.obj must be a String[] with three entries; the cast and the indexes are
                    // unchecked.
                    String [] data = (String[])msg.obj;

                    _get.SignUp(_context, this, msg.what,
                            data[0],
                            data[1],
                            data[2]
                    );
                    loadingViewShow(_context, msg.what);
                    break;
                }
                case MessageController.Message_RecordPedometerSteps: { // pedometer steps

                    // msg.obj must be non-null because toString is called on it without a check.
                    String data = msg.obj.toString();

                    // This call gets no ID and shows no loading view. Neither callback has a case
                    // for Message_RecordPedometerSteps, so no reply is forwarded for it.
                    _get.RecordPedometerSteps(_context, this, data);
                    break;
                }
                /************ Application ************/
                /************ Application ************/
                case MessageController.Message_GetUserPolicyList: { // policy list

                    if( msg.obj instanceof String[]) {
                        // Only the first two entries are used.
                        String[] value = (String[])msg.obj;
                        _get.GetPolicyList(_context, this, msg.what,
                            value[0],
                            value[1]);
                        loadingViewShow(_context, msg.what);
                    }

                    break;
                }
                case MessageController.Message_SelectPolicyGetToken: // select policy
                {
                    if( msg.obj instanceof String[]) {
                        String[] value = (String[])msg.obj;

                        // Three strings from msg.obj go with arg1 and arg2. The reply shares its
                        // parsing with Message_GetUserPolicyList in onHttpSuccess.
                        _get.SelectPolicyGetToken(_context, this, msg.what,
                                msg.arg1,
                                msg.arg2,
                                value[0],
                                value[1], value[2]);
                        loadingViewShow(_context, msg.what);
                    }
                    break;
                }
                /************ Application ************/
                /************ Fitbit ************/
                case MessageController.Message_GetUserFitbitStepsCountList: {

                    if( msg.obj instanceof String) {

                        String access_token = (String)msg.obj;
                        // The stored session token comes from managerData, and the Fitbit access
                        // token comes from msg.obj.
                        _get.GetUserFitbitStepsCountList(_context, this, msg.what,
                                msg.arg1,
                                msg.arg2,
                                managerData.getDataSharedPreferences().getToken(_context), access_token);
                        loadingViewShow(_context, msg.what);
                    }

                    break;
                }
                /************ Fitbit ************/
                /************ GL Status ************/
                case MessageController.Message_UploadGLStatus: {
                    if(msg.obj instanceof DataGLStatus) {

                        DataGLStatus data = (DataGLStatus)msg.obj;

                        // The employee ID is read from getDataInit().Employee, so init data must
                        // already be loaded into managerData before this request.
                        _post.UploadGLStatus(_context, this, msg.what,
                                managerData.getDataSharedPreferences().getToken(_context),
                                managerData.getDataInit().Employee.EmployeeId,
                                data);
                        loadingViewShow(_context, msg.what);
                    } break;
                }
                /************ GL Status ************/
                /************ Claim ************/
                case MessageController.Message_GetOutpatientClaimForm: // outpatient claim form
                {
                    if( msg.obj instanceof String) {
                        String type = msg.obj.toString();

                        // msg.obj is the form type and is sent with the stored token.
                        _get.GetOutpatientClaimForm(_context, this, msg.what,
                                msg.arg1,
                                msg.arg2,
                                managerData.getDataSharedPreferences().getToken(_context), type);
                        loadingViewShow(_context, msg.what);
                    }
                    break;
                }
                case MessageController.Message_GetOutpatientClaimFormSubmission: // outpatient claim form submission
                {
                    if( msg.obj instanceof String) {
                        String value = msg.obj.toString();

                        // Needs loaded init data for the employee ID; msg.obj is passed after it.
                        _get.GetOutpatientClaimFormSubmission(_context, this, msg.what,
                                msg.arg1,
                                msg.arg2,
                                managerData.getDataSharedPreferences().getToken(_context),
                                managerData.getDataInit().Employee.EmployeeId,
                                value);
                        loadingViewShow(_context, msg.what);
                    }
                    break;
                }
                case MessageController.Message_GetOutpatientClaimEditList: // outpatient claim edit list
                {
                    if( msg.obj instanceof String[]) {
                        String[] value = (String[])msg.obj;

                        // value[0] goes before the employee ID and value[1] after it.
                        _get.GetOutpatientClaimEditList(_context, this, msg.what,
                                msg.arg1,
                                msg.arg2,
                                managerData.getDataSharedPreferences().getToken(_context),
                                value[0], managerData.getDataInit().Employee.EmployeeId, value[1]);
                        loadingViewShow(_context, msg.what);
                    }
                    break;
                }
                case MessageController.Message_GetOutpatientClaimFormEdit: // outpatient claim edit info
                {
                    if( msg.obj instanceof String[]) {
                        String data[] = (String[])msg.obj;

                        // msg.obj must hold three strings; data[0] goes before the employee ID and
                        // data[1] and data[2] after it.
                        _get.GetOutpatientClaimEditInfo(_context, this, msg.what,
                                msg.arg1,
                                msg.arg2,
                                managerData.getDataSharedPreferences().getToken(_context),
                                data[0], managerData.getDataInit().Employee.EmployeeId, data[1], data[2]);
                        loadingViewShow(_context, msg.what);
                    }
                    break;
                }

                case MessageController.Message_GetClaimNotificationHistory: // claim notification history
                {
                    // Takes nothing from msg.obj; the token comes from managerData, and arg1 and
                    // arg2 are passed through.
                    _get.GetClaimNotificationHistory(_context, this, msg.what, msg.arg1, msg.arg2, managerData.getDataSharedPreferences().getToken(_context));
                    loadingViewShow(_context, msg.what);
                    break;
                }

                case MessageController.Message_SubmitClaim: { // submit claim

                    // Accepts two payload forms. One is an Object[] with a DataClaimSubmission at
                    // index 0 and a value at index 1 whose string form is sent as depId, plus the
                    // employee ID. The other is a PendingClaim, which is sent with the token only.
                    if( msg.obj instanceof Object[] ) {

                        Object[] dataObject = (Object[])msg.obj;
                        // Element 0 is cast without a check, and element 1 must be non-null for
                        // toString.
                        DataClaimSubmission data = (DataClaimSubmission)dataObject[0];
                        String depId = dataObject[1].toString();

                        _post.SubmitClaim(_context, this, msg.what,
                                managerData.getDataSharedPreferences().getToken(_context),
                                managerData.getDataInit().Employee.EmployeeId, depId,
                                data);

                        loadingViewShow(_context, msg.what);

                    } else if(msg.obj instanceof DataClaimSubmit.PendingClaim) {

                        DataClaimSubmit.PendingClaim data = (DataClaimSubmit.PendingClaim)msg.obj;

                        _post.SubmitClaim(_context, this, msg.what,
                                managerData.getDataSharedPreferences().getToken(_context), data);
                        loadingViewShow(_context, msg.what);
                    }
                    break;
                }
                case MessageController.Message_SubmitGL: { // submit GL request
                    if(msg.obj instanceof Object[]) {

                        Object[] dataObject = (Object[])msg.obj;

                        // The Object[] must hold a RequestGLValue at index 0 and a file path at
                        // index 1, which is taken as its string form.
                        DataRequestGL.RequestGLValue glValue = (DataRequestGL.RequestGLValue)dataObject[0];
                        String filePath = dataObject[1].toString();

                        _post.SubmitGL(_context, this, msg.what,
                                managerData.getDataSharedPreferences().getToken(_context),
                                managerData.getDataInit().Employee.EmployeeId, filePath, glValue);
                        loadingViewShow(_context, msg.what);
                    }

                    break;
                }
                case MessageController.Message_GetBrowserLinkeMyVacs: { // browser link
                        String url = _context.getString(R.string.UrlLink)+_context.getString(R.string.UrlServer)+"eMyVacs?token="+managerData.getDataSharedPreferences().getToken(_context);
                    // The URL is sent to the reply handler at once, with no loading view and no
                    // callback.
                    MessageSend(msg.what, url);
                    break;
                }


                case MessageController.Message_GetGLPageLink: { // GL page link
                    // The token comes from managerData; arg1 and arg2 are passed through and come
                    // back as sub IDs on success.
                    _get.GetGLPageLink(_context, this, msg.what, msg.arg1, msg.arg2, managerData.getDataSharedPreferences().getToken(_context));
                    loadingViewShow(_context, msg.what);
                    break;
                }

                /************ Claim ************/

                /************ Health Vaccines ************/
                case MessageController.Message_HealthOptimizerVaccines: // vaccines
                {
                    // These health calls take no input beyond the ID. Each has a case in both
                    // callbacks that sends the result and cancels the view.
                    _get.HealthVaccines(_context, this, msg.what);
                    loadingViewShow(_context, msg.what);
                    break;
                }
                case MessageController.Message_HealthOptimizerClinicState: // clinic states
                {
                    _get.HealthPanelClinicState(_context, this, msg.what);
                    loadingViewShow(_context, msg.what);
                    break;
                }
                case MessageController.Message_HealthOptimizerClinic: // clinic names
                {
                    // msg.obj must be non-null here; its string form is passed to the call.
                    String data = msg.obj.toString();
                    _get.HealthPanelClinicName(_context, this, msg.what, data);
                    loadingViewShow(_context, msg.what);
                    break;
                }
                case MessageController.GetPanelClinicNetwork: { // panel clinic, run as background job

                    if( msg.obj instanceof String ) {

                        String data = msg.obj.toString();

                        // The request is queued as a background job through MyApplication instead
                        // of being started with this object as listener. The job is built from
                        // only the ID and the URL made from the token and msg.obj.
                        MyApplication.addJobInBackground(new PanelClinicNetwork(MessageController.GetPanelClinicNetwork,
                                NetworkGet.getPanelClinicUrl(_context, managerData.getDataSharedPreferences().getToken(_context), data)));
                    }

                    // This is shown outside the type check. Neither callback in this class has a
                    // case for GetPanelClinicNetwork, so this class never cancels it.
                    loadingViewShow(_context, msg.what);
                    break;
                }
                case MessageController.Message_HealthStateAdd: { // health state add

                    // The cast is unchecked, no loading view is shown, and neither callback has a
                    // case for this ID, so no reply is forwarded.
                    DataHealthOptimizer data = (DataHealthOptimizer)msg.obj;
                    _get.HealthStateAdd(_context, this, msg.what, data);
                    break;
                }
                case MessageController.Message_HealthStateUpdate: { // health state update

                    // Same handling as Message_HealthStateAdd: the cast is unchecked and neither
                    // callback has a case for the ID.
                    DataHealthOptimizer data = (DataHealthOptimizer)msg.obj;
                    _get.HealthStateUpdate(_context, this, msg.what, data);
                    break;
                }
                /************ Health Vaccines ************/

                /************ Health Vaccines ************/
                case MessageController.Message_ModifyListVisitDate: // visit date list
                {
                    _get.ModifyListVisitDate(_context, this, msg.what);
                    loadingViewShow(_context, msg.what);
                    break;
                }
                case MessageController.Message_ModifyInfoVisitDateUpdate: // visit date update
                {
                    if( msg.obj instanceof String[]) {

                        String[] data = (String[])msg.obj;

                        // msg.obj must be a String[] with at least four entries.
                        _get.ModifyInfoVisitDateUpdate(_context, this, msg.what, data[0], data[1],
                                data[2], data[3]);

                        loadingViewShow(_context, msg.what);
                    }
                    else {
                        // Any other obj is sent straight back to the reply handler as the result,
                        // with no request and no loading view.
                        MessageSend(msg.what, msg.obj);
                    }
                    break;
                }
                /************ Health Vaccines ************/
                /************ Health Vaccines ************/
                case MessageController.Message_VisitPurchaseHistory: // purchase history
                {
                    _get.VisitPurchaseHistoryList(_context, this, msg.what);
                    loadingViewShow(_context, msg.what);
                    break;
                }
                case MessageController.Message_HealthOptimizerMoreInfoList: // more info
                {
                    _get.HealthMoreInfoList(_context, this, msg.what);
                    loadingViewShow(_context, msg.what);
                    break;
                }
                /************ Health Vaccines ************/

                /************ Health Care ************/
                case MessageController.Message_LogFitbitStatus: // Fitbit log status
                {
                    if (msg.obj instanceof String[]) {
                        String[] data = (String[])msg.obj;
                        // Two strings from msg.obj follow the stored token; arg1 and arg2 are
                        // passed through.
                        _get.MobileFitbitLogStatus(_context, this, msg.what, msg.arg1, msg.arg2, managerData.getDataSharedPreferences().getToken(_context), data[0], data[1]);
                        loadingViewShow(_context, msg.what);
                    }
                    break;
                }

            }
        }
        catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException is a subclass of IOException, so it has to be caught
            // first. Both handlers report a connection error to the handler recorded for the ID.
            // The throw comes from the network call, before loadingViewShow, so no loading view is
            // left open.
            ConnectionError(msg.what);
            e.printStackTrace();
        }
        catch (IOException e) {
            ConnectionError(msg.what);
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpSuccess(int MessageControllerID, int subId_1, int subId_2, Object extras, Object returnContext) {
        try {
            switch (MessageControllerID) {
                default:
                    break;
                /************ Application Health Care ************/
                case MessageController.Message_RefreshInitData:
                case MessageController.Message_GetInitData:
                case MessageController.Message_GetMultiPolicyInitData: {

                    // A non-String body sends nothing, but the loading view is still cancelled
                    // below.
                    if (returnContext instanceof String) {
                        // Valid JSON goes out as a DataInit_v2 in obj, and anything else goes out
                        // as the raw string, so the receiver has to check the obj type.
                        if (JsonUtils.CheckedJsonFormat(returnContext.toString())) {

                            DataInit_v2 dataInit = new Gson().fromJson(returnContext.toString(), DataInit_v2.class);

                            MessageSend(MessageControllerID, subId_1, subId_2, dataInit);
                        } else {
                            MessageSend(MessageControllerID, subId_1, subId_2, returnContext.toString());
                        }
                    }

                    loadingViewCancel(MessageControllerID);
                    break;
                }
                case MessageController.Message_MemberRegister: {
                    System.out.println("Network Message_MemberRegister:");
                    // A body that is not JSON is forwarded unchanged in obj, with arg1 and arg2
                    // left at zero.
                    if (JsonUtils.CheckedJsonFormat(returnContext.toString())) {

                        DataNetworkReturnMessage data = new Gson().fromJson(returnContext.toString(), DataNetworkReturnMessage.class);

                        // Stays true only for reply types 1 to 4, the ones that carry login data.
                        boolean isRegister = true;

                        // For example, a type 1 reply is parsed as DataLogIn_v2 and sent with arg1
                        // = 1 and arg2 = -1. A type 4 reply is parsed as DataLogIn2 and sent with
                        // arg1 = 2 and arg2 = -1.
                        switch (data.getType()) {
                            case 1:
                            case 2:
                            {
                                // The value is turned back into a string and parsed a second time
                                // into the login class.
                                DataLogIn_v2 login = new Gson().fromJson(data.getValue().toString(), DataLogIn_v2.class);
                                MessageSend(MessageControllerID, data.getType(), -1, login);
                                break;
                            }
                            case 3:
                            case 4:
                            {
                                // types 3 and 4 are reported as 1 and 2
                                DataLogIn2 login = new Gson().fromJson(data.getValue().toString(), DataLogIn2.class);
                                MessageSend(MessageControllerID, data.getType() == 3 ? 1 : 2, -1, login);
                                break;
                            }
                            default: {
                                isRegister = false;
                                // Any other type sends the whole DataNetworkReturnMessage so the
                                // receiver can read it, and force-dismisses every loading view.
                                MessageSend(MessageControllerID, data );
                                loadingDismiss();
                                break;
                            }
                        }

                        if( isRegister )
                        {
                            // After a login result is posted, the same ID goes to managerData with
                            // a null first argument so it can run its own follow-up. This is a
                            // direct call, not a posted message, so it finishes before this
                            // callback returns.
                            Message msg = new Message();
                            msg.what = MessageControllerID;
                            managerData.setContext(_context)
                                    .handleMessage(null, msg);

                        }

                    } else {
                        MessageSend(MessageControllerID, returnContext);
                    }
                    // Runs on every path, including after loadingDismiss in the default branch.
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                case MessageController.Message_MemberForgotUserId: {
                    // Only String bodies are forwarded, as text, with no parsing.
                    if (returnContext instanceof String) {
                        MessageSend(MessageControllerID, returnContext.toString() );
                    }
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                case MessageController.Message_MemberForgotPassword: {
                    if (returnContext instanceof String) {
                        MessageSend(MessageControllerID, returnContext.toString() );
                    }
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                case MessageController.Message_MemberChangePassword: {
                    // Forwarded as received, with no type check or parsing.
                    MessageSend(MessageControllerID, returnContext);
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                case MessageController.Message_RecordDeviceToken: {
                    // The body is ignored and the receiver only gets true.
                    MessageSend(MessageControllerID, true );
                    break;
                }
                case MessageController.Message_WelcomeViewCreate: {
                    if(returnContext instanceof String) {
                        // split takes a regular expression, so the bar is escaped. "a|b|c" gives
                        // {"a", "b", "c"}, and trailing empty fields are dropped, so "a|b|" gives
                        // {"a", "b"}.
                        String[] data = returnContext.toString().split("\\|");
                        MessageSend(MessageControllerID, data);
                    }
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                case MessageController.Message_SignUpGetCorporateList: {
                    if(returnContext instanceof String) {

                        // Valid JSON is sent as a DataNetworkReturnMessage and other text as a
                        // String, both without sub IDs.
                        if(JsonUtils.CheckedJsonFormat(returnContext.toString())) {

                            DataNetworkReturnMessage data = new Gson().fromJson(returnContext.toString(), DataNetworkReturnMessage.class);

                            MessageSend(MessageControllerID, data);

                        } else {
                            MessageSend(MessageControllerID, returnContext.toString());
                        }
                    }
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                case MessageController.Message_SignUpSubmit: {
                    if(returnContext instanceof String) {

                        if(JsonUtils.CheckedJsonFormat(returnContext.toString())) {

                            DataNetworkReturnMessage data = new Gson().fromJson(returnContext.toString(), DataNetworkReturnMessage.class);

                            MessageSend(MessageControllerID, data);

                        } else {
                            MessageSend(MessageControllerID, returnContext.toString());
                        }
                    }
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                /************ Application Health Care ************/

                /************ Application ************/
                case MessageController.Message_GetUserPolicyList:
                case MessageController.Message_SelectPolicyGetToken:
                {
                    // Both IDs share this parsing and keep the sub IDs the request carried.
                    if( returnContext instanceof String) {
                        if (JsonUtils.CheckedJsonFormat(returnContext.toString())) {

                            DataNetworkReturnMessage data = new Gson().fromJson(returnContext.toString(), DataNetworkReturnMessage.class);

                            MessageSend(MessageControllerID, subId_1, subId_2, data);

                        } else {
                            MessageSend(MessageControllerID, subId_1, subId_2, returnContext.toString());
                        }
                    }
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                /************ Application ************/
                /************ Fitbit ************/
                case MessageController.Message_GetUserFitbitStepsCountList: {
                    if(returnContext instanceof String) {
                        // Same JSON-or-text rule as above; the sub IDs from the request are passed
                        // back.
                        if (JsonUtils.CheckedJsonFormat(returnContext.toString())) {

                            DataNetworkReturnMessage data = new Gson().fromJson(returnContext.toString(), DataNetworkReturnMessage.class);

                            MessageSend(MessageControllerID, subId_1, subId_2, data);

                        } else {
                            MessageSend(MessageControllerID, subId_1, subId_2, returnContext.toString());
                        }
                    }
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                /************ Fitbit ************/

                /************ GL Status ************/
                case MessageController.Message_UploadGLStatus: {
                    if(returnContext instanceof String) {
                        // DataMessage gets 1 here and 0 in onHttpFail, so receivers of these IDs
                        // can tell success from failure by it while the body stays raw text.
                        DataMessage dataMessage = new DataMessage(1, null, returnContext.toString());
                        MessageSend(MessageControllerID, subId_1, subId_2, dataMessage );
                    }
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                /************ GL Status ************/

                /************ Health Care ************/
                case MessageController.Message_HealthOptimizerVaccines:
                {
                    // A JSONException from readJson is reported as a connection error. It is
                    // caught here and does not reach the outer catch, so the cancel after it still
                    // runs.
                    try {
                        DataHealthOptimizerVaccines data = new DataHealthOptimizerVaccines();
                        data.readJson(returnContext.toString());

                        // Only getData() is sent, not the parser object.
                        MessageSend(MessageControllerID, data.getData() );

                    } catch (JSONException e) {
                        ConnectionError(MessageControllerID);
                        e.printStackTrace();
                    }
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                case MessageController.Message_HealthOptimizerClinicState:
                {
                    try {
                        DataHealthOptimizerClinicState data = new DataHealthOptimizerClinicState();
                        data.readJson(returnContext.toString());

                        // The whole parser object is sent, unlike the vaccine and clinic name
                        // cases, which send getData().
                        MessageSend(MessageControllerID, data );

                    }
                    catch (JSONException e) {
                        ConnectionError(MessageControllerID);
                        e.printStackTrace();
                    }
                    catch (ParseException e) {
                        ConnectionError(MessageControllerID);
                        e.printStackTrace();
                    }
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                case MessageController.Message_HealthOptimizerClinic:
                {
                    try {
                        DataHealthOptimizerClinicName data = new DataHealthOptimizerClinicName();
                        data.readJson(returnContext.toString());

                        MessageSend(MessageControllerID, data.getData() );

                    } catch (JSONException e) {
                        // Here a JSON error is sent as its message text instead of the connection
                        // error string, so the receiver gets a String in place of the data.
                        MessageSend(MessageControllerID, e.getMessage());
                        e.printStackTrace();
                    }
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                /************ Health Vaccines ************/

                /************ Health Vaccines ************/
                case MessageController.Message_ModifyListVisitDate:
                {
                    // GsonManager parses the text, and its result is sent as it is.
                    MessageSend(MessageControllerID, GsonManager.readDataVisit(returnContext.toString()));
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                case MessageController.Message_ModifyInfoVisitDateUpdate:
                {
                    // The update reply is parsed as a DataMessage by GsonManager.
                    MessageSend(MessageControllerID, GsonManager.readDataMessage(returnContext.toString()));
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                /************ Health Vaccines ************/
                /************ Health Vaccines ************/
                case MessageController.Message_VisitPurchaseHistory:
                {
                    // Purchase history and more info follow the same parse-and-send pattern
                    // through GsonManager.
                    MessageSend(MessageControllerID, GsonManager.readPurchaseHistory(returnContext.toString()));
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                case MessageController.Message_HealthOptimizerMoreInfoList:
                {
                    MessageSend(MessageControllerID, GsonManager.readHistoryMoreInfo(returnContext.toString()));
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                /************ Health Vaccines ************/


                /************ Claim ************/
                case MessageController.Message_SubmitClaim: {
                    if(returnContext instanceof String) {
                        // Same wrap as Message_UploadGLStatus; the GL submit and the outpatient
                        // form cases below do the same.
                        DataMessage dataMessage = new DataMessage(1, null, returnContext.toString());
                        MessageSend(MessageControllerID, subId_1, subId_2, dataMessage );
                    }
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                case MessageController.Message_SubmitGL: {
                    if(returnContext instanceof String) {
                        DataMessage dataMessage = new DataMessage(1, null, returnContext.toString());
                        MessageSend(MessageControllerID, subId_1, subId_2, dataMessage );
                    }
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                case MessageController.Message_GetOutpatientClaimForm: {
                    if(returnContext instanceof String) {
                        DataMessage dataMessage = new DataMessage(1, null, returnContext.toString());
                        MessageSend(MessageControllerID, subId_1, subId_2, dataMessage );
                    }
                    loadingViewCancel(MessageControllerID);
                    break;
                }


                case MessageController.Message_GetGLPageLink: {
                    if (returnContext instanceof String) {

                        // Same JSON-or-text rule, with the sub IDs passed back.
                        if (JsonUtils.CheckedJsonFormat(returnContext.toString())) {

                            DataNetworkReturnMessage data = new Gson().fromJson(returnContext.toString(), DataNetworkReturnMessage.class);

                            MessageSend(MessageControllerID, subId_1, subId_2, data);

                        } else {
                            MessageSend(MessageControllerID, subId_1, subId_2, returnContext.toString());
                        }
                    }
                    loadingViewCancel(MessageControllerID);
                    break;
                }

                case MessageController.Message_GetClaimNotificationHistory:
                {
                    if (returnContext instanceof String) {

                        // Valid JSON is sent as a DataNetworkReturnMessage, other text as a
                        // String.
                        if (JsonUtils.CheckedJsonFormat(returnContext.toString())) {

                            DataNetworkReturnMessage data = new Gson().fromJson(returnContext.toString(), DataNetworkReturnMessage.class);

                            MessageSend(MessageControllerID, subId_1, subId_2, data);

                        } else {
                            MessageSend(MessageControllerID, subId_1, subId_2, returnContext.toString());
                        }
                    }
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                case MessageController.Message_GetOutpatientClaimFormEdit:
                {
                    if(returnContext instanceof String) {
                        // Edit info, form submission and the edit list are all wrapped as raw text
                        // in a success DataMessage.
                        DataMessage dataMessage = new DataMessage(1, null, returnContext.toString());
                        MessageSend(MessageControllerID, subId_1, subId_2, dataMessage );
                    }
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                case MessageController.Message_GetOutpatientClaimFormSubmission:
                {
                    if(returnContext instanceof String) {
                        DataMessage dataMessage = new DataMessage(1, null, returnContext.toString());
                        MessageSend(MessageControllerID, subId_1, subId_2, dataMessage );
                    }
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                case MessageController.Message_GetOutpatientClaimEditList:
                {
                    if(returnContext instanceof String) {
                        DataMessage dataMessage = new DataMessage(1, null, returnContext.toString());
                        MessageSend(MessageControllerID, subId_1, subId_2, dataMessage );
                    }
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                /************ Claim ************/

                /************ Health Care ************/

                case MessageController.Message_LogFitbitStatus: {
                    if(returnContext instanceof String) {
                        // Same JSON-or-text rule as the policy and Fitbit step cases.
                        if (JsonUtils.CheckedJsonFormat(returnContext.toString())) {

                            DataNetworkReturnMessage data = new Gson().fromJson(returnContext.toString(), DataNetworkReturnMessage.class);

                            MessageSend(MessageControllerID, subId_1, subId_2, data);

                        } else {
                            MessageSend(MessageControllerID, subId_1, subId_2, returnContext.toString());
                        }
                    }
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                /************ Health Care ************/
            }

        } catch (Exception e) {
            // Catches any runtime error from the branches above, such as a null body, a Gson
            // mapping failure, or a managerData that was never set in the login case.
            ConnectionError(MessageControllerID);
            loadingViewCancel(MessageControllerID);
        } finally {
            // The handler is kept only while the UI is animating. Otherwise a later request gets
            // no reply until setHandler is called again.
            if( !managerUI.isAnimation() )
                _subHandler = null;
        }
    }


    @Override
    public void onHttpFail(int MessageControllerID, int subId_1, int subId_2, Object extras, String errorMessage) {
        try {
            switch (MessageControllerID) {
                default:
                    break;
                /************ Application ************/
                case MessageController.Message_MemberRegister:
                case MessageController.Message_RefreshInitData:
                case MessageController.Message_GetInitData:
                case MessageController.Message_GetMultiPolicyInitData:
                case MessageController.Message_RecordDeviceToken:
                case MessageController.Message_MemberForgotUserId:
                case MessageController.Message_MemberForgotPassword:
                case MessageController.Message_MemberChangePassword:
                case MessageController.Message_GetUserPolicyList:
                case MessageController.Message_SelectPolicyGetToken: {
                    // Sent without sub IDs, so the reply's arg1 and arg2 are zero, even for IDs
                    // whose success reply carries them.
                    MessageSend(MessageControllerID, errorMessage );
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                /************ Application ************/
                /************ Application Health Care ************/
                case MessageController.Message_WelcomeViewCreate:
                case MessageController.Message_SignUpGetCorporateList:
                case MessageController.Message_SignUpSubmit: {
                    // The raw error text goes out as a String, the same form a non-JSON success
                    // body takes for these IDs.
                    MessageSend(MessageControllerID, errorMessage );
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                /************ Application ************/
                /************ Fitbit ************/
                case MessageController.Message_GetUserFitbitStepsCountList: {
                    MessageSend(MessageControllerID, errorMessage );
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                /************ Fitbit ************/

                /************ Claim ************/
                case MessageController.Message_GetOutpatientClaimForm:
                case MessageController.Message_SubmitClaim:
                case MessageController.Message_SubmitGL:
                case MessageController.Message_GetOutpatientClaimFormEdit:
                case MessageController.Message_GetOutpatientClaimFormSubmission:
                case MessageController.Message_GetOutpatientClaimEditList:
                case MessageController.Message_GetClaimNotificationHistory:
                case MessageController.Message_LogFitbitStatus:
                case MessageController.Message_GetGLPageLink:

                case MessageController.Message_UploadGLStatus:
                {
                    // For the IDs whose success wraps the body in a DataMessage with 1, this 0
                    // marks the failure. Message_GetClaimNotificationHistory,
                    // Message_LogFitbitStatus and Message_GetGLPageLink succeed with a
                    // DataNetworkReturnMessage or a String, yet fail with this DataMessage.
                    DataMessage data = new DataMessage(0, null, errorMessage);
                    MessageSend(MessageControllerID, data);
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                /************ Claim ************/

                /************ Health Care ************/

                case MessageController.Message_HealthOptimizerVaccines:
                case MessageController.Message_HealthOptimizerClinicState:
                case MessageController.Message_HealthOptimizerClinic:
                case MessageController.Message_VisitPurchaseHistory:
                case MessageController.Message_HealthOptimizerMoreInfoList:
                case MessageController.Message_ModifyListVisitDate:
                case MessageController.Message_ModifyInfoVisitDateUpdate : {
                    // The error text is sent raw, in the same obj slot the parsed data would use,
                    // so receivers must check its type.
                    MessageSend(MessageControllerID, errorMessage);
                    loadingViewCancel(MessageControllerID);
                    break;
                }
                /************ Health Care ************/

            }
        } catch (Exception e) {
            // Same fallback as in onHttpSuccess: a connection error and a cancel for the ID.
            ConnectionError(MessageControllerID);
            loadingViewCancel(MessageControllerID);
        } finally {
            // Same rule as in onHttpSuccess; managerUI must be set or this line throws.
            if( !managerUI.isAnimation() )
                _subHandler = null;
        }
    }

    /**
     * These wrappers only forward to managerUI, so Cooperation must have set it before any request
     * is handled.
     */
    private void loadingViewShow(Context context, int MessageControllerID) {
        managerUI.loadingViewShow(context, MessageControllerID);
    }

    private void loadingViewCancel(int MessageControllerID) {
        managerUI.loadingViewCancel(MessageControllerID);
    }

    /**
     * Dismisses regardless of ID, unlike loadingViewCancel.
     */
    private void loadingDismiss() {
        managerUI.loadingForcedDismiss();
    }


    /**
     * Sends the localized connection error string as obj to the handler recorded for id. Like
     * MessageSend, it does nothing when that handler or _context is null.
     */
    private void ConnectionError(int id) {
        if( _replyHandlers.get(id) != null && _context != null)
            _replyHandlers.get(id).obtainMessage(id, _context.getString(R.string.TextisConnectionError)).sendToTarget();
    }



    /**
     * Both the request's handler and _context must be set; otherwise the result is dropped
     * without notice.
     */
    private void MessageSend(int id, Object object) {
        // Looks up the handler by ID instead of reading _subHandler, so a reply still reaches its
        // sender after _subHandler has been cleared or replaced.
        if( _replyHandlers.get(id) != null && _context != null)
            _replyHandlers.get(id).obtainMessage(id, object).sendToTarget();
    }

    /**
     * Carries the two sub IDs as arg1 and arg2, so the receiver can match a reply to the request
     * that carried them.
     */
    private void MessageSend(int id, int subId_1, int subId_2, Object object) {
        if( _replyHandlers.get(id) != null && _context != null)
            _replyHandlers.get(id).obtainMessage(id, subId_1, subId_2, object).sendToTarget();
    }
}
