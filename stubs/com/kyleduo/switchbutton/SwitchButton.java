/*
 * Small stand-in for a switch view library (the served one has no OnCheckedChangeListener2): a
 * checkable button that tells its OnCheckedChangeListener2 when it is toggled.
 */
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {

	public interface OnCheckedChangeListener2 {
		void onCheckedChanged(boolean isChecked);
	}

	private OnCheckedChangeListener2 listener2;

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener2(OnCheckedChangeListener2 listener) {
		listener2 = listener;
	}

	@Override
	public void setChecked(boolean checked) {
		boolean changed = checked != isChecked();
		super.setChecked(checked);
		if (changed && listener2 != null) {
			listener2.onCheckedChanged(checked);
		}
	}
}
