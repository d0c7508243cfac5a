/*
 * Changes which fonts Typeface hands out by writing its static state through reflection.
 * setDefaultFont loads a font from the app's assets and stores it in the named static field;
 * replaceFont overwrites one slot of the per-style defaults array. Both catch every exception and
 * only log it, so the caller gets no error back. setStaticField writes with Field.set when the
 * field is not final and otherwise goes through sun.misc.Unsafe.
 */
package com.google.android.apps.bigwebquiz.app;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Replaces the process-wide default typefaces with a bundled font, so all text uses it unless a
 * view sets its own typeface. A failure to replace is logged and the old typeface stays.
 */
public final class FontsOverride {
    private static final String LOG_TAG = "FontsOverride";

    /**
     * Sets the Typeface static field with the given name (DEFAULT, SANS_SERIF, ...) to the font
     * loaded from the asset path.
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName,
                                      String fontAssetName) {
        try {
            // The font is loaded before the field is looked up, so a missing asset or an unknown
            // field name both end in the catch with nothing written.
            Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            // getDeclaredField throws NoSuchFieldException for a name Typeface does not declare,
            // and that is logged like any other failure.
            setStaticField(Typeface.class.getDeclaredField(staticTypefaceFieldName), regular);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "failed to replace typeface " + staticTypefaceFieldName, ex);
        }
    }

    /**
     * Replaces the typeface that Typeface.defaultFromStyle gives for the style.
     */
    public static void replaceFont(int style, Typeface typeface) {
        try {
            Field defaultsField = Typeface.class.getDeclaredField("sDefaults");
            defaultsField.setAccessible(true);
            // get(null) reads the static array itself rather than a copy of it, so writing an
            // element changes what later lookups by style return. A style outside the array's
            // bounds throws and is only logged.
            Typeface[] defaults = (Typeface[]) defaultsField.get(null);
            defaults[style] = typeface;
        } catch (Exception ex) {
            Log.e(LOG_TAG, "failed to replace the default typeface for style " + style, ex);
        }
    }

    /**
     * Static final fields refuse reflective writes, so those go through the runtime's Unsafe.
     */
    private static void setStaticField(Field field, Object value) throws Exception {
        field.setAccessible(true);
        // A non-final static field takes a plain reflective write, and the Unsafe path is never
        // reached.
        if (!Modifier.isFinal(field.getModifiers())) {
            field.set(null, value);
            return;
        }
        // Unsafe is found by name and every call on it is made through reflection, so nothing here
        // compiles against it.
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        // staticFieldBase and staticFieldOffset locate the field's storage, and putObjectVolatile
        // stores the value there directly, without the final check that Field.set applies.
        Object base = unsafeClass.getMethod("staticFieldBase", Field.class).invoke(unsafe, field);
        long offset = (Long) unsafeClass.getMethod("staticFieldOffset", Field.class).invoke(unsafe, field);
        Method putObject = unsafeClass.getMethod("putObjectVolatile", Object.class, long.class, Object.class);
        putObject.invoke(unsafe, base, offset, value);
    }
}
