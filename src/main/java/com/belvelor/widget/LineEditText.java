/*
 * Draws a one-pixel line along the bottom edge of the edit text, in the line_edittext color, after
 * its normal drawing.
 */
package com.belvelor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {
	private Paint linePaint;

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.linePaint = new Paint();
		// 设置画笔属性
		linePaint.setStyle(Paint.Style.STROKE); // 设置画笔风格
		linePaint.setColor(context.getResources().getColor(ColorIds.line_edittext)); // 设置画笔颜色
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after super so the line sits on top of the background. The y value is the height
		// minus 1 so the stroke falls inside the view's bounds.
		canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, linePaint); // 底部line
	}
}
