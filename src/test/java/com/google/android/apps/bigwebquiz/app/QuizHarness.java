/*
 * Test harness that keeps one ActivityController for the activity in front and swaps it out
 * whenever the app starts another activity. Every action (tap, receive, back, pickDevice) ends in
 * idle, which drains the main looper task by task and calls follow after each step. As a result,
 * activities the app starts are built before the next action runs. ChromecastDriver carries
 * messages to and from the receiver, and the constructor resets it. connect and joinLobby chain
 * the other helpers to bring the app to a known screen.
 */
package com.google.android.apps.bigwebquiz.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.bigwebquiz.app.activities.IntroActivity;
import com.google.android.apps.bigwebquiz.app.controllers.GameController;
import com.google.android.apps.bigwebquiz.app.models.GameScreen;
import com.google.android.gms.cast.ChromecastDriver;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Drives the app as its host and a user would: starts the Application and the launcher activity,
 * opens each activity the app starts, taps views, and plays the receiver through the driver.
 */
public class QuizHarness {
    public final BigWebQuizApplication app;
    /**
     * This stays null until start runs, and activity(), tap and open all read it, so start must
     * come first.
     */
    private ActivityController<? extends Activity> current;

    /**
     * This field is static so that a later harness can reach the Application of the test before it
     * and stop its timers.
     */
    private static BigWebQuizApplication previousApp;

    public QuizHarness() {
        // The reset clears devices and messages left by an earlier test before this test offers
        // its own.
        ChromecastDriver.reset();
        app = (BigWebQuizApplication) RuntimeEnvironment.getApplication();
        // The timers of an earlier test's app run on the real clock: they must not reach this one.
        if (previousApp != null && previousApp != app) {
            previousApp.backgroundUpdateTimer.cancel();
            previousApp.chromecastManager.clearSelectedRoute();
            // Threads are matched only by name, and every thread with that name is interrupted.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("timeoutcheck-thread")) {
                    thread.interrupt();
                }
            }
            try {
                // questionTimer is private, so it is read by reflection. If the field is missing,
                // the test fails with an AssertionError rather than skipping the step.
                Field timer = GameController.class.getDeclaredField("questionTimer");
                timer.setAccessible(true);
                ((Timer) timer.get(previousApp.getGameController())).cancel();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        previousApp = app;
    }

    /** The host's start: the launcher activity, then past the intro as a tap would. */
    public QuizHarness start() {
        current = Robolectric.buildActivity(IntroActivity.class).setup();
        // idle(0) runs the tasks the launch left queued and opens any activity the launcher
        // started.
        idle(0);
        return this;
    }

