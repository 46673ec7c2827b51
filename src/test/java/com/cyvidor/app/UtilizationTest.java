/*
 * Robolectric tests for the Utilization tab, each starting from a login and the dashboard's
 * Utilization button. The tab page and the `UtilizationPage` it shows are kept in fields, and the
 * fragment in that page's `R.id.container` tells which screen is in front. Helpers press menu
 * buttons, pick members, type, pick dates and press OK on message dialogs. `post` and `glPage`
 * then ask the server what it stored. Further tests cover server failures, a page rebuilt from
 * saved state, replies reaching the right handler, and tabs destroyed before a reply arrives.
 */
package com.cyvidor.app;

import android.app.Activity;
import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.host.AppHost;
import com.cyvidor.app.host.Gallery;
import com.cyvidor.app.view.Utilization;
import com.cyvidor.app.view.Utilization_ClaimHistory;
import com.cyvidor.app.view.Utilization_ClaimOutpatientType_FamilyList;
import com.cyvidor.app.view.Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionClinical;
import com.cyvidor.app.view.Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionOthers;
import com.cyvidor.app.view.Utilization_Enquiry;
import com.cyvidor.app.view.Utilization_FamilyList;
import com.cyvidor.app.view.Utilization_GL;
import com.cyvidor.app.view.Utilization_RequestGL;
import com.cyvidor.app.view.Utilization_ShellReward;
import com.cyvidor.app.view.Utilization_UtilizationInfo;
import com.cyvidor.app.view.Utilization_UtilizationInfo_ClaimInfo;
import com.cyvidor.app.view.Utilization_UtilizationInfo_MoreList;
import com.cyvidor.app.view.dialog.Loading;
import com.cyvidor.app.view.tab.DashboardPage;
import com.cyvidor.app.view.tab.TabPage;
import com.cyvidor.app.view.tab.UtilizationPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Utilization tab: from the login through the dashboard's button to each of its screens. */
@RunWith(RobolectricTestRunner.class)
public class UtilizationTest {

    /**
     * Set by `openTab`; later tests use it to save state, destroy the tab's activities or receive
     * gallery results.
     */
    private TabPage tabs;
    /**
     * The activity hosting the Utilization screens, taken once the button has been pressed.
     */
    private UtilizationPage page;

    @Before
    public void server() {
        AppHost.startServer();
    }

    // ---- getting there ----

    private void open(String user) {
        // Every user in these tests logs in with the same password.
        openTab(AppHost.login(user, "demo123"));
    }

    /** Presses the dashboard's Utilization button. */
    private void openTab(TabPage tabs) {
        this.tabs = tabs;
        // After login the current tab activity is the dashboard, and the button is found by its
        // visible title.
        DashboardPage dashboard = (DashboardPage) tabs.getLocalActivityManager().getCurrentActivity();
        View button = find(dashboard.getWindow().getDecorView(), getString(R.string.titleUtilization));
        assertNotNull(button);
        button.performClick();
        page = (UtilizationPage) tabs.getLocalActivityManager().getCurrentActivity();
        // The page's fragments load after the click, so the test waits until the container holds
        // the menu screen.
        AppHost.waitFor(() -> current() instanceof Utilization);
    }

    /**
     * Depth-first search for the first `TextView` whose text equals `text` exactly; returns null
     * when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The screen in the tab's container, once it is one of this type. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T screen(final Class<T> type) {
        // Waits until the container's fragment is of the given type, then returns it; the cast is
        // checked by that wait.
        AppHost.waitFor(() -> type.isInstance(current()));
        return (T) current();
    }

    private Fragment current() {
        return page.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void menu(int id) {
        // A menu button must be visible before it is pressed, so hidden menus fail here instead of
        // clicking silently.
        assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
        page.findViewById(id).performClick();
        // The tests call `waitFor` with a condition that is already true after each action, before
        // reading the screen.
        AppHost.waitFor(() -> true);
    }

    /** Menu button, claim type button, then the member (-1: the employee): the screen it opens. */
    private View claimant(int menuButton, int typeButton, int dependent) {
        // `dependent` -1 presses the employee; any other value is a row in the dependents list.
        menu(menuButton);
        page.findViewById(typeButton).performClick();
        final Fragment members = screen(Utilization_ClaimOutpatientType_FamilyList.class);
        if (dependent < 0)
            page.findViewById(R.id.UtilizationEmployee).performClick();
        else
            tapRow((ListView) page.findViewById(R.id.UtilizationDependents), dependent);
        // The wait ends when the container holds any fragment other than the member list,
        // whichever form it is.
        AppHost.waitFor(() -> current() != members);
        return current().getView();
    }

