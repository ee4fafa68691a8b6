/*
 * Drives the payment-request screen as the logged-in vendor. It picks a mode and a bank from two
 * spinners, enters an amount and a remark, and submits. It then checks the success popup, the
 * newest row of the backend's "payreqs" table, the request's first row in the screen's own list,
 * and that the row is gone from the table after delete and confirm.
 */
package com.almeza.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almeza.R;
import com.almeza.activity.PaymentRequestActivity;
import com.almeza.testutil.Screens;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A fund request to the upline (mode, bank, amount, remark, wallet), listed under my requests, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRequestTest {

    /**
     * Waits until the adapter holds more than one entry, then selects the index whose item equals
     * the text. If several items match, the last one wins; if none match, nothing is selected. The
     * final wait's result is not asserted.
     */
    private static void choose(Spinner spinner, String item) {
        assertTrue(Session.idleUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1));
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
            }
        }
        Session.idleUntil(() -> item.equals(spinner.getSelectedItem()));
    }

    @Test
    public void requestIsSentListedAndDeleted() {
        Wallets.vendor();
        PaymentRequestActivity screen = Wallets.open(PaymentRequestActivity.class);
        choose(screen.findViewById(R.id.select_paymentmode), "NEFT");
        choose(screen.findViewById(R.id.select_bank), "HDFC Bank");
        ((EditText) screen.findViewById(R.id.input_amount)).setText("1200");
        ((EditText) screen.findViewById(R.id.input_info)).setText("UTR 881234");
        screen.findViewById(R.id.btn_payment_request).performClick();
        assertTrue(Screens.awaitPopup(screen.getString(R.string.success)).contains("1200.00"));
        // The last row of "payreqs" is taken as this request, so no other request may be stored
        // between the submit and this read.
        Map<String, Object> request = Wallets.backend().store.table("payreqs").get(Wallets.backend().store.table("payreqs").size() - 1);
        assertEquals("NEFT", request.get("paymentmode"));
        // The bank chosen by its name "HDFC Bank" is stored under the id "B2".
        assertEquals("B2", request.get("bankid"));
        assertEquals("Pending", request.get("status"));

        RecyclerView mine = screen.findViewById(R.id.activity_listview);
        // Row 0 can be null until the list has laid out a bound row, so the wait checks for null
        // before reading the remark text.
        assertTrue(Session.idleUntil(() -> Wallets.count(mine) > 0 && Wallets.row(mine, 0) != null
                && ((TextView) Wallets.row(mine, 0).findViewById(R.id.info)).getText().toString().equals("UTR 881234")));
        Wallets.row(mine, 0).findViewById(R.id.delete).performClick();
        Screens.confirm();
        assertTrue(Screens.awaitPopup(screen.getString(R.string.success)).contains("deleted"));
        // contains compares maps with equals, so the wait ends once no row equal to the captured
        // request remains.
        assertTrue(Session.idleUntil(() -> !Wallets.backend().store.table("payreqs").contains(request)));
    }
}
