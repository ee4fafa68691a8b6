package com.almeza.ipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.GridView;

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

/** Job 8: the money-transfer provider picker lists the providers the login answer enables and opens each. */
@RunWith(RobolectricTestRunner.class)
public class ProviderPickerTest {

    @Test
    public void listsTheEnabledProvidersAndOpensEach() {
        Ipay.vendor();
        TransferDMRActivity picker = Screens.open(TransferDMRActivity.class);
        GridView grid = picker.findViewById(R.id.gridview);
        Class<?>[] screens = {ClareMoneyActivity.class, MoneyIPayActivity.class, MoneySPaisaActivity.class, MoneyEkoActivity.class, MoneyRBLActivity.class};
        assertEquals(screens.length, grid.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, grid.getAdapter().getItemId(i));
            assertNotNull(screens[i].getSimpleName(), Screens.started(screens[i]));
        }
    }
}
