/*
 * Checks that the add-money menu builds its rows from the login answer. Two UPI options are
 * enabled before login, and the test expects them first, followed by three fixed rows. It then
 * taps each row and compares the activity started with the expected one.
 */
package com.almeza.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.almeza.R;
import com.almeza.activity.AddMoneyActivity;
import com.almeza.activity.MoveWalletActivity;
import com.almeza.activity.RLoadMoneyActivity;
import com.almeza.usingupi.activity.UsingUPIActivity;
import com.almeza.usingupi.activity.UsingUPIHdfcActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The add-money menu shows the UPI options the login answer enables, then the fixed ones, and opens each. */
@RunWith(RobolectricTestRunner.class)
public class AddMoneyTest {

    @Test
    public void menuShowsTheEnabledOptionsAndOpensThem() {
        // These values are set before Wallets.vendor() logs in, so the login answer carries them.
        Wallets.user(Wallets.VENDOR).put("enableupinative", "true");
        Wallets.user(Wallets.VENDOR).put("upinativeapi", "icici|hdfc");
        Wallets.vendor();
        AddMoneyActivity menu = Wallets.open(AddMoneyActivity.class);
        RecyclerView list = menu.findViewById(R.id.recycler_view);
        // Two UPI rows (icici, hdfc) plus three fixed rows make 5.
        assertEquals(5, list.getAdapter().getItemCount());

        // Row 2 is expected to open nothing, so its expected class is null and
        // getNextStartedActivity must also return null.
        Class<?>[] opened = {UsingUPIActivity.class, UsingUPIHdfcActivity.class, null, RLoadMoneyActivity.class, MoveWalletActivity.class};
        for (int row = 0; row < opened.length; row++) {
            Wallets.tapRow(list, row);
            android.content.Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals("row " + row, opened[row] == null ? null : opened[row].getName(), next == null ? null : next.getComponent().getClassName());
        }
    }
}
