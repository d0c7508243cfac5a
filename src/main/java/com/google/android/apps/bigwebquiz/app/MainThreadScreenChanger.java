/*
 * Wraps another ScreenChanger so that screen changes and activity lifecycle calls run on the main
 * looper thread. A call made on that thread is forwarded at once; a call from any other thread is
 * posted to a Handler on the main looper and runs later, in posting order. getCurrentScreen is the
 * exception and is read on the caller's thread.
 */
package com.google.android.apps.bigwebquiz.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.apps.bigwebquiz.app.interfaces.ScreenChanger;
import com.google.android.apps.bigwebquiz.app.models.GameScreen;

/**
 * Runs the screen changes on the main thread
 */
public class MainThreadScreenChanger implements ScreenChanger {
    private ScreenChanger screenChanger;
    private Looper mainLooper;
    private Handler mainThreadHandler;

    /**
     * The main looper and its Handler are captured once here and shared by every forwarding
     * method.
     */
    MainThreadScreenChanger(ScreenChanger screenChanger) {
        this.screenChanger = screenChanger;
        mainLooper = Looper.getMainLooper();
        mainThreadHandler = new Handler(mainLooper);
    }

    @Override
    public void showScreen(final GameScreen screen) {
        // Comparing the caller's looper with the main one tells whether this is the main thread;
        // forwarding directly there keeps the call synchronous instead of queuing it behind other
        // posted work.
        if(Looper.myLooper() == mainLooper) {
            screenChanger.showScreen(screen, false);
        } else {
            // When posted, the method returns before the screen has changed, so the caller cannot
            // rely on the new screen being shown yet.
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    screenChanger.showScreen(screen, false);
                }
            });
        }
    }

    @Override
    public void showScreen(final GameScreen screen, final boolean putOnStack) {
        if(Looper.myLooper() == mainLooper) {
            screenChanger.showScreen(screen, putOnStack);
        } else {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    screenChanger.showScreen(screen, putOnStack);
                }
            });
        }
    }

    @Override
    public void clearStackAndShowScreen(final GameScreen screen) {
        if(Looper.myLooper() == mainLooper) {
            screenChanger.clearStackAndShowScreen(screen);
        } else {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    screenChanger.clearStackAndShowScreen(screen);
                }
            });
        }
    }

    @Override
    public void goBack() {
        if(Looper.myLooper() == mainLooper) {
            screenChanger.goBack();
        } else {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    screenChanger.goBack();
                }
            });
        }
    }

    @Override
    public GameScreen getCurrentScreen() {
        // Not routed through the Handler, so from another thread this can return the screen from
        // before still-queued changes run.
        return screenChanger.getCurrentScreen();
    }

    @Override
    public void activityResume(final Activity activity) {
        if(Looper.myLooper() == mainLooper) {
            screenChanger.activityResume(activity);
        } else {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    screenChanger.activityResume(activity);
                }
            });
        }
    }

    @Override
    public void activityPause(final Activity activity, final boolean isFinishing) {
        if(Looper.myLooper() == mainLooper) {
            screenChanger.activityPause(activity, isFinishing);
        } else {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    screenChanger.activityPause(activity, isFinishing);
                }
            });
        }
    }

    @Override
    public void activityDestroyed(final Activity activity) {
        if(Looper.myLooper() == mainLooper) {
            screenChanger.activityDestroyed(activity);
        } else {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    screenChanger.activityDestroyed(activity);
                }
            });
        }
    }
}
