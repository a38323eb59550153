/*
 * Row i sits at top - i * rowHeight, so with rowHeight 40 and top 400, row 2 is at 320. drawRow
 * centres the text on x, and layoutText passes x to drawString. appendResourceString changes the
 * given builder as well as returning its text.
 */
package util.text;

import android.content.Context;

import render.font.FontRenderer;

/**
 * Rows of text stacked downwards from top, rowHeight apart, and small string helpers.
 */
public class TextUtil {
    public static void drawRow(float rowHeight, float row, float top, FontRenderer font, String text, float x) {
        font.drawCenteredX(text, x, top - row * rowHeight);
    }

    public static void layoutText(float rowHeight, float row, float top, FontRenderer font, String text, float x) {
        font.drawString(text, x, top - row * rowHeight);
    }

    /**
     * Same row position plus offset: rowHeight 40, row 1, top 400 and offset 5 give 365.
     */
    public static float computeRowY(float rowHeight, float row, float top, float offset) {
        return top - row * rowHeight + offset;
    }

    public static String appendResourceString(Context context, int resId, StringBuilder builder, String suffix) {
        return builder.append(context.getString(resId)).append(suffix).toString();
    }

    public static String concat(String text, int number) {
        return text + number;
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
