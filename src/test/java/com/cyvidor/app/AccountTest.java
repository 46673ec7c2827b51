/*
 * Robolectric tests that drive the app from its login activity through each account job against
 * the local HTTP server on port 18080. A `@Before` method starts that server, and `AppHost` opens
 * screens, steps to the screen started next, waits on conditions and reads dialog text. Most tests
 * call click handlers directly with a null view and then follow the chain of activities in the
 * order the app starts them: login, push-message screen, then welcome, policy choice or password
 * change, then the tab page. `Backend` is stopped, restarted or reset to provoke server failures,
 * and its recorded mails are read. Shared preferences and the data manager are checked to confirm
 * what a login leaves behind.
 */
package com.cyvidor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.data.store.DataSharedPreferences;
import com.cyvidor.app.host.AppHost;
import com.cyvidor.app.host.MoreTab;
import com.cyvidor.app.view.Member_Employee_Info;
import com.cyvidor.app.view.activity.Activity_LoginPage;
import com.cyvidor.app.view.activity.DisclaimerPage;
import com.cyvidor.app.view.activity.RePasswordPage;
import com.cyvidor.app.view.activity.SelectPolicyNo;
import com.cyvidor.app.view.activity.SignupPage;
import com.cyvidor.app.view.activity.WelcomePage;
import com.cyvidor.app.view.dialog.Exit;
import com.cyvidor.app.view.tab.DashboardPage;
import com.cyvidor.app.view.tab.SettingPage;
import com.cyvidor.app.view.tab.TabPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the account jobs, from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs before every test so that each one starts with the server reachable.
     */
    @Before
    public void server() {
        AppHost.startServer();
    }

    /**
     * A condition for `AppHost.waitFor`, used after requests whose answer shows up later in a
     * message dialog rather than at once.
     */
    private static Callable<Boolean> dialogShown() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return AppHost.dialogText() != null;
            }
        };
    }

    /**
     * The tab page holds each tab as an activity in its `LocalActivityManager`, so the current
     * activity tells which tab is in front.
     */
    private static Activity page(TabPage tabs) {
        return tabs.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void existingMemberLogsInThroughTheWelcomePage() {
        Activity_LoginPage login = AppHost.start();
        ((EditText) login.findViewById(R.id.EditText1)).setText("demo");
        ((EditText) login.findViewById(R.id.EditText2)).setText("demo123");
        // The click handlers are called with a null view, so the tests rely on them not reading
        // that argument.
        login.ClickLogIn(null);
        // Login passes through the push-message screen before the welcome page, and the screens
        // must be taken in the order they are started.
        AppHost.next(GoogleMessages.class);
        WelcomePage welcome = AppHost.next(WelcomePage.class);
        // Login must leave a non-empty registration id, and the id kept in shared preferences must
        // equal the one the data manager's GCM helper holds.
        String registered = DataManager.getInstance(welcome).getGCM().getRegistrationId();
        assertFalse(registered.isEmpty());
        assertEquals(registered, new DataSharedPreferences().getDeviceRegistrationId(welcome));
        final WebView web = (WebView) welcome.findViewById(R.id.WebView1);
        // The welcome page loads its WebView asynchronously, so the test waits until some URL has
        // been requested.
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        // The page requested is welcome page 1 on the local server, with the session token as a
        // query parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://localhost:18080/api/WelcomePage/1?token="));
        welcome.findViewById(R.id.Button1).performClick();
        // The welcome page's button opens the tab page, whose first tab must be the dashboard.
        assertTrue(page(AppHost.next(TabPage.class)) instanceof DashboardPage);
    }

    @Test
    public void pushMessageScreenShowsTheAppsOwnMessageButNotAnotherAppsBroadcast() {
        Activity_LoginPage login = AppHost.start();
        ((EditText) login.findViewById(R.id.EditText1)).setText("demo");
        ((EditText) login.findViewById(R.id.EditText2)).setText("demo123");
        login.ClickLogIn(null);
        GoogleMessages push = AppHost.next(GoogleMessages.class);
        TextView shown = (TextView) push.findViewById(R.id.TextView1);
        // A broadcast carrying the app's display action and message extra is sent. Idling the main
        // looper delivers it to any receiver before the text is checked, and that text must not
        // take the broadcast's message.
        push.sendBroadcast(new Intent(CommonUtilities.DISPLAY_MESSAGE_ACTION).putExtra(CommonUtilities.EXTRA_MESSAGE, "Sent by another app"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("Sent by another app".contentEquals(shown.getText()));
        // A message sent through the app's own helper does replace the text.
        CommonUtilities.displayMessage(push, "Registered with the server");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Registered with the server", shown.getText().toString());
        // Showing a message must not stop the flow; the welcome page still follows.
        AppHost.next(WelcomePage.class);
    }

    @Test
    public void deviceTokenScreenShowsWhyItStopsInsteadOfSpinning() {
        // the registration service has not run, so there is no registration id
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity is built straight from the launcher intent instead of through
        // `AppHost.start`.
        Activity_LoginPage login = org.robolectric.Robolectric.buildActivity(Activity_LoginPage.class, launch).setup().get();
        ((EditText) login.findViewById(R.id.EditText1)).setText("demo");
        ((EditText) login.findViewById(R.id.EditText2)).setText("demo123");
        login.ClickLogIn(null);
        GoogleMessages push = AppHost.next(GoogleMessages.class);
        // The missing id is reported on the push screen's text.
        assertEquals("Unable to get register id. Please reinstall this app.", ((TextView) push.findViewById(R.id.TextView1)).getText().toString());
        // The latest dialog, the progress one, must be closed rather than left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the server cannot be reached when the id is recorded
        login = AppHost.start();
        ((EditText) login.findViewById(R.id.EditText1)).setText("demo");
        ((EditText) login.findViewById(R.id.EditText2)).setText("demo123");
        login.ClickLogIn(null);
        push = AppHost.next(GoogleMessages.class);
        // The server stops only after the push screen is up, so the request that records the id
        // fails. The test waits for the progress dialog to close.
        Backend.stop();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // The server is restarted before the assertion, so it stays up even if the assertion
        // fails.
        Backend.start();
        assertEquals("Connection error. Please try again.", ((TextView) push.findViewById(R.id.TextView1)).getText().toString());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        Activity_LoginPage login = AppHost.start();
        // With both fields empty, the refusal uses the app's own `TextisKeyInFalse` string.
        login.ClickLogIn(null);
        AppHost.waitFor(dialogShown());
        assertEquals(login.getString(R.string.TextisKeyInFalse), AppHost.dialogText());
        // This dialog is dismissed before the second attempt, so the text read next belongs to the
        // wrong-password answer.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) login.findViewById(R.id.EditText1)).setText("demo");
        ((EditText) login.findViewById(R.id.EditText2)).setText("wrong");
        login.ClickLogIn(null);
        AppHost.waitFor(dialogShown());
        assertEquals("Invalid User ID or Password.", AppHost.dialogText());
        // After a refused login no further activity may have been started.
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void rememberedUserNameFillsTheNextStart() {
        Activity_LoginPage login = AppHost.start();
        CheckBox remember = (CheckBox) login.findViewById(R.id.CheckBox);
        remember.setChecked(true);
        // Ticking remember with an empty user name is undone and explained in a toast.
        assertFalse(remember.isChecked());
        assertEquals("Please input your username first", ShadowToast.getTextOfLatestToast());

        // A login without remember ticked leaves the next start's user field empty.
        AppHost.login("demo", "demo123");
        assertEquals("", ((EditText) AppHost.start().findViewById(R.id.EditText1)).getText().toString());

        login = AppHost.start();
        ((EditText) login.findViewById(R.id.EditText1)).setText("demo");
        ((CheckBox) login.findViewById(R.id.CheckBox)).setChecked(true);
        ((EditText) login.findViewById(R.id.EditText2)).setText("demo123");
        login.ClickLogIn(null);
        AppHost.next(GoogleMessages.class);
        login = AppHost.start();
        // The main looper is idled so that work the new login page posts on start runs before its
        // fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("demo", ((EditText) login.findViewById(R.id.EditText1)).getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.CheckBox)).isChecked());
    }

    /**
     * Opens the forgot-password dialog when `password` is true and the forgot-user-id dialog
     * otherwise, types the entry and presses OK. It waits for the answer dialog and returns that
     * dialog's text. The answer is dismissed first, so calls can follow one another on the same
     * login page.
     */
    private static String forgot(Activity_LoginPage login, boolean password, String entry) {
        if (password) login.ClickForgotPassword(null);
        else login.ClickForgotUserId(null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.EditText1)).setText(entry);
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonOK).performClick();
        AppHost.waitFor(dialogShown());
        String shown = AppHost.dialogText();
        ShadowDialog.getLatestDialog().dismiss();
        return shown;
    }

    @Test
    public void forgotUserIdAndPasswordShowTheServersAnswer() {
        Activity_LoginPage login = AppHost.start();
        // An empty entry is refused with the verify message, filled with what is missing: "user
        // id" on the password dialog and "your email" on the user-id dialog.
        assertEquals(login.getString(R.string.textVerifyYourLetter, "user id"), forgot(login, true, ""));
        assertEquals(login.getString(R.string.textVerifyYourLetter, "your email"), forgot(login, false, ""));
        assertEquals("A temporary password has been sent to your registered email.", forgot(login, true, "demo"));
        // The first mail the server recorded in this test is the temporary password for demo.
        assertTrue(Backend.mails().get(0).contains("temporary password of demo"));
        assertEquals("Your User ID is demo.", forgot(login, false, "demo@example.com"));
    }

    @Test
    public void newMemberPicksAPolicy() {
        Activity_LoginPage login = AppHost.start();
        ((EditText) login.findViewById(R.id.EditText1)).setText("newdemo");
        ((EditText) login.findViewById(R.id.EditText2)).setText("demo123");
        login.ClickLogIn(null);
        // `newdemo` has to choose a policy, so its login leads to the policy list instead of the
        // push screen.
        SelectPolicyNo select = AppHost.next(SelectPolicyNo.class);
        final ListView list = (ListView) select.findViewById(R.id.ListView1);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list fills from the server, so the test waits for the two policies.
                return list.getCount() == 2;
            }
        });
        assertTrue(AppHost.screenText(list).contains("P2024002"));
        // Picking row 1, the second policy, makes E3002 the employee the data manager holds once
        // the tab page opens.
        shadowOf(list).performItemClick(1);
        AppHost.next(GoogleMessages.class);
        AppHost.next(WelcomePage.class).findViewById(R.id.Button1).performClick();
        TabPage tabs = AppHost.next(TabPage.class);
        assertEquals("E3002", DataManager.getInstance(tabs).getEmployeeData().getEmployeeId());
    }

    private static void changePassword(RePasswordPage page, String old, String changed) {
        ((EditText) page.findViewById(R.id.EditPasswordOld)).setText(old);
        ((EditText) page.findViewById(R.id.EditPassword1)).setText(changed);
        ((EditText) page.findViewById(R.id.EditPassword2)).setText(changed);
        page.ClickSuccessful(null);
    }

    @Test
    public void mustChangePasswordAtLogin() {
        Activity_LoginPage login = AppHost.start();
        ((EditText) login.findViewById(R.id.EditText1)).setText("chgpwd");
        ((EditText) login.findViewById(R.id.EditText2)).setText("demo123");
        login.ClickLogIn(null);
        AppHost.next(GoogleMessages.class);
        RePasswordPage page = AppHost.next(RePasswordPage.class);
        // The old-password field arrives filled with the password used at login.
        assertEquals("demo123", ((EditText) page.findViewById(R.id.EditPasswordOld)).getText().toString());
        changePassword(page, "demo123", "secret99");
        // After the change the disclaimer comes first, then the welcome page, then the tabs.
        AppHost.next(DisclaimerPage.class).findViewById(R.id.Button1).performClick();
        AppHost.next(WelcomePage.class).findViewById(R.id.Button1).performClick();
        AppHost.next(TabPage.class);
        // The new password must now log in.
        assertTrue(AppHost.login("chgpwd", "secret99") != null);
    }

    @Test
    public void changePasswordFromSettings() {
        TabPage tabs = AppHost.login("demo", "demo123");
        tabs.ClickMenuSetting(null);
        page(tabs).findViewById(R.id.ImageView5).performClick();
        // The settings icon starts the password page with a `PageKey` extra. Robolectric does not
        // launch it, so the test builds it from that intent.
        Intent started = AppHost.nextStarted();
        assertEquals(393218, started.getIntExtra("PageKey", 0));
        RePasswordPage page = org.robolectric.Robolectric.buildActivity(RePasswordPage.class, started).setup().get();
        // A wrong old password is refused by the server with its own message.
        changePassword(page, "wrong1", "secret99");
        AppHost.waitFor(dialogShown());
        assertEquals("Old password is incorrect.", AppHost.dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        changePassword(page, "demo123", "secret99");
        AppHost.waitFor(dialogShown());
        assertEquals("Password has been changed.", AppHost.dialogText());
        // The changed password must work for a fresh login.
        AppHost.login("demo", "secret99");
    }

    @Test
    public void signUpCreatesAMemberWhoCanLogIn() {
        AppHost.start().ClickSignup(null);
        SignupPage signup = AppHost.next(SignupPage.class);
        final Spinner companies = (Spinner) signup.findViewById(R.id.Spinner1);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Companies load from the server, so the test waits for the two entries before
                // choosing the second.
                return companies.getCount() == 2;
            }
        });
        companies.setSelection(1);
        ((EditText) signup.findViewById(R.id.EditText1)).setText("Ann Lee");
        ((EditText) signup.findViewById(R.id.EditText2)).setText("900101-10-5555");
        signup.ClickSignup(null);
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Successfully, created!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        List<String> mails = Backend.mails();
        // The newest mail is the last one recorded. The user id is the IC number without dashes:
        // "900101-10-5555" gives "900101105555".
        String mail = mails.get(mails.size() - 1);
        assertTrue(mail.contains("User ID 900101105555"));
        Activity_LoginPage login = AppHost.start();
        ((EditText) login.findViewById(R.id.EditText1)).setText("900101105555");
        ((EditText) login.findViewById(R.id.EditText2)).setText(mail.substring(mail.indexOf("password ") + 9));
        login.ClickLogIn(null);
        SelectPolicyNo select = AppHost.next(SelectPolicyNo.class);
        // A new member has no policy chosen yet, and the policy page shows the name in upper case.
        assertEquals("ANN LEE", ((android.widget.TextView) select.findViewById(R.id.TextView1)).getText().toString());
    }

    /** Picks a language in the login page's dialog and gives the login page started next. */
    private static Activity_LoginPage chooseLanguage(Activity_LoginPage login, int position) {
        login.OnLanguage(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((AppCompatSpinner) dialog.findViewById(R.id.spinner1)).setSelection(position);
        // The positive button applies the choice, and idling the looper runs what it posts before
        // a fresh login page is taken.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return AppHost.start();
    }

    @Test
    public void languageDialogShowsTheLoginPageInThaiAndBackInEnglish() {
        Activity_LoginPage login = chooseLanguage(AppHost.start(), 2);
        // Position 2 stores "th" as the server country read from shared preferences.
        assertEquals("th", DataSharedPreferences.getServerCountry(login));
        // The screen text must hold the Thai login label followed by a line break.
        assertTrue(AppHost.screenText(login.getWindow().getDecorView()).contains("เข้าสู่ระบบ\n"));
        login = chooseLanguage(login, 1);
        assertTrue(AppHost.screenText(login.getWindow().getDecorView()).contains("Log in\n"));
    }

    @Test
    public void settingsRefreshHelpAndLogout() {
        TabPage tabs = AppHost.login("demo", "demo123");
        tabs.ClickMenuSetting(null);
        Activity settings = page(tabs);
        assertTrue(settings instanceof SettingPage);
        // `ImageView2` refreshes the data. The answer arrives later, so the test waits for the
        // `successfulRefresh` toast.
        settings.findViewById(R.id.ImageView2).performClick();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getString(R.string.successfulRefresh).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // `ImageView3` opens help as a VIEW intent.
        settings.findViewById(R.id.ImageView3).performClick();
        assertEquals(Intent.ACTION_VIEW, AppHost.nextStarted().getAction());
        // `ImageView1` logs out after the confirmation. The tab page must finish, the login page
        // must be started, and the stored token must become empty.
        settings.findViewById(R.id.ImageView1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.isFinishing());
        assertEquals(Activity_LoginPage.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertEquals("", new DataSharedPreferences().getToken(tabs));
    }

    /** The phone's Back key, given to the tab screen as in touch mode, where no view holds the focus. */
    private static void back(TabPage tabs) {
        // `onKeyDown` is called on the tab page itself because in touch mode no focused view would
        // receive the key.
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backReturnsToTheDashboardListAndThereAsksToExit() {
        TabPage tabs = AppHost.login("demo", "demo123");
        DashboardPage dashboard = (DashboardPage) page(tabs);
        // Employee info opens inside the dashboard and is awaited through `MoreTab`.
        dashboard.findViewById(R.id.MenuEmployeeInfo).performClick();
        MoreTab.waitShown(dashboard, Member_Employee_Info.class);
        back(tabs);
        // The first Back closes the opened screen and shows the dashboard list again without
        // offering to exit.
        assertNull(MoreTab.shown(dashboard));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.dashboard).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof Exit);

        dashboard.ClickMenuSetting(null);
        assertTrue(page(tabs) instanceof SettingPage);
        // Back from settings returns to the dashboard tab, still without the exit dialog.
        back(tabs);
        assertTrue(page(tabs) instanceof DashboardPage);
        assertFalse(ShadowDialog.getLatestDialog() instanceof Exit);
        // Only Back on the dashboard itself shows the exit dialog, and its Yes finishes the tab
        // page.
        back(tabs);
        assertTrue(ShadowDialog.getLatestDialog() instanceof Exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        assertTrue(tabs.isFinishing());
    }
}
