/*
 * Runs a member sign-in and init-data flow as a chain of asynchronous messages between a data
 * manager, a network manager and a UI manager, and reports each final result to a subscriber
 * handler. Requests enter through handleMessage; storage steps use handlerData as their reply
 * target and network steps use handlerNetwork, and each reply chooses the next step. The original
 * request code travels in arg1 and a flag in arg2, so the final reply reaches the subscriber under
 * the code it asked with. oldMember, newMember and newMemberToken decide which token is sent, and
 * _submessage holds a reply back until the init data has been transferred. setContext, setHandler
 * and Cooperation with all three managers must be called before any message arrives.
 */
package com.cyvidor.app.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvidor.app.R;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.data.DataLogIn2;
import com.cyvidor.app.data.DataLogIn_v2;
import com.cyvidor.app.data.DataNetworkReturnMessage;
import com.cyvidor.app.data.DataPanelClinics_v2;
import com.cyvidor.app.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers post request codes to this handler; because the no-argument Handler constructor is used,
 * it and the two inner handlers run on the looper of the thread that creates this object.
 */
@SuppressLint("HandlerLeak")
public class ManagerMicareProject extends Handler {

    private ManagerData_v2 managerData;
    private ManagerNetwork managerNetwork;
    private ManagerUI managerUI;
    private Context _context;
    /**
     * Receives every final result; MessageSend and ConnectionError send nothing while this or
     * _context is null.
     */
    private Handler _subHandler;
    /**
     * A reply built by getMessage but held back until the Message_TransferDataToOldData step has
     * run; MessageSend() sends it and clears it.
     */
    private Message _submessage;
    /**
     * Local step code; the message is posted to this handler itself, not to the data or network
     * managers.
     */
    public final int Message_TransferDataToOldData = 768;
    /**
     * At most one of oldMember and newMember is non-null after a Message_MemberRegister reply, and that one decides
     * which token later steps send.
     */
    private DataLogIn_v2 oldMember;
    private DataLogIn2 newMember;
    /**
     * Taken from the "Token" field of a Message_SelectPolicyGetToken reply and used in place of newMember's own token.
     */
    private String newMemberToken;
    /**
     * Last token read from shared preferences; it is compared with the signed-in member's token to
     * tell whether the stored data belongs to another member.
     */
    private String token;
    private String hash;
    private String registrationId;

    public ManagerMicareProject() {
    }

    /**
     * The context supplies the error text, the DataManager instance and the loading dialog.
     */
    public ManagerMicareProject setContext(Context context) {
        this._context = context;
        return this;
    }

    public ManagerMicareProject setHandler(Handler handler) {
        this._subHandler = handler;
        return this;
    }

    /**
     * Wires one collaborator per call, chosen by its runtime type, and ignores an object of any
     * other type, so it is called once for each of the three managers.
     */
    public ManagerMicareProject Cooperation(Object manager) {
        if (manager instanceof ManagerData_v2) {
            this.managerData = (ManagerData_v2) manager;
        } else if (manager instanceof ManagerNetwork) {
            this.managerNetwork = (ManagerNetwork) manager;
        } else if (manager instanceof ManagerUI) {
            this.managerUI = (ManagerUI) manager;
        }
        return this;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The obj is the DataInit_v2 posted from handlerData; the held reply is released only
            // after DataManager has transferred it, so the subscriber sees the data after the
            // transfer.
            case Message_TransferDataToOldData:
                if (msg.obj instanceof DataInit_v2) {
                    DataInit_v2 DataTemp = (DataInit_v2) msg.obj;

                    DataManager.getInstance(_context).TransferData(_context, DataTemp);

                    MessageSend();
                } else {
                    // A wrong obj is reported under the code of the held reply.
                    ConnectionError(_submessage.what);
                }
                // Removes the loading entry that loadingViewShow registered under this same code;
                // the dialog closes once no other entries remain.
                this.managerUI.loadingViewCancel(msg.what);
                break;
            case MessageController.Message_MemberUnregister:
                // Unregistering expects no reply, so no target handler is passed.
                this.managerData.handleMessage(null, msg.what, -1, -1, null);
                break;
            case MessageController.Message_MemberRegister:
            case MessageController.Message_MemberChangePassword:
            case MessageController.Message_MemberForgotUserId:
            case MessageController.Message_MemberForgotPassword:
                // These requests go straight to the network with arg1, arg2 and obj unchanged, and
                // handlerNetwork receives the reply.
                this.managerNetwork.setHandler(handlerNetwork)
                        .obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj).sendToTarget();

