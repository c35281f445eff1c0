/*
 * Checks that the view's max height, read after a draw, follows its extra line spacing, whether
 * that comes from a layout attribute or from setLineSpacing.
 */
package com.telnenex.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.telnenex.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The text view's own line drawing: the line spacing a layout or the code gives it. */
@RunWith(RobolectricTestRunner.class)
public class AdjustPanTextViewTest {

	@Test
	public void drawsWithTheLineSpacingGiven() {
		AdjustPanTextView view = new AdjustPanTextView(App.app(),
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.lineSpacingExtra, "5px").build());
		view.setText("a");
		view.layout(0, 0, 200, 100);
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// The expected height is the text size truncated plus twice the extra: 5px adds 10, and
		// after setLineSpacing(3, 1) the extra 3 adds 6.
		assertEquals((int) view.getTextSize() + 2 * 5, view.getMaxHeight());
		view.setLineSpacing(3, 1);
		view.draw(canvas);
		assertEquals((int) view.getTextSize() + 2 * 3, view.getMaxHeight());
	}
}
