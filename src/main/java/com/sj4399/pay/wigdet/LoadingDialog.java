/*
 * A small title-less dialog that shows a spinner above a white caption, sized to 180 by 140 dp and
 * centered. setMessage only stores the text, and setupViews reads it once in onCreate. The message
 * therefore has to be set before the dialog is first shown; later calls do not change the TextView
 * that was already built.
 */
package com.sj4399.pay.wigdet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

	/**
	 * Read once by setupViews; null leaves the caption empty.
	 */
	private CharSequence message;
	private LinearLayout contentLayout;

	public LoadingDialog(Context context) {
		super(context);
	}

	private float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	private void setupViews() {
		contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// Must come before setContentView below, which is why it runs while the views are still
		// being built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		contentLayout.setGravity(Gravity.CENTER);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ProgressBar progressBar = new ProgressBar(getContext());
		progressBar.setLayoutParams(layoutParams);

		contentLayout.addView(progressBar);

		TextView textView = new TextView(getContext());
		textView.setText(message);
		FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setPadding(0, 20, 0, 0);
		textView.setLayoutParams(textLayoutParams);
		textView.setGravity(Gravity.CENTER);
		// setTextSize(float) takes sp, so the caption is 16 sp; the padding above it is 20 px.
		textView.setTextSize(16);
		textView.setTextColor(Color.WHITE);

		contentLayout.addView(textView);

		setContentView(contentLayout);
		// Sizing is applied after setContentView so the window attributes apply to the installed
		// content.
		setWindowSize(getContext(), 180, 140);
	}

	private void setWindowSize(Context context, int widthInDp, int heightInDp) {
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		float density = getDensity(context);
		// Converts dp to px with rounding: at density 1.5, 180 dp gives (int)(270.0 + 0.5) = 270
		// px and 140 dp gives 210 px.
		int widthPx = (int) (widthInDp * density + 0.5f);
		int heightPx = (int) (heightInDp * density + 0.5f);
		layoutParams.width = widthPx;
		layoutParams.height = heightPx;
		layoutParams.gravity = Gravity.CENTER;
		window.setAttributes(layoutParams);
	}

	/**
	 * 设置加载提示文字
	 */
	public void setMessage(CharSequence message) {
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}
}
