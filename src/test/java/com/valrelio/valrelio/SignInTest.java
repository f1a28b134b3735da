/*
 * Drives sign-in through the launcher screen after AppHarness.start() runs before each test, and
 * checks both outcomes. A good id and code must open ParentActivty and leave the store under
 * loggedinstore. A wrong code must show an alert containing "wrong" and start no activity.
 */
package com.valrelio.valrelio;

import static com.valrelio.valrelio.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.valrelio.valrelio.activities.LandingActivity;
import com.valrelio.valrelio.activities.ParentActivty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: enter a store with its id and code. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Before
    public void setUp() throws Exception {
        start();
    }

    /**
     * Builds a fresh LandingActivity through its whole lifecycle, fills the id and code fields and
     * clicks sign-in. The result is not checked here, so callers wait with idleUntil or
     * waitForAlert before asserting.
     */
    private LandingActivity signIn(String id, String code) {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        ((EditText) landing.findViewById(R.id.shopid)).setText(id);
        ((EditText) landing.findViewById(R.id.codeid)).setText(code);
        landing.findViewById(R.id.signInBtnLanding).performClick();
        return landing;
    }

    @Test
    public void signInOpensTheStoreAndRemembersIt() {
        LandingActivity landing = signIn("1001", "4321");
        // Peeking leaves the started intent queued, so getNextStartedActivity below still gets it;
        // the wait is bounded by the 20_000 passed to idleUntil.
        idleUntil(() -> shadowOf(landing).peekNextStartedActivity() != null, 20_000);
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(ParentActivty.class.getName(), next.getComponent().getClassName());
        assertEquals(STORE, file("loggedinstore"));
    }

    @Test
    public void wrongCodeShowsTheServersError() {
        LandingActivity landing = signIn("1001", "0000");
        waitForAlert("wrong");
        // getNextStartedActivity gives null when nothing was started, so this proves the failed
        // sign-in stayed on the landing screen.
        assertNull(shadowOf(landing).getNextStartedActivity());
    }
}
