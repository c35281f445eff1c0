/*
 * An ImageView that takes its height from the parent's measure spec and sets its width from the
 * drawable's aspect ratio.
 */
package com.telnenex.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class LimitedHeightImageView extends ImageView {

	public LimitedHeightImageView(final Context context
			) {
		super(context);
	}
	
	public LimitedHeightImageView(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
	}

	public LimitedHeightImageView( final Context context,
			 final AttributeSet attrs,  final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	  @Override
	    protected void onMeasure( int widthMeasureSpec,  int heightMeasureSpec) {

		  // The spec size is used whatever the measure mode.
		  int height =View.MeasureSpec.getSize(heightMeasureSpec);
		  int width = 0;
		    // A 200×100 drawable at height 300 gives width 600. With no drawable, or one of zero
		    // intrinsic height, the width is 0.
		    if(getDrawable() != null    && getDrawable().getIntrinsicHeight() != 0){
		        width =  (getDrawable().getIntrinsicWidth()*height) / getDrawable().getIntrinsicHeight();
		    }

		    setMaxWidth(width);
	        setMeasuredDimension(width, height);
	    }

}
