/*
 * Acts as a single Android Handler that dispatches each Message by its what id. Logic ids go to a
 * ManagerMicareProject, network ids to a ManagerNetwork, data ids to a ManagerData_v2, and payment
 * results go straight back to the caller's handler; screen sleep and wake ids are timed here. Init
 * returns the one instance, builds the managers on the first call, and on every call sets the new
 * context and re-links the managers through Cooperation. Messages arriving through the queue reply
 * to the handler given to setHandler, while the four-argument overload lets a caller name its
 * reply handler. Each dispatch ends by printing the id in hex and the heap usage.
 */
package com.cyvidor.app.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Calendar;

public class MessageController extends Handler
{
	// 1. please add Message id on here.
	public static final int Message_AppOnResume = 0x000001;
	/**
	 * Any two ids that both appear as case labels in handleMessage must differ, or the switch will
	 * not compile.
	 */
	public static final int Message_AppStart = 0x000002;
	public static final int Message_AppScreenSleep = 0x000003;
	public static final int Message_AppScreenStart = 0x000004;

	// logic
	public static final int Message_MemberRegister = 0x010000;
	public static final int Message_MemberUnregister = 0x010001;
	public static final int Message_RefreshInitData = 0x010002;
	public static final int Message_OtherMemberRegister = 0x010003;
	public static final int Message_MemberChangePassword = 0x010004;
	public static final int Message_MemberForgotUserId = 0x010005;
	public static final int Message_MemberForgotPassword = 0x010006;
	public static final int Message_RecordDeviceToken = 0x010007;

	// network logic
	public static final int Message_GetInitData = 0x010008;
	public static final int Message_GetMultiPolicyInitData = 0x010009;

	// data
	public static final int Message_SetSharedPreferenceToken = 0x020000;
	public static final int Message_GetSharedPreferenceToken = 0x020001;
	public static final int Message_SetSharedPreferenceRememberUserName = 0x020002;
	public static final int Message_GetSharedPreferenceRememberUserName = 0x020003;
	public static final int Message_SetSharedPreferenceLoginStatus = 0x020004;
	public static final int Message_GetSharedPreferenceLoginStatus = 0x020005;
	public static final int Message_SetSharedPreferencePanelClinicHash = 0x020006;
	public static final int Message_GetSharedPreferencePanelClinicHash = 0x020007;
	public static final int Message_SetSharedPreferenceDeviceRegistrationId = 0x020008;
	public static final int Message_GetSharedPreferenceDeviceRegistrationId = 0x020009;
	/**
	 * These values are hexadecimal and continue past 0x020015, which is declared below, so no
	 * value repeats even though the block is out of order.
	 */
	public static final int Message_CheckInitDataIsLatest = 0x020016;
	public static final int Message_GetInitData_All = 0x020017;
	public static final int Message_GetInitData_Employee = 0x020018;
	public static final int Message_GetInitData_MobileType = 0x020019;
	public static final int Message_SetSharedPreferencePanelClinicJson = 0x020010;
	public static final int Message_GetSharedPreferencePanelClinicJson = 0x020011;
	public static final int Message_SetSharedPreferenceInitDataUpdateTime = 0x020012;
	public static final int Message_GetSharedPreferenceInitDataUpdateTime = 0x020013;
	public static final int Message_SetSharedPreferenceFitbitUserID = 0x020014;
	public static final int Message_GetSharedPreferenceFitbitUserID = 0x020015;

	/**
	 * Feature ids share the 0x10xxxx range; because the values are hex, 0x100010 follows 0x100009.
	 */
	public static final int Message_HealthOptimizerVaccines = 0x100001;
	public static final int Message_HealthOptimizerClinicState = 0x100002;
	public static final int Message_HealthOptimizerClinic = 0x100003;

	public static final int Message_PaymentCanceled = 0x100004;
	public static final int Message_PaymentFailed = 0x100005;
	public static final int Message_PaymentSucceeded = 0x100006;
	public static final int Message_RequeryResult = 0x100007;

	public static final int Message_HealthStateAdd = 0x100008;
	public static final int Message_HealthStateUpdate = 0x100009;

	public static final int Message_ModifyListVisitDate = 0x100010;
	public static final int Message_ModifyInfoVisitDateUpdate = 0x100011;
	public static final int Message_VisitPurchaseHistory = 0x100012;
	public static final int Message_HealthOptimizerMoreInfoList = 0x100013;

	public static final int Message_WelcomeViewCreate = 0x100014;
	public static final int Message_SignUpGetCorporateList = 0x100015;
	public static final int Message_SignUpSubmit = 0x100016;

	public static final int Message_RecordPedometerSteps = 0x100017;
	public static final int Message_GetUserPolicyList = 0x100018;
	public static final int Message_SelectPolicyGetToken = 0x100019;
	public static final int Message_GetUserFitbitStepsCountList = 0x100020;

