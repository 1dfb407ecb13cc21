package com.dalvirio.gamesdk.floats;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalvirio.gamesdk.util.RHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Floating button placed directly in a window through WindowManager. The view handles dragging,
 * snapping to an edge and its own click detection.
 */
public class FloatView extends ImageView {
	float mTouchX;
	float mTouchY;
	float mStartX;
	float mStartY;
	float x;
	float y;
	WindowManager windowManager;
	/**
	 * Static, so the most recently constructed view's params are the ones every instance moves.
	 */
	public static WindowManager.LayoutParams windowManagerParams;
	/**
	 * Seconds since the last touch, counted by the timer, capped at 3 and reset on every touch
	 * event.
	 */
	public static volatile int count;
	public static volatile boolean isExpand = false;

	public FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	Context context;

	public FloatView(Context context, AttributeSet attrs,
			WindowManager windowManager, WindowManager.LayoutParams windowManagerParams) {
		super(context, attrs);
		this.context = context;
		setBackgroundResource(RHelper.getDrawableResIDByName(context,
				"p2y9y_sdk_tool_bar_button_icon"));
		handler = new Handler();
		this.windowManager = windowManager;
		FloatView.windowManagerParams = windowManagerParams;
	}

	View.OnClickListener mClickListener;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		setBackgroundResource(RHelper.getDrawableResIDByName(context,
				"p2y9y_sdk_tool_bar_button_icon"));
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		// Raw coordinates include the status bar. Subtracting frame.top gives window coordinates.
		int statusBarHeight = frame.top;
		x = event.getRawX();
		y = event.getRawY() - statusBarHeight;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touch position inside the view
			mTouchX = event.getX();
			mTouchY = event.getY();
			mStartX = x;
			mStartY = y;

			break;
		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			// Snap to the nearest screen edge
			if (x < FloatManager.screenWidth / 2) {
				windowManagerParams.x = 0;
			} else {
				windowManagerParams.x = FloatManager.screenWidth;
			}
			// Subtracting the grab offset keeps the finger on the same spot inside the view.
			windowManagerParams.y = (int) (y - mTouchY);
			windowManager.updateViewLayout(this, windowManagerParams);
			mTouchX = mTouchY = 0;
			// A release close to the press point counts as a click
			if (Math.abs(x - mStartX) < 5 && Math.abs(y - mStartY) < 5
					&& mClickListener != null) {

				mClickListener.onClick(this);
			}
			break;
		}
		count = 0;
		return true;
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		mClickListener = l;

	}

	Handler handler;
	Timer timer;

	/**
	 * Runs every second on a daemon timer. Once count reaches 3 and the menu is not expanded,
	 * every later tick posts the icon reset through the handler to the thread that built the view.
	 * A later call cancels the earlier timer, and so does removing the view.
	 */
	public void startTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer(true);
		TimerTask tt = new TimerTask() {

			@Override
			public void run() {
				if (isExpand == false && count == 3) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							setBackgroundResource(RHelper
									.getDrawableResIDByName(context,
											"p2y9y_sdk_tool_bar_button_icon"));

						}
					});
				} else {

					if (count < 3) {
						count++;
					}
				}
			}
		};
		timer.schedule(tt, 0, 1000);

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
		}
	}

	void updateViewPosition() {
		// Places the top-left corner so the grab point stays under the finger.
		windowManagerParams.x = (int) (x - mTouchX);
		windowManagerParams.y = (int) (y - mTouchY);
		windowManager.updateViewLayout(this, windowManagerParams);
	}

}
