/*
 * Plays an intro video at launch and then starts the game flow. If a Chromecast is already
 * selected, it resumes the current screen and closes instead. The video file is picked from the
 * screen's width-to-height ratio when the drawing surface is created. When the player is prepared,
 * the surface is resized to cover the screen. startGameFlow can be reached four ways: a 6.6 s
 * delay after prepare, video completion, a tap, or failure to create the player. The delayed,
 * completion and tap paths check and set calledStart so they do not call it twice. onPause stops
 * the intro sound and releases the player.
 */
package com.google.android.apps.bigwebquiz.app.activities;

import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.models.GameScreen;

public class IntroActivity extends BaseQuizActivity {

    MediaPlayer mediaPlayer;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    VideoView videoView;
    private static final String LOG_TAG = "IntroActivity";
    /**
     * -1 means no intro sound is tracked; otherwise it holds the id returned by playSound so
     * onPause can stop that stream.
     */
    int streamId = -1;
    /**
     * Set by whichever path first starts the game flow; read on the main thread by the delayed,
     * completion and touch paths.
     */
    boolean calledStart = false;

    @Override
    protected boolean getUseDefaultBackButtonBehaviour() {
        return true;
    }

    @Override
    protected boolean useAnimatedBackground() {
        return false;
    }

    @Override
    protected boolean getKeepScreenOn() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If a Chromecast is already selected, skip the intro
        if (getGameController() != null &&
                getGameController().getSelectedChromecast() != null) {
            // On this skip path no layout is set and the surface and player fields stay null,
            // which onPause tolerates through its null and -1 checks.
            if (application != null) {
                application.resumeCurrentScreen(this);
                this.finish();
            }
        }

        else {
            setContentView(R.layout.activity_intro);
            getWindow().setFormat(PixelFormat.TRANSLUCENT);

            surfaceView = (SurfaceView) findViewById(R.id.surface_view);
            surfaceHolder = surfaceView.getHolder();

            final int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            final int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
            // The ratio is width over height, so a portrait screen gives a value below 1; for
            // example, 1080x1920 gives 0.5625 and 768x1024 gives 0.75.
            final float screenProportion = (float) screenWidth / screenHeight;

            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Log.i(LOG_TAG, "video: " + screenWidth + "x" + screenHeight + " ratio:" + screenProportion);

                    // [0.5, 0.6) picks the tall video and [0.75, 0.8] the 4:3 one. Any other ratio
                    // falls through to a choice by height: an 800x1280 screen (0.625, height 1280
                    // ≥ 1000) gets the 800x1280 file, and a height under 1000 gets the 450x720
                    // file.
                    if (screenProportion >= 0.5 && screenProportion < 0.6) {
                        Log.i(LOG_TAG, "video: 16x9 " + screenProportion);
                        mediaPlayer = MediaPlayer.create(IntroActivity.this, R.raw.intro_video_640x1136);
                    } else if (screenProportion >= 0.75 && screenProportion <= 0.8) {
                        Log.i(LOG_TAG, "video: 768x1024 " + screenProportion);
                        mediaPlayer = MediaPlayer.create(IntroActivity.this, R.raw.intro_video_768x1024);
                    } else {
                        if (screenHeight<1000) {
                            mediaPlayer = MediaPlayer.create(IntroActivity.this, R.raw.intro_video_450x720);
                        } else {
                            mediaPlayer = MediaPlayer.create(IntroActivity.this, R.raw.intro_video_800x1280);
                        }
                    }

                    // MediaPlayer.create returns null when it cannot build a player; the else
                    // branch then skips the video and starts the game flow at once.
                    if (mediaPlayer != null ) {
                        mediaPlayer.setDisplay(surfaceHolder);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                final int videoWidth = mediaPlayer.getVideoWidth();
                                final int videoHeight = mediaPlayer.getVideoHeight();
                                final float videoProportion = (float) videoWidth / videoHeight;

                                ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();

                                // The surface is scaled to fill the screen without bars, letting
                                // the other side overflow. For example, a 1080x1920 screen
                                // (0.5625) with the 640x1136 video (about 0.5634) takes this
                                // branch: width = 1920 × 0.5634 ≈ 1081, height = 1920. Otherwise
                                // width is matched and height follows the video's aspect.
                                if (videoProportion > screenProportion) {
                                    lp.width = (int) (screenHeight * videoProportion);
                                    lp.height = screenHeight;
                                } else {
                                    lp.width = screenWidth;
                                    lp.height = (int) ((float) screenWidth * videoHeight / videoWidth);
                                }
                                surfaceView.setLayoutParams(lp);

                                // Guard against starting a player that is already running.
                                if (!mediaPlayer.isPlaying()) {
                                    mediaPlayer.start();
                                }

                                // The stream id is kept so onPause can stop this sound.
                                streamId = application.playSound(application.deviceIntroSoundId);

                                Handler h = new Handler(Looper.getMainLooper());
                                // After 6600 ms on the main thread the game flow starts unless
                                // completion or a tap already started it.
                                h.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!calledStart) {
                                            calledStart = true;
                                            getGameController().startGameFlow();
                                        }
                                    }
                                }, 6600);
                                surfaceView.setClickable(true);
                            }
                        });
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // The what and extra codes are mapped to constant names only for
                                // the log line. Returning false marks the error as unhandled, so
                                // MediaPlayer then invokes the completion listener below, which
                                // starts the game flow.
                                String whatResult;
                                switch (what) {
                                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                                        whatResult = "MEDIA_ERROR_SERVER_DIED";
                                        break;
                                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                                        whatResult = "MEDIA_ERROR_UNKNOWN";
                                        break;
                                    default:
                                        whatResult = "no match";
                                }
                                String extraResult = "no match";
                                switch (extra) {
                                    case MediaPlayer.MEDIA_ERROR_IO:
                                        extraResult = "MEDIA_ERROR_IO";
                                        break;
                                    case MediaPlayer.MEDIA_ERROR_MALFORMED:
                                        extraResult = "MEDIA_ERROR_MALFORMED";
                                        break;
                                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                                        extraResult = "MEDIA_ERROR_UNSUPPORTED";
                                        break;
                                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                                        extraResult = "MEDIA_ERROR_TIMED_OUT";
                                        break;
                                }
                                Log.e(LOG_TAG, "media player error, what: " + whatResult + " extra: " + extraResult);
                                return false;
                            }
                        });
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (!calledStart) {
                                    calledStart = true;
                                    getGameController().startGameFlow();
                                }
                            }
                        });
                    } else {
                        calledStart = true;
                        getGameController().startGameFlow();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });

            surfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A tap skips the intro: the video is stopped and the Connect screen view and
                    // skip event are recorded before the game flow starts. Touches are consumed
                    // (true) even after the flow has started.
                    if (!calledStart) {
                        calledStart = true;
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        application.trackScreenView(GameScreen.Connect);
                        application.skipNextConnectTrack = true;
                        application.trackEvent("clickable_link",
                                "Quiz_landing",
                                "Intro skipped");
                        getGameController().startGameFlow();
                    }
                    return true;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause: the intro sound is stopped and the player is released and nulled,
        // since a released MediaPlayer cannot be used again.
        if (streamId != -1) {
            application.stopStream(streamId);
            streamId = -1;
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
