package com.cyvidor.app;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.app.GoogleMessages;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.host.AppHost;
import com.cyvidor.app.host.Gallery;
import com.cyvidor.app.view.Utilization;
import com.cyvidor.app.view.Utilization_Enquiry;
import com.cyvidor.app.view.Utilization_ShellReward;
import com.cyvidor.app.view.activity.Activity_LoginPage;
import com.cyvidor.app.view.activity.SelectPolicyNo;
import com.cyvidor.app.view.activity.WelcomePage;
import com.cyvidor.app.view.dialog.Loading;
import com.cyvidor.app.view.Utilization_GL;
import com.cyvidor.app.view.Utilization_RequestGL;
import com.cyvidor.app.view.Utilization_UtilizationInfo;
import com.cyvidor.app.view.Utilization_UtilizationInfo_ClaimInfo;
import com.cyvidor.app.view.Utilization_UtilizationInfo_MoreList;
import com.cyvidor.app.view.tab.DashboardPage;
import com.cyvidor.app.view.tab.TabPage;
import com.cyvidor.app.view.tab.UtilizationPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Utilization tab, from the login through the dashboard to each of its screens. */
@RunWith(RobolectricTestRunner.class)
public class UtilizationTest {

    private TabPage tabs;
    private UtilizationPage page;

    @Before
    public void server() {
        AppHost.startServer();
        // a new app process: DataManager keeps the context of its first caller, which under
        // Robolectric can be an earlier test's application with that test's preferences
        ReflectionHelpers.setStaticField(DataManager.class, "_instance", null);
    }

    /** Logs in and opens the Utilization tab from the dashboard's button. */
    private void open(String user) {
        openTab(AppHost.login(user, "demo123"));
    }

    /** Logs in as newdemo, who has two policies, with the one at this position of the list. */
    private void openPolicy(int position) {
        Activity_LoginPage login = AppHost.start();
        ((EditText) login.findViewById(R.id.EditText1)).setText("newdemo");
        ((EditText) login.findViewById(R.id.EditText2)).setText("demo123");
        login.ClickLogIn(null);
        final ListView policies = (ListView) AppHost.next(SelectPolicyNo.class).findViewById(R.id.ListView1);
        AppHost.waitFor(() -> policies.getAdapter() != null && policies.getAdapter().getCount() == 2);
        tapRow(policies, position);
        AppHost.next(GoogleMessages.class);
        AppHost.next(WelcomePage.class).findViewById(R.id.Button1).performClick();
        openTab(AppHost.next(TabPage.class));
    }

    private void openTab(TabPage tabs) {
        this.tabs = tabs;
        DashboardPage dashboard = (DashboardPage) tabs.getLocalActivityManager().getCurrentActivity();
        click(dashboard.getWindow().getDecorView(), "Utilization");
        page = (UtilizationPage) tabs.getLocalActivityManager().getCurrentActivity();
    }

    /** Performs a click on the visible view that shows this text. */
    private static void click(View root, String text) {
        View view = find(root, text);
        assertTrue("no " + text, view != null);
        view.performClick();
        AppHost.waitFor(() -> true);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The screen on show in the tab's container once it is of this type. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T screen(final Class<T> type) {
        AppHost.waitFor(() -> type.isInstance(current()));
        return (T) current();
    }

