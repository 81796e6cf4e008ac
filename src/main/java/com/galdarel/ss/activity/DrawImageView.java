/*
 * Draws a green, anti-aliased, 5-pixel outline as a viewfinder frame over the camera preview,
 * sized from the dimensions passed to setFixedSize.
 */
package com.galdarel.ss.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 
在预览画面上绘制绿色取景框
 *
 */
public class DrawImageView extends SurfaceView {
	private int width = 0;
	private int height = 0;
	Paint paint = new Paint();

	public DrawImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		// Alpha takes 0–255: fully opaque.
		paint.setAlpha(255);
	}

	public void setFixedSize(int width1, int height1) {
		width = width1;
		height = height1;
	}

	protected void onDraw(Canvas g) {
		super.onDraw(g);
		// The frame is inset 100 px left and right and 200 px top and bottom, so with 720×1280 it
		// spans (100,200) to (620,1080). Until setFixedSize runs, both sizes are 0.
		g.drawRect(new Rect(100, 200, width - 100, height - 200), paint);// 绿色的框
	}

}
