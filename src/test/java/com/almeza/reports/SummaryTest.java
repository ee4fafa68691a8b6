/*
 * Robolectric test that reads the day's summary screen after a recharge and checks the main-wallet
 * figures against each other and against the backend's stored balances. It also checks the DMR
 * wallet's closing balance against the backend.
 */
package com.almeza.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.almeza.R;
import com.almeza.activity.TodayReportActivity;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Map;

/** The account summary of the day, main and DMR wallet, computed from the stand-in's records. */
@RunWith(RobolectricTestRunner.class)
public class SummaryTest {

    /**
     * Throws if the id is not a TextView.
     */
    private static String text(TodayReportActivity report, int id) {
        return ((TextView) report.findViewById(id)).getText().toString();
    }

    @Test
    public void theDaysSummaryExplainsTheClosingBalance() {
        UserSession session = Reports.loggedIn();
        Reports.recharge(session, "2", "9811122401", "40");
        Map<String, Object> user = Reports.backend().store.user(Reports.VENDOR);
        TodayReportActivity report = Robolectric.buildActivity(TodayReportActivity.class).setup().get();
        // Reading begins once the DMR closing balance has text; the other fields are assumed
        // filled by then.
        assertTrue(Session.idleUntil(() -> text(report, R.id.dmr_closingbalance).length() > 0));

        // The backend balance at two decimals must match the shown text exactly, as strings.
        assertEquals(new BigDecimal(String.valueOf(user.get("balance"))).setScale(2).toPlainString(), text(report, R.id.main_closingbalance));
        BigDecimal opening = new BigDecimal(text(report, R.id.main_openingbal));
        // Closing must equal opening plus added minus transferred minus recharged, e.g. 1000.00 +
        // 0.00 - 0.00 - 40.00 = 960.00; BigDecimal keeps the largest scale, so two-decimal inputs
        // give a two-decimal string.
        BigDecimal explained = opening.add(new BigDecimal(text(report, R.id.main_addbalance)))
                .subtract(new BigDecimal(text(report, R.id.main_baltransfer)))
                .subtract(new BigDecimal(text(report, R.id.main_totalrecharge)));
        assertEquals(text(report, R.id.main_closingbalance), explained.toPlainString());
        // At least 40 is accepted, because other recharges of the same day also count toward the
        // total.
        assertTrue(new BigDecimal(text(report, R.id.main_totalrecharge)).compareTo(new BigDecimal("40")) >= 0);
        assertEquals(new BigDecimal(String.valueOf(user.get("dmrbalance"))).setScale(2).toPlainString(), text(report, R.id.dmr_closingbalance));
    }
}
