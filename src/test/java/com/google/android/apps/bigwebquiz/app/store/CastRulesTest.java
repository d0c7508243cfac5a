/*
 * Tests ChromecastManager's own rules after QuizHarness.connect has picked a device and launched
 * the receiver. They cover status-code names, guarding against overlapping launches, the
 * application status it remembers, and what clearing the route leaves behind. Each test calls
 * quiz.app.chromecastManager directly and uses ChromecastDriver to play the device's side.
 */
package com.google.android.apps.bigwebquiz.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.apps.bigwebquiz.app.ChromecastManager;
import com.google.android.apps.bigwebquiz.app.QuizHarness;
import com.google.android.apps.bigwebquiz.app.models.GameScreen;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.ChromecastDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CastRulesTest {
    @Test
    public void statusCodesHaveNamesOrTheirNumber() {
        // Known codes map to their names, 0 maps to SUCCESS, and an unknown code comes back as its
        // decimal number.
        assertEquals("APPLICATION_NOT_RUNNING", ChromecastManager.castStatusCodeToString(CastStatusCodes.APPLICATION_NOT_RUNNING));
        assertEquals("SUCCESS", ChromecastManager.castStatusCodeToString(0));
        assertEquals("4242", ChromecastManager.castStatusCodeToString(4242));
    }

    @Test
    public void aSecondLaunchWaitsForThePendingOne() {
        QuizHarness quiz = new QuizHarness().connect("Den");
        ChromecastManager cast = quiz.app.chromecastManager;
        assertTrue(cast.isApplicationRunning());
        // The first launch is accepted and stays pending until the looper runs. Until then a
        // second launch and a join are both refused, and after idle(0) completes the launch, a
        // join is accepted.
        assertTrue(cast.launchApplication(false));
        assertFalse(cast.launchApplication(false));
        assertFalse(cast.joinApplication());
        quiz.idle(0);
        assertTrue(cast.joinApplication());
    }

    @Test
    public void ourStatusReportsTheLaunchOnceAndADisconnectDuringALaunchIsExpected() {
        QuizHarness quiz = new QuizHarness().connect("Den");
        ChromecastManager cast = quiz.app.chromecastManager;
        // The status reaches the manager only when the looper runs.
        ChromecastDriver.setApplicationStatus("Big Web Quiz");
        quiz.idle(0);
        assertEquals("Big Web Quiz", cast.getLastKnownAppStatus());
        // The disconnect comes right before a launch. The screen stays on WaitingForChromecast and
        // the receiver ends up running.
        ChromecastDriver.disconnectApplication(CastStatusCodes.APPLICATION_NOT_RUNNING);
        cast.launchApplication(true);
        quiz.idle(0);
        assertEquals(GameScreen.WaitingForChromecast, quiz.screen());
        assertTrue(cast.isApplicationRunning());
    }

    @Test
    public void leavingDropsTheRouteButKeepsNothingToSendTo() {
        QuizHarness quiz = new QuizHarness().connect("Den");
        ChromecastManager cast = quiz.app.chromecastManager;
        // After clearing, sendMessage has no receiver, which the empty list of sent messages
        // shows.
        cast.clearSelectedRoute();
        assertFalse(cast.isApiConnected());
        assertFalse(cast.isChromecastSelected());
        cast.sendMessage("{\"type\":\"pause\"}");
        assertTrue(ChromecastDriver.takeSentMessages().isEmpty());
    }
}
