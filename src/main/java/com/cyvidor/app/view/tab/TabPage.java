package com.cyvidor.app.view.tab;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataInit;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.view.dialog.Exit;

/**
 * The tab screen: hosts one tab page at a time as a child activity, so that each page's
 * getParent() is this TabPage, and switches them from the bar of buttons. The intent extra
 * "Page" (a page's simple class name) picks the first tab; without it the dashboard shows.
 */
@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class TabPage extends ActivityGroup implements OnDialogClickListener {

	private static final int PERMISSION_LOCATION = 44;
	private static final int PERMISSION_GALLERY = 45;

	/**
	 * These are the pages the "Page" extra may name, compared by simple class name.
	 */
	private static final Class<?>[] PAGES = { DashboardPage.class, UtilizationPage.class, PanelProviderPage.class, MorePage.class, SettingPage.class };

	private FrameLayout content;

	/**
	 * The tab handler of MessageController: back from the background after a minute (id 4),
	 * it asks whether the init data is older than an hour (Message_CheckInitDataIsLatest), and if so refreshes it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MessageController.Message_AppScreenStart:
					if (Boolean.TRUE.equals(msg.obj))
						MessageController.Init(TabPage.this).obtainMessage(MessageController.Message_CheckInitDataIsLatest).sendToTarget();
					break;
				case MessageController.Message_CheckInitDataIsLatest:
					if (Boolean.TRUE.equals(msg.obj))
						MessageController.Init(TabPage.this).setHandler(this).obtainMessage(MessageController.Message_RefreshInitData).sendToTarget();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; Android throws if it comes later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_tab);
		content = (FrameLayout) findViewById(R.id.tabcontent);
		// Replies to Message_AppScreenStart and Message_CheckInitDataIsLatest land in handler.
		MessageController.Init(this).setTabHandler(handler);
		Class<?> start = DashboardPage.class;
		for (Class<?> page : PAGES) {
			// A missing or unknown "Page" matches nothing, so the dashboard stays. A null extra
			// equals no name.
			if (page.getSimpleName().equals(getIntent().getStringExtra("Page")))
				start = page;
		}
		showPage(start);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStop and onRestart tell MessageController that the app left and came back. Only the
		// answer to the restart is acted on, in handler.
		MessageController.Init(this).obtainMessage(MessageController.Message_AppScreenSleep).sendToTarget();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		MessageController.Init(this).obtainMessage(MessageController.Message_AppScreenStart).sendToTarget();
	}

	private void showPage(Class<?> page) {
		// The simple class name is the id, so LocalActivityManager can hand back the page already
		// running under it instead of a new one.
		Window window = getLocalActivityManager().startActivity(page.getSimpleName(), new Intent(this, page));
		// Only one page's window is in the content at a time.
		content.removeAllViews();
		content.addView(window.getDecorView(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void ClickMenuDashboard(View v) {
		showPage(DashboardPage.class);
	}

	public void ClickMenuUtilization(View v) {
		showPage(UtilizationPage.class);
	}

	public void ClickMenuPanelProvider(View v) {
		showPage(PanelProviderPage.class);
	}

	public void ClickMenuMore(View v) {
		showPage(MorePage.class);
	}

	public void ClickMenuSetting(View v) {
		showPage(SettingPage.class);
	}

	/**
	 * Back goes to the page on show, which returns to the dashboard or asks to exit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The page last passed to showPage decides, and its answer is returned as it is.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return getLocalActivityManager().getCurrentActivity().onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	void showExit() {
		new Exit(this, this).show();
	}

	@Override
	public void DialogClickYes(int id, Object userData) {
		// Finishing the tab screen ends its child pages with it. No leaves everything as it was.
		finish();
	}

	@Override
	public void DialogClickNo(int id, Object userData) {
	}

	/**
	 * Any one granted permission is enough, so either fine or coarse location passes. Only when
	 * none is granted are all of them asked for. In that case false returns at once and the answer
	 * comes later to onRequestPermissionsResult.
	 */
	private boolean checkPermission(int requestCode, String... permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
				return true;
		}
		ActivityCompat.requestPermissions(this, permissions, requestCode);
		return false;
	}

	/**
	 * True if the location may be read; else asks for it (request code 44) and gives false.
	 */
	public boolean checkPermission() {
		return checkPermission(PERMISSION_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/**
	 * True if the gallery's images may be read; else asks for it and gives false.
	 */
	public boolean checkPermissionGallery() {
		return checkPermission(PERMISSION_GALLERY, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/**
	 * Android answers the TabPage only: the location answer is recorded and handed to the
	 * fragments of the page on show, which asked for it.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_LOCATION) {
			boolean granted = false;
			for (int result : grantResults)
				granted |= result == PackageManager.PERMISSION_GRANTED;
			new DataInit(this).setPermissionChecked(this, granted ? DataInit.PERMISSION_ALLOWED : DataInit.PERMISSION_CANCELLED);
		}
		// Every request code, the gallery's included, is handed on. Only the page's top-level
		// fragments receive it, not their child fragments.
		Activity page = getLocalActivityManager().getCurrentActivity();
		if (page instanceof FragmentActivity) {
			for (Fragment fragment : ((FragmentActivity) page).getSupportFragmentManager().getFragments())
				fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
