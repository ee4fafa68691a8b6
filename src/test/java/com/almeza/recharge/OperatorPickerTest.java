/*
 * Drives the operator picker from three entry points: the gas tile screen, a picker built directly
 * for metro, and the prepaid screen's change-operator button. Each tap's started intent is taken
 * with Session.awaitStarted and fed to the next activity, so every screen receives the extras the
 * app passed it. The grids rely on the logged-in state that Recharges.loggedIn sets up.
 */
package com.almeza.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.DyanmicActivity;
import com.almeza.activity.GasIconActivity;
import com.almeza.activity.OperatorsActivity;
import com.almeza.activity.PrepaidActivity;
import com.almeza.config.Constants;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The operator picker of each tile type, its search, its number lookup and the screen a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class OperatorPickerTest {

    /**
     * Builds a picker from just a title and a service type, skipping any tile screen; setup()
     * takes it through create, start and resume so the grid is filled before the caller reads it.
     */
    private static OperatorsActivity picker(String title, String type) {
        Intent intent = new Intent().putExtra(Constants.keyTitle, title).putExtra(Constants.keyType, type);
        return Robolectric.buildActivity(OperatorsActivity.class, intent).setup().get();
    }

    @Test
    public void tileTypesListTheirOperatorsAndOpenTheirScreens() {
        Recharges.loggedIn();
        GasIconActivity gas = Robolectric.buildActivity(GasIconActivity.class).setup().get();
        gas.findViewById(R.id.piped_gas).performClick();
        // The intent the piped_gas tap started is reused below to build the picker, so the type
        // extra checked here is the one the picker actually gets.
        Intent pipedGas = Session.awaitStarted();
        assertEquals(Constants.serviceGas, pipedGas.getStringExtra(Constants.keyType));
        OperatorsActivity operators = Robolectric.buildActivity(OperatorsActivity.class, pipedGas).setup().get();
        GridView grid = operators.findViewById(R.id.gridview);
        // With no search text the gas picker shows exactly one operator.
        assertEquals(1, grid.getAdapter().getCount());
        ((EditText) operators.findViewById(R.id.search_field)).setText("jal");
        // The search field filters the grid as text changes; a query matching no gas operator
        // empties it.
        assertEquals(0, grid.getAdapter().getCount());
        ((EditText) operators.findViewById(R.id.search_field)).setText("");
        // Clearing the query restores the one operator, so position 0 exists for the tap.
        shadowOf(grid).performItemClick(0);
        Intent bill = Session.awaitStarted();
        // A gas operator opens DyanmicActivity, carrying the picked operator's code as an extra.
        assertEquals(DyanmicActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals("34", bill.getStringExtra(Constants.keyOpCode));

        // The metro picker takes the same route to DyanmicActivity, with its own operator code.
        OperatorsActivity metro = picker("Metro", Constants.serviceMetro);
        shadowOf((GridView) metro.findViewById(R.id.gridview)).performItemClick(0);
        Intent card = Session.awaitStarted();
        assertEquals(DyanmicActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("26", card.getStringExtra(Constants.keyOpCode));

        PrepaidActivity prepaid = Robolectric.buildActivity(PrepaidActivity.class).setup().get();
        prepaid.findViewById(R.id.change_op).performClick();
        Intent change = Session.awaitStarted();
        OperatorsActivity mobile = Robolectric.buildActivity(OperatorsActivity.class, change).setup().get();
        // The mobile picker reached from change_op lists four operators.
        assertEquals(4, ((GridView) mobile.findViewById(R.id.gridview)).getAdapter().getCount());
        ((EditText) mobile.findViewById(R.id.number)).setText("7012345678");
        // Checking a typed number looks its operator up; the picker finishes once the lookup
        // returns, and the still-live prepaid screen then shows that operator.
        mobile.findViewById(R.id.check).performClick();
        assertTrue(Session.idleUntil(mobile::isFinishing));
        assertEquals("Jio", ((TextView) prepaid.findViewById(R.id.input_op)).getText().toString());
    }
}
