/*
 * Draws its own two-state switch in place of CheckBox's box: the track fills the view, and a
 * square knob as tall as the view sits at the left or right edge. Checked and pressed states come
 * from CheckBox, and each change calls invalidate so onDraw repaints. The listener is also kept in
 * mListener so a silent change can detach and reattach it.
 */
package raldatec.esmply.switchbtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

import raldatec.esmply.activity.R;

/**
 * 开关按钮：底图（bottom，或 setBottomImg 选的 bottom1）上一个滑块，关时滑块在左，开时在右，
 * 按住时滑块换成按下的图。点一下切换开关并回调 OnCheckedChangeListener；
 * setChecked(checked, false) 只改显示，不回调（用于把设备上读到的状态放到开关上）。
 */
public class SwitchButton extends CheckBox {
	private Drawable mBottom;
	private Drawable mBtnNormal;
	private Drawable mBtnPressed;
	private OnCheckedChangeListener mListener;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// With the button and background drawables cleared, onDraw is the only thing that paints
		// this view.
		setButtonDrawable(null);
		setBackgroundDrawable(null);
		setClickable(true);
		mBottom = context.getResources().getDrawable(R.drawable.bottom);
		mBtnNormal = context.getResources().getDrawable(R.drawable.btn_unpressed);
		mBtnPressed = context.getResources().getDrawable(R.drawable.btn_pressed);
	}

	/**
	 * 选择底图：1 用 bottom1，其他用 bottom
	 */
	public void setBottomImg(Context context, int type) {
		mBottom = context.getResources().getDrawable(type == 1 ? R.drawable.bottom1 : R.drawable.bottom);
		invalidate();
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
		super.setOnCheckedChangeListener(listener);
	}

	/**
	 * 设置开关状态；notify 为 false 时不回调监听
	 */
	public void setChecked(boolean checked, boolean notify) {
		if (notify) {
			setChecked(checked);
		} else {
			// Detaching through super leaves mListener untouched, so the same listener is restored
			// after the change.
			super.setOnCheckedChangeListener(null);
			setChecked(checked);
			super.setOnCheckedChangeListener(mListener);
		}
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	// 没有给定大小时为 60dp x 30dp
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int defWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		// At density 2.0 the default is 120 x 60 px; resolveSize lets an exact or smaller parent
		// spec win.
		int defHeight = defWidth / 2;
		setMeasuredDimension(resolveSize(defWidth, widthMeasureSpec), resolveSize(defHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		mBottom.setBounds(0, 0, w, h);
		mBottom.draw(canvas);
		// 滑块为正方形，关在左、开在右
		int left = isChecked() ? w - h : 0;
		Drawable btn = isPressed() ? mBtnPressed : mBtnNormal;
		btn.setBounds(left, 0, left + h, h);
		btn.draw(canvas);
	}
}
