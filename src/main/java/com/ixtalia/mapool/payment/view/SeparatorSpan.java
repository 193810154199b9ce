/*
 * Text span that widens the characters it covers by the width of a slash and paints the slash just
 * after them. getSize reserves the extra space, and draw uses the same measurement to place the
 * slash.
 */
package com.ixtalia.mapool.payment.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Draws a "/" after the characters it covers, without adding it to the text.
 */
public class SeparatorSpan extends ReplacementSpan {
    private static final String SEPARATOR = "/";

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        // Rounded up, so the reserved width never falls short of the text plus the slash.
        return (int) Math.ceil(paint.measureText(text, start, end) + paint.measureText(SEPARATOR));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text, start, end, x, y, paint);
        canvas.drawText(SEPARATOR, x + paint.measureText(text, start, end), y, paint);
    }
}
