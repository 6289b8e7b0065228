package com.ee.jaldatix.core.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup shown under its anchor; subclasses build the content in onCreate.
 */
public abstract class BetterPopupWindow {
	protected View anchor;
	private final PopupWindow window;

	public BetterPopupWindow(View anchor) {
		this.anchor = anchor;
		window = new PopupWindow(anchor.getContext());
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so a text field in the popup gets the keyboard and a touch outside closes it.
		window.setFocusable(true);
	}

	/**
	 * Runs before the popup shows; must call setContentView.
	 */
	protected abstract void onCreate();

	public void setContentView(View root) {
		window.setContentView(root);
	}

	public void showLikePopDownMenu(int xOffset, int yOffset) {
		onCreate();
		window.showAsDropDown(anchor, xOffset, yOffset);
	}

	public void dismiss() {
		window.dismiss();
	}
}
