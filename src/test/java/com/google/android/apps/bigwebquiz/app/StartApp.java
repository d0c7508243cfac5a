/*
 * Brings the app up through QuizHarness with one device offered, then prints the current screen,
 * the activity class and the visible texts. Nothing is asserted, so the test passes whenever
 * startup does not throw.
 */
package com.google.android.apps.bigwebquiz.app;

import com.google.android.gms.cast.ChromecastDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under its host, Robolectric: the manifest's Application, then its launcher
 * activity, each activity the app starts opened in turn, past the intro as a tap would, with one
 * stand-in Chromecast offered. Prints the screen that is up. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        QuizHarness app = new QuizHarness();
        // The device is offered before start, so it is there when a picker opens. The last print
        // repeats this name as fixed text.
        ChromecastDriver.offerDevice("Living Room");
        app.start().skipIntro();
        System.out.println("Screen: " + app.screen());
        System.out.println("Activity: " + app.activity().getClass().getSimpleName());
        System.out.println("Texts: " + app.texts());
        System.out.println("Chromecast offered: Living Room");
    }
}
