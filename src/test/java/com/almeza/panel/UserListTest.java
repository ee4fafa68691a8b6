/*
 * Drives the user list opened for one role, checking its rows against the backend's store, the
 * name search, and each row's buttons for credit/debit, password reset and the FOS report.
 * Expected row counts come from Panels.downline, so they follow the seeded users rather than fixed
 * numbers. Panels.rows lays the list out on a fixed area until enough child rows exist to be
 * looked up by user id.
 */
package com.almeza.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.CreditAndDebitActivity;
import com.almeza.activity.FosReportActivity;
import com.almeza.activity.UserListActivity;
import com.almeza.prefs.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

/** The downline list of a role with both balances, its search, and each row's actions. */
@RunWith(RobolectricTestRunner.class)
public class UserListTest {

    private static UserListActivity list(UserSession session, String role) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class);
        // The role goes in an extra keyed by the session's role string, the same key the panel's
        // vendor tile uses.
        intent.putExtra(session.getRole(), role);
        return Panels.open(intent, UserListActivity.class);
    }

    @Test
    public void listsRetailersWithBothBalancesAndSearches() {
        UserListActivity screen = list(Panels.dealer(), "Vendor");
        ListView rows = Panels.rows(screen, Panels.downline(Panels.DEALER, "Vendor"));
        View ravi = Panels.row(rows, Panels.VENDOR);
        assertEquals("Ravi Kumar", ((TextView) ravi.findViewById(R.id.list_name)).getText().toString());
        // toPlainString renders the stored amount without an exponent, so the row must show the
        // balance in exactly that form.
        assertEquals(Panels.balance(Panels.VENDOR).toPlainString(), ((TextView) ravi.findViewById(R.id.list_balance)).getText().toString());
        assertEquals(Store.money(Panels.user(Panels.VENDOR), "dmrbalance").toPlainString(),
                ((TextView) ravi.findViewById(R.id.list_dmrbalance)).getText().toString());
        Panels.row(rows, "9000000004");

        Panels.type(screen, R.id.user_name, "meena");
        screen.findViewById(R.id.search).performClick();
        // The name search must narrow the list to exactly one row, the user that was also present
        // in the full list above.
        Panels.row(Panels.rows(screen, 1), "9000000004");
    }

    @Test
    public void rowOpensCreditDebitForItsUserAndResetsThePassword() {
        UserSession session = Panels.dealer();
        UserListActivity screen = list(session, "Vendor");
        View row = Panels.row(Panels.rows(screen, Panels.downline(Panels.DEALER, "Vendor")), Panels.VENDOR);
        // For a dealer's vendor rows the FOS report button is INVISIBLE, keeping its space but not
        // shown.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.list_fos_report).getVisibility());
        row.findViewById(R.id.list_add_reverse).performClick();
        Intent next = Panels.next();
        assertEquals(CreditAndDebitActivity.class.getName(), next.getComponent().getClassName());
        CreditAndDebitActivity credit = Panels.open(next, CreditAndDebitActivity.class);
        assertEquals(Panels.VENDOR, Panels.text(credit, R.id.input_username));

        String password = Store.str(Panels.user(Panels.VENDOR), "password");
        row.findViewById(R.id.liner_forgot).performClick();
        // The reset runs only after the confirmation popup's positive button is tapped.
        Panels.confirm();
        assertTrue(Panels.awaitPopup(screen.getString(R.string.success)).contains("new password"));
        assertTrue(!password.equals(Store.str(Panels.user(Panels.VENDOR), "password")));
        // Puts the old password back into the store so later logins for this vendor with the
        // seeded password keep working.
        Panels.user(Panels.VENDOR).put("password", password);
    }

    @Test
    public void masterDistributorOpensTheFosReportOfADistributor() {
        UserSession session = Panels.login(Panels.MDEALER, "mdealer@123");
        UserListActivity screen = list(session, "Dealer");
        View row = Panels.row(Panels.rows(screen, 1), "9000000006");
        assertEquals(View.VISIBLE, row.findViewById(R.id.list_fos_report).getVisibility());
        row.findViewById(R.id.list_fos_report).performClick();
        assertEquals(FosReportActivity.class.getName(), Panels.next().getComponent().getClassName());
        // Tapping the FOS report stores the chosen distributor as the session's selected user name
        // before the report screen opens.
        assertEquals("9000000006", session.getSelectUserName());
    }
}
