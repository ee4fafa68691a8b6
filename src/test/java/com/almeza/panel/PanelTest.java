/*
 * Checks that the panel builds its tile grid from the logged-in user's role: a dealer gets three
 * labelled tiles, each starting its own screen, and the vendor used here sees the tile area
 * hidden. Each test logs in through the shared Panels helpers before opening the panel, so the
 * screen is built with that user's session already stored.
 */
package com.almeza.panel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.CreateUsersActivity;
import com.almeza.activity.CreditAndDebitActivity;
import com.almeza.activity.PanelActivity;
import com.almeza.activity.UserListActivity;
import com.almeza.prefs.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The panel shows the tiles the user's role and flags allow, and each opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {

    @Test
    public void dealerTilesOpenTheirScreens() {
        UserSession session = Panels.dealer();
        PanelActivity panel = Panels.open(PanelActivity.class);
        GridView grid = panel.findViewById(R.id.gridview);
        // Robolectric's GridView shadow creates the item views from the adapter without a layout
        // pass; without this call getChildCount would stay at zero.
        shadowOf(grid).populateItems();
        assertEquals(3, grid.getChildCount());
        String[] labels = {panel.getString(R.string.ADD_USERS), panel.getString(R.string.CR_DR), panel.getString(R.string.VENDOR_LIST)};
        Class<?>[] screens = {CreateUsersActivity.class, CreditAndDebitActivity.class, UserListActivity.class};
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.android_gridview_text)).getText().toString());
            // Panels.next runs the main looper and then takes the next started intent, so each
            // pass of the loop sees only the intent from its own tile.
            grid.performItemClick(grid.getChildAt(i), i, i);
            Intent next = Panels.next();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i == 2) {
                // The vendor-list tile passes the role to show under an extra whose key is the
                // session's role string, not a fixed constant.
                assertEquals("Vendor", next.getStringExtra(session.getRole()));
            }
        }
    }

    @Test
    public void vendorWithoutMembersOrAddingGetsNoTiles() {
        Panels.login(Panels.VENDOR, "vendor@123");
        PanelActivity panel = Panels.open(PanelActivity.class);
        // The whole tile container is GONE for this vendor, so no grid needs to be populated.
        assertEquals(View.GONE, panel.findViewById(R.id.panelliner).getVisibility());
    }
}
