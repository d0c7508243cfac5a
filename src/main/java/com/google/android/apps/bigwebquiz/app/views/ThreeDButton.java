/*
 * Draws a TextView-based button as a raised rectangle or disc with visible sides and a soft
 * shadow, and animates it sinking when pressed. Construction reads attributes, loads icons and
 * builds paints, then init wires two depth animators and a touch listener. Layout computes cached
 * geometry and text size in updateButtonSize; onDraw turns the shared depth fraction into pixel
 * offsets and repaints each frame while an animator runs. Touches and setPressed flip the pressed
 * flag, start the matching animator and notify an optional PressedListener, which can veto a
 * change through canChangePressed.
 */
package com.google.android.apps.bigwebquiz.app.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.google.android.apps.bigwebquiz.app.BigWebQuizApplication;
import com.google.android.apps.bigwebquiz.app.MyTextRect;
import com.google.android.apps.bigwebquiz.app.R;
import com.google.android.apps.bigwebquiz.app.interfaces.Orthographic3DButton;
import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;

/**
 * A button drawn in pseudo 3d
 * 
 */
public class ThreeDButton extends TextView implements Orthographic3DButton {
    /**
     * Values of the shape attribute; any other value makes onDraw paint nothing but the inherited
     * background.
     */
    public static final int RECTANGLE = 0;
    public static final int CIRCLE = 1;

    /**
     * Receives the new and previous sizes each time a layout pass yields a different fitted text
     * size.
     */
    public interface TextSizeChangedListener {
        void onTextSizeChanged(float newSize, float oldSize);
    }

    /**
     * Decodes icons at their stored pixel size (no density scaling, no subsampling), so scaling
     * happens only through the source and destination rects.
     */
    BitmapFactory.Options bitmapLoadOptions;

    private TextPaint textPaint;
    private MyTextRect textRect;
    private Paint buttonFacePaint;
    private Paint buttonSidePaint;
    private Paint buttonSideShadowPaint;
    private Paint buttonBottomPaint;
    private Paint buttonBottomShadowPaint;
    private LinearGradient leftToRightShadowGradient;
    private LinearGradient topToBottomShadowGradient;
    /**
     * Depth animators run between 1.0 (fully raised) and downDepthPercentage; currentAnimator is
     * whichever one onDraw should read depth from, or null after lock.
     */
    private ValueAnimator depthAnimatorDown;
    private ValueAnimator depthAnimatorUp;
    private ValueAnimator currentAnimator;
    private int shape = RECTANGLE;
    private boolean drawImages = true;
    private boolean drawText = true;
    private boolean pressed = false;
    private boolean isToggle = true;
    /**
     * With toggle behaviour, a press that began on this gesture disables further pressing on
     * release, so the button stays down until reset.
     */
    private boolean singlePress = true;
    /**
     * When false, the touch listener returns false and the view stops reacting to touches.
     */
    private boolean pressable = true;
    private boolean drawShadow = true;
    private boolean textCenterVertically = false;
    /**
     * Fraction of the raised height currently shown: 1.0 is up, downDepthPercentage is down; the
     * up animator's interpolator briefly pushes it below and above that range.
     */
    private double depth = 1;
    /**
     * Pixel distance the face travels between raised and fully sunk; also the thickness of the
     * visible sides.
     */
    private int maxDepth = 100;
    /**
     * Shadow reach in pixels at full depth; onDraw scales it by depth, so a pressed button casts a
     * shorter shadow.
     */
    private int shadowLength = 40;
    /**
     * Inner padding in pixels between the face edge and its text or icons, also used as the gap
     * between an icon and the text.
     */
    private int textOffset = 40;
    private float maxTextSize = 200;
    private float preferredFontSize = 100;
    /**
     * Pressed depth: with maxDepth 100, the face moves (1 - 0.4) * 100 = 60 px toward the slot.
     */
    private float downDepthPercentage = 0.4f;
    private boolean allowFontGrowth = true;

    /**
     * Resource ids read from attributes; -1 means no icon. A center icon replaces the text and
     * side icons entirely.
     */
    private int leftIcon = -1;
    private int rightIcon = -1;
    private int centerIcon = -1;
    /**
     * Per icon: the decoded bitmap, its full bounds (drawBitmap source), a size scaled to the
     * screen (used as the desired on-screen size), and a reusable destination rect.
     */
    private Bitmap leftIconBitmap = null;
    private Bitmap rightIconBitmap = null;
    private Bitmap centerIconBitmap = null;
    private Rect leftIconRect = null;
    private Rect leftIconSourceRect = null;
    private Rect leftIconDestRect = null;
    private Rect centerIconRect = null;
    private Rect centerIconSourceRect = null;
    private Rect centerIconDestRect = null;
    private Rect rightIconRect = null;
    private Rect rightIconSourceRect = null;
    private Rect rightIconDestRect = null;
    /**
     * Measured bounds of the laid-out text, filled in updateButtonSize and used to centre text
     * vertically.
     */
    private Rect textBounds = new Rect();
    private Paint bitmapPaint = new Paint();

    /**
     * Paths and matrices are kept as fields and reset each frame so drawing allocates nothing.
     */
    private Path tempPath = new Path();
    private Path rightSidePath = new Path();
    private Path bottomPath = new Path();
    private Path rightSideShadowPath = new Path();
    private Path bottomShadowPath = new Path();
    private Matrix sideShadowGradientMatrix = new Matrix();
    private Matrix bottomShadowGradientMatrix = new Matrix();

