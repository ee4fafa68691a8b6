/*
 * Tests user creation from the dealer's create-user screen. form logs in as dealer, picks the
 * retailer type, waits until two package lists have come back, then picks the package; fill types
 * the fields and taps add. Each test then checks the popup and the users table in the backend
 * store. A created retailer is stored with role Vendor, the dealer as parent and package 12, and
 * can log in; a duplicate mobile, an empty name or no type leaves the table size unchanged. The
 * last test sends two create requests at once and checks that each caller gets its own reply.
 */
package com.almeza.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.almeza.R;
import com.almeza.activity.CreateUsersActivity;
import java.util.List;
import java.util.HashMap;
import org.robolectric.RuntimeEnvironment;
import com.almeza.api.StatusResultRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.testutil.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Store;

/** A distributor creates a retailer (role and package from the stand-in) who can then log in. */
@RunWith(RobolectricTestRunner.class)
public class CreateUserTest {

    /** The dealer's create-user screen with the retailer type and a package chosen. */
    private static CreateUsersActivity form() {
        Panels.dealer();
        CreateUsersActivity screen = Panels.open(CreateUsersActivity.class);
        // Robolectric reports a spinner pick twice, so the role asks for the package list twice;
        // the package is picked once both lists are in, or the second would undo the pick.
        AtomicInteger packageLists = new AtomicInteger();
        // The listener is added to the shared request queue before the role is chosen, so neither
        // package request finishes uncounted.
        RequestManager.getInstance(screen).getRequestQueue().addRequestFinishedListener(request -> {
            if (request.getUrl().endsWith("/package")) {
                packageLists.incrementAndGet();
            }
        });
        Panels.choose(screen.findViewById(R.id.role), screen.getString(R.string.USER_TYPE_R));
        assertTrue(Session.idleUntil(() -> packageLists.get() == 2));
        Panels.choose(screen.findViewById(R.id.packages), "Retailer Premium");
        return screen;
    }

    private static void fill(CreateUsersActivity screen, String userId, String name, String mobile) {
        Panels.type(screen, R.id.input_username, userId);
        Panels.type(screen, R.id.input_first, name);
        Panels.type(screen, R.id.input_number, mobile);
        Panels.type(screen, R.id.input_address, "7 Park Street, Kolkata");
        Panels.type(screen, R.id.input_email, "new.retailer@example.com");
        screen.findViewById(R.id.btn_add).performClick();
    }

    @Test
    public void createdRetailerCanLogIn() {
        CreateUsersActivity screen = form();
        // Builds a fresh id from the clock so repeated runs rarely collide. For example, a
        // nanoTime remainder of 23456789 plus 100000000 gives 123456789, and the id is
        // 98123456789.
        String id = "98" + (System.nanoTime() % 100000000L + 100000000L);
        fill(screen, id, "Neha Gupta", id);
        assertTrue(Panels.awaitPopup(screen.getString(R.string.success)).contains(id));
        Map<String, Object> user = Panels.user(id);
        assertEquals("Vendor", user.get("role"));
        assertEquals(Panels.DEALER, user.get("parent"));
        assertEquals("12", user.get("package"));
        // A successful create clears the user id field.
        assertEquals("", Panels.text(screen, R.id.input_username));

        UserSession session = Panels.login(id, Store.str(user, "password"));
        assertEquals("Vendor", session.getRole2());
        assertEquals(id, session.getUserName());
        // Removes the created user from the store once the login checks are done.
        Session.backend().store.table("users").remove(user);
    }

    @Test
    public void duplicateMobileIsRefusedByTheStandIn() {
        CreateUsersActivity screen = form();
        int users = backendUsers();
        // The mobile belongs to the existing seed vendor, so the backend refuses it as already
        // existing.
        fill(screen, "9111111111", "Copy Cat", Panels.VENDOR);
        assertTrue(Panels.awaitPopup(screen.getString(R.string.oops)).contains("already exists"));
        assertEquals(users, backendUsers());
    }

    @Test
    public void emptyFieldsAndNoTypeAreRefusedByTheScreen() {
        CreateUsersActivity screen = form();
        int users = backendUsers();
        // An empty first name is caught on the screen and shown inline under the field.
        fill(screen, "9222222222", "", "9222222222");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorinputFirst).getVisibility());
        assertEquals(screen.getString(R.string.err_msg_name), Panels.text(screen, R.id.errorinputFirst));

        // Setting the role back to the placeholder type makes the screen refuse with a popup
        // instead.
        Panels.choose(screen.findViewById(R.id.role), screen.getString(R.string.USER_TYPE));
        fill(screen, "9222222222", "Neha Gupta", "9222222222");
        assertEquals(screen.getString(R.string.select_user_type), Panels.awaitPopup(screen.getString(R.string.oops)));
        // Lets pending work finish, so any request that was sent would have reached the store
        // before the counts are compared.
        Panels.settle();
        assertEquals(users, backendUsers());
        assertNull(Panels.user("9222222222"));
    }

    private static int backendUsers() {
        return Session.backend().store.table("users").size();
    }

    @Test
    public void twoCreatesInFlightAnswerEachTheirOwnCaller() {
        Panels.dealer();
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        Map<String, String> params = new HashMap<>();
        params.put(session.getApi(), session.getUserApiToken());
        params.put(session.getFormat(), session.getJsonFile());
        // Session.sentTwice sends the same create request for two callers while both are in flight
        // and collects each caller's replies. No user type is sent, so both are refused with the
        // same message. The nested list string therefore holds one refusal per caller.
        List<List<String>> replies = Session.sentTwice(caller -> StatusResultRequest.getInstance(RuntimeEnvironment.getApplication())
                .request(caller, session.getDomain() + session.getV5() + session.getUserCreate(), params));
        String refused = "[FAILED: You are not allowed to create a user of type ]";
        assertEquals("[" + refused + ", " + refused + "]", replies.toString());
    }
}
