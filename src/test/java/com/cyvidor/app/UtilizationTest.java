package com.cyvidor.app;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.app.host.AppHost;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Utilization tab, from the login through the dashboard to each of its screens. */
@RunWith(RobolectricTestRunner.class)
public class UtilizationTest {

    private UtilizationPage page;

    @Before
    public void server() {
        AppHost.startServer();
    }

    /** Logs in and opens the Utilization tab from the dashboard's button. */
    private void open(String user) {
        TabPage tabs = AppHost.login(user, "demo123");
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