                break;
            case MessageController.Message_RefreshInitData:
                // Starts the token check with the flag forced to Message_IsRefresh_False; the
                // refresh code travels in arg1, so the final reply comes back as
                // Message_RefreshInitData.
                this.managerData.handleMessage(this.handlerData,
                        MessageController.Message_GetSharedPreferenceToken,
                        msg.what,
                        ManagerData_v2.Message_IsRefresh_False,
                        null);

                // The update time is recorded at once, without waiting for the chain to finish.
                this.managerData.handleMessage(null, MessageController.Message_SetSharedPreferenceInitDataUpdateTime, -1, -1, null);

                break;
            case MessageController.Message_GetInitData:
                // Same chain as a refresh, but the caller's arg1 is carried through as the flag.
                this.managerData.handleMessage(this.handlerData,
                        MessageController.Message_GetSharedPreferenceToken,
                        msg.what,
                        msg.arg1,
                        null);
                break;
            case MessageController.Message_RecordDeviceToken:
                // The token in obj is first stored as the registration id, then read back, and
                // only the value read back is sent to the network.
                this.managerData.handleMessage(this.handlerData,
                        MessageController.Message_SetSharedPreferenceDeviceRegistrationId,
                        msg.what, -1, msg.obj);

                break;

            case MessageController.Message_GetMultiPolicyInitData:
                // Sent as network code Message_SelectPolicyGetToken with the original what in arg1, so the reply can
                // resume the token chain with it.
                this.managerNetwork.setHandler(handlerNetwork)
                        .obtainMessage(MessageController.Message_SelectPolicyGetToken, msg.what, msg.arg1, msg.obj).sendToTarget();
                break;
            default:
                break;
        }
    }

    // Receives the results of ManagerData_v2 requests
    private Handler handlerData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case is a data-manager reply: what is the storage operation, arg1 the original
            // request code and arg2 the flag; a false result or a wrong obj type ends the chain
            // with a reply under arg1.
            switch (msg.what) {
                case MessageController.Message_SetSharedPreferenceToken:
                    if (msg.obj instanceof Boolean) {
                        System.out.println("Set Data SharedPreferenceToken");
                        boolean temp = Boolean.parseBoolean(msg.obj.toString());
                        if (temp) {
                            // After the new token is stored, the flow goes on to read the clinic
                            // hash only when a member is known.
                            if (oldMember != null || newMember != null) {
                                managerData.handleMessage(this,
                                        MessageController.Message_GetSharedPreferencePanelClinicHash,
                                        msg.arg1,
                                        msg.arg2,
                                        null);
                            }
                        } else {
                            MessageSend(msg.arg1, temp);
                        }
                    } else {
                        MessageSend(msg.arg1, false);
                    }
                    break;
                case MessageController.Message_GetSharedPreferenceToken:
                    if (msg.obj instanceof String) {
                        System.out.println("Get Data SharedPreferenceToken");
                        token = msg.obj.toString();
                        if (oldMember != null) {
                            // A matching token means the stored data belongs to this member, so
                            // the flow goes straight to the clinic hash.
                            if (token.equals(oldMember.getToken())) {
                                managerData.handleMessage(this,
                                        MessageController.Message_GetSharedPreferencePanelClinicHash,
                                        msg.arg1,
                                        msg.arg2,
                                        null);
                            } else {
                                // On a mismatch the flag is remapped before the other member's
                                // data is cleared: 257 becomes 258 and Message_IsRefresh_False
                                // becomes Message_IsRefresh_True, and any other value passes
                                // unchanged. A refresh that arrives with Message_IsRefresh_False
                                // therefore leaves with Message_IsRefresh_True.
                                if (msg.arg2 == 257) {
                                    msg.arg2 = 258;
                                } else if (msg.arg2 == ManagerData_v2.Message_IsRefresh_False) {
                                    msg.arg2 = ManagerData_v2.Message_IsRefresh_True;
                                }
                                // The reply to Message_OtherMemberRegister stores the current
                                // token, and that store's reply rejoins the flow at the
                                // clinic-hash read.
                                managerData.handleMessage(this,
                                        MessageController.Message_OtherMemberRegister,
                                        msg.arg1,
                                        msg.arg2,
                                        null);
                            }
                        } else if (newMember != null) {
                            // A new member is checked against newMemberToken, the token taken from
                            // the policy selection reply, not against a token held in newMember.
                            if (token.equals(newMemberToken)) {
                                managerData.handleMessage(this,
                                        MessageController.Message_GetSharedPreferencePanelClinicHash,
                                        msg.arg1,
                                        msg.arg2,
                                        null);
                            } else {
                                if (msg.arg2 == 257) {
                                    msg.arg2 = 258;
                                } else if (msg.arg2 == ManagerData_v2.Message_IsRefresh_False) {
                                    msg.arg2 = ManagerData_v2.Message_IsRefresh_True;
                                }
                                managerData.handleMessage(this,
                                        MessageController.Message_OtherMemberRegister,
                                        msg.arg1,
                                        msg.arg2,
                                        null);
                            }
                        }
                    } else {
                        // A non-string token result ends the chain with a null reply.
                        MessageSend(msg.arg1, null);
                    }

                    break;
                case MessageController.Message_SetSharedPreferencePanelClinicHash:
                    if (msg.obj instanceof Boolean) {
                        System.out.println("Set Data SharedPreferencePanelClinicHash");
                        boolean temp = Boolean.parseBoolean(msg.obj.toString());
                        Log.d("micare", "handleMessage: first time clinic: " + managerData.getDataInit().PanelClinics.size());
                        // Once the server's new hash is stored, the clinic list is saved as JSON
                        // so that a later reply with an empty hash can restore it. An empty list
                        // skips the save, and the subscriber gets a true reply with no data.
                        if (temp && managerData.getDataInit().PanelClinics.size() > 0) {
                            Log.d("micare", "handleMessage: isSharedPreference: true server clinics " + managerData.getDataInit().PanelClinics.size());
                            Gson gson = new Gson();
                            managerData.handleMessage(this,
                                    MessageController.Message_SetSharedPreferencePanelClinicJson,
                                    msg.arg1,
                                    msg.arg2,
                                    gson.toJson(managerData.getDataInit().PanelClinics));
                        } else {
                            MessageSend(msg.arg1, temp);
                        }

                    } else {
                        MessageSend(msg.arg1, false);
                    }
                    break;

                case MessageController.Message_GetSharedPreferencePanelClinicHash:
                    if (msg.obj instanceof String) {
                        System.out.println("Get Data SharedPreferencePanelClinicHash");
                        // The network request is made under the original code in arg1, so its
                        // reply lands in handlerNetwork's init-data case; the flag moves into
                        // arg1, and arg2 becomes -1.
                        hash = msg.obj.toString();

                        if (oldMember != null) {
                            managerNetwork.setHandler(handlerNetwork)
                                    .obtainMessage(msg.arg1,
                                            msg.arg2,
                                            -1, new String[]{oldMember.getToken(), hash}).sendToTarget();
                        } else if (newMember != null) {
                            managerNetwork.setHandler(handlerNetwork)
                                    .obtainMessage(msg.arg1,
                                            msg.arg2,
                                            -1, new String[]{newMemberToken, hash}).sendToTarget();
                        }
                    } else {
                        MessageSend(msg.arg1, null);
                    }
                    break;

                case MessageController.Message_SetSharedPreferencePanelClinicJson:
                    if (msg.obj instanceof Boolean) {
                        System.out.println("Set Data SharedPreference PanelClinicJson");
                        boolean temp = Boolean.parseBoolean(msg.obj.toString());

                        if (temp) {
                            // The reply is built first because the transfer step posted next sends
                            // _submessage. loadingViewShow runs at once, while the posted transfer
                            // runs later on the same looper, so the dialog is registered before
                            // the transfer step cancels it.
                            getMessage(msg.arg1,
                                    msg.arg2,
                                    -1, managerData.getDataInit());
                            // Transfer New to Old
                            ManagerMicareProject.this.obtainMessage(Message_TransferDataToOldData, managerData.getDataInit()).sendToTarget();
                            // Transfer Data
                            managerUI.loadingViewShow(_context, Message_TransferDataToOldData);
                        } else {
                            MessageSend(msg.arg1, temp);
                        }
                    } else {
                        MessageSend(msg.arg1, false);
                    }
                    break;

                case MessageController.Message_GetSharedPreferencePanelClinicJson:
                    if (msg.obj instanceof String) {
                        System.out.println("Get Data SharedPreference PanelClinicJson");
                        String temp = msg.obj.toString();
                        // The stored JSON replaces the PanelClinics of the init data that the
                        // server sent with an empty hash.
                        if (JsonUtils.CheckedJsonFormat(temp)) {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic type
                            // List<DataPanelClinics_v2> so that Gson can build typed elements.
                            Type type = new TypeToken<List<DataPanelClinics_v2>>() {
                            }.getType();
                            List<DataPanelClinics_v2> DataTemp = gson.fromJson(temp, type);
                            DataInit_v2 Datalnit = managerData.getDataInit();
                            Datalnit.PanelClinics = DataTemp;
                            managerData.setDataInit(Datalnit);
                            getMessage(msg.arg1,
                                    msg.arg2,
                                    -1, managerData.getDataInit());
                            // Transfer New to Old
                            ManagerMicareProject.this.obtainMessage(Message_TransferDataToOldData, managerData.getDataInit()).sendToTarget();
                            // Transfer Data
                            managerUI.loadingViewShow(_context, Message_TransferDataToOldData);
                        } else {
                            // Malformed stored JSON closes any loading dialog regardless of
                            // pending entries and ends the chain with a null reply.
                            managerUI.loadingForcedDismiss();
                            MessageSend(msg.arg1, null);

                        }
                    }
                    break;
                case MessageController.Message_OtherMemberRegister:
                    if (msg.obj instanceof Boolean) {
                        System.out.println("Other Member Register");
                        boolean temp = Boolean.parseBoolean(msg.obj.toString());

                        // With the other member's data cleared, the current member's token is
                        // stored; the reply to that store continues at
                        // Message_SetSharedPreferenceToken.
                        if (temp) {
                            System.out.println("Old Member Data had been clear");
                            if (oldMember != null) {
                                managerData.handleMessage(this,
                                        MessageController.Message_SetSharedPreferenceToken,
                                        msg.arg1,
                                        msg.arg2, oldMember.getToken());
                            } else if (newMember != null) {
                                managerData.handleMessage(this,
                                        MessageController.Message_SetSharedPreferenceToken,
                                        msg.arg1,
                                        msg.arg2, newMemberToken);
                            }
                        } else {
                            MessageSend(msg.arg1, temp);
                        }
                    } else {
                        MessageSend(msg.arg1, false);
                    }
                    break;
                case MessageController.Message_SetSharedPreferenceDeviceRegistrationId:
                    if (msg.obj instanceof Boolean) {
                        System.out.println("Set Data SharedPreference RegistrationId");
                        boolean temp = Boolean.parseBoolean(msg.obj.toString());

                        // The stored id is read back, and that read's result drives the network
                        // call.
                        if (temp) {
                            managerData.handleMessage(this,
                                    MessageController.Message_GetSharedPreferenceDeviceRegistrationId,
                                    msg.arg1,
                                    -1, null);
                        } else {
                            MessageSend(msg.arg1, temp);
                        }
                    } else {
                        MessageSend(msg.arg1, false);
                    }
                    break;
                case MessageController.Message_GetSharedPreferenceDeviceRegistrationId:
                    if (msg.obj instanceof String) {
                        System.out.println("Get Data SharedPreference DeviceRegistrationId");
                        System.out.println(msg.obj.toString());
                        registrationId = msg.obj.toString();

                        // The two-argument obtainMessage leaves arg1 and arg2 at 0; obj carries
                        // the member token and the registration id, in that order.
                        if (oldMember != null) {
                            managerNetwork.setHandler(handlerNetwork)
                                    .obtainMessage(msg.arg1,
                                            new String[]{oldMember.getToken(), registrationId}).sendToTarget();
                        } else if (newMember != null) {
                            managerNetwork.setHandler(handlerNetwork)
                                    .obtainMessage(msg.arg1,
                                            new String[]{newMemberToken, registrationId}).sendToTarget();
                        }
                    } else {
                        MessageSend(msg.arg1, false);
                    }
                    break;
            }
        }
    };

    // Receives the results of ManagerNetwork requests
    private Handler handlerNetwork = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case is a network reply under the code that was sent; for init data, arg1 holds
            // the flag.
            switch (msg.what) {
                case MessageController.Message_MemberRegister:
                    // Both members are cleared first, so a message-only or failed sign-in leaves
                    // neither set and later steps send no token.
                    newMember = null;
                    oldMember = null;
                    System.out.println("Message_MemberRegister:");
                    // The reply's class decides the kind of member: DataLogIn_v2 becomes oldMember
                    // and DataLogIn2 becomes newMember.
                    if (msg.obj instanceof DataLogIn_v2) {
                        oldMember = (DataLogIn_v2) msg.obj;

                        MessageSend(msg.what, msg.arg1, msg.arg2, msg.obj);
                    } else if (msg.obj instanceof DataLogIn2) {
                        newMember = (DataLogIn2) msg.obj;

                        MessageSend(msg.what, msg.arg1, msg.arg2, msg.obj);
                    } else if (msg.obj instanceof DataNetworkReturnMessage) {
                        MessageSend(msg.what, msg.arg1, msg.arg2, msg.obj);
                    } else {
                        ConnectionError(msg.what);
                    }

                    break;
                case MessageController.Message_GetInitData:
                case MessageController.Message_RefreshInitData:
                case MessageController.Message_GetMultiPolicyInitData:
                    if (msg.obj instanceof DataInit_v2) {
                        System.out.println("Network GetInit Data");
                        DataInit_v2 tempObj = (DataInit_v2) msg.obj;
                        // An empty hash with init data already in memory replies with that data
                        // and arg2 -1. With no data in memory, the server data is kept and its
                        // clinics are restored from stored JSON. A non-empty hash is stored, and
                        // then the clinics are saved.
                        if (tempObj.PanelClinicHash.equals("")) {
                            if (managerData.getDataInit() != null) {
                                System.out.println("use app data");
                                // if obj PanelClinicHash is "", use the init data already held.
                                MessageSend(msg.what, msg.arg1, -1,
                                        managerData.getDataInit()
                                );
                            } else {
                                managerData.setDataInit(tempObj);
                                managerData.handleMessage(handlerData,
                                        MessageController.Message_GetSharedPreferencePanelClinicJson,
                                        msg.what,
                                        msg.arg1,
                                        null);
                            }
                        } else {
                            managerData.setDataInit(tempObj);
                            managerData.handleMessage(handlerData,
                                    MessageController.Message_SetSharedPreferencePanelClinicHash,
                                    msg.what,
                                    msg.arg1,
                                    tempObj.PanelClinicHash);
                        }
                    } else {
                        ConnectionError(msg.what);
                    }
                    break;

                case MessageController.Message_MemberChangePassword:
                case MessageController.Message_MemberForgotUserId:
                case MessageController.Message_MemberForgotPassword:
                    // These replies pass to the subscriber unchanged.
                    MessageSend(msg.what, msg.arg1, msg.arg2, msg.obj);
                    break;
                case MessageController.Message_RecordDeviceToken:
                    if (msg.obj instanceof Boolean) {
                        System.out.println("Network Record DeviceToken");
                        // A false result is reported as a connection error, the same as a wrong
                        // type.
                        boolean temp = (Boolean) msg.obj;
                        if (temp) {
                            System.out.println("is send Recorded");
                            // This overload sets arg1 and arg2 to -1.
                            MessageSend(msg.what, temp);
                        } else {
                            ConnectionError(msg.what);
                        }
                    } else {
                        ConnectionError(msg.what);
                    }
                    break;

                case MessageController.Message_SelectPolicyGetToken:
                    if (msg.obj instanceof DataNetworkReturnMessage) {
                        // arg1 holds the original request code, such as
                        // Message_GetMultiPolicyInitData, and arg2 holds the caller's arg1.
                        DataNetworkReturnMessage temp = (DataNetworkReturnMessage) msg.obj;
                        switch (temp.getType()) {
                            case 1:
                                // A type-1 JSON value yields the Token field, and the token chain
                                // then resumes with arg1 as the request code, so the final network
                                // call goes out as Message_GetMultiPolicyInitData.
                                if (JsonUtils.CheckedJsonFormat(temp.getValue().toString())) {
                                    try {
                                        JSONObject object = new JSONObject(temp.getValue().toString());
                                        newMemberToken = object.getString("Token");
                                        managerData.handleMessage(handlerData,
                                                MessageController.Message_GetSharedPreferenceToken,
                                                msg.arg1,
                                                msg.arg2,
                                                null);
                                    } catch (JSONException e) {
                                        ConnectionError(msg.what);
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A non-JSON value goes to the subscriber as text under
                                    // Message_SelectPolicyGetToken.
                                    MessageSend(msg.what, msg.arg1, msg.arg2, temp.getValue().toString());
                                }
                                break;
                            default:
                                // Other types reach the subscriber only when isShow is true;
                                // otherwise nothing is sent.
                                if (temp.isShow()) {
                                    MessageSend(msg.what, msg.arg1, msg.arg2, temp.getValue().toString());
                                }
                                break;
                        }
                    } else {
                        ConnectionError(msg.what);
                    }
                    break;
            }
        }
    };

    /**
     * Sends the localized connection-error text as obj, with arg1 and arg2 left at 0.
     */
    private void ConnectionError(int what) {
        if (this._subHandler != null && this._context != null) {
            this._subHandler.obtainMessage(
                    what,
                    this._context.getString(R.string.TextisConnectionError)
            ).sendToTarget();
        }
    }

    private void MessageSend(int what, int arg1, int arg2, Object obj) {
        if (this._subHandler != null && this._context != null) {
            this._subHandler.obtainMessage(
                    what,
                    arg1,
                    arg2,
                    obj
            ).sendToTarget();
        }
    }

    private void MessageSend(int what, Object obj) {
        if (this._subHandler != null && this._context != null) {
            this._subHandler.obtainMessage(
                    what,
                    -1,
                    -1,
                    obj
            ).sendToTarget();
        }
    }

    /**
     * Sends the held reply at most once; the finally block clears it even if sending throws, so a
     * second call sends nothing.
     */
    private void MessageSend() {
        if (this._submessage != null) {
            try {
                this._submessage.sendToTarget();
            } finally {
                this._submessage = null;
            }
        }
    }

    /**
     * Builds the reply without sending it and replaces any reply already held.
     */
    private void getMessage(int what, int arg1, int arg2, Object obj) {
        this._submessage = this._subHandler.obtainMessage(
                what,
                arg1,
                arg2,
                obj
        );
    }
}
