/*
 * Draws its text by hand, one character at a time, and wraps a line once too little width is left
 * for the next character. Lines are spaced by the text size plus twice the extra line spacing, and
 * the view then sets its own height to fit the lines drawn. The extra spacing comes from the
 * TextView itself on newer APIs and from the raw layout attribute on older ones.
 */
package com.telnenex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galrania.core.util.ImageUtil;

public class AdjustPanTextView extends TextView {
	private static final String NAMESPACE = "http://schemas.android.com/apk/res/android";
	/**
	 * The TextView's own paint, so the measured and drawn glyphs use the configured size, colour
	 * and typeface.
	 */
	private Paint mPaint;
	/**
	 * The pixel value onDraw uses: each gap between lines is twice this.
	 */
	private float mLineSpacingPx = 0.0f; // 对应android:lineSpacingExtra属性
	private float mLineSpacingDefPx = 2.0f; // 对应android:lineSpacingExtra属性

	public AdjustPanTextView(Context context) {
		super(context);
		init();
	}

	public AdjustPanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		// Only constructors that get attributes read the spacing; the one-argument constructor
		// keeps 0.
		initAttrs(attrs);
	}

	public AdjustPanTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		initAttrs(attrs);
	}

	private void init() {
		mPaint = getPaint();
	}

	@SuppressLint("NewApi")
	private void initAttrs(AttributeSet attrs) {
		if (Build.VERSION.SDK_INT > 10) {
			// This goes to super because this class overrides getLineSpacingExtra to return the
			// field, which is still 0 here.
			this.mLineSpacingPx = super.getLineSpacingExtra();
		} else {
			try {
				// Parses the raw string: "4dp" or "4dip" becomes 4 and is converted with dip2px,
				// "6px" becomes 6, and any other unit falls back to the 2 px default.
				String lineSpacingExtraStr = attrs.getAttributeValue(
						NAMESPACE, "lineSpacingExtra").toLowerCase().trim();
				if (lineSpacingExtraStr.contains("dp")
						|| lineSpacingExtraStr.contains("dip")) {
					float spacing = Float.valueOf(lineSpacingExtraStr.replace(
							"dp", "").replace("dip", "").trim());
					mLineSpacingPx = ImageUtil.dip2px(getContext(), spacing);
				} else if (lineSpacingExtraStr.contains("px")) {
					float spacing = Float.valueOf(lineSpacingExtraStr.replace(
							"px", "").trim());
					mLineSpacingPx = spacing;
				} else {
					mLineSpacingPx = mLineSpacingDefPx;
				}

			} catch (Exception e) {
				mLineSpacingPx = mLineSpacingDefPx;
			}

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int lineIndex = 0;
		float drawedWidth = 0f;
		String string = getText().toString();
		if (string != null) {
			char[] textCharArray = string.toCharArray();

			for (int i = 0; i < textCharArray.length; i++) {

				// Each character is measured alone; the next one's width drives the wrap test
				// below.
				float charWidth = mPaint.measureText(textCharArray, i, 1);
				float nextCharWidth = 0f;
				if (i == textCharArray.length - 1) {
					nextCharWidth = 0;
				} else {
					nextCharWidth = mPaint.measureText(textCharArray, i + 1, 1);
				}

				// A newline is not drawn; it only starts a new line.
				if (textCharArray[i] == '\n') {
					lineIndex++;
					drawedWidth = 0f;
				} else {
					// The baseline is paddingTop + (lineIndex+1)·textSize + lineIndex·2·spacing;
					// with textSize 40 and spacing 5, the third line sits at paddingTop + 120 +
					// 20.
					canvas.drawText(textCharArray, i, 1,
							getPaddingLeft() + drawedWidth, getPaddingTop()
									+ (lineIndex + 1) * getTextSize()
									+ lineIndex * mLineSpacingPx * 2, mPaint);
					drawedWidth += charWidth;
					// With contentWidth 100, 90 drawn and a next character of 16, 10 px is left:
					// that is more than 8, so the first test fails, and the line wraps only if
					// paddingRight is at least 8. Otherwise the character is drawn past the
					// content edge.
					if (((contentWidth - drawedWidth <= nextCharWidth / 2)
							|| (contentWidth - drawedWidth  < nextCharWidth 
								&& contentWidth - drawedWidth >= nextCharWidth / 2 //可以绘制半个字符
								&& getPaddingRight() >= nextCharWidth / 2 /* 右侧填充区域空间不小于半个字符 **/))) {
						lineIndex++;
						drawedWidth = 0f;
					}
				}
			}
			// There are lineIndex+1 lines, so three lines of textSize 40 with spacing 5 give
			// paddingTop + 120 + 30 + paddingBottom.
			setHeight((int) (getPaddingTop() + (lineIndex + 1)
					* (int) getTextSize() + (lineIndex + 1) * mLineSpacingPx * 2 + getPaddingBottom()));
		}else{
			setHeight(getPaddingTop()+ getPaddingBottom());
		}
	}

	@Override
	public float getLineSpacingExtra() {
		// Returns the tracked pixel value, which onDraw also uses.
		return mLineSpacingPx;
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		// Keeps onDraw's spacing in step; onDraw ignores the multiplier.
		mLineSpacingPx = add;
		super.setLineSpacing(add, mult);
	}

}
