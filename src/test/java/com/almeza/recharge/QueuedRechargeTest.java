/*
 * Opens the queued-recharge screen from the home screen's navigation header and checks that it
 * lists the user's two queued recharges and that its search bar filters them. The intent started
 * by the header tap is captured and used to build QRechargeActivity, so the screen gets the extras
 * the home screen gives it.
 */
package com.almeza.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.CustomMain;
import com.almeza.activity.QRechargeActivity;
import com.almeza.testutil.Session;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The queued recharges from the drawer, with their search. */
@RunWith(RobolectricTestRunner.class)
public class QueuedRechargeTest {

    @Test
    public void drawerListsTheUsersQueuedRechargesAndSearchesThem() {
        Recharges.loggedIn();
        CustomMain home = Robolectric.buildActivity(CustomMain.class).setup().get();
        // que_rech sits in the navigation header, not the menu, so it is reached through
        // getHeaderView(0).
        View drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        drawer.findViewById(R.id.que_rech).performClick();
        Intent queued = Session.awaitStarted();
        assertEquals(QRechargeActivity.class.getName(), queued.getComponent().getClassName());

        QRechargeActivity screen = Robolectric.buildActivity(QRechargeActivity.class, queued).setup().get();
        StickyListHeadersListView list = screen.findViewById(R.id.activity_stickylistheaders_listview);
        // The list is filled after a backend call, so the test idles until the adapter holds both
        // rows.
        assertTrue(Session.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // getView is called directly with the wrapped ListView as parent, rendering row 0 without
        // scrolling; Q1002 is expected at that position.
        View first = list.getAdapter().getView(0, null, list.getWrappedList());
        assertEquals("Q1002", ((TextView) first.findViewById(R.id.qrecharge_id)).getText().toString());

        screen.findViewById(R.id.search_btn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_bar).getVisibility());
        ((EditText) screen.findViewById(R.id.search_field)).setText("jio");
        // Filtering works on the same adapter: "jio" keeps one of the two rows, and an empty query
        // brings both back.
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) screen.findViewById(R.id.search_field)).setText("");
        assertEquals(2, list.getAdapter().getCount());
    }
}
