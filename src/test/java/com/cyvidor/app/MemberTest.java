/*
 * Robolectric tests that log in, keep the TabPage and the DashboardPage it hosts, and press the
 * dashboard's member entries to check what the opened fragments show and what they send. Before
 * login each test sets the location permission and a fixed position as it needs, and with that
 * position the verification page's nearest list holds only KLINIK MAWAR while the full list holds
 * seven clinics. Pages are found in the dashboard's fragment manager through MoreTab.waitShown.
 * server() reads back what the server holds for the logged-in member, so an update can be checked
 * where it landed and not only on screen.
 */
package com.cyvidor.app;

import android.Manifest;
import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.app.data.DataClinic;
import com.cyvidor.app.host.AppHost;
import com.cyvidor.app.host.MoreTab;
import com.cyvidor.app.view.EcardActivity;
import com.cyvidor.app.view.Ecard_FamilyList;
import com.cyvidor.app.view.Member_Dependents;
import com.cyvidor.app.view.Member_Dependents_Info;
import com.cyvidor.app.view.Member_Employee_Info;
import com.cyvidor.app.view.Member_Employee_Info_Upload;
import com.cyvidor.app.view.Member_Verify;
import com.cyvidor.app.view.Member_Verify_Info;
import com.cyvidor.app.view.tab.DashboardPage;
import com.cyvidor.app.view.tab.TabPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard's member pages from the start: employee info and its update, dependents, clinic
 * verification for either, and the e-card, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    /**
     * Both location permissions, the same pair TabPage asks for.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Set by open(); the dashboard is the tab group's current child activity.
     */
    private TabPage tabs;
    private DashboardPage dashboard;

    @Before
    public void server() {
        // Started before each test so that every login has a server.
        AppHost.startServer();
    }

    @Test
    public void employeeInfoShowsTheMemberAndVerifiesAtAClinicNearbyOrFromAll() {
        // Granted before login, so the pages never have to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // A fixed position for which the nearest list holds only KLINIK MAWAR.
        AppHost.feedLocation(3.1400, 101.6870);
        open(AppHost.login("demo", "demo123"));
        View info = menu(R.id.MenuEmployeeInfo, Member_Employee_Info.class).getView();
        String shown = AppHost.screenText(info);
        // Each value is matched with a trailing newline, so only a value that ends its own line
        // passes.
        assertTrue(shown, shown.contains("AMINAH BINTI YUSOF\n") && shown.contains("850101-14-5522\n")
                && shown.contains("EMP-0042\n") && shown.contains("CENDANA WORKS SDN BHD\n"));
        // The update-info button is visible for this member.
        assertEquals(View.VISIBLE, info.findViewById(R.id.moreInfoBtn).getVisibility());

        info.findViewById(R.id.ImageViewVerify).performClick();
        Member_Verify verify = MoreTab.waitShown(dashboard, Member_Verify.class);
        // Nearest is the default mode and lists a single clinic; the all radio button widens the
        // list to seven.
        assertEquals("[KLINIK MAWAR]", clinics(verify).toString());
        verify.getView().findViewById(R.id.allRB).performClick();
        assertEquals(7, clinics(verify).size());

        pick(verify, "PUSAT PAKAR MELATI");
        View code = MoreTab.waitShown(dashboard, Member_Verify_Info.class).getView();
        // A verification code is V followed by one or more digits.
        assertTrue(text(code, R.id.VerifyCode).matches("V\\d+"));
        assertEquals("AMINAH BINTI YUSOF", text(code, R.id.VerifyName));
        assertEquals("PUSAT PAKAR MELATI", text(code, R.id.VerifyProvider));
        assertEquals("CENDANA WORKS SDN BHD", text(code, R.id.VerifyCompany));
    }

    @Test
    public void searchFilteredToNothingThenSwitchingListsEachClinicOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        AppHost.feedLocation(3.1400, 101.6870);
        open(AppHost.login("demo", "demo123"));
        menu(R.id.MenuEmployeeInfo, Member_Employee_Info.class).getView().findViewById(R.id.ImageViewVerify).performClick();
        Member_Verify verify = MoreTab.waitShown(dashboard, Member_Verify.class);
        TextView search = (TextView) verify.getView().findViewById(R.id.autocomplete_country);
        // Both searches are typed into the full list, one matching no clinic and one matching
        // some, and switching to nearest must then show the nearest clinic alone, whatever filter
        // was left.
        for (String typed : new String[] {"QQ", "PUSAT"}) {
            verify.getView().findViewById(R.id.allRB).performClick();
            search.setText(typed);
            AppHost.waitFor(() -> true);
            verify.getView().findViewById(R.id.nearestRB).performClick();
            assertEquals("[KLINIK MAWAR]", clinics(verify).toString());
        }
        verify.getView().findViewById(R.id.allRB).performClick();
        // The set and the list both hold seven names, so switching back neither lost a clinic nor
        // repeated one.
        assertEquals(7, new HashSet<String>(clinics(verify)).size());
        assertEquals(7, clinics(verify).size());
    }

    @Test
    public void employeeInfoOpenedAgainStillFindsTheNearestClinic() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        AppHost.feedLocation(3.1400, 101.6870);
        open(AppHost.login("demo", "demo123"));
        menu(R.id.MenuEmployeeInfo, Member_Employee_Info.class);
        // Back goes through DashboardPage.onKeyDown, which pops the page; MoreTab.shown is null
        // once only the menu is left.
        dashboard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.waitFor(() -> MoreTab.shown(dashboard) == null);

        // The same page opened a second time must still find the nearest clinic.
        menu(R.id.MenuEmployeeInfo, Member_Employee_Info.class).getView().findViewById(R.id.ImageViewVerify).performClick();
        assertEquals("[KLINIK MAWAR]", clinics(MoreTab.waitShown(dashboard, Member_Verify.class)).toString());
    }

    @Test
    public void verifyWithoutThePermissionAsksTheTabAndFindsTheNearestOnceGranted() {
        AppHost.feedLocation(3.1400, 101.6870);
        open(AppHost.login("demo", "demo123"));
        View info = menu(R.id.MenuEmployeeInfo, Member_Employee_Info.class).getView();
        // Without the grant, opening employee info makes TabPage ask with request code 44, its
        // location code.
        assertEquals(44, shadowOf((Activity) tabs).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // The answer is given to TabPage, as Android would deliver it; TabPage records it and
        // passes it to the dashboard's fragments.
        tabs.onRequestPermissionsResult(44, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        info.findViewById(R.id.ImageViewVerify).performClick();
        assertEquals("[KLINIK MAWAR]", clinics(MoreTab.waitShown(dashboard, Member_Verify.class)).toString());
    }

    @Test
    public void dependentsAreListedAndOneIsShownAndVerified() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        AppHost.feedLocation(3.1400, 101.6870);
        open(AppHost.login("demo", "demo123"));
        Member_Dependents dependents = menu(R.id.MenuDependents, Member_Dependents.class);
        ListView list = (ListView) dependents.getView().findViewById(R.id.ListView1);
        assertEquals("[ISMAIL BIN HASSAN, NUR AISYAH BINTI ISMAIL]", MoreTab.rows(list, "name").toString());
        assertEquals("[Spouse, Child]", MoreTab.rows(list, "relationshop").toString());

        // Row 1 is the child, NUR AISYAH BINTI ISMAIL.
        tap(list, 1);
        View info = MoreTab.waitShown(dashboard, Member_Dependents_Info.class).getView();
        assertEquals("NUR AISYAH BINTI ISMAIL", text(info, R.id.TextView2));
        assertEquals("150909-14-5028", text(info, R.id.TextView3));
        assertEquals("CENDANA WORKS SDN BHD", text(info, R.id.TextView4));

        info.findViewById(R.id.ButtonVerify).performClick();
        Member_Verify verify = MoreTab.waitShown(dashboard, Member_Verify.class);
        pick(verify, "KLINIK MAWAR");
        View code = MoreTab.waitShown(dashboard, Member_Verify_Info.class).getView();
        assertEquals("NUR AISYAH BINTI ISMAIL", text(code, R.id.VerifyName));
        assertEquals("KLINIK MAWAR", text(code, R.id.VerifyProvider));
    }

    @Test
    public void locationSwitchedOffOpensTheSettingsAndTheAnswerLetsTheVerificationGoOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The permission is granted but both providers are off, so verifying turns to the location
        // settings screen.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        open(AppHost.login("demo", "demo123"));
        tap((ListView) menu(R.id.MenuDependents, Member_Dependents.class).getView().findViewById(R.id.ListView1), 0);
        MoreTab.waitShown(dashboard, Member_Dependents_Info.class).getView().findViewById(R.id.ButtonVerify).performClick();
        AppHost.waitFor(() -> true);
        // The settings screen is started for a result from TabPage, so its answer comes back
        // through the tab group.
        ShadowActivity.IntentForResult settings = shadowOf((Activity) tabs).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        // the user switches the location on, and the settings screen answers OK
        AppHost.feedLocation(3.1400, 101.6870);
        // Calls Activity's hidden dispatchActivityResult with the current child's id, the route a
        // child's result takes through the tab group; DashboardPage.onActivityResult then hands it
        // to the fragment on show.
        ReflectionHelpers.callInstanceMethod(Activity.class, tabs, "dispatchActivityResult",
                ClassParameter.from(String.class, tabs.getLocalActivityManager().getCurrentId()),
                ClassParameter.from(int.class, settings.requestCode), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, null), ClassParameter.from(ComponentCaller.class, null),
                ClassParameter.from(String.class, "ACTIVITY_RESULT"));
        Member_Verify verify = MoreTab.waitShown(dashboard, Member_Verify.class);
        verify.getView().findViewById(R.id.allRB).performClick();
        // Switching to all and back to nearest lists the nearest clinic again using the new
        // position.
        verify.getView().findViewById(R.id.nearestRB).performClick();
        assertEquals("[KLINIK MAWAR]", clinics(verify).toString());
    }

    @Test
    public void aRefusedVerificationShowsTheServersReasonAndNoECardWithoutTheFlag() {
        // This member's init data lacks the e-card flag, so the entry is hidden.
        open(AppHost.loginWithPolicy("newdemo", "demo123", "E3001"));
        assertEquals(View.GONE, dashboard.findViewById(R.id.MenuECard).getVisibility());

        tap((ListView) menu(R.id.MenuDependents, Member_Dependents.class).getView().findViewById(R.id.ListView1), 0);
        MoreTab.waitShown(dashboard, Member_Dependents_Info.class).getView().findViewById(R.id.ButtonVerify).performClick();
        Member_Verify verify = MoreTab.waitShown(dashboard, Member_Verify.class);
        verify.getView().findViewById(R.id.allRB).performClick();
        pick(verify, "KLINIK SEROJA");
        // The server refuses and its reason comes up as a dialog; the verification page stays on
        // show with no loading left open.
        AppHost.waitFor(() -> "Coverage has ended.".equals(AppHost.dialogText()));
        assertTrue(MoreTab.shown(dashboard) instanceof Member_Verify);
        assertFalse(dashboard.onLoading().isShowing());
    }

    @Test
    public void updateInfoSendsEmailBankAndAccountAndAsksForTheBankWhenEmpty() throws Exception {
        open(AppHost.login("demo", "demo123"));
        View form = updateForm();
        // Uploading with nothing filled in asks for the bank name first.
        form.findViewById(R.id.buttonUpload).performClick();
        assertEquals("Please fill in the bank name.", AppHost.dialogText());

        ((EditText) form.findViewById(R.id.editEmail)).setText("aminah@example.org");
        ((EditText) form.findViewById(R.id.autocompleteBankName)).setText("BANK SERAYA");
        ((EditText) form.findViewById(R.id.editBankNumber)).setText("556677889900");
        form.findViewById(R.id.buttonUpload).performClick();
        AppHost.waitFor(() -> "Successfully, updated!".equals(ShadowToast.getTextOfLatestToast()));
        MoreTab.waitShown(dashboard, Member_Employee_Info.class);
        // Read back from the server: the email is stored and the default bank is now BSR.
        assertTrue(server("home/GetInitData_v2?").contains("\"Email\":\"aminah@example.org\""));
        assertTrue(server("claim/GetClaimant?claimtype=clinic&").contains("\"DefaultBank\":\"BSR\""));
    }

    @Test
    public void updateInfoAsksForTheAccountOfAChosenBankAndSendsAnEmailAlone() throws Exception {
        open(AppHost.login("demo", "demo123"));
        View form = updateForm();
        ((EditText) form.findViewById(R.id.autocompleteBankName)).setText("BANK SERAYA");
        form.findViewById(R.id.buttonUpload).performClick();
        // A bank with neither an account number nor an email is refused.
        assertEquals("Please fill in the email or bank account number.", AppHost.dialogText());

        ((EditText) form.findViewById(R.id.autocompleteBankName)).setText("");
        ((EditText) form.findViewById(R.id.editEmail)).setText("aminah@example.org");
        form.findViewById(R.id.buttonUpload).performClick();
        AppHost.waitFor(() -> "Successfully, updated!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server("home/GetInitData_v2?").contains("\"Email\":\"aminah@example.org\""));
        // An email-only update leaves the default bank at BMR.
        assertTrue(server("claim/GetClaimant?claimtype=clinic&").contains("\"DefaultBank\":\"BMR\""));
    }

    @Test
    public void updateInfoWithABankNotInTheListAsksForTheBankName() {
        open(AppHost.login("demo", "demo123"));
        View form = updateForm();
        ((EditText) form.findViewById(R.id.autocompleteBankName)).setText("NO SUCH BANK");
        ((EditText) form.findViewById(R.id.editBankNumber)).setText("123");
        form.findViewById(R.id.buttonUpload).performClick();
        // A name that is not among the server's banks counts as no bank name.
        assertEquals("Please fill in the bank name.", AppHost.dialogText());
    }

    @Test
    public void eCardOfADependentAndOfTheEmployeeShowsFrontAndBackInTheAssetFont() {
        open(AppHost.login("demo", "demo123"));
        Ecard_FamilyList family = menu(R.id.MenuECard, Ecard_FamilyList.class);
        assertEquals("AMINAH BINTI YUSOF", text(family.getView(), R.id.UtilizationEmployeeName));
        // Row 0 of the dependents is the spouse, whose card opens in an EcardActivity.
        tap((ListView) family.getView().findViewById(R.id.UtilizationDependents), 0);
        EcardActivity card = AppHost.next(EcardActivity.class);
        View front = side(card, 0);
        assertEquals("ISMAIL BIN HASSAN", text(front, R.id.fullname));
        assertEquals("CENDANA WORKS SDN BHD", text(front, R.id.companyName));
        assertEquals("Policy: P2023001", text(front, R.id.policyNo));
        assertEquals("NRIC: 830505-14-5011", text(front, R.id.empIC));
        assertEquals("Staff ID: EMP-0042-01", text(front, R.id.empNumber));
        Typeface font = ((TextView) front.findViewById(R.id.fullname)).getTypeface();
        // The name's typeface is built from the font file in the app's assets.
        assertEquals("fonts/TrebuchetMS.ttf", shadowOf(font).getFontDescription().getFamilyName());
        assertEquals(R.drawable.ecard_micare_f, image(front));
        View back = side(card, 1);
        // The back side hides its information block.
        assertEquals(View.GONE, back.findViewById(R.id.information_layout).getVisibility());
        assertEquals(R.drawable.ecard_micare_b, image(back));

        // The employee's own row opens a card in her name.
        family.getView().findViewById(R.id.UtilizationEmployee).performClick();
        assertEquals("AMINAH BINTI YUSOF", text(side(AppHost.next(EcardActivity.class), 0), R.id.fullname));
    }

    // ---- getting there ----

    private void open(TabPage tabs) {
        this.tabs = tabs;
        // The cast expects the dashboard to be the page on show right after login.
        dashboard = (DashboardPage) tabs.getLocalActivityManager().getCurrentActivity();
        AppHost.waitFor(() -> true);
    }

    /** Presses a member entry of the dashboard and gives the page it opens. */
    private <T extends Fragment> T menu(int button, Class<T> page) {
        // The entry must be visible, so a hidden e-card entry fails here rather than clicking
        // nothing.
        assertEquals(View.VISIBLE, dashboard.findViewById(button).getVisibility());
        dashboard.findViewById(button).performClick();
        return MoreTab.waitShown(dashboard, page);
    }

    /** The update form from the employee info, once the server's banks have reached its list of names. */
    private View updateForm() {
        menu(R.id.MenuEmployeeInfo, Member_Employee_Info.class).getView().findViewById(R.id.moreInfoBtn).performClick();
        final Member_Employee_Info_Upload upload = MoreTab.waitShown(dashboard, Member_Employee_Info_Upload.class);
        // Reads the private bankList; three entries means the server's banks have arrived.
        AppHost.waitFor(() -> ReflectionHelpers.<List<?>>getField(upload, "bankList").size() == 3);
        return upload.getView();
    }

    /** What the server answers the logged-in member for this path and query start. */
    private static String server(String pathAndQuery) throws Exception {
        // Appends the login token as the last query parameter, so pathAndQuery must end with ? or
        // &.
        return MoreTab.fetch("http://localhost:18080/api/" + pathAndQuery + "token=" + AppHost.token());
    }

    // ---- using the screens ----

    private static void tap(ListView list, int position) {
        // Clicks with a freshly made row view, using the position as the row id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHost.waitFor(() -> true);
    }

    /** The clinics the verification page lists. */
    private static List<String> clinics(Member_Verify verify) {
        ListView list = (ListView) verify.getView().findViewById(R.id.ListViewVerify);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((DataClinic) list.getAdapter().getItem(i)).getName());
        return names;
    }

    private static void pick(Member_Verify verify, String clinic) {
        // The clinic must be listed; an absent name gives index -1.
        tap((ListView) verify.getView().findViewById(R.id.ListViewVerify), clinics(verify).indexOf(clinic));
    }

    /** The view of a side of the card (0 front, 1 back), once the pager has made it. */
    private static View side(EcardActivity card, final int position) {
        final ViewPager pager = (ViewPager) card.findViewById(R.id.viewpager);
        final Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        // Waits until the pager has given that fragment a view.
        AppHost.waitFor(() -> page.getView() != null);
        return page.getView();
    }

    private static int image(View side) {
        // The resource id the background drawable was made from, to compare with R.drawable ids.
        return shadowOf(((ImageView) side.findViewById(R.id.card_background)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
