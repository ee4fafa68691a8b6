/*
 * Drives the Clare sender tabs in Robolectric and checks each result twice: on screen, through
 * popups and list rows, and in the backend store's clarebeneficiaries table. Each test first logs
 * the vendor in with Clare.vendor. It then opens the tabs for a sender mobile, moves the view
 * pager to a position, and reads that fragment's list or form. The last test skips the screens and
 * sends the delete request twice through Session.sentTwice.
 */
package com.almeza.claretest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.almeza.R;
import com.almeza.claredmr.clare.MoneyIconTextTabsActivity;
import com.almeza.claredmr.fragment.AddBeneficiaryFragment;
import com.almeza.claredmr.fragment.BeneficiariesFragment;
import com.almeza.claredmr.request.StatusLogRequest;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Store;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The Clare sender's beneficiary list, adding (and the refused IFSC) and deleting a beneficiary. */
@RunWith(RobolectricTestRunner.class)
public class ClareBeneficiaryTest {

    @Test
    public void theSendersMobileOpensTheTabsWithItsBeneficiaries() {
        // Must run first, because the tabs and every request use the API token that the login
        // stores in UserSession.
        Clare.vendor();
        MoneyIconTextTabsActivity tabs = Clare.tabs(Clare.SENDER);
        // Pager position 1 holds BeneficiariesFragment. The expected count of 2 is the seed
        // sender's full beneficiary list.
        StickyListHeadersListView list = Clare.list(Clare.tab(tabs, 1, BeneficiariesFragment.class));
        assertEquals(2, list.getAdapter().getCount());
        // The row is found by its account number, and its texts are joined into one string.
        // Passing that string as the assertion message shows what was rendered if a field is
        // missing.
        String row = Screens.texts(Screens.listRow(list, "60012345678"));
        assertTrue(row, row.contains("Priya Singh") && row.contains("ICIC0000001") && row.contains("ICICI Bank") && row.contains("9833300022"));
    }

    @Test
    public void anAddedBeneficiaryIsKeptAndListedAndABadIfscIsRefused() {
        Clare.vendor();
        // A different sender from Clare.SENDER, so the added record's transferer field must match
        // this number and not the seed's.
        String sender = "9833300044";
        MoneyIconTextTabsActivity tabs = Clare.tabs(sender);
        // Position 0 is the add form. Its view is kept and reused for both attempts below.
        View form = Clare.tab(tabs, 0, AddBeneficiaryFragment.class);
        ((EditText) form.findViewById(R.id.input_name)).setText("Meena Rao");
        ((EditText) form.findViewById(R.id.input_mobile)).setText("9833300055");
        ((EditText) form.findViewById(R.id.input_number)).setText("50100999888");
        ((EditText) form.findViewById(R.id.input_ifsc)).setText("zzzz0001234");
        form.findViewById(R.id.btn_add).performClick();
        // The refusal must arrive as an oops popup. The account number must also be absent from
        // the store, so a refused IFSC adds no record.
        assertEquals(tabs.getString(R.string.oops) + ": Invalid IFSC code", Clare.awaitPopup("Invalid IFSC code"));
        assertNull(Session.backend().store.find("clarebeneficiaries", "acno", "50100999888"));
        // The refusal popup is dismissed before the second attempt. Clare.popup reads the latest
        // dialog, so a popup left showing would be read in place of a new one.
        Clare.confirm();

        ((EditText) form.findViewById(R.id.input_ifsc)).setText("hdfc0000123");
        // Success starts MoneyIconTextTabsActivity again instead of showing a popup, so the test
        // looks for that intent.
        form.findViewById(R.id.btn_add).performClick();
        Intent reopened = Screens.started(MoneyIconTextTabsActivity.class);
        assertNotNull(reopened);
        Map<String, Object> added = Session.backend().store.find("clarebeneficiaries", "acno", "50100999888");
        assertEquals(sender, Store.str(added, "transferer"));
        // The form has no bank field, so the stored bank name is expected to come with the IFSC
        // typed above.
        assertEquals("HDFC Bank", Store.str(added, "bankname"));
        // The list is read from the reopened activity, which is where the new beneficiary is
        // expected to appear.
        StickyListHeadersListView list = Clare.list(Clare.tab(Screens.open(reopened), 1, BeneficiariesFragment.class));
        assertTrue(Screens.texts(Screens.listRow(list, "50100999888")).contains("Meena Rao"));
    }

    @Test
    public void aDeletedBeneficiaryLeavesTheStandInAndTheList() {
        Clare.vendor();
        MoneyIconTextTabsActivity tabs = Clare.tabs(Clare.SENDER);
        StickyListHeadersListView list = Clare.list(Clare.tab(tabs, 1, BeneficiariesFragment.class));
        // Deletes the seed's second beneficiary, which is the one named Anil Kumar in the expected
        // popup.
        Screens.listRow(list, "70012345678").findViewById(R.id.ben_del).performClick();
        // A question popup must show before anything is sent. Only confirming it goes on to the
        // delete.
        assertEquals(tabs.getString(R.string.are) + ": " + tabs.getString(R.string.del), Clare.popup());
        Clare.confirm();
        assertEquals(tabs.getString(R.string.success) + ": Beneficiary Anil Kumar deleted", Clare.awaitPopup("deleted"));
        assertNull(Clare.beneficiary("950002"));
        // The list may refresh after the success popup, so the test waits for the row to go. The
        // other row must stay, which shows that only the chosen beneficiary is removed.
        assertTrue(Session.idleUntil(() -> Screens.listRow(list, "70012345678") == null));
        assertNotNull(Screens.listRow(list, "60012345678"));
    }

    @Test
    public void twoDeletesInFlightAnswerEachTheirOwnCaller() {
        Clare.vendor();
        UserSession prefs = new UserSession(RuntimeEnvironment.getApplication());
        Map<String, String> params = new HashMap<>();
        params.put(prefs.getApi(), prefs.getUserApiToken());
        // An id the seed does not hold, so the shared stand-in keeps its beneficiaries.
        params.put(prefs.getParamClareBid(), "959001");
        params.put(prefs.getFormat(), prefs.getJsonFile());
        // Both calls go through StatusLogRequest with the same URL and parameters, each with its
        // own caller.
        List<List<String>> replies = Session.sentTwice(caller -> StatusLogRequest.getInstance(RuntimeEnvironment.getApplication())
                .sendRequest(caller, prefs.getDomain() + prefs.getClareWs() + prefs.getClareDeleteBenUrl(), params));
        // Two lists with one FAILED reply each: every caller gets exactly one reply, and neither
        // gets both.
        assertEquals("[[FAILED: Beneficiary not found], [FAILED: Beneficiary not found]]", replies.toString());
    }
}
