/*
 * Describes a screen style as a pattern name, two palette names and two packed ARGB color ints. An
 * instance starts with fixed defaults. random() can re-roll it through DisplayUtils, and fromJson
 * can read it from JSON, converting RGBA arrays with colorFromArray.
 */
package com.google.android.apps.bigwebquiz.app.messages;

import com.google.android.apps.bigwebquiz.app.utils.DisplayUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenMessageElement {

    public String pattern = "asteroids";
    public String color = "c_red";
    public String backgroundColor = "c_purple";
    public int foreground = 0xFFFF6052;
    public int background = 0xFFFA3EF7;

    public ScreenMessageElement() {

    }

    public void random() {
        pattern = DisplayUtils.nextRandomPattern();
        DisplayUtils.ColorPair colors = DisplayUtils.nextRandomColorPair();
        foreground = colors.foreground;
        background = colors.background;
        // Randomly chosen colors have no palette names, so both name fields are blanked to empty
        // strings.
        color = "";
        backgroundColor = "";
    }

    /**
     * Packs a [r, g, b, a] array into an ARGB int. r, g and b are read as ints, while alpha is a
     * 0–1 fraction scaled to 0–255 and truncated. For example, [255, 96, 82, 1.0] gives
     * 0xFFFF6052. With alpha 255, the shift by 24 sets the sign bit, so the result is a negative
     * int.
     */
    protected static int colorFromArray(JSONArray arr) throws JSONException {
        int color = 0;
        color += (int)(arr.getDouble(3) * 255) << 24 ;
        color += arr.getInt(0) << 16;
        color += arr.getInt(1) << 8;
        color += arr.getInt(2);
        return color;
    }

    /**
     * Unlike random(), this always fills the palette names. Every key it reads is required, so a
     * missing key throws JSONException.
     */
    public static ScreenMessageElement fromJson(JSONObject json) throws JSONException {
        ScreenMessageElement messageElement = new ScreenMessageElement();
        messageElement.pattern = json.getString("pattern");
        JSONObject palette = json.getJSONObject("palette");
        messageElement.backgroundColor = palette.getString("backgroundColor");
        messageElement.color = palette.getString("color");
        JSONArray foregroundArr = json.getJSONArray("foreground");
        JSONArray backgroundArr = json.getJSONArray("background");
        messageElement.foreground = ScreenMessageElement.colorFromArray(foregroundArr);
        messageElement.background = ScreenMessageElement.colorFromArray(backgroundArr);
        return messageElement;
    }
}