    // ---- using the screens ----

    private static void tapRow(ListView list, int position) {
        // The position is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHost.waitFor(() -> true);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks the day this many days from today in the dialog the field opens; gives yyyy-MM-dd. */
    private static String pickDate(View field, int days) {
        field.performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month passed comes straight from `Calendar`, which counts months from 0, as
        // `DatePickerDialog` does.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> true);
        // The returned text is built from the same day, so tests can compare it with what the
        // server stored.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime());
    }

    /** Waits for the message dialog with this text and presses its OK. */
    private static void okDialog(String text) {
        // The dialog's text only has to contain the expected words.
        AppHost.waitFor(() -> AppHost.dialogText() != null && AppHost.dialogText().contains(text));
        ShadowDialog.getLatestDialog().findViewById(R.id.Button1).performClick();
        AppHost.waitFor(() -> true);
    }

    // ---- what the server holds ----

    /** A form POST to the server, as the app's own requests are sent; the reply. */
    private static String post(String path, String... params) throws Exception {
        // The body starts with the session token, then `name=value` pairs. Values are URL-encoded
        // and names are not, so `"a", "b c"` adds `&a=b+c`. `params` must come in pairs.
        StringBuilder body = new StringBuilder("token=").append(AppHost.token());
        for (int i = 0; i < params.length; i += 2)
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:18080/api/" + path).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // Posting the body and then reading the reply sends the request as a POST.
        return read(http.getInputStream());
    }

    /** Opens the GL screen (menu 7) and fetches the page its WebView was asked to load. */
    private String glPage() throws Exception {
        menu(R.id.MenuButton7);
        final WebView web = (WebView) screen(Utilization_GL.class).getView().findViewById(R.id.WebView1);
        AppHost.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The URL the WebView asked for is fetched directly, since the shadow WebView does not
        // load it.
        return read(new URL(shadowOf(web).getLastLoadedUrl()).openStream());
    }

    private static String read(InputStream in) throws Exception {
        try {
            // The `\A` delimiter makes one token of the whole stream; an empty reply would throw
            // instead of returning "".
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    // ---- the jobs ----

    @Test
    public void utilizationInfoShowsTheMembersRowsAndPagesThroughMore() {
        open("demo");
        menu(R.id.MenuButton1);
        // the second dependent: her one claim, no GL, her two benefits
        tapRow((ListView) page.findViewById(R.id.UtilizationDependents), 1);
        View info = screen(Utilization_UtilizationInfo.class).getView();
        // The information screen first shows a notice that the figures are for reference; it is
        // dismissed before the lists are read.
        assertTrue(AppHost.dialogText().contains("reference only"));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        assertEquals(1, ((ListView) info.findViewById(R.id.UtilizationClaims)).getAdapter().getCount());
        // The GL section is hidden when the member has no GL.
        assertEquals(View.GONE, info.findViewById(R.id.LinearGL).getVisibility());
        assertEquals(2, ((ListView) info.findViewById(R.id.UtilizationLayout)).getAdapter().getCount());

        page.buttonBack(null);
        screen(Utilization_FamilyList.class);
        page.findViewById(R.id.UtilizationEmployee).performClick();
        info = screen(Utilization_UtilizationInfo.class).getView();
        ListView claims = (ListView) info.findViewById(R.id.UtilizationClaims);
        // Six rows here: the sixth is the "More" row opened below.
        assertEquals(6, claims.getAdapter().getCount());
        assertEquals(1, ((ListView) info.findViewById(R.id.UtilizationOutpatientGL)).getAdapter().getCount());
        assertEquals(4, ((ListView) info.findViewById(R.id.UtilizationLayout)).getAdapter().getCount());
        tapRow(claims, 0);
        View detail = screen(Utilization_UtilizationInfo_ClaimInfo.class).getView();
        assertEquals("KLINIK MAWAR", text(detail, R.id.ClaimsClinicHospitalName));
        assertEquals("RM 65.00", text(detail, R.id.ClaimsIncuredAmount));

        // "More": the employee's twenty claims, ten a page
        page.buttonBack(null);
        // Row 5 is the "More" row.
        tapRow((ListView) screen(Utilization_UtilizationInfo.class).getView().findViewById(R.id.UtilizationClaims), 5);
        View more = screen(Utilization_UtilizationInfo_MoreList.class).getView();
        ListView list = (ListView) more.findViewById(R.id.MoreListList);
        assertEquals(10, list.getAdapter().getCount());
        // Twenty claims at ten a page give "1/2", then "2/2" after Next, which is disabled on the
        // last page.
        assertEquals("1/2", text(more, R.id.MoreListPage));
        more.findViewById(R.id.MoreListNext).performClick();
        assertEquals("2/2", text(more, R.id.MoreListPage));
        assertEquals(10, list.getAdapter().getCount());
        assertFalse(more.findViewById(R.id.MoreListNext).isEnabled());
        tapRow(list, 9);
        assertEquals("R-40021", text(screen(Utilization_UtilizationInfo_ClaimInfo.class).getView(), R.id.ClaimsReceiptNumber));
    }

    @Test
    public void requestGlSendsTheFormWithTheImage() throws Exception {
        open("demo");
        menu(R.id.MenuButton2);
        page.findViewById(R.id.UtilizationEmployee).performClick();
        View form = screen(Utilization_RequestGL.class).getView();
        // The IC number arrives filled from the employee data.
        assertEquals("850101-14-5522", text(form, R.id.EditTextICNumber));
        String date = pickDate(form.findViewById(R.id.TextViewAppointmentDate), 3);
        type(form, R.id.EditTextDoctor, "DR. LIM");
        type(form, R.id.EditTextDiagnosis, "KNEE PAIN");
        form.findViewById(R.id.ButtonSend).performClick();
        // Sending without a hospital is refused before anything is posted.
        okDialog("Please enter the hospital.");
        type(form, R.id.EditTextHospital, "HOSPITAL CEMPAKA");

        // the gallery opens once the image permission is granted
        form.findViewById(R.id.ButtonPut).performClick();
        // The first press only asks for the storage permission through the tab page, which hosts
        // the request.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf((Activity) tabs).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf((Activity) tabs).getNextStartedActivityForResult().intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String path = Gallery.image("referral.png").getAbsolutePath();
        // Once the permission is granted, a second press opens the gallery, and `Gallery.pick`
        // returns the image made just before to the tab page.
        form.findViewById(R.id.ButtonPut).performClick();
        Gallery.pick(tabs);
        assertEquals(path, text(form, R.id.TextViewAttachReferralLetter));
        form.findViewById(R.id.ButtonSend).performClick();
        okDialog("GL Request has been Submitted");
        assertTrue(current() instanceof Utilization);

        // stored with the appointment date picked, not the day it was sent
        String gl = glPage();
        assertTrue(gl, gl.contains("<td>OUTPATIENT SPECIALIST</td><td>AMINAH BINTI YUSOF</td><td>HOSPITAL CEMPAKA</td><td>"
                + date + "</td><td>referral.png</td>"));
    }

    @Test
    public void glStatusEnquiryIsSentAndAPastDateRefused() throws Exception {
        open("demo");
        menu(R.id.MenuButton3);
        tapRow((ListView) page.findViewById(R.id.UtilizationDependents), 0);
        View form = screen(Utilization_Enquiry.class).getView();
        pickDate(form.findViewById(R.id.StatusAppointmentDate), -1);
        // A date before today is refused, and the field is left empty.
        okDialog("The date cannot be earlier than today.");
        assertEquals("", text(form, R.id.StatusAppointmentDate));
        String day = pickDate(form.findViewById(R.id.StatusAppointmentDate), 2);
        type(form, R.id.StatusRemarks, "Has my GL for the knee surgery been issued?");
        form.findViewById(R.id.StatusButtonReSend).performClick();
        okDialog("Your enquiry has been Submitted.");
        assertTrue(current() instanceof Utilization);

        String gl = glPage();
        assertTrue(gl, gl.contains("<td>ISMAIL BIN HASSAN</td><td>" + day + "</td><td>Has my GL for the knee surgery been issued?</td>"));
    }

    @Test
    public void clinicalClaimWithADocumentIsStoredPending() throws Exception {
        open("demo");
        View form = claimant(R.id.MenuButton4, R.id.ClaimSubmissionButton1, -1);
        assertEquals("AMINAH BINTI YUSOF", text(form, R.id.OutpatientClinicalName));
        // The bank field is hidden for this employee.
        assertEquals(View.GONE, form.findViewById(R.id.OutpatientClinicalBank).getVisibility());
        ((RadioGroup) form.findViewById(R.id.OutpatientClinicalPanelType)).check(R.id.OutpatientClinicalPanelType_button_1);
        type(form, R.id.OutpatientClinicalProviderName, "KLINIK MAWAR");
        pickDate(form.findViewById(R.id.OutpatientClinicalConsultationDate), -1);
        ((Spinner) form.findViewById(R.id.OutpatientClinicalDiagnosis1)).setSelection(1);
        type(form, R.id.OutpatientClinicalTotalIncurred, "55.50");
        form.findViewById(R.id.OutpatientClinicalSave).performClick();
        okDialog("Please enter the receipt number.");
        type(form, R.id.OutpatientClinicalReceiptNo, "R-77001");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Gallery.image("receipt.png");
        form.findViewById(R.id.OutpatientClinicalDoctorCompulsoryText).performClick();
        // Tapping the document field opens the gallery; the field then shows the picked file's
        // name.
        Gallery.pick(tabs);
        assertEquals("receipt.png", text(form, R.id.OutpatientClinicalDoctorCompulsoryText));
        form.findViewById(R.id.OutpatientClinicalSave).performClick();
        okDialog("Claim submitted successfully.");
        assertTrue(current() instanceof Utilization);

        // The employee's claims are asked for with an empty `depId`. The new claim takes id
        // C00022, and the amount is stored as typed.
        String pending = post("claim/GetPendingClaimHeader", "claimtype", "clinic", "empId", "E1001", "depId", "");
        assertTrue(pending, pending.contains("\"ClaimId\":\"C00022\"") && pending.contains("\"TotalIncurredString\":\"55.50\""));
        String details = post("claim/GetClaimDetails", "claimtype", "clinic", "empId", "E1001", "depId", "", "claimid", "C00022");
        assertTrue(details, details.contains("\"Diagnosis\":\"FEVER\"") && details.contains("\"Filename\":\"receipt.png\""));
    }

    @Test
    public void specialistClaimKeepsTheReferralLetter() throws Exception {
        open("demo");
        View form = claimant(R.id.MenuButton4, R.id.ClaimSubmissionButton2, 0);
        assertEquals("ISMAIL BIN HASSAN", text(form, R.id.OutpatientSpecialistName));
        type(form, R.id.OutpatientSpecialistReceiptNo, "R-77002");
        ((RadioGroup) form.findViewById(R.id.OutpatientSpecialistReferralLetter)).check(R.id.OutpatientSpecialistReferralLetter_button_1);
        type(form, R.id.OutpatientSpecialistReasonNonPanel, "No panel specialist nearby.");
        type(form, R.id.OutpatientSpecialistProviderName, "PUSAT PAKAR CEMPAKA");
        pickDate(form.findViewById(R.id.OutpatientSpecialistConsultationDate), -3);
        ((Spinner) form.findViewById(R.id.OutpatientSpecialistDiagnosis1)).setSelection(5);
        type(form, R.id.OutpatientSpecialistDiagnosis2, "KNEE INJURY");
        type(form, R.id.OutpatientSpecialistTotalIncurred, "250");
        type(form, R.id.OutpatientSpecialistNoOfMCDays, "2");
        pickDate(form.findViewById(R.id.OutpatientSpecialistMCStartDate), -3);
        form.findViewById(R.id.OutpatientSpecialistSave).performClick();
        okDialog("Claim submitted successfully.");

        // The first dependent's claims are asked for under D1001A with claim type "sp".
        String details = post("claim/GetClaimDetails", "claimtype", "sp", "empId", "E1001", "depId", "D1001A", "claimid", "C00022");
        assertTrue(details, details.contains("\"PanelType\":\"0\"") && details.contains("\"ReferralLetterObtained\":\"1\""));
        assertTrue(details, details.contains("\"Diagnosis\":\"KNEE INJURY\"") && details.contains("\"McDays\":2"));
        // The MC start date is sent in the `/Date(` JSON form.
        assertTrue(details, details.contains("\"McStartDate\":\"/Date(") && details.contains("\"Mode\":\"edit\""));
    }

    @Test
    public void dentalClaimForADependent() throws Exception {
        open("demo");
        View form = claimant(R.id.MenuButton4, R.id.ClaimSubmissionButton3, 1);
        // Back from the form returns to the member list, and the second dependent is chosen
        // instead.
        form.findViewById(R.id.OutpatientDentalBack).performClick();
        screen(Utilization_ClaimOutpatientType_FamilyList.class);
        tapRow((ListView) page.findViewById(R.id.UtilizationDependents), 1);
        form = screen(Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionOthers.class).getView();
        final View save = form.findViewById(R.id.OutpatientDentalSave);
        // Save stays disabled until a claim type is chosen; for the type at position 2, MC days
        // are hidden.
        assertFalse(save.isEnabled());
        ((Spinner) form.findViewById(R.id.OutpatientDentalClaimType)).setSelection(2);
        AppHost.waitFor(() -> save.isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.OutpatientDentalNoOfMCDays).getVisibility());
        type(form, R.id.OutpatientDentalReceiptNo, "R-77003");
        type(form, R.id.OutpatientDentalProviderName, "KLINIK PERGIGIAN TERATAI");
        pickDate(form.findViewById(R.id.OutpatientDentalConsultationDate), 0);
        type(form, R.id.OutpatientDentalTotalIncurred, "180");
        save.performClick();
        okDialog("Claim submitted successfully.");

        String pending = post("claim/GetPendingClaimHeader", "claimtype", "dental", "empId", "E1001", "depId", "D1001B");
        assertTrue(pending, pending.contains("\"ClaimId\":\"C00022\"") && pending.contains("\"ClaimTypeDetail\":\"FL\""));
    }

    @Test
    public void pendingClaimOpensFilledAndTheChangeIsSaved() throws Exception {
        open("demo");
        // Menu 5 lists the member's pending claims rather than a blank form.
        ListView claims = (ListView) claimant(R.id.MenuButton5, R.id.ClaimSubmissionButton1, -1).findViewById(R.id.MoreList);
        assertEquals(1, claims.getAdapter().getCount());
        assertEquals("KLINIK SEROJA", ((Map<?, ?>) claims.getAdapter().getItem(0)).get("text"));
        tapRow(claims, 0);
        View form = screen(Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionClinical.class).getView();
        assertEquals("R-30388", text(form, R.id.OutpatientClinicalReceiptNo));
        // The pending claim opens with its stored panel type, diagnosis and a consultation date
        // two days ago, shown as dd-MMM-yyyy.
        assertEquals(R.id.OutpatientClinicalPanelType_button_2, ((RadioGroup) form.findViewById(R.id.OutpatientClinicalPanelType)).getCheckedRadioButtonId());
        assertEquals(2, ((Spinner) form.findViewById(R.id.OutpatientClinicalDiagnosis1)).getSelectedItemPosition());
        Calendar consulted = Calendar.getInstance();
        consulted.add(Calendar.DATE, -2);
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(consulted.getTime()), text(form, R.id.OutpatientClinicalConsultationDate));
        type(form, R.id.OutpatientClinicalTotalIncurred, "52.00");
        form.findViewById(R.id.OutpatientClinicalSave).performClick();
        okDialog("Claim updated successfully.");

        String details = post("claim/GetClaimDetails", "claimtype", "clinic", "empId", "E1001", "depId", "", "claimid", "C00003");
        assertTrue(details, details.contains("\"TotalIncurredString\":\"52.00\"") && details.contains("\"Mode\":\"edit\""));
        // Only the amount was changed, so the remarks and MC days stored before must survive the
        // update.
        assertTrue(details, details.contains("\"Remarks\":\"Panel clinic was closed.\"") && details.contains("\"McDays\":1"));
    }

    @Test
    public void claimHistoryListsTheNotificationsOrSaysThereAreNone() throws Exception {
        open("demo");
        View form = claimant(R.id.MenuButton4, R.id.ClaimSubmissionButton1, -1);
        type(form, R.id.OutpatientClinicalReceiptNo, "R-77004");
        ((RadioGroup) form.findViewById(R.id.OutpatientClinicalPanelType)).check(R.id.OutpatientClinicalPanelType_button_1);
        type(form, R.id.OutpatientClinicalProviderName, "KLINIK DAHLIA");
        pickDate(form.findViewById(R.id.OutpatientClinicalConsultationDate), 0);
        ((Spinner) form.findViewById(R.id.OutpatientClinicalDiagnosis1)).setSelection(3);
        type(form, R.id.OutpatientClinicalTotalIncurred, "40");
        form.findViewById(R.id.OutpatientClinicalSave).performClick();
        okDialog("Claim submitted successfully.");

        menu(R.id.MenuButton6);
        final ListView history = (ListView) screen(Utilization_ClaimHistory.class).getView().findViewById(R.id.listView1);
        AppHost.waitFor(() -> history.getAdapter() != null);
        // Five notifications, the claim just submitted first.
        assertEquals(5, history.getAdapter().getCount());
        assertEquals("Claim C00022 received.", ((Map<?, ?>) history.getAdapter().getItem(0)).get("message"));
        // A row's date is split over three views; joined with spaces, row 3 reads 28 days ago in
        // "dd MMM yyyy".
        View row = history.getAdapter().getView(3, null, history);
        assertEquals("Claim C00001 approved, MYR 65.00 paid.", text(row, R.id.textView1));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -28);
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(day.getTime()),
                text(row, R.id.hisDay) + " " + text(row, R.id.hisMonth) + " " + text(row, R.id.hisYear));
        tapRow(history, 3);
        // Tapping a row shows its full message in a dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Claim C00001 approved, MYR 65.00 paid.", text(shown.getWindow().getDecorView(), android.R.id.message));

