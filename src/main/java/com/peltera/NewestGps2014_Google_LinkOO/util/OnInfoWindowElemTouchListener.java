/*
 * Subclasses supply onClickConfirmed; setMarker must be given the marker whose window holds the
 * view, or background changes are not redrawn on the map. DOWN inside the view starts the pressed
 * look, UP schedules the click on the main thread, and CANCEL or any event outside the view ends
 * an active press and drops its pending click.
 */
package com.peltera.NewestGps2014_Google_LinkOO.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a button inside a map info window: shows the pressed background while
 * touched (refreshing the window, which the map draws as a picture) and confirms the click
 * shortly after the finger is lifted.
 */
public abstract class OnInfoWindowElemTouchListener implements OnTouchListener {
	private final View view;
	private final Drawable bgDrawableNormal;
	private final Drawable bgDrawablePressed;
	/**
	 * Bound to the main looper so confirmClickRunnable runs on the UI thread whatever thread posts
	 * it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private Marker marker;
	private boolean pressed = false;

	public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal,
			Drawable bgDrawablePressed) {
		this.view = view;
		this.bgDrawableNormal = bgDrawableNormal;
		this.bgDrawablePressed = bgDrawablePressed;
		// 可点击的视图才会在 DOWN 之后收到 UP
		view.setClickable(true);
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	@Override
	public boolean onTouch(View vv, MotionEvent event) {
		// Coordinates are relative to the view; the bounds include the edges, so x equal to the
		// width still counts as inside.
		if (0 <= event.getX() && event.getX() <= view.getWidth() && 0 <= event.getY()
				&& event.getY() <= view.getHeight()) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startPress();
				break;
			case MotionEvent.ACTION_UP:
				// 稍后确认点击，让按下效果先显示出来
				handler.postDelayed(confirmClickRunnable, 150);
				break;
			case MotionEvent.ACTION_CANCEL:
				endPress();
				break;
			default:
				break;
			}
		} else {
			// 手指移出按钮
			endPress();
		}
		// Returning false leaves the event unconsumed, so the view's own handling still runs.
		return false;
	}

	private void startPress() {
		pressed = true;
		// Drops a click still pending from an earlier UP, so a new press within 150 ms replaces
		// it.
		handler.removeCallbacks(confirmClickRunnable);
		setBackground(bgDrawablePressed);
	}

	/** 取消按下（只在按下时刷新，移动事件很多） */
	private void endPress() {
		if (pressed) {
			pressed = false;
			handler.removeCallbacks(confirmClickRunnable);
			setBackground(bgDrawableNormal);
		}
	}

	/** 换背景后刷新信息窗（地图把信息窗画成图片） */
	private void setBackground(Drawable drawable) {
		view.setBackgroundDrawable(drawable);
		if (marker != null) {
			marker.showInfoWindow();
		}
	}

	private final Runnable confirmClickRunnable = new Runnable() {
		public void run() {
			// The press is reset and the normal look redrawn before the subclass is called.
			pressed = false;
			setBackground(bgDrawableNormal);
			onClickConfirmed(view, marker);
		}
	};

	/** 点击确认后执行 */
	protected abstract void onClickConfirmed(View v, Marker marker);
}
