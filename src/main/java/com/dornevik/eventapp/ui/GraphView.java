/*
 * Draws a row of equally wide vertical bars in a fixed brand color. Each bar rises from a shared
 * bottom edge to a height equal to its stored value plus a base height.
 */
package com.dornevik.eventapp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dornevik.eventapp.critztybeerunfest.R;

public class GraphView extends View {

    private final Context mContext;
	
	private Paint paint = new Paint();
	/**
	 * One value per bar, in pixels. All start at zero, so every bar is drawn at the 10 px base
	 * height.
	 */
	private int[] barValues;
	private int offset = 0;
	private int numBars = 10;
	private int defaultHeight = 10;
	private int padding = 3;
	
	private void init() {
		barValues = new int[numBars];
		for(int i=0; i<numBars; i++) {
			barValues[i] = 0;
		}
	}
	
	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public GraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	public GraphView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	@Override 
	public void onDraw(Canvas canvas) {
		drawBars(canvas, paint);
	}
	
	private void drawBars(Canvas canvas, Paint paint) {
		// The integer division runs before floor. A 1000 px wide view with 10 bars and 3 px gaps
		// gives (1000 - 27) / 10 = 97 px per bar.
		int barWidth = (int)Math.floor((getWidth() - (numBars - 1) * padding) / numBars);
		int top;
		int left;
		int bottom = getHeight() - 1 - offset;
		int right;
		
		paint.setColor(mContext.getResources().getColor(R.color.brand_background_dark));
		paint.setAlpha(175);
		paint.setStrokeWidth(0);
		
		for(int i=0; i<barValues.length; i++) {
			// Bar i starts at i times (bar width + gap); with 97 px bars, the second bar spans 100
			// to 197.
			left = (i * padding) + (i * barWidth);
			// A larger value moves the top up, while the bottom edge stays the same for every bar.
			top = getHeight() - 1 - barValues[i] - defaultHeight - offset;
			right = (i * padding) + ((i+1) * barWidth);
			canvas.drawRect(left, top, right, bottom, paint);
		}
	}
}