    private Fragment current() {
        return page.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void menu(int id) {
        page.findViewById(id).performClick();
        AppHost.waitFor(() -> true);
    }

    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHost.waitFor(() -> true);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Picks a date days from today in the date dialog the field opens; gives it as yyyy-MM-dd. */
    private static String pickDate(View field, int days) {
        field.performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> true);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime());
    }

    /** Waits for the message dialog that shows this text and presses its OK. */
    private static void okDialog(String text) {
        AppHost.waitFor(() -> AppHost.dialogText() != null && AppHost.dialogText().contains(text));
        ShadowDialog.getLatestDialog().findViewById(R.id.Button1).performClick();
        AppHost.waitFor(() -> true);
    }

    /** The page the GL screen's WebView was asked to load, fetched from the server. */
    private String glPage() throws Exception {
        menu(R.id.MenuButton7);
        WebView web = (WebView) screen(Utilization_GL.class).getView().findViewById(R.id.WebView1);
        AppHost.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream();
        try {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    @Test
    public void requestGlSendsTheFormWithTheImage() throws Exception {
        open("demo");
        menu(R.id.MenuButton2);
        page.findViewById(R.id.UtilizationEmployee).performClick();
        View form = screen(Utilization_RequestGL.class).getView();
        assertEquals("850101-14-5522", ((TextView) form.findViewById(R.id.EditTextICNumber)).getText().toString());
        String date = pickDate(form.findViewById(R.id.TextViewAppointmentDate), 3);
        type(form, R.id.EditTextDoctor, "DR. LIM");
        type(form, R.id.EditTextDiagnosis, "KNEE PAIN");
        form.findViewById(R.id.ButtonSend).performClick();
        okDialog("Please enter the hospital.");
        type(form, R.id.EditTextHospital, "HOSPITAL CEMPAKA");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        String path = Gallery.image("referral.png").getAbsolutePath();
        form.findViewById(R.id.ButtonPut).performClick();
        Gallery.pick(tabs);
        assertEquals(path, ((TextView) form.findViewById(R.id.TextViewAttachReferralLetter)).getText().toString());
        form.findViewById(R.id.ButtonSend).performClick();
        okDialog("GL Request has been Submitted");
        assertTrue(current() instanceof Utilization);

        String gl = glPage();
        assertTrue(gl, gl.contains("<td>HOSPITAL CEMPAKA</td><td>" + date + "</td><td>referral.png</td>"));
    }

    @Test
    public void glStatusEnquiryIsSentAndAPastDateRefused() throws Exception {
        open("demo");
        menu(R.id.MenuButton3);
        tapRow((ListView) page.findViewById(R.id.UtilizationDependents), 0);
        View form = screen(Utilization_Enquiry.class).getView();
        TextView date = (TextView) form.findViewById(R.id.StatusAppointmentDate);
        pickDate(date, -1);
        okDialog("The date cannot be earlier than today.");
        assertEquals("", date.getText().toString());
        String day = pickDate(date, 2);
        type(form, R.id.StatusRemarks, "Has my GL for the knee surgery been issued?");
        form.findViewById(R.id.StatusButtonReSend).performClick();
        okDialog("Your enquiry has been Submitted.");
        assertTrue(current() instanceof Utilization);

        String gl = glPage();
        assertTrue(gl, gl.contains("<td>ISMAIL BIN HASSAN</td><td>" + day + "</td><td>Has my GL for the knee surgery been issued?</td>"));
    }

    @Test
    public void glAndRewardPagesLoadTheirLinks() throws Exception {
        open("demo");
        assertEquals(View.GONE, page.findViewById(R.id.MenuButton8).getVisibility());
        glPage();
        WebView web = (WebView) current().getView().findViewById(R.id.WebView1);
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("Data Shared Preferences Micare", 0).getString("Token", "");
        assertEquals("http://localhost:18080/api/GL/Page?token=" + token, shadowOf(web).getLastLoadedUrl());

        openPolicy(1);
        menu(R.id.MenuButton8);
        web = (WebView) screen(Utilization_ShellReward.class).getView().findViewById(R.id.WebView1);
        token = RuntimeEnvironment.getApplication().getSharedPreferences("Data Shared Preferences Micare", 0).getString("Token", "");
        assertEquals("http://localhost:18080/api/Shell/ShellReward?token=" + token, shadowOf(web).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog() instanceof Loading && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void utilizationInfoShowsTheMembersRowsAndPagesThroughMore() {
        open("demo");
        menu(R.id.MenuButton1);
        // a dependent: her claim, no GL, her two benefits
        ListView dependents = (ListView) page.findViewById(R.id.UtilizationDependents);
        tapRow(dependents, 1);
        Utilization_UtilizationInfo info = screen(Utilization_UtilizationInfo.class);
        View root = info.getView();
        assertEquals(1, ((ListView) root.findViewById(R.id.UtilizationClaims)).getAdapter().getCount());
        assertEquals(View.GONE, root.findViewById(R.id.LinearGL).getVisibility());
        assertEquals(2, ((ListView) root.findViewById(R.id.UtilizationLayout)).getAdapter().getCount());
        assertTrue(AppHost.dialogText().contains("reference only"));
        ShadowDialog.getLatestDialog().dismiss();

        page.getSupportFragmentManager().popBackStack();
        AppHost.waitFor(() -> true);
        page.findViewById(R.id.UtilizationEmployee).performClick();
        root = screen(Utilization_UtilizationInfo.class).getView();
        ListView claims = (ListView) root.findViewById(R.id.UtilizationClaims);
        assertEquals(6, claims.getAdapter().getCount());
        assertEquals(1, ((ListView) root.findViewById(R.id.UtilizationOutpatientGL)).getAdapter().getCount());
        assertEquals(4, ((ListView) root.findViewById(R.id.UtilizationLayout)).getAdapter().getCount());
        tapRow(claims, 0);
        View detail = screen(Utilization_UtilizationInfo_ClaimInfo.class).getView();
        assertEquals("KLINIK MAWAR", ((TextView) detail.findViewById(R.id.ClaimsClinicHospitalName)).getText().toString());
        assertEquals("RM 65.00", ((TextView) detail.findViewById(R.id.ClaimsIncuredAmount)).getText().toString());

        // "More": the employee's 20 claims, ten a page
        page.getSupportFragmentManager().popBackStack();
        AppHost.waitFor(() -> true);
        tapRow((ListView) current().getView().findViewById(R.id.UtilizationClaims), 5);
        View more = screen(Utilization_UtilizationInfo_MoreList.class).getView();
        ListView list = (ListView) more.findViewById(R.id.MoreListList);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("1/2", ((TextView) more.findViewById(R.id.MoreListPage)).getText().toString());
        more.findViewById(R.id.MoreListNext).performClick();
        assertEquals("2/2", ((TextView) more.findViewById(R.id.MoreListPage)).getText().toString());
        assertEquals(10, list.getAdapter().getCount());
        assertTrue(!more.findViewById(R.id.MoreListNext).isEnabled());
        tapRow(list, 9);
        detail = screen(Utilization_UtilizationInfo_ClaimInfo.class).getView();
        assertEquals("R-40021", ((TextView) detail.findViewById(R.id.ClaimsReceiptNumber)).getText().toString());
    }
}
