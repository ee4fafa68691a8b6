/*
 * Runs money transfers from the iPay transfer screen, which is opened from the seed beneficiary's
 * row on the sender dashboard, and checks the results in the backend store. Each test reads the
 * vendor's dmrbalance, and where needed the sender's consumed amount, before sending and compares
 * them afterwards. A transfer goes through the amount field, the transfer button, the IMPS
 * confirmation popup, confirm, and then the result popup. The transaction id is predicted from the
 * current size of the ipaytransfers table, so the success message, the stored record and the
 * transactions-tab row are all matched against the same id.
 */
package com.almeza.ipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.almeza.R;
import com.almeza.ipaydmr.activity.IPayTabsActivity;
import com.almeza.ipaydmr.activity.IPayTransferActivity;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import backend.Store;

/** A transfer to an active beneficiary, and the amounts it refuses. */
@RunWith(RobolectricTestRunner.class)
public class IpayTransferTest {

    /** Opens the transfer screen from the seed beneficiary's row. */
    private static IPayTransferActivity transferScreen() {
        // Fails the test at once if the beneficiary row or the transfer intent is missing, instead
        // of returning null.
        IPayTabsActivity tabs = Ipay.dashboard(Ipay.SENDER);
        View row = Ipay.beneficiaryRow(tabs, "30012345678");
        assertNotNull(row);
        row.findViewById(R.id.trans).performClick();
        Intent intent = Screens.started(IPayTransferActivity.class);
        assertNotNull(intent);
        return Screens.open(intent);
    }

    private static BigDecimal dmrBalance() {
        // Reads the vendor's DMR wallet straight from the backend store, so the check does not
        // depend on what the screen shows.
        return Store.money(Ipay.backend().store.user(Ipay.VENDOR), "dmrbalance");
    }

    private static void send(IPayTransferActivity screen, String amount) {
        Screens.type(screen, R.id.input_amt, amount);
        screen.findViewById(R.id.btn_transfer).performClick();
    }

    @Test
    public void aTransferDebitsTheWalletAndTheLimitAndShowsInTheTransactionsTab() {
        Ipay.vendor();
        IPayTransferActivity screen = transferScreen();
        BigDecimal before = dmrBalance();
        BigDecimal consumed = Store.money(Ipay.sender(Ipay.SENDER), "consumed");
        List<Map<String, Object>> transfers = Ipay.backend().store.table("ipaytransfers");
        // The row count taken before sending serves both as the index the new record will have and
        // as the offset for the expected id.
        int count = transfers.size();

        send(screen, "250");
        assertTrue(Screens.awaitPopup(screen.getString(R.string.imps_confirm)).contains("30012345678"));
        Screens.confirm();
        // Ids count up from D5101, so with 3 earlier transfers the new one is D5104. Here the
        // message is passed in and the success title is expected back.
        assertEquals(screen.getString(R.string.success), Screens.awaitPopup("Rs 250 sent to Rahul Verma, transaction id D" + (5101 + count)));
        assertEquals(before.subtract(new BigDecimal("250")), dmrBalance());
        assertEquals(consumed.add(new BigDecimal("250")), Store.money(Ipay.sender(Ipay.SENDER), "consumed"));
        Map<String, Object> record = transfers.get(count);
        assertEquals(Ipay.SENDER, Store.str(record, "remitter"));
        assertEquals("30012345678", Store.str(record, "acno"));

        IPayTabsActivity tabs = Ipay.dashboard(Ipay.SENDER);
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertTrue(Session.idleUntil(() -> tabs.findViewById(R.id.activity_listview) != null));
        RecyclerView list = tabs.findViewById(R.id.activity_listview);
        // Waits for more than one adapter item, then measures and lays out the list at a fixed 480
        // by 4000. Without a layout pass the RecyclerView has no child rows, and
        // findViewByPosition would find nothing.
        assertTrue(Session.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Position 0 is expected to be the newest transfer, the one just made.
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("D" + (5101 + count), Screens.texts(row.findViewById(R.id.tranid)));

        row.findViewById(R.id.share).performClick();
        // Sharing starts a chooser intent, and the actual ACTION_SEND intent is wrapped inside it
        // as EXTRA_INTENT.
        Intent chooser = org.robolectric.Shadows.shadowOf(tabs).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("D" + (5101 + count)));
    }

    @Test
    public void amountsUnderTheMinimumOverTheLimitOrOverTheBalanceAreRefused() {
        Ipay.vendor();
        IPayTransferActivity screen = transferScreen();
        BigDecimal before = dmrBalance();

        // 50 is under the minimum, so the inline error names the 100 to 25000 range.
        send(screen, "50");
        assertEquals("Enter an amount from Rs 100 to Rs 25000", Screens.text(screen, R.id.errorinputAmt));
        // The remaining limit is 25000 minus consumed, cut to whole rupees. With 1000 consumed it
        // is 24000, so 24500 is over it and the error shows the limit text followed by 24000.
        String remaining = Store.money(Ipay.sender(Ipay.SENDER), "consumed").negate().add(new BigDecimal("25000")).toBigInteger().toString();
        send(screen, "24500");
        assertEquals(screen.getString(R.string.AVAILLIMIT) + remaining, Screens.text(screen, R.id.errorinputAmt));
        // Both refusals are shown inline and raise no popup.
        assertEquals(null, Screens.popup());

        // One rupee over the wallet balance still reaches the confirmation popup. It is refused by
        // the backend only after confirming, and the balance stays the same.
        String over = before.add(BigDecimal.ONE).toBigInteger().toString();
        send(screen, over);
        Screens.awaitPopup(screen.getString(R.string.imps_confirm));
        Screens.confirm();
        assertEquals("FAILED", Screens.awaitPopup("Insufficient balance: Rs " + before.toPlainString()));
        assertEquals(before, dmrBalance());
    }
}