	public static final int Message_UploadGLStatus = 0x100021;
	public static final int Message_SubmitClaim = 0x100022;
	public static final int Message_SubmitGL = 0x100023;
	public static final int Message_GetBrowserLinkeMyVacs = 0x100024;
	public static final int Message_GetOutpatientClaimForm = 0x100025;
	public static final int Message_GetOutpatientClaimFormSubmission = 0x100026;
	public static final int Message_GetOutpatientClaimEditList = 0x100027;
	public static final int Message_GetOutpatientClaimFormEdit = 0x100028;
	public static final int Message_GetClaimNotificationHistory = 0x100029;

	public static final int Message_LogFitbitStatus = 0x100030;
	public static final int Message_GetGLPageLink = 0x100031;
	public static final int GetPanelClinicNetwork = 0x100032;
	public static final int GetBankListNetwork = 0x100033;
	public static final int PostBankDetailNetwork = 0x100034;

	/**
	 * The one shared instance, created lazily by Init and returned by every setter so calls can be
	 * chained.
	 */
	private static MessageController _Init = null;

	/**
	 * Replaced on each Init call and passed on to the managers in InitSetup.
	 */
	private Context _context;
	private Handler _subHandler;			// logic handler
	private Handler _tabHandler;			// layout handler

	/**
	 * The four managers stay null until Init has run, so Init must come before any dispatch.
	 */
	private ManagerMicareProject managerProject;
	private ManagerUI managerUI;
	private ManagerNetwork managerNetwork;
	private ManagerData_v2 managerData;

	/**
	 * Holds the moment one minute after the last AppScreenSleep message; it is null until the
	 * first such message arrives.
	 */
	private Calendar CalendarScreenSleep;

	/**
	 * Private, so the only instance comes from Init.
	 */
	private MessageController()
	{
	}

	/**
	 * Later calls keep the same instance and managers but rerun InitSetup with the new context.
	 */
	public static MessageController Init(Context p_context)
	{
		if (_Init==null) _Init = new MessageController();

		_Init.InitSetup(p_context);
		return _Init;
	}

	/**
	 * Each manager is built only while it is still null; the context and Cooperation links are
	 * applied on every call, and the data manager receives the context before the others are
	 * linked to it.
	 */
	private MessageController InitSetup(Context p_context)
	{
		// process
		if (managerProject==null) managerProject = new ManagerMicareProject();
		if (managerUI==null) managerUI = new ManagerUI();
		if (managerNetwork==null) managerNetwork = new ManagerNetwork();
		if (managerData==null) managerData = new ManagerData_v2();

		// set context
		_context = p_context;
		managerData.setContext(p_context);

		// Cooperation
		managerNetwork.setContext(_context).Cooperation(managerData).Cooperation(managerUI);
		// The project manager is linked to all three other managers, while the network manager is
		// linked only to the data and UI managers.
		managerProject.setContext(_context).Cooperation(managerData).Cooperation(managerUI).Cooperation(managerNetwork);

		return _Init;
	}

	/**
	 * Sets the reply handler used when a message comes through this Handler's own queue.
	 */
	public MessageController setHandler(Handler p_handler)
	{
		_subHandler = p_handler;
		return _Init;
	}

	/**
	 * Receives CheckInitDataIsLatest results and the AppScreenStart verdict; AppScreenStart
	 * dereferences it, so it must be set before that message arrives.
	 */
	public MessageController setTabHandler(Handler p_handler)
	{
		_tabHandler = p_handler;
		return _Init;
	}

