/*
 * Robolectric tests that walk the health optimiser pages from the More tab against a local server,
 * which is started before every test. They cover buying a vaccination up to the visit-date checks,
 * changing a visit date and finding it in the history, and the connection error when the server is
 * stopped. Helpers read views only from the fragment now shown and poll with AppHost.waitFor until
 * a text, a spinner's rows or a dialog's text appears, so assertions run only after the page's
 * data has arrived. Dates are worked out from today, so expected values move with the day the
 * tests run.
 */
package com.cyvidor.app;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvidor.app.host.AppHost;
import com.cyvidor.app.host.MoreTab;
import com.cyvidor.app.view.dialog.Loading;
import com.cyvidor.app.view.page.health.HealthOptimiser;
import com.cyvidor.app.view.page.health.history.VisitPurchaseHistory;
import com.cyvidor.app.view.page.health.history.VisitPurchaseHistoryInfo;
import com.cyvidor.app.view.page.health.modify.ModifyVisitDate;
import com.cyvidor.app.view.page.health.modify.ModifyVisitDateInfo;
import com.cyvidor.app.view.page.health.purchase.PurchaseInformationVaccination;
import com.cyvidor.app.view.page.health.purchase.Vaccines;
import com.cyvidor.app.view.page.health.purchase.visit_date;
import com.cyvidor.app.view.tab.MorePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HealthOptimiserTest {

    @Before
    public void server() {
        // Runs before each test; the third test stops the server and starts it again for the tests
        // after it.
        AppHost.startServer();
    }

    private static MorePage optimiser() {
        // Logs in with the demo account, taps the health optimiser entry of the More tab and waits
        // until that fragment is on show.
        MorePage more = MoreTab.open(AppHost.login("demo", "demo123"));
        MoreTab.tapMenu(more, R.string.titleHealthOptimizes);
        MoreTab.waitShown(more, HealthOptimiser.class);
        return more;
    }

    private static View view(MorePage more, int id) {
        // Looks only inside the fragment on show, so after a page change callers must wait for the
        // new page before reading from it.
        return MoreTab.shown(more).getView().findViewById(id);
    }

    private static String text(MorePage more, int id) {
        return ((TextView) view(more, id)).getText().toString();
    }

    private static void waitText(final MorePage more, final int id) {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // An empty text counts as not loaded yet.
                return text(more, id).length() > 0;
            }
        });
    }

    private static void waitRows(final Spinner spinner) {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // More than one row is needed because the first row is a placeholder (blank or "--
                // Select --"), as the asserted lists show.
                return spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1;
            }
        });
    }

    private static void waitDialog(final String text) {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(AppHost.dialogText());
            }
        });
    }

    private static Calendar date(int fromToday) {
        // Counts from the current day; for example 3 gives three days from now, and add rolls over
        // month and year ends.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, fromToday);
        return day;
    }

    private static String day(int fromToday) {
        // The format the pages show: two-digit day, short English month name and four-digit year,
        // joined by dashes.
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(date(fromToday).getTime());
    }

    /** Picks the day in the date dialog on show. */
    private static void pick(int fromToday) {
        Calendar chosen = date(fromToday);
        // Expects a date field to have just opened a DatePickerDialog; any other latest dialog
        // makes the cast throw.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button hands the date to the page's listener in the same way a
        // user's pick would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void buyingListsVaccinesWithPricesAndFillsTheVisitDatePage() {
        MorePage more = optimiser();
        view(more, R.id.MenuButton1).performClick();
        MoreTab.waitShown(more, PurchaseInformationVaccination.class);
        Button next = (Button) view(more, R.id.Button1);
        // Next stays disabled until the checkbox is ticked.
        assertFalse(next.isEnabled());
        ((CheckBox) view(more, R.id.CheckBox1)).setChecked(true);
        next.performClick();

        MoreTab.waitShown(more, Vaccines.class);
        Spinner vaccines = (Spinner) view(more, R.id.spinnerVac);
        waitRows(vaccines);
        // The blank first row is the not-yet-chosen entry; rows are read under the key "vaccines".
        assertEquals(Arrays.<Object>asList("  ", "INFLUENZA", "HEPATITIS B", "PNEUMOCOCCAL"), MoreTab.rows(vaccines, "vaccines"));
        // Index 2 is HEPATITIS B, whose usual and member prices are checked next.
        MoreTab.select(vaccines, 2);
        assertEquals("150.00", text(more, R.id.textUsualPrice));
        assertEquals("120.00", text(more, R.id.textMemberPrice));
        view(more, R.id.buttonNext).performClick();

        MoreTab.waitShown(more, visit_date.class);
        Spinner states = (Spinner) view(more, R.id.spinnerState);
        waitRows(states);
        assertEquals(Arrays.<Object>asList("-- Select --", "KUALA LUMPUR", "SELANGOR", "PULAU PINANG", "JOHOR"), MoreTab.rows(states, "State"));
        // The fragment's root holds the form as its first child.
        ViewGroup form = (ViewGroup) ((ViewGroup) MoreTab.shown(more).getView()).getChildAt(0);
        TextView visit = null; // the form's TextView1, not the spinners' rows of the same id
        // Only the form's direct children are searched, so TextView1 inside spinner rows is never
        // matched.
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i).getId() == R.id.TextView1) {
                visit = (TextView) form.getChildAt(i);
            }
        }
        // The visit date starts three days ahead, the same earliest date that the dialog below
        // reports.
        assertEquals(day(3), visit.getText().toString());
        // Index 2 is SELANGOR; picking a state fills the clinic spinner, which is waited for next.
        MoreTab.select(states, 2);
        Spinner clinics = (Spinner) view(more, R.id.spinnerClinic);
        waitRows(clinics);
        assertEquals(Arrays.<Object>asList("-- Select --", "KLINIK SEROJA", "KLINIK DAHLIA"), MoreTab.rows(clinics, "Clinic"));

        // Next checks the input: a clinic must be chosen, the date must lie in the server's window
        view(more, R.id.buttonNext).performClick();
        // The missing clinic is reported at once, with no wait needed.
        assertEquals("Please enter the Clinic", AppHost.dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        visit.performClick();
        // Tomorrow is before the allowed window, so the page shows the earliest date in
        // year-month-day form and keeps the old date.
        pick(1);
        waitDialog("The earliest visit date is " + new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date(3).getTime()) + ".");
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(day(3), visit.getText().toString());
        // Index 2 is KLINIK DAHLIA, which makes the form complete.
        MoreTab.select(clinics, 2);
        view(more, R.id.buttonNext).performClick();
        assertNull(AppHost.dialogText()); // valid: the purchase ends here (no payment module)
    }

    @Test
    public void changesAVisitDateAndListsThePurchaseHistory() {
        MorePage more = optimiser();
        view(more, R.id.MenuButton2).performClick();
        MoreTab.waitShown(more, ModifyVisitDate.class);
        // Taps the row whose visitDate is ten days ahead.
        MoreTab.tap(more, R.id.listViewModifyVisitDate, "visitDate", day(10));

        MoreTab.waitShown(more, ModifyVisitDateInfo.class);
        assertEquals("INFLUENZA", text(more, R.id.TextView1));
        // TextView3 opens the date picker, and the picked day shows at once in the page's format.
        view(more, R.id.TextView3).performClick();
        pick(20);
        assertEquals(day(20), text(more, R.id.TextView3));
        view(more, R.id.Button1).performClick();
        waitDialog("Visit date has been updated.");
        // The confirmation dialog's own Button1 closes it, after which the menu is shown again.
        ShadowDialog.getLatestDialog().findViewById(R.id.Button1).performClick();

        MoreTab.waitShown(more, HealthOptimiser.class);
        view(more, R.id.MenuButton2).performClick();
        MoreTab.waitShown(more, ModifyVisitDate.class);
        // The list now has one row, the new date, and that row can no longer be tapped.
        assertEquals(Arrays.<Object>asList(day(20)), MoreTab.rows(more, R.id.listViewModifyVisitDate, "visitDate"));
        assertFalse(MoreTab.list(more, R.id.listViewModifyVisitDate).getAdapter().isEnabled(0));

        // Goes back through MorePage's own back handler rather than a key event.
        more.buttonBack(null);
        MoreTab.waitShown(more, HealthOptimiser.class);
        view(more, R.id.MenuButton3).performClick();
        MoreTab.waitShown(more, VisitPurchaseHistory.class);
        // The row with refNo HO0001 shows KLINIK MAWAR and the date set earlier in this test.
        MoreTab.tap(more, R.id.ListView1, "refNo", "HO0001");
        MoreTab.waitShown(more, VisitPurchaseHistoryInfo.class);
        assertEquals("KLINIK MAWAR", text(more, R.id.TextView3));
        assertEquals(day(20), text(more, R.id.TextView5));
    }

    @Test
    public void visitDateListWithTheServerDownShowsTheConnectionErrorAndNoLoading() {
        MorePage more = optimiser();
        // Dialogs shown so far are counted, so only those opened after the server stops are
        // checked.
        int before = ShadowDialog.getShownDialogs().size();
        Backend.stop();
        view(more, R.id.MenuButton2).performClick();
        MoreTab.waitShown(more, ModifyVisitDate.class);
        // Opening the list while the server is down has to end in the connection message.
        waitDialog("Unable to connect to the server. Please try again later.");
        AppHost.startServer(); // back for the later tests
        List<Dialog> opened = ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size());
        for (Dialog dialog : opened) {
            // No Loading dialog among them may still be showing once the error has appeared.
            assertFalse(dialog instanceof Loading && dialog.isShowing());
        }
    }
}
