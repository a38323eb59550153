package com.pelrano.games.kidsMathIta;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * The device's text metrics, which Robolectric's default graphics mode leaves at zero: a line is
 * the text size high and a character half of it wide, so FontRenderer sizes its glyphs and the
 * screens their text buttons as on a device.
 */
@Implements(Paint.class)
public class HostPaint extends ShadowPaint {
	@Implementation
	protected float getFontMetrics(Paint.FontMetrics metrics) {
		float size = getTextSize();
		metrics.top = -0.8f * size;
		metrics.ascent = -0.75f * size;
		metrics.descent = 0.2f * size;
		metrics.bottom = 0.2f * size;
		return size;
	}

	@Implementation
	protected int getTextWidths(char[] text, int index, int count, float[] widths) {
		for (int i = 0; i < count; i++) {
			widths[i] = 0.5f * getTextSize();
		}
		return count;
	}
}
