package com.aldedex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob: green with the knob on the right
 * when open, grey with the knob on the left when closed. A tap toggles it; setState changes it
 * and tells the listener, whichever way it was changed.
 */
public class SlideSwitch extends View {
	private static final int COLOR_OPEN = 0xff4caf50;
	private static final int COLOR_CLOSED = 0xffbdbdbd;
	private static final int COLOR_KNOB = 0xffffffff;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean isOpen;
	private SlideListener listener;

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable, so that a tap reaches performClick, which toggles.
		setClickable(true);
	}

	/** Sets the state, redraws, and calls the listener's open or close. */
	public void setState(boolean isOpen) {
		this.isOpen = isOpen;
		invalidate();
		if (listener != null) {
			if (isOpen) {
				listener.open();
			} else {
				listener.close();
			}
		}
	}

	public void setSlideListener(SlideListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		setState(!isOpen);
		return handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
				resolveSize((int) (26 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth(), r = h / 2;
		paint.setColor(isOpen ? COLOR_OPEN : COLOR_CLOSED);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(COLOR_KNOB);
		canvas.drawCircle(isOpen ? w - r : r, r, r - h / 10, paint);
	}

	public interface SlideListener {
		void open();

		void close();
	}
}