    /**
     * True when the current ACTION_DOWN is the one that pressed the button; the matching ACTION_UP
     * uses it to tell a fresh press from a second tap that should release.
     */
    private boolean downEventChangedPressed = false;
    private boolean triggeredUpHalfway = false;
    private boolean triggeredDownHalfway = false;
    private PressedListener pressedListener = null;
    private TextSizeChangedListener textSizeChangedListener = null;
    /**
     * Fade-in played by reset, from transparent to opaque.
     */
    private AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);

    /** View common */
    private Rect buttonTopRect = new Rect();
    /**
     * Face position at depth 0, offset by maxDepth right and down; the side and bottom faces
     * stretch from the moving face to this rect.
     */
    private Rect buttonSlotRect = new Rect();
    private Rect shadowRect = new Rect();
    private RectF tempRectf = new RectF();

    /** View cached */
    float lastTextSize = 0;
    /**
     * Cached by updateButtonSize; onDraw reads them so layout-dependent math runs only when the
     * size or preferred font size changes.
     */
    int canvasWidth = 0;
    int canvasHeight = 0;

    /** Draw cached */
    int currentShadowLength = 0;
    /**
     * Recomputed every frame from depth.
     */
    int currentDepthOffset = 0;

    /** Draw Rectangle cached */
    int buttonWidth = 0;
    /**
     * Face size of the rectangle shape: the view size minus maxDepth, leaving room for the sides.
     */
    int buttonHeight = 0;
    int textWidth = 0;
    int textHeight = 0;

    /** Draw Circle cached */
    int maxSquareDim = 0;
    /**
     * Circle geometry: the square sits in the bottom-right of the view, and the side's half disc
     * is centred maxDepth further right and down than the raised face.
     */
    int offsetX = 0;
    int offsetY = 0;
    int squareSide = 0;
    int radius = 0;
    int sideCenterX = 0;
    int sideCenterY = 0;
    /**
     * Side of the square inscribed in the face circle, in which circle text is fitted.
     */
    double rectSize = 0.0;
    double rectSizeMinusPadding = 0.0f;
    /**
     * Whether there is text to draw after the last layout; it stays false when a center icon is
     * set.
     */
    boolean hasText = false;

    /**
     * Every constructor reads attributes before init, because init depends on shape and
     * maxTextSize read there.
     */
    public ThreeDButton(Context context) {
        super(context);
        readCustomAttributes(context, null);
        init();
    }

    public ThreeDButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readCustomAttributes(context, attrs);
        init();
    }

    public ThreeDButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readCustomAttributes(context, attrs);
        init();
    }

    /**
     * Fills defaults from dimension resources, overrides them with styled attributes, builds the
     * gradients and paints, and loads any icons.
     */
    private void readCustomAttributes(Context context, AttributeSet attrs) {
        bitmapLoadOptions = new BitmapFactory.Options();
        bitmapLoadOptions.inSampleSize = 1;
        bitmapLoadOptions.inScaled = false;
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        // Defaults
        maxDepth = Math.round(getResources().getDimension(R.dimen.threedbutton_depth));
        // Resource defaults are rounded to whole pixels; XML attributes below replace them when
        // present.
        shadowLength = Math.round(getResources().getDimension(R.dimen.threedbutton_shadow_length));
        textOffset = Math.round(getResources().getDimension(R.dimen.threedbutton_text_offset));
        maxTextSize = Math.round(getResources().getDimension(R.dimen.threedbutton_max_text_size));
        preferredFontSize = Math.round(getResources().getDimension(R.dimen.threedbutton_preferred_text_size));

        // Passing null attrs from the one-argument constructor still returns an array, so every
        // read falls back to the defaults above.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ThreeDButton, 0, 0);
        try {
            shape = a.getInt(R.styleable.ThreeDButton_shape, shape);
            isToggle = a.getBoolean(R.styleable.ThreeDButton_is_toggle, isToggle);
            singlePress = a.getBoolean(R.styleable.ThreeDButton_single_press, singlePress);
            allowFontGrowth = a.getBoolean(R.styleable.ThreeDButton_allow_font_growth, allowFontGrowth);
            int buttonColor = a.getColor(R.styleable.ThreeDButton_color, 0xffff0000);
            maxDepth = a.getDimensionPixelOffset(R.styleable.ThreeDButton_depth, maxDepth);
            shadowLength = a.getDimensionPixelOffset(R.styleable.ThreeDButton_shadow_length, shadowLength);
            textOffset = a.getDimensionPixelOffset(R.styleable.ThreeDButton_text_offset, textOffset);
            maxTextSize = a.getDimension(R.styleable.ThreeDButton_max_text_size, maxTextSize);
            preferredFontSize = a.getDimension(R.styleable.ThreeDButton_preferred_font_size, preferredFontSize);
            pressable = a.getBoolean(R.styleable.ThreeDButton_pressable, pressable);
            leftIcon = a.getResourceId(R.styleable.ThreeDButton_left_icon, -1);
            rightIcon = a.getResourceId(R.styleable.ThreeDButton_right_icon, -1);
            centerIcon = a.getResourceId(R.styleable.ThreeDButton_center_icon, -1);
            textCenterVertically = a.getBoolean(R.styleable.ThreeDButton_vertically_center_text, textCenterVertically);
            // Both gradients fade from 25/255 black to transparent over shadowLength; they must
            // exist before setColor, which attaches them to the rectangle's shadow paints.
            leftToRightShadowGradient = new LinearGradient(0, 0, shadowLength, 0, Color.argb(25, 0, 0, 0), Color.argb(0, 0, 0, 0), Shader.TileMode.CLAMP);
            topToBottomShadowGradient = new LinearGradient(0, 0, 0, shadowLength, Color.argb(25, 0, 0, 0), Color.argb(0, 0, 0, 0), Shader.TileMode.CLAMP);

            // Shape is already read at this point, so setColor picks gradient or flat shadows
            // correctly.
            setColor(buttonColor);

            if (leftIcon != -1) {
                leftIconBitmap = loadBitmapNoScaling(leftIcon);
                // The scaled size treats the icon as authored for a 1920-pixel screen;
                // leftIconRect keeps the full bitmap as the draw source.
                leftIconSourceRect = new Rect(0, 0, densityIndependentScale(leftIconBitmap.getWidth()), densityIndependentScale(leftIconBitmap.getHeight()));
                leftIconRect = new Rect(0, 0, leftIconBitmap.getWidth(), leftIconBitmap.getHeight());
                leftIconDestRect = new Rect();
            }
            if (rightIcon != -1) {
                rightIconBitmap = loadBitmapNoScaling(rightIcon);
                rightIconSourceRect = new Rect(0, 0, densityIndependentScale(rightIconBitmap.getWidth()), densityIndependentScale(rightIconBitmap.getHeight()));
                rightIconRect = new Rect(0, 0, rightIconBitmap.getWidth(), rightIconBitmap.getHeight());
                rightIconDestRect = new Rect();
            }
            if (centerIcon != -1) {
                centerIconBitmap = loadBitmapNoScaling(centerIcon);
                centerIconSourceRect = new Rect(0, 0, densityIndependentScale(centerIconBitmap.getWidth()), densityIndependentScale(centerIconBitmap.getHeight()));
                centerIconRect = new Rect(0, 0, centerIconBitmap.getWidth(), centerIconBitmap.getHeight());
                centerIconDestRect = new Rect();
            }
        } finally {
            // Recycled in finally so the styled-attribute array is released even if an icon fails
            // to load.
            a.recycle();
        }
    }

    /**
     * Scales a length by the screen's longest side over 1920. For a 1280x720 display the scale is
     * 1280 / 1920 = 0.667, so 96 becomes 64; the cast truncates.
     */
    private int densityIndependentScale(int pixels1920x1080) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int pixelsSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        float scale = pixelsSize / 1920.0f;
        return (int) (pixels1920x1080 * scale);
    }

    /**
     * Decodes with the shared options built in readCustomAttributes, so it must run after they are
     * set.
     */
    private Bitmap loadBitmapNoScaling(int resourceId) {
        return BitmapFactory.decodeResource(getResources(), resourceId, bitmapLoadOptions);
    }

    /**
     * Sets up the text paint, the press animations and the touch handling.
     */
    private void init() {
        // Text is painted by this view's own TextPaint in the TextView's default text colour;
        // state-specific colours are not used.
        ColorStateList csl = getTextColors();
        final int color = csl.getDefaultColor();
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(color);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // The radius field briefly holds the 2 dp text shadow size; for circles, updateButtonSize
        // later overwrites it with the disc radius.
        radius = DisplayUtils.dpToPixels(2, getResources());
        textPaint.setShadowLayer(radius, radius, radius, getResources().getColor(R.color.transparent_gray));
        // Circle text is drawn around the face centre, so it is centre-aligned; rectangle text
        // keeps left alignment from a left offset.
        if (shape == CIRCLE) {
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        // Text is fitted and drawn through this helper, capped at maxTextSize.
        textRect = new MyTextRect(textPaint, maxTextSize);

        // Press animation: 150 ms from raised to downDepthPercentage. onDraw reads its animated
        // value, so no update listener is needed.
        depthAnimatorDown = ValueAnimator.ofFloat(1.0f, downDepthPercentage);
        depthAnimatorDown.setDuration(150);
        depthAnimatorDown.setInterpolator(new AccelerateDecelerateInterpolator());

        // End and cancel both finish the press: depth is pinned only if still pressed, because
        // setPressed(false) calls end() after clearing pressed, and pinning then would leave the
        // face down.
        depthAnimatorDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Kicks off the first frame; onDraw then keeps invalidating while the animator
                // runs.
                ViewCompat.postInvalidateOnAnimation(ThreeDButton.this);
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (pressed) {
                    depth = downDepthPercentage;
                }
                if (pressedListener != null)
                    pressedListener.onPressedAnimationComplete(true);

                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (pressed) {
                    depth = downDepthPercentage;
                }
                if (pressedListener != null)
                    pressedListener.onPressedAnimationComplete(true);

                invalidate();
            }
        });

        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        // Release animation: 350 ms back to 1.0, with an anticipate-overshoot curve that dips a
        // little deeper first and rises slightly past the raised position before settling.
        depthAnimatorUp = ValueAnimator.ofFloat(downDepthPercentage, 1.0f);
        depthAnimatorUp.setDuration(350);
        depthAnimatorUp.setInterpolator(new AnticipateOvershootInterpolator());

        depthAnimatorUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ViewCompat.postInvalidateOnAnimation(ThreeDButton.this);
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Only snaps to fully raised if no new press has happened since this animation
                // began.
                if (!pressed) {
                    depth = 1.0;
                }
                if (pressedListener != null)
                    pressedListener.onPressedAnimationComplete(false);

                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!pressed) {
                    depth = 1.0;
                }
                if (pressedListener != null)
                    pressedListener.onPressedAnimationComplete(false);

                invalidate();
            }
        });

        // Drives the pressed state from touches; the listener may veto a press on down and a
        // release on up.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pressable) {
                    // Down only ever presses; it never releases, even on an already pressed
                    // toggle.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downEventChangedPressed = false;
                        if (!pressed) {
                            if (pressedListener != null && !pressedListener.canChangePressed(true)) {
                                return true;
                            }
                            downEventChangedPressed = true;
                            setPressed(true);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || (!isToggle && event.getAction() == MotionEvent.ACTION_CANCEL)) {
                        // Toggle: a tap on an already pressed button releases it on up. A tap that
                        // just pressed it leaves it down, and with singlePress it also disables
                        // pressing. ACTION_CANCEL is ignored in toggle mode, so the state set on
                        // down stays.
                        if (isToggle) {
                            if (pressedListener != null && !pressedListener.canChangePressed(false)) {
                                return true;
                            }
                            // When this gesture's down did not press, the button was already down,
                            // so this up releases it.
                            if (!downEventChangedPressed) {
                                setPressed(false);
                            } else if (singlePress) {
                                setPressable(false);
                            }
                        } else {
                            // A non-toggle button always springs back on release or cancel.
                            setPressed(false);
                        }
                    }
                    // Consume the event so the text view's default handling is bypassed.
                    return true;
                }
                // Not pressable: the event passes on to the inherited TextView handling.
                return false;
            }
        });
    }

    /**
     * plays a click sound or creates an instance of a mediaplayer
     */
    private void playClick() {
        // Uses the application's shared sound player when available; otherwise each click creates
        // a MediaPlayer that releases itself when playback ends.
        Context c = getContext().getApplicationContext();
        if (c instanceof BigWebQuizApplication) {
            ((BigWebQuizApplication) c).playSound(((BigWebQuizApplication) c).clickSoundId);
        } else {
            MediaPlayer mp = MediaPlayer.create(getContext(), R.raw.click_1);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        }
    }

    public boolean getIsToggle() {
        return isToggle;
    }

    public void setIsToggle(boolean value) {
        isToggle = value;
    }


    public boolean getDrawShadow() {
        return drawShadow;
    }

    public void setDrawShadow(boolean drawShadow) {
        this.drawShadow = drawShadow;
    }

    /**
     * Sets a listener that will be notified whenever the text size changes
     * 
     * @param textSizeChangedListener
     */
    public void setTextSizeChangedListener(TextSizeChangedListener textSizeChangedListener) {
        this.textSizeChangedListener = textSizeChangedListener;
    }

    /**
     * Sets a listener that will be notified before this button is pressed and after the button press animations are complete. The button can be locked during
     * canChangePressed which will prevent the button from changing pressed state or animating the press state.
     * 
     * @param listener The PressedListener
     */
    public void setPressedListener(PressedListener listener) {
        pressedListener = listener;
    }

    /**
     * Sets if images should be drawn.
     */
    public void setDrawImages(boolean drawImages) {
        this.drawImages = drawImages;
        postInvalidate();
    }

    /**
     * Sets if text should be drawn.
     */
    public void setDrawText(boolean drawText) {
        this.drawText = drawText;
        postInvalidate();
    }

    /**
     * Returns this view's own pressed flag, which setPressed below keeps in place of the inherited
     * View pressed state.
     */
    public boolean getPressed() {
        return pressed;
    }

    /**
     * Does nothing when the state is unchanged, so repeated calls neither replay the click nor
     * restart animations. The listener hears of the change before the click sound and animation
     * start.
     */
    @Override
    public void setPressed(boolean value) {
        if (pressed != value) {
            pressed = value;
            if (pressedListener != null) {
                pressedListener.onPressedChanged(pressed);
            }

            if (pressed) {
                playClick();
                // Ending the opposite animator fires its end listener at once; because pressed is
                // already updated, that listener does not pin depth back to its own target.
                if (depthAnimatorUp.isRunning()) {
                    depthAnimatorUp.end();
                }
                depthAnimatorDown.setStartDelay(0);
                triggeredDownHalfway = false;
                currentAnimator = depthAnimatorDown;
                // Starts only if not already running, so a repeated transition does not restart
                // from the beginning.
                if (!depthAnimatorDown.isRunning()) {
                    depthAnimatorDown.start();
                }
                invalidate();
            } else {
                if (depthAnimatorDown.isRunning()) {
                    depthAnimatorDown.end();
                }
                depthAnimatorUp.setStartDelay(0);
                triggeredUpHalfway = false;
                currentAnimator = depthAnimatorUp;
                if (!depthAnimatorUp.isRunning()) {
                    depthAnimatorUp.start();
                }
                invalidate();
            }
        }
    }

    /**
     * Release and re-enable the button; by default it also fades in and replays the rise animation
     * with no delay.
     */
    public void reset() {
        reset(true, 0, true);
    }

    public void reset(boolean playAnimation) {
        reset(playAnimation, 0, true);
    }

    public void reset(boolean playAnimation, long offset) {
        reset(playAnimation, offset, true);
    }

    public void reset(boolean playAnimation, long offset, boolean playAlphaAnimation) {
        // Re-enables pressing even after a singlePress tap or lock.
        setPressed(false);
        setPressable(true);

        // setPressed above may already have started the rise; starting it again here restarts it
        // with the requested delay. For example, offset 200 makes both the fade and the rise wait
        // 200 ms.
        if (playAnimation) {
            if (playAlphaAnimation) {
                alphaAnimation.cancel();
                alphaAnimation.setStartOffset(offset);
                startAnimation(alphaAnimation);
            }
            currentAnimator = depthAnimatorUp;
            depthAnimatorUp.setStartDelay(offset);
            depthAnimatorUp.start();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Freezes the button in the pressed position, makes it unpressable and hides its icons. end()
     * fires the animator's completion callbacks before depth is forced.
     */
    public void lock() {
        if (currentAnimator != null) {
            currentAnimator.end();
            currentAnimator = null;
        }
        setPressable(false);
        // currentAnimator is now null, so onDraw keeps this depth until a later setPressed or
        // reset starts an animator.
        depth = downDepthPercentage;
        drawImages = false;
        postInvalidate();
    }

    public boolean getPressable() {
        return pressable;
    }

    public void setPressable(boolean value) {
        pressable = value;
    }

    public int getMaxDepth() {
        return maxDepth;
    }

    public void setMaxDepth(int value) {
        maxDepth = value;
    }

    /**
     * Interface values for callers that lay out around the button: no shadow length is reported,
     * and the upward offset equals maxDepth.
     */
    @Override
    public int getShadowLength() {
        return 0;
    }

    @Override
    public int getUpOffset() {
        return maxDepth;
    }

    public boolean getAllowFontGrowth() {
        return allowFontGrowth;
    }

    public void setAllowFontGrowth(boolean allowFontGrowth) {
        this.allowFontGrowth = allowFontGrowth;
    }

    /**
     * Create a paint from a color.
     * 
     * @param color
     *            The color from which to create a paint.
     * 
     * @return The paint to use.
     */
    protected Paint createPaintFromColor(int color) {
        Paint p = new Paint();
        p.setColor(color);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        return p;
    }

    /**
     * Builds the face, side and bottom paints from one colour by darkening its HSV value: a value
     * of 1.0 gives 0.85 for the sides and 0.7225 for the bottom.
     */
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.85f;
        int sideColor = Color.HSVToColor(hsv);
        hsv[2] *= 0.85f;
        int bottomColor = Color.HSVToColor(hsv);
        buttonFacePaint = createPaintFromColor(color);
        buttonSidePaint = createPaintFromColor(sideColor);
        buttonBottomPaint = createPaintFromColor(bottomColor);

        buttonSideShadowPaint = createPaintFromColor(0xff000000);
        // Rectangles get the fading gradients (positioned each frame in onDraw); circles get a
        // flat black at alpha 25, since the gradients would not follow the round outline.
        if (shape == RECTANGLE) {
            buttonSideShadowPaint.setShader(leftToRightShadowGradient);
        } else {
            buttonSideShadowPaint.setShader(null);
            buttonSideShadowPaint.setAlpha(25);
        }
        buttonBottomShadowPaint = createPaintFromColor(0xff000000);
        if (shape == RECTANGLE) {
            buttonBottomShadowPaint.setShader(topToBottomShadowGradient);
        } else {
            buttonBottomShadowPaint.setAlpha(25);
            buttonBottomShadowPaint.setShader(null);
        }
        invalidate();
    }

    /**
     * Draws an angle between 45 degrees and 225 degrees
     * 
     * @param canvas
     * @param centerX
     * @param centerY
     * @param radius
     * @param offsetLength
     * @param paint
     */
    private void drawCylinderAnglePath(Canvas canvas, int centerX, int centerY, int radius, int offsetLength, Paint paint) {
        // Fills the half disc below the line from upper-right to lower-left, plus the band joining
        // it to the same half disc shifted up-left by offsetLength, giving a cylinder wall.
        tempPath.reset();
        // Y is negated because screen y grows downward: for radius 100, the lower point is (-70,
        // 70) from the centre, bottom-left, and the upper point is (70, -70), top-right.
        final int lowerOffsetX = (int) (Math.cos(Math.PI * 5 / 4) * radius);
        final int lowerOffsetY = -(int) (Math.sin(Math.PI * 5 / 4) * radius);
        final int upperOffsetX = (int) (Math.cos(Math.PI * 1 / 4) * radius);
        final int upperOffsetY = -(int) (Math.sin(Math.PI * 1 / 4) * radius);
        final int lowerPtX = centerX + lowerOffsetX;
        final int lowerPtY = centerY + lowerOffsetY;
        final int upperPtX = centerX + upperOffsetX;
        final int upperPtY = centerY + upperOffsetY;
        tempRectf.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // Android measures arc angles clockwise from the positive x axis, so starting at -45 and
        // sweeping 180 degrees goes from top-right through bottom-right to bottom-left.
        tempPath.arcTo(tempRectf, -45, 180);
        // The arc ends at the lower point; these lines go to the shifted lower and upper points,
        // and close() returns to the arc's start.
        tempPath.lineTo(lowerPtX - offsetLength, lowerPtY - offsetLength);
        tempPath.lineTo(upperPtX - offsetLength, upperPtY - offsetLength);
        tempPath.close();
        canvas.drawPath(tempPath, paint);
    }

    /**
     * Sizing is handled in onLayout through updateButtonSize instead, so this override does
     * nothing.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

    }

    /**
     * Places an icon inside the button's padded area, left or right aligned, then writes it into
     * destRect.
     */
    protected void calculateDestRect(int buttonWidth, int buttonHeight, int offsetX, int offsetY, int padding, Rect sourceRect, Rect destRect, boolean left) {
        int w = buttonWidth - padding * 2;
        int h = buttonHeight - padding * 2;

        // If it fits, the icon keeps its size and is centred vertically. For a 300x120 button with
        // padding 20, the area is 260x80; a 64x64 icon on the left gets topPad 8 and dest (20, 28,
        // 84, 92).
        if (sourceRect.height() <= h && sourceRect.width() <= w) {
            int topPad = (h - sourceRect.height()) / 2;
            if (left) {
                destRect.set(offsetX + padding, offsetY + padding + topPad, offsetX + padding + sourceRect.width(),
                        offsetY + padding + topPad + sourceRect.height());
            } else {
                destRect.set(offsetX + buttonWidth - padding - sourceRect.width(), offsetY + padding + topPad,
                        offsetX + buttonWidth - padding, offsetY + padding + topPad + sourceRect.height());
            }
        } else {
            // Otherwise it is scaled to the padded height, keeping its aspect ratio: a 100x100
            // icon in that 80-high area becomes 80x80.
            float heightScale = (float) h / sourceRect.height();
            int newWidth = (int) (sourceRect.width() * heightScale);
            if (left) {
                destRect.set(offsetX + padding, offsetY + padding, offsetX + padding + newWidth, offsetY + padding + h);
            } else {
                destRect.set(offsetX + buttonWidth - padding - newWidth, offsetY + padding, offsetX + buttonWidth - padding,
                        offsetY + padding + h);
            }
        }
    }

    /**
     * Notifies only when the fitted size differs from the last one; the first layout reports the
     * previous size as 0.
     */
    private void newTextSize(float newTextSize) {
        if (newTextSize != lastTextSize) {
            if (textSizeChangedListener != null) {
                textSizeChangedListener.onTextSizeChanged(newTextSize, lastTextSize);
            }
            lastTextSize = newTextSize;
        }
    }

    public void setPreferredFontSize(float size) {
        if (Float.compare(preferredFontSize, size) != 0) {
            preferredFontSize = size;
            // Before the first layout the width is 0 and the bounds are meaningless, so refitting
            // waits for onLayout.
            if (getWidth() != 0) {
                updateButtonSize(getLeft(), getTop(), getRight(), getBottom());
            }
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Geometry and text fitting are redone only when the bounds actually change.
        if (changed) {
            updateButtonSize(left, top, right, bottom);
        }
    }

    /**
     * Updates the size of the button according to the text size preferences.
     * 
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    private void updateButtonSize(int left, int top, int right, int bottom) {
        // Caches shape geometry and fits the text into the space left for it; onDraw relies on
        // these values.
        canvasWidth = right - left;
        canvasHeight = bottom - top;
        if (shape == CIRCLE) {
            // Example: a 400x300 view with maxDepth 20 gives a 300-pixel square at offset (100,
            // 0), radius (300 - 20) / 2 = 140, and side centre (260, 160).
            maxSquareDim = Math.min(canvasWidth, canvasHeight);
            offsetX = canvasWidth - maxSquareDim;
            offsetY = canvasHeight - maxSquareDim;
            squareSide = maxSquareDim - maxDepth;
            radius = squareSide / 2;
            sideCenterX = offsetX + radius + maxDepth;
            sideCenterY = offsetY + radius + maxDepth;

            // Initialize
            rectSize = Math.cos(Math.PI * 1 / 4) * radius - Math.cos(Math.PI * 3 / 4) * radius;
            // The inscribed square is cos45 * r - cos135 * r = 1.414 * r on a side: about 198
            // pixels for radius 140, or 118 after a 40-pixel textOffset on each side.
            rectSizeMinusPadding = rectSize - 2.0 * textOffset;
            CharSequence seq = getText();
            if (seq != null && seq.length() > 0) {
                hasText = true;
                // The fitted size is reported through newTextSize, and textBounds is then filled
                // with the measured layout.
                float newTextSize = textRect.calculateTextSizeAndBreakup(seq.toString(), (int) rectSizeMinusPadding, (int) rectSizeMinusPadding, preferredFontSize, allowFontGrowth);
                newTextSize(newTextSize);
                textRect.measure(textBounds);
            } else {
                hasText = false;
            }
        } else {
            // The face and the slot are both view size minus maxDepth; the slot starts at
            // (maxDepth, maxDepth).
            buttonWidth = canvasWidth - maxDepth;
            buttonHeight = canvasHeight - maxDepth;
            buttonSlotRect.set(maxDepth, maxDepth, maxDepth + buttonWidth, maxDepth + buttonHeight);
            textWidth = buttonWidth - textOffset * 2;
            textHeight = buttonHeight - textOffset * 2;

            // Side icons are placed at the origin here only to learn their widths; onDraw places
            // them again at the moving face.
            if (centerIcon == -1) {
                if (leftIconBitmap != null) {
                    calculateDestRect(buttonWidth, buttonHeight, 0, 0, textOffset, leftIconSourceRect, leftIconDestRect, true);
                    // Each side icon takes its width plus one padding from the text width: on a
                    // 300-wide button with padding 20 and a 64-wide left icon, the text gets 260 -
                    // 84 = 176.
                    textWidth -= leftIconDestRect.width() + textOffset;
                }
                if (rightIconBitmap != null) {
                    calculateDestRect(buttonWidth, buttonHeight, 0, 0, textOffset, rightIconSourceRect, rightIconDestRect, false);
                    textWidth -= rightIconDestRect.width() + textOffset;
                }
                CharSequence seq = getText();
                if (seq != null && seq.length() > 0) {
                    hasText = true;
                    float newTextSize = textRect.calculateTextSizeAndBreakup(seq.toString(), textWidth, textHeight, preferredFontSize, allowFontGrowth);
                    newTextSize(newTextSize);
                    textRect.measure(textBounds);
                } else {
                    hasText = false;
                }
            } else {
                // A center icon takes the whole face, so text is neither fitted nor drawn.
                hasText = false;
            }
        }
    }

    /**
     * Paints one frame at the current depth, repainting each frame while an animator runs;
     * layout-time values come from updateButtonSize.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            // The animator's value is pulled here rather than pushed, so depth only changes when a
            // frame is drawn.
            if (currentAnimator != null && currentAnimator.isRunning()) {
                depth = (Float) currentAnimator.getAnimatedValue();
            }
            // With maxDepth 100, shadowLength 40 and depth 0.4: the shadow reaches 16 and the face
            // moves 60 toward the slot.
            currentShadowLength = (int) (depth * shadowLength);
            currentDepthOffset = (int) ((1.0 - depth) * maxDepth);

            if (shape == CIRCLE) {
                // Shadow first, then the side, then the face, so each layer covers the one behind
                // it.
                if (drawShadow) {
                    final int shadowCenterX = offsetX + radius + maxDepth + currentShadowLength;
                    final int shadowCenterY = offsetY + radius + maxDepth + currentShadowLength;
                    drawCylinderAnglePath(canvas, shadowCenterX, shadowCenterY, radius, currentShadowLength, buttonBottomShadowPaint);
                }
                // The side's half disc stays at the slot position; its band reaches back depth *
                // maxDepth, exactly to the face centre's offset (1 - depth) * maxDepth.
                drawCylinderAnglePath(canvas, sideCenterX, sideCenterY, radius, (int) (depth * maxDepth), buttonSidePaint);

                final int buttonTopCenterX = offsetX + radius + currentDepthOffset;
                final int buttonTopCenterY = offsetY + radius + currentDepthOffset;

                canvas.drawCircle(buttonTopCenterX, buttonTopCenterY, radius, buttonFacePaint);
                // Circle text starts at the top of the inscribed square and is centred
                // horizontally through the paint's CENTER alignment.
                int textStartY = buttonTopCenterY - (int) (rectSizeMinusPadding / 2);
                if (hasText && drawText) {
                    textRect.draw(canvas, buttonTopCenterX, textStartY);
                }
            } else if (shape == RECTANGLE) {
                // Moves each gradient's start to the slot edge it fades away from, and shrinks its
                // length by depth so the fade ends where the shorter shadow ends.
                sideShadowGradientMatrix.setTranslate(buttonSlotRect.right, buttonSlotRect.top);
                bottomShadowGradientMatrix.setTranslate(buttonSlotRect.left, buttonSlotRect.bottom);
                sideShadowGradientMatrix.preScale((float) depth, 1.0f);
                bottomShadowGradientMatrix.preScale(1.0f, (float) depth);
                buttonSideShadowPaint.getShader().setLocalMatrix(sideShadowGradientMatrix);
                buttonBottomShadowPaint.getShader().setLocalMatrix(bottomShadowGradientMatrix);

                // The face moves down and right by currentDepthOffset, from (0, 0) when raised
                // toward the slot when pressed.
                buttonTopRect.set(currentDepthOffset, currentDepthOffset, currentDepthOffset + buttonWidth, currentDepthOffset + buttonHeight);

                canvas.drawRect(buttonTopRect, buttonFacePaint);

                // Right side: quadrilateral from the face's right edge to the slot's right edge.
                // When depth is above 1.0, the face is above and left of its rest spot and the
                // side widens.
                rightSidePath.reset();
                rightSidePath.moveTo(buttonTopRect.right, buttonTopRect.top);
                rightSidePath.lineTo(buttonSlotRect.right, buttonSlotRect.top);
                rightSidePath.lineTo(buttonSlotRect.right, buttonSlotRect.bottom);
                rightSidePath.lineTo(buttonTopRect.right, buttonTopRect.bottom);
                rightSidePath.close();
                canvas.drawPath(rightSidePath, buttonSidePaint);

                // Bottom side: quadrilateral from the face's bottom edge to the slot's bottom
                // edge, painted in the darker bottom colour.
                bottomPath.reset();
                bottomPath.moveTo(buttonTopRect.left, buttonTopRect.bottom);
                bottomPath.lineTo(buttonTopRect.right, buttonTopRect.bottom);
                bottomPath.lineTo(buttonSlotRect.right, buttonSlotRect.bottom);
                bottomPath.lineTo(buttonSlotRect.left, buttonSlotRect.bottom);
                bottomPath.close();
                canvas.drawPath(bottomPath, buttonBottomPaint);

                // The shadow rect is the slot moved down-right by the current shadow length; the
                // two shadow quads join the slot's right and bottom edges to it.
                if (drawShadow) {
                    shadowRect.set(buttonSlotRect.left + currentShadowLength, buttonSlotRect.top + currentShadowLength, buttonSlotRect.right + currentShadowLength, buttonSlotRect.bottom
                            + currentShadowLength);
                    rightSideShadowPath.reset();
                    rightSideShadowPath.moveTo(buttonSlotRect.right, buttonSlotRect.top);
                    rightSideShadowPath.lineTo(shadowRect.right, shadowRect.top);
                    rightSideShadowPath.lineTo(shadowRect.right, shadowRect.bottom);
                    rightSideShadowPath.lineTo(buttonSlotRect.right, buttonSlotRect.bottom);
                    rightSideShadowPath.close();
                    canvas.drawPath(rightSideShadowPath, buttonSideShadowPaint);

                    bottomShadowPath.reset();
                    bottomShadowPath.moveTo(buttonSlotRect.left, buttonSlotRect.bottom);
                    bottomShadowPath.lineTo(buttonSlotRect.right, buttonSlotRect.bottom);
                    bottomShadowPath.lineTo(shadowRect.right, shadowRect.bottom);
                    bottomShadowPath.lineTo(shadowRect.left, shadowRect.bottom);
                    bottomShadowPath.close();
                    canvas.drawPath(bottomShadowPath, buttonBottomShadowPaint);
                }

                // Text starts one padding inside the moving face, so it travels with the face.
                int textOffsetX = buttonTopRect.left + textOffset;
                int textOffsetY = buttonTopRect.top + textOffset;
                if (centerIcon == -1) {

                    if (leftIconBitmap != null && drawImages) {
                        // Icons are placed again each frame against the face's current position;
                        // the left icon also pushes the text right by its width plus one padding.
                        calculateDestRect(buttonWidth, buttonHeight, buttonTopRect.left, buttonTopRect.top, textOffset, leftIconSourceRect, leftIconDestRect, true);
                        textOffsetX += leftIconDestRect.width() + textOffset;
                        canvas.drawBitmap(leftIconBitmap, leftIconRect, leftIconDestRect, bitmapPaint);
                    }
                    if (rightIconBitmap != null && drawImages) {
                        calculateDestRect(buttonWidth, buttonHeight, buttonTopRect.left, buttonTopRect.top, textOffset, rightIconSourceRect, rightIconDestRect, false);
                        canvas.drawBitmap(rightIconBitmap, rightIconRect, rightIconDestRect, bitmapPaint);
                    }
                    // Centres the text block when it is shorter than the padded face height;
                    // taller text stays top-aligned.
                    if (textCenterVertically) {
                        final int buttonHeight = buttonTopRect.bottom - buttonTopRect.top;
                        final int buttonHeightNoPad = buttonHeight - textOffset * 2;
                        final int leftOver = buttonHeightNoPad - (textBounds.bottom - textBounds.top);
                        if (leftOver > 0) {
                            textOffsetY = buttonTopRect.top + textOffset + (leftOver / 2);
                        }
                    }
                    if (hasText && drawText) {
                        textRect.draw(canvas, textOffsetX, textOffsetY);
                    }
                } else if (drawImages) {
                    // The center icon keeps its size and is centred on the face when its height
                    // fits in the padded area; otherwise it is scaled to that height and placed
                    // one padding from the top.
                    int w = buttonWidth - textOffset * 2;
                    int h = buttonHeight - textOffset * 2;

                    if (centerIconSourceRect.height() <= h) {
                        int offsetY = (buttonHeight - centerIconSourceRect.height()) / 2;
                        int offsetX = (buttonWidth - centerIconSourceRect.width()) / 2;
                        centerIconDestRect.set(buttonTopRect.left + offsetX, buttonTopRect.top + offsetY, buttonTopRect.left + offsetX + centerIconSourceRect.width(), buttonTopRect.top + offsetY
                                + centerIconSourceRect.height());
                    } else {
                        float heightScale = (float) h / centerIconSourceRect.height();
                        int newWidth = (int) (centerIconSourceRect.width() * heightScale);
                        int newHeight = (int) (centerIconSourceRect.height() * heightScale);
                        int offsetX = (buttonWidth - newWidth) / 2;
                        centerIconDestRect.set(buttonTopRect.left + offsetX, buttonTopRect.top + textOffset, buttonTopRect.left + offsetX + newWidth,
                                buttonTopRect.top + textOffset + newHeight);
                    }
                    canvas.drawBitmap(centerIconBitmap, centerIconRect, centerIconDestRect, bitmapPaint);
                }
            }

            // Keeps redrawing until the animator finishes; the end listener then sets the final
            // depth and redraws once more.
            if (currentAnimator != null && currentAnimator.isRunning()) {
                invalidate();
            }
        }

    }

    /**
     * Callbacks for pressed-state changes; canChangePressed lets the owner block a touch-driven
     * press or release before it happens.
     */
    public interface PressedListener {
        /**
         * Called when the pressed state of the button has changed.
         * 
         * @param newState
         */
        void onPressedChanged(boolean newState);

        /**
         * Called when the button animation is halfway through pressing.
         * 
         * @param newState
         */
        void onAnimationHalfwayComplete(boolean newState);

        /**
         * Called when the button animation is finished completely.
         * 
         * @param newState
         */
        void onPressedAnimationComplete(boolean newState);

        /**
         * Called before the button tries to change state. This is called before the animation starts.
         * 
         * @param newState
         *            The proposed state 
         * @return True - if the action is allowed; False if the action should not occur.
         */
        boolean canChangePressed(boolean newState);
    }

    /**
     * A do-nothing PressedListener that allows every change; subclass it and override only the
     * callbacks needed.
     */
    public static class SimplePressedListener implements PressedListener {
        @Override
        public void onPressedChanged(boolean newState) {
        }

        @Override
        public void onAnimationHalfwayComplete(boolean newState) {
        }

        @Override
        public void onPressedAnimationComplete(boolean newState) {
        }

        @Override
        public boolean canChangePressed(boolean newState) {
            return true;
        }

    }
}
