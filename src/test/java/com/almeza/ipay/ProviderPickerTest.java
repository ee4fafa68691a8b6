/*
 * Checks the money-transfer provider grid after Ipay.vendor(): it must hold exactly five tiles, in
 * the order Clare, iPay, SPaisa, Eko and RBL. For each position the tile view is built from the
 * adapter and its label is compared with the expected name. A click on the tile must then start
 * that provider's screen.
 */
package com.almeza.ipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.TransferDMRActivity;
import com.almeza.claredmr.clare.ClareMoneyActivity;
import com.almeza.eko.activity.MoneyEkoActivity;
import com.almeza.ipaydmr.activity.MoneyIPayActivity;
import com.almeza.rbldmr.activity.MoneyRBLActivity;
import com.almeza.spdmr.sptransfer.MoneySPaisaActivity;
import com.almeza.testutil.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The money-transfer provider picker lists the providers the login answer enables, each under its own name, and opens each. */
@RunWith(RobolectricTestRunner.class)
public class ProviderPickerTest {

    @Test
    public void listsTheEnabledProvidersAndOpensEach() {
        Ipay.vendor();
        TransferDMRActivity picker = Screens.open(TransferDMRActivity.class);
        GridView grid = picker.findViewById(R.id.gridview);
        Class<?>[] screens = {ClareMoneyActivity.class, MoneyIPayActivity.class, MoneySPaisaActivity.class, MoneyEkoActivity.class, MoneyRBLActivity.class};
        String[] names = {"Clare IMPS", "iPay IMPS", "SPaisa IMPS", "Eko IMPS", "RBL IMPS"};
        // The two arrays are parallel by index, so a provider is added by extending both at the
        // same position.
        assertEquals(screens.length, grid.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            assertEquals(names[i], ((TextView) tile.findViewById(R.id.android_gridview_text)).getText().toString());
            // performItemClick goes through the grid's item click listener with the adapter's id,
            // as a tap would. The simple class name serves as the failure message.
            grid.performItemClick(tile, i, grid.getAdapter().getItemId(i));
            assertNotNull(screens[i].getSimpleName(), Screens.started(screens[i]));
        }
    }
}
