/*
 * Creates wallet moves by posting straight to backend endpoints with a session's API token. Each
 * move's "tranid" is read from the newest "walletmoves" row. Statement screens are opened the way
 * the reports hub opens them, and the tests wait until their lists show those ids. Cases cover the
 * dealer's main and dmr transfers, the vendor's received list unfiltered and with the "QR Scan"
 * filter, and the wallet history. They also cover a downline's transfers once a user is picked,
 * and a received list growing past its first 50 rows.
 */
package com.almeza.wallet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.almeza.R;
import com.almeza.activity.DMRFundTransferActivity;
import com.almeza.activity.FundReceivedActivity;
import com.almeza.activity.FundTransferActivity;
import com.almeza.activity.FundTransferDownlineActivity;
import com.almeza.activity.WalletActivity;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The fund statements list the stand-in's wallet moves: transfers made, received (with the QR filter), a downline's, wallet to wallet. */
@RunWith(RobolectricTestRunner.class)
public class StatementsTest {

    /** A statement screen as the reports hub opens it: the type and title under the session's keys. */
    private static <T extends Activity> T statement(Class<T> screen, UserSession session, String type) {
        // The extra keys come from the session's getType and getTitle, so the screen reads them
        // under those names.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra(session.getType(), type);
        intent.putExtra(session.getTitle(), "Statement");
        return Wallets.open(screen, intent);
    }

    private static String tranId(Map<String, Object> move) {
        // A missing "tranid" becomes the text "null".
        return String.valueOf(move.get("tranid"));
    }

    @Test
    public void transfersMadeAndReceivedAreListedAndTheQrFilterKeepsQrPayments() {
        UserSession dealer = Wallets.login(Wallets.DEALER, "dealer@123");
        // The dealer's dmrbalance is set to 1000 in the store before the dmr transfer of 60 is
        // posted.
        Wallets.user(Wallets.DEALER).put("dmrbalance", new java.math.BigDecimal("1000"));
        Wallets.post(Wallets.backend().config.v5("USER_ADD"), dealer, "PARAM_USERID", Wallets.VENDOR, "PARAM_AMOUNT", "100",
                "PARAM_PAYMENTMODEID", "CLIENT_GUID_1", "PARAM_TYPE", "main", "PARAM_PAYMENTINFO", "float");
        // Read right after the post, so the move just made must be the last row of "walletmoves".
        String cash = tranId(Wallets.lastMove());
        Wallets.post(Wallets.backend().config.v5("USER_ADD"), dealer, "PARAM_USERID", Wallets.VENDOR, "PARAM_AMOUNT", "60",
                "PARAM_PAYMENTMODEID", "CLIENT_GUID_5", "PARAM_TYPE", "dmr", "PARAM_PAYMENTINFO", "dmr float");
        String dmr = tranId(Wallets.lastMove());
        RecyclerView made = statement(FundTransferActivity.class, dealer, "0").findViewById(R.id.activity_listview);
        assertTrue(Session.idleUntil(() -> Wallets.shows(made, cash)));
        RecyclerView madeDmr = statement(DMRFundTransferActivity.class, dealer, "0").findViewById(R.id.activity_listview);
        assertTrue(Session.idleUntil(() -> Wallets.shows(madeDmr, dmr)));

        UserSession member = Wallets.login(Wallets.MEMBER, "member@123");
        Wallets.post(Wallets.backend().config.v5("USER_ADDBAL_QRCODE"), member, "PARAM_USERID", Wallets.VENDOR, "PARAM_AMOUNT", "40",
                "PARAM_PAYMENTINFO", "tea");
        String qr = tranId(Wallets.lastMove());
        UserSession vendor = Wallets.vendor();
        RecyclerView received = statement(FundReceivedActivity.class, vendor, "0").findViewById(R.id.activity_listview);
        // The unfiltered list must show both the cash transfer of 100 and the QR payment of 40.
        assertTrue(Session.idleUntil(() -> Wallets.shows(received, cash) && Wallets.shows(received, qr)));
        RecyclerView scans = statement(FundReceivedActivity.class, vendor, "QR Scan").findViewById(R.id.activity_listview);
        assertTrue(Session.idleUntil(() -> Wallets.shows(scans, qr)));
        // Checked after the QR row appeared, so the filtered list has loaded when the cash
        // transfer is found missing.
        assertFalse(Wallets.shows(scans, cash));

        StickyListHeadersListView history = Wallets.open(WalletActivity.class).findViewById(R.id.activity_stickylistheaders_listview);
        // The first row is built through the adapter with the wrapped list as parent, and it must
        // show "40.00", the QR payment.
        assertTrue(Session.idleUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0
                && Screens.texts(history.getAdapter().getView(0, null, history.getWrappedList())).contains("40.00")));
    }

    @Test
    public void aDownlineUsersTransfersAreListedOnceTheUserIsPicked() {
        UserSession vendor = Wallets.vendor();
        // The vendor pays the member 25 by QR; the dealer then views that downline's transfers.
        Wallets.post(Wallets.backend().config.v5("USER_ADDBAL_QRCODE"), vendor, "PARAM_USERID", Wallets.MEMBER, "PARAM_AMOUNT", "25",
                "PARAM_PAYMENTINFO", "change");
        String paid = tranId(Wallets.lastMove());
        UserSession dealer = Wallets.login(Wallets.DEALER, "dealer@123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundTransferDownlineActivity.class);
        intent.putExtra(dealer.getType(), "Main");
        FundTransferDownlineActivity screen = Wallets.open(FundTransferDownlineActivity.class, intent);
        // A click on this view opens the dialog listing the users to pick from.
        screen.findViewById(R.id.status).performClick();
        ListView users = ShadowDialog.getLatestDialog().findViewById(R.id.userlist);
        ListAdapter names = users.getAdapter();
        int vendorRow = -1;
        for (int i = 0; i < names.getCount(); i++) {
            // Picks the user whose label starts with "Ravi". The last match wins, and vendorRow
            // stays -1 if none match.
            if (String.valueOf(names.getItem(i)).startsWith("Ravi")) {
                vendorRow = i;
            }
        }
        users.performItemClick(null, vendorRow, vendorRow);
        // The search runs only after a user is picked, and it loads that user's transfers.
        screen.findViewById(R.id.icon_search).performClick();
        StickyListHeadersListView list = screen.findViewById(R.id.activity_stickylistheaders_listview);
        assertTrue(Session.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && Screens.texts(list.getAdapter().getView(0, null, list.getWrappedList())).contains(paid)));
    }

    @Test
    public void theNextPageIsAppendedWhenTheLastRowShows() {
        UserSession vendor = Wallets.vendor();
        // 55 moves of 1 each to the member, more than the first page holds.
        for (int i = 0; i < 55; i++) {
            Wallets.post(Wallets.backend().config.v5("USER_ADDBAL_QRCODE"), vendor, "PARAM_USERID", Wallets.MEMBER, "PARAM_AMOUNT", "1",
                    "PARAM_PAYMENTINFO", "page " + i);
        }
        UserSession member = Wallets.login(Wallets.MEMBER, "member@123");
        RecyclerView received = statement(FundReceivedActivity.class, member, "0").findViewById(R.id.activity_listview);
        // The first load shows exactly 50 rows.
        assertTrue(Session.idleUntil(() -> Wallets.count(received) == 50));
        received.scrollToPosition(49);
        // Laying out row 49 binds the last loaded row, which is what should trigger the next page;
        // for example 55 moves give a count above 50.
        Wallets.row(received, 49);
        assertTrue(Session.idleUntil(() -> Wallets.count(received) > 50));
    }
}
