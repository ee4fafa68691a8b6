/*
 * Opens the commission chart after Reports.loggedIn and checks its expandable list: service groups
 * such as Prepaid that expand to operators with their commission percent. Group and child views
 * are built straight from the adapter rather than read off the screen.
 */
package com.almeza.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.CommActivity;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The commission chart, operators by service with their rates. */
@RunWith(RobolectricTestRunner.class)
public class CommissionTest {

    @Test
    public void theChartListsEachServicesOperatorsWithTheirRates() {
        Reports.loggedIn();
        CommActivity comm = Robolectric.buildActivity(CommActivity.class).setup().get();
        ExpandableListView list = comm.findViewById(R.id.expandable_lv_social_list_view);
        // The chart arrives from a backend call, so the test waits for at least one group before
        // reading it.
        assertTrue(Session.idleUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0));
        ExpandableListAdapter chart = list.getExpandableListAdapter();
        View prepaid = chart.getGroupView(0, false, null, list);
        assertEquals("Prepaid", ((TextView) prepaid.findViewById(R.id.expandable_item_social_name)).getText().toString());

        // performItemClick on a group row expands it as a tap would; the child view is then built
        // for group 0, child 0.
        list.performItemClick(prepaid, 0, chart.getGroupId(0));
        assertTrue(list.isGroupExpanded(0));
        View airtel = chart.getChildView(0, 0, false, null, list);
        assertEquals("Airtel", ((TextView) airtel.findViewById(R.id.list_provider)).getText().toString());
        // The rate is shown with two decimals, a percent sign and a trailing space.
        assertEquals("2.50 % ", ((TextView) airtel.findViewById(R.id.list_percent)).getText().toString());
    }
}
