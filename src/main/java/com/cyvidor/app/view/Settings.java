/*
 * Shows a settings screen of five tappable rows and handles each tap in onClick: log out after a
 * confirmation, refresh data on a worker thread, open a help web page, open location settings, or
 * open the password-change screen. The refresh and logout taps give this fragment's handler to the
 * shared MessageController. Replies then come back through handleMessage, on the thread that built
 * the handler. The host supplies an onPageListerfaces callback through setonPageListerfaces; it
 * can stay null, so each use checks it first.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.ManagerData_v2;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.view.activity.Activity_LoginPage;
import com.cyvidor.app.view.activity.RePasswordPage;
import com.cyvidor.app.view.tab.TabPage;

import org.json.JSONException;

public class Settings extends Fragment implements Runnable, View.OnClickListener {

	/**
	 * Messages here carry what == Message_RefreshInitData as set on the MessageController in the refresh click; arg1
	 * 69632 means reopen TabPage, 69633 means show the refresh success toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Only Message_RefreshInitData is acted on. A DataInit_v2 payload picks its branch by
		// arg1, and one whose arg1 matches neither constant has no effect. A String payload is
		// shown as a toast, and any other payload, null included, is ignored.
		public void handleMessage(Message msg) {
			// A reply that comes after the user has left this screen is dropped.
			if (getActivity() == null) return;
			switch (msg.what) {
				case MessageController.Message_RefreshInitData :
					if (msg.obj instanceof DataInit_v2) {
						if (msg.arg1 == ManagerData_v2.Message_IsRefresh_True) {
							System.out.println("Message_IsRefresh_True");
							if(listerfaces!=null)
							listerfaces.CallBackPage(0, null);
							// The host is told through CallBackPage(0, null) first; TabPage then
							// gets the host activity's simple class name under the Page extra.
							Intent intent = new Intent(getActivity(),TabPage.class);
							intent.putExtra("Page", getActivity().getClass().getSimpleName());
							startActivity(intent);
						} else if (msg.arg1 == ManagerData_v2.Message_IsRefresh_False) {
							Toast.makeText(getActivity(), getString(R.string.successfulRefresh), Toast.LENGTH_SHORT).show();
							System.out.println("Message_IsRefresh_False");
						}
					} else {
						if (msg.obj != null  && msg.obj instanceof String) {
							Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
						}
					}
					break;
				default :
					break;
			}
		};
	};
	private onPageListerfaces listerfaces;
	public void setonPageListerfaces(onPageListerfaces listerfaces) {
		this.listerfaces = listerfaces;
	}

	/**
	 * A public no-argument constructor lets the framework re-create this fragment; the callback is
	 * not saved, so it must be set again through setonPageListerfaces.
	 */
	public Settings() {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		View view = inflater.inflate(R.layout.view_setting_b, container, false);
		if(listerfaces!=null)
			listerfaces.setViewTitel(getString(R.string.titleSetting));
		// The rows can be looked up and wired only after inflation, so initData takes the new
		// view.
		initData(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to the foreground posts Message_AppOnResume through the shared controller.
		MessageController.Init(getActivity()).obtainMessage(MessageController.Message_AppOnResume).sendToTarget();
	}

	/** 初始化資料 */
	private void initData(View view) {
		// The five rows share this fragment as their click listener, and onClick tells them apart
		// by these same ids.
		logout = (LinearLayout) view.findViewById(R.id.ImageView1);
		refresh = (LinearLayout) view.findViewById(R.id.ImageView2);
		help = (LinearLayout) view.findViewById(R.id.ImageView3);
		setting = (LinearLayout) view.findViewById(R.id.ImageView4);
		password = (LinearLayout) view.findViewById(R.id.ImageView5);

		logout.setOnClickListener(this);
		refresh.setOnClickListener(this);
		help.setOnClickListener(this);
		setting.setOnClickListener(this);
		password.setOnClickListener(this);
	}

	@Override
	public void run() {
		try {
			// Runs on the thread started by the refresh tap; a JSONException from Refresh is
			// handled like a false result.
			boolean isRefresh = DataManager.getInstance(getActivity()).Refresh();
			if (isRefresh) {
				// Posts what 0 after a successful refresh and what 1 otherwise, with no arg1 or
				// payload set.
				handler.obtainMessage(0).sendToTarget();
			} else {
				handler.obtainMessage(1).sendToTarget();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.obtainMessage(1).sendToTarget();
		}
		// As with other uses, listerfaces is null-checked here; the loading dialog is dismissed
		// from the worker thread after the message is posted.
		if(listerfaces!=null)
			listerfaces.onLoading().dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ImageView1 :
				// Nothing is sent unless YES is pressed; No only closes the dialog.
				new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
				.setTitle("Logout").setMessage("Are you sure want to log out?")
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The handler is attached before Message_MemberUnregister is sent, and the activity is
						// finished only after that message has been queued.
						MessageController.Init(getActivity()).setHandler(handler).obtainMessage(MessageController.Message_MemberUnregister).sendToTarget();
						// finish only schedules the activity to close, so it can still start the
						// login screen on the next line.
						getActivity().finish();
						Intent intent = new Intent(getActivity(), Activity_LoginPage.class);
						startActivity(intent);
						if(listerfaces!=null)
							listerfaces.CallBackPage(0, null);
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				break;
			case R.id.ImageView2 :
				// The controller receives this fragment's handler before the refresh thread
				// starts, so replies with what Message_RefreshInitData arrive in handleMessage above.
				MessageController.Init(getActivity()).setHandler(handler).obtainMessage(MessageController.Message_RefreshInitData).sendToTarget();
				// The loading dialog is shown before the thread starts, and run dismisses it once
				// Refresh returns or fails.
				if(listerfaces!=null)
					listerfaces.onLoading().show();
				// Each tap starts its own thread, so repeated taps run separate refreshes.
				new Thread(this).start();
				break;
			case R.id.ImageView3 :
				if(listerfaces!=null)
					listerfaces.CallBackPage(1, null);
				final String url = "https://help.pinterest.com/en";
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				break;
			case R.id.ImageView4 :
				// From API 23 the system app-details screen opens, where permissions are granted
				// per app, in a new task that leaves no history or recents entry. Older versions
				// get the in-app location dialog instead.
				if(Build.VERSION.SDK_INT>=23){
					Intent i = new Intent();
					i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		            i.addCategory(Intent.CATEGORY_DEFAULT);
		            i.setData(Uri.parse("package:" + getContext().getPackageName()));
		            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		            startActivity(i);
				}
				else{
					Settings_SettingView view = new Settings_SettingView(getActivity());
					view.show();
				}
				break;
			case R.id.ImageView5 :
				Intent intent2 = new Intent(getActivity(),RePasswordPage.class);
				// PageKey set to PageForSetting tells RePasswordPage which screen opened it.
				intent2.putExtra("PageKey", RePasswordPage.PageForSetting);
				startActivity(intent2);
				break;
		}
	}


	/**
	 * Assigned in initData during onCreateView, so they are null until the view exists.
	 */
	private LinearLayout logout;
	private LinearLayout refresh;
	private LinearLayout help;
	private LinearLayout setting;
	private LinearLayout password;

}