    public QuizHarness skipIntro() {
        View surface = activity().findViewById(R.id.surface_view);
        // Only a down event is sent, and that is enough to move past the intro.
        surface.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, surface));
        idle(0);
        return this;
    }

    /** Start, skip the intro, pick the device in the picker: the app connects and launches. */
    public QuizHarness connect(String deviceName) {
        start().skipIntro();
        // The device must be offered before the connect tap, so that the picker lists it as item
        // 0.
        ChromecastDriver.offerDevice(deviceName);
        tap(R.id.connect_button);
        pickDevice(0);
        return this;
    }

    /** Connect, then the receiver's reserve and join replies up to the waiting screen. */
    public QuizHarness joinLobby(String initials, String avatar) {
        connect("Living Room");
        // The replies come in the order the receiver gives them: connect, then reserve. The three
        // next taps walk from the initials screen to the join request, which join-succeeded then
        // answers.
        receive("connect-succeeded", "{\"quiz\":\"quiz-1\",\"state\":\"lobby\"}");
        receive("reserve-succeeded", "{\"joinable\":true,\"quiz\":\"quiz-1\",\"state\":\"lobby\"}");
        tap(R.id.next_button);
        tap(R.id.next_button);
        tap(R.id.next_button);
        receive("join-succeeded", "{\"player\":{\"senderId\":\"s1\",\"id\":\"p1\",\"name\":\"" + initials
                + "\",\"avatar\":\"" + avatar + "\"},\"state\":\"lobby\"}");
        // Draining here means a test's first sent() sees only the messages that follow.
        sent();
        return this;
    }

    public Activity activity() {
        return current.get();
    }

    /** Where the app keeps the player's info. */
    public SharedPreferences prefs() {
        // The file name and mode must match what the app uses, or tests read an empty store.
        return app.getSharedPreferences("BigWebQuiz", Context.MODE_PRIVATE);
    }

    public GameScreen screen() {
        return app.getCurrentScreen();
    }

    /** Runs the main looper for the given time, then opens the activities the app started. */
    public void idle(long millis) {
        // The clock moves in steps of at most 50 ms, and ready tasks run and started activities
        // open between steps. For example, idle(120) drains the queue, advances 50, 50 and then 20
        // ms, and returns after the drain at waited=150. idle(0) only drains the queue and never
        // advances the clock.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        follow();
        for (long waited = 0; ; waited += 50) {
            while (!looper.isIdle()) {
                looper.runOneTask();
                follow();
            }
            if (waited >= millis) {
                return;
            }
            looper.idleFor(Duration.ofMillis(Math.min(50, millis - waited)));
            follow();
        }
    }

    /** Opens the activities the app started, oldest first: the host hands them back newest first. */
    private void follow() {
        List<Intent> started = new ArrayList<Intent>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Inserting at the front reverses the host's newest-first order, so intents open in
            // the order the app started them.
            started.add(0, next);
        }
        for (Intent intent : started) {
            open(intent);
        }
    }

    /** The last intent the app started for another app (a browser, the Wi-Fi settings). */
    public Intent external;

    private void open(Intent intent) {
        if (intent.getComponent() == null) {
            // An intent without a component is recorded rather than opened. Only the last one is
            // kept.
            external = intent;
            return;
        }
        Class<? extends Activity> target;
        try {
            // An unknown class fails the test. A class that is not an Activity makes asSubclass
            // throw ClassCastException.
            target = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> old = current;
        // The old activity is paused before the new one is built and stopped after it is up, in
        // the order Android uses. An activity that did not finish is only stopped, and the harness
        // never returns to it.
        old.pause();
        current = Robolectric.buildActivity(target, intent).setup();
        if (old.get().isFinishing()) {
            old.stop().destroy();
        } else {
            old.stop();
        }
    }

    /** Presses and releases a view, letting the press animations run. */
    public void tap(int viewId) {
        View view = activity().findViewById(viewId);
        if (view == null) {
            // The message names the id and the activity, so a test on the wrong screen is easy to
            // spot.
            throw new AssertionError("no view " + viewId + " on " + activity());
        }
        tap(view);
    }

    public void tap(View view) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, view));
        // Waiting 300 ms between press and release, and 600 ms after, lets the press animations
        // finish, as a real tap would. Each tap therefore advances the clock by 900 ms.
        idle(300);
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, view));
        idle(600);
    }

    public static MotionEvent event(int action, View view) {
        long now = SystemClock.uptimeMillis();
        // The touch lands at the view's centre. A view not yet laid out has zero size and gets the
        // point 0,0.
        return MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
    }

    /** Pauses the screen in front, as when another app comes up, and resumes it. */
    public void pauseActivity() {
        current.pause();
    }

    public void resumeActivity() {
        current.resume();
        idle(0);
    }

    public void back() {
        activity().onBackPressed();
        idle(0);
    }

    /** Picks a device in the open picker. */
    public void pickDevice(int index) {
        // A dialog that is not an AlertDialog throws ClassCastException. If no dialog is open, the
        // failure lists the screen and the texts shown.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        if (picker == null) {
            throw new AssertionError("no device picker on " + screen() + " " + texts());
        }
        shadowOf(picker).clickOnItem(index);
        idle(0);
    }

    /** A message from the receiver, in the JSON that MessageProcessor parses. */
    public void receive(String type, String data) {
        // data is inserted as raw JSON, not quoted. receive("end", null) sends {"type":"end"}, and
        // with data {"a":1} it sends {"type":"end","data":{"a":1}}.
        ChromecastDriver.sendToApp("{\"type\":\"" + type + "\"" + (data == null ? "" : ",\"data\":" + data) + "}");
        idle(0);
    }

    /** The types of the messages the app sent the receiver since the last call. */
    public List<String> sent() {
        List<String> types = new ArrayList<String>();
        for (String message : ChromecastDriver.takeSentMessages()) {
            // optString gives an empty string for a message without a type.
            types.add(json(message).optString("type"));
        }
        return types;
    }

    public static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Every text that the screen shows, in view order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<String>();
        collect(activity().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped along with all its children, even the visible
        // ones.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the list holds only what a user could read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