        // Policy E3001 of newdemo has no notifications, so the menu answers with a message.
        openTab(AppHost.loginWithPolicy("newdemo", "demo123", "E3001"));
        menu(R.id.MenuButton6);
        okDialog("No notification available");
    }

    @Test
    public void glAndRewardPagesLoadTheirLinks() throws Exception {
        open("demo");
        // The reward menu is hidden for demo.
        assertEquals(View.GONE, page.findViewById(R.id.MenuButton8).getVisibility());
        glPage();
        WebView web = (WebView) current().getView().findViewById(R.id.WebView1);
        assertEquals("http://localhost:18080/api/GL/Page?token=" + AppHost.token(), shadowOf(web).getLastLoadedUrl());

        // the reward is for MobileModel 2: newdemo's second policy
        openTab(AppHost.loginWithPolicy("newdemo", "demo123", "E3002"));
        menu(R.id.MenuButton8);
        web = (WebView) screen(Utilization_ShellReward.class).getView().findViewById(R.id.WebView1);
        assertEquals("http://localhost:18080/api/Shell/ShellReward?token=" + AppHost.token(), shadowOf(web).getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        // The reward page shows a loading dialog until its WebView reports the page finished.
        assertTrue(loading instanceof Loading && loading.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(loading.isShowing());
    }

    @Test
    public void claimPagesCloseTheLoadingDialogWhenTheServerCannotBeReached() {
        open("demo");
        menu(R.id.MenuButton4);
        // The server stops after the menu is shown, so only the claim-type request fails; the
        // loading dialog must close once the error dialog appears.
        Backend.stop();
        page.findViewById(R.id.ClaimSubmissionButton1).performClick();
        AppHost.waitFor(() -> AppHost.dialogText() != null);
        assertFalse(page.onLoading().isShowing());

        ShadowDialog.getLatestDialog().findViewById(R.id.Button1).performClick();
        Backend.start(); // the session is kept
        page.findViewById(R.id.ClaimSubmissionButton1).performClick();
        screen(Utilization_ClaimOutpatientType_FamilyList.class);
        // The same holds one step further on, when the member is chosen.
        Backend.stop();
        page.findViewById(R.id.UtilizationEmployee).performClick();
        AppHost.waitFor(() -> AppHost.dialogText() != null);
        assertFalse(page.onLoading().isShowing());
        Backend.start();
    }

    @Test
    public void utilizationPageRebuiltFromItsSavedStateShowsTheMenuAgain() {
        open("demo");
        // The tab's saved state holds each activity's bundle under its class's simple name.
        Bundle saved = tabs.getLocalActivityManager().saveInstanceState().getBundle(UtilizationPage.class.getSimpleName());
        assertNotNull(saved);
        UtilizationPage rebuilt = Robolectric.buildActivity(UtilizationPage.class, page.getIntent()).setup(saved).get();
        AppHost.waitFor(() -> true);
        Fragment shown = rebuilt.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue("container holds " + shown, shown instanceof Utilization);
        // The rebuilt page must show the menu screen and its claim button again.
        assertEquals(View.VISIBLE, rebuilt.findViewById(R.id.MenuButton4).getVisibility());
    }

    /** A handler that notes the ids of the replies it gets. */
    private static Handler noting(final List<Integer> replies) {
        // Bound to the main looper, so replies are noted on the thread the tests read from.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        };
    }

    @Test
    public void twoRequestsInFlightEachReplyGoesToItsOwnHandler() {
        open("demo");
        List<Integer> gl = new ArrayList<>(), history = new ArrayList<>();
        // Each request goes through its own controller instance with its own handler, and each
        // handler must receive only its own reply id.
        MessageController.Init(page).setHandler(noting(gl))
                .handleMessage(Message.obtain(null, MessageController.Message_GetGLPageLink));
        MessageController.Init(page).setHandler(noting(history))
                .handleMessage(Message.obtain(null, MessageController.Message_GetClaimNotificationHistory));
        AppHost.waitFor(() -> !gl.isEmpty() && !history.isEmpty());
        assertEquals(Arrays.asList(MessageController.Message_GetGLPageLink), gl);
        assertEquals(Arrays.asList(MessageController.Message_GetClaimNotificationHistory), history);
    }

    /** The tab is destroyed, as when the system rebuilds it, while the request is on its way; then the reply comes. */
    private void destroyedBeforeTheReply() {
        // `dispatchDestroy(false)` destroys the tab's activities. The waits let the reply arrive
        // and the loading dialog close before the test continues.
        tabs.getLocalActivityManager().dispatchDestroy(false);
        AppHost.waitFor(() -> true);
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        AppHost.waitFor(() -> true);
    }

    @Test
    public void glScreenDestroyedBeforeAFailedReplyArrivesDropsTheReply() {
        open("demo");
        // With the server stopped, the GL screen's request fails, and the failed reply arrives
        // after the page is gone.
        Backend.stop();
        page.findViewById(R.id.MenuButton7).performClick();
        page.getSupportFragmentManager().executePendingTransactions();
        destroyedBeforeTheReply();
        Backend.start();
        assertTrue(page.isDestroyed());
    }

    @Test
    public void claimEditListDestroyedBeforeTheClaimArrivesDropsTheReply() {
        open("demo");
        ListView claims = (ListView) claimant(R.id.MenuButton5, R.id.ClaimSubmissionButton1, -1).findViewById(R.id.MoreList);
        // Tapping the claim starts loading it, and the tab is destroyed before the claim arrives.
        claims.performItemClick(claims.getAdapter().getView(0, null, claims), 0, 0);
        destroyedBeforeTheReply();
        assertTrue(page.isDestroyed());
    }
}
