package com.aldedex.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.aldedex.wonder.R;

/**
 * 带清除按钮的输入框: while the field has focus and text, a clear (x) drawable shows at its right end.
 * Tapping it empties the field and tells the OndelTouched listener. The IME "next" action moves the
 * focus to the field given by setNextEdit.
 */
public class XmwEditText extends EditText {
	private Drawable mClearDrawable;
	private OndelTouched mOndelTouched;
	private XmwEditText mNextEdit;

	public interface OndelTouched {
		void onItemOntouch();
	}

	public XmwEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = context.getDrawable(R.drawable.xmw_edit_clear);
		int size = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
		mClearDrawable.setBounds(0, 0, size, size);
		setClearDrawableVisible(false);
	}

	public void setClearDrawableVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	public void setOndelTouched(OndelTouched ondelTouched) {
		mOndelTouched = ondelTouched;
	}

	public void setNextEdit(XmwEditText next) {
		mNextEdit = next;
		setImeOptions(EditorInfo.IME_ACTION_NEXT);
	}

	@Override
	public void onEditorAction(int actionCode) {
		if (actionCode == EditorInfo.IME_ACTION_NEXT && mNextEdit != null) {
			mNextEdit.requestFocus();
			return;
		}
		super.onEditorAction(actionCode);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearDrawableVisible(focused && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// The super constructor sets the text before mClearDrawable exists.
		if (mClearDrawable != null) {
			setClearDrawableVisible(hasFocus() && text.length() > 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClearDrawable
				&& mClearDrawable != null
				&& event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
			setText("");
			if (mOndelTouched != null) {
				mOndelTouched.onItemOntouch();
			}
		}
		return super.onTouchEvent(event);
	}
}