	/**
	 * Synchronized on the instance, so queued calls and direct calls from different threads
	 * dispatch one at a time.
	 */
	protected synchronized void handleMessage(Handler p_handler, Message msg)
	{
		switch (msg.what)
		{
			// logic
			case Message_MemberRegister:
			case Message_MemberUnregister:
			case Message_RefreshInitData:
			case Message_MemberForgotPassword:
			case Message_MemberForgotUserId:
			case Message_MemberChangePassword:
			case Message_RecordDeviceToken:
			case Message_GetInitData:
			case Message_GetMultiPolicyInitData:
				// The reply handler is set just before each call because one manager instance
				// serves every caller.
				managerProject.setHandler(p_handler).handleMessage(msg);
				break;

			// network
			case Message_HealthOptimizerVaccines:
			case Message_HealthOptimizerClinicState:
			case Message_HealthOptimizerClinic:
			case Message_HealthStateAdd:
			case Message_HealthStateUpdate:
			case Message_ModifyListVisitDate:
			case Message_WelcomeViewCreate:
			case Message_SignUpGetCorporateList:
			case Message_SignUpSubmit:
			case Message_VisitPurchaseHistory:
			case Message_ModifyInfoVisitDateUpdate:
			case Message_HealthOptimizerMoreInfoList:
			case Message_RecordPedometerSteps:
			case Message_GetUserPolicyList:
			case Message_SelectPolicyGetToken:
			case Message_GetUserFitbitStepsCountList:
			case Message_UploadGLStatus:
			case Message_SubmitClaim:
			case Message_SubmitGL:
			case Message_GetBrowserLinkeMyVacs:
			case Message_GetOutpatientClaimForm:
			case Message_GetOutpatientClaimFormSubmission:
			case Message_GetOutpatientClaimEditList:
			case Message_GetOutpatientClaimFormEdit:
			case Message_GetClaimNotificationHistory:
			case Message_LogFitbitStatus:
			case Message_GetGLPageLink:
				managerNetwork.setHandler(p_handler).handleMessage(msg);
				break;

			// data
			case Message_SetSharedPreferenceToken:
			case Message_GetSharedPreferenceToken:
			case Message_SetSharedPreferenceRememberUserName:
			case Message_GetSharedPreferenceRememberUserName:
			case Message_SetSharedPreferenceLoginStatus:
			case Message_GetSharedPreferenceLoginStatus:
			case Message_SetSharedPreferencePanelClinicHash:
			case Message_GetSharedPreferencePanelClinicHash:
			case Message_SetSharedPreferenceDeviceRegistrationId:
			case Message_GetSharedPreferenceDeviceRegistrationId:
			case Message_SetSharedPreferencePanelClinicJson:
			case Message_GetSharedPreferencePanelClinicJson:
			case Message_SetSharedPreferenceInitDataUpdateTime:
			case Message_GetSharedPreferenceInitDataUpdateTime:
			case Message_GetInitData_All:
			case Message_GetInitData_Employee:
			case Message_GetInitData_MobileType:
			case Message_SetSharedPreferenceFitbitUserID:
			case Message_GetSharedPreferenceFitbitUserID:
				// The data manager takes the reply handler as an argument instead of through
				// setHandler.
				managerData.handleMessage(p_handler, msg);
				break;

			// the result goes to the tab handler
			case Message_CheckInitDataIsLatest:
				// Uses the tab handler whatever p_handler was passed.
				managerData.setHandler(_tabHandler).handleMessage(msg);
				break;

			// processor
			case Message_RequeryResult:
			case Message_PaymentCanceled:
			case Message_PaymentFailed:
			case Message_PaymentSucceeded:
				// Delivered synchronously on the current thread to the caller's handler; when
				// there is no handler, the result is dropped.
				if (p_handler != null) p_handler.handleMessage(msg);
				break;


			// screen handle
			case Message_AppScreenSleep:
				// The deadline is now plus one minute; for example, a sleep at 10:00:00 sets
				// 10:01:00.
				CalendarScreenSleep = Calendar.getInstance();
				CalendarScreenSleep.add(Calendar.MINUTE, 1);
				break;

			case Message_AppScreenStart:
				// Sends true in obj when the wake comes after the deadline and false otherwise:
				// with a 10:01:00 deadline, a wake at 10:00:40 sends false and a wake at 10:01:05
				// sends true. With no earlier sleep the deadline is null, and Calendar.after then
				// returns false.
				if (Calendar.getInstance().after(CalendarScreenSleep))
					_tabHandler.obtainMessage(msg.what, true).sendToTarget();
				else
					_tabHandler.obtainMessage(msg.what, false).sendToTarget();
				break;

			// Ids without a case, such as Message_AppStart, trigger no action but are still logged
			// below.
			default:
				break;
		}

		// Prints the id as six hex digits, so 0x100022 prints "Id : 0x100022".
		System.out.println("Id : 0x" + String.format("%06x", msg.what));
		System.out.println(checkMemory());
	}

	@Override
	public void handleMessage(Message msg) {
		handleMessage(_subHandler, msg);
	}

	/**
	 * Builds the Message directly and dispatches it on the calling thread without queuing, so the
	 * reply handler can differ per call.
	 */
	public void handleMessage(Handler p_handler, int p_id, int p_arg1, int p_arg2, Object p_object) {
		Message msg = new Message();
		msg.what = p_id;
		msg.arg1 = p_arg1;
		msg.arg2 = p_arg2;
		msg.obj = p_object;

		handleMessage(p_handler, msg);
	}

	/**
	 * Both figures start as bytes and are shown as megabytes with one decimal; the second is the
	 * heap currently allocated (totalMemory), not the maximum. For 5,767,168 bytes, times 10 gives
	 * 57,671,680, shifted right by 20 gives 55, and divided by 10.0 gives 5.5.
	 */
	private String checkMemory() {
		final Runtime runtime = Runtime.getRuntime();
		final long usedMemInMB = (runtime.totalMemory() - runtime
				.freeMemory());
		final long maxHeapSizeInMB = runtime.totalMemory();
		return ((usedMemInMB * 10) >> 20) / 10.0f + " of "
				+ ((maxHeapSizeInMB * 10) >> 20) / 10.0f + " MB";
	}

}
