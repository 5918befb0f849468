/*
 * Draws a vertical picker from a WheelAdapter and scrolls it by drag. onDraw paints a tinted band
 * across the vertical centre, with the current item in bold black inside it. Up to
 * visibleItems/2+1 neighbours sit above and below in grey, all shifted by the pending drag.
 * onTouchEvent adds drag distance to scrollOffset, and each whole itemHeight moves currentItem
 * through setCurrentItem, which wraps or clamps the index. onMeasure sizes the view from the
 * longest item plus the label, and from visibleItems rows. With no adapter, or an empty one, only
 * the band is drawn and drags are passed to View.
 */
package com.peltera.NewestGps2014_Google_LinkOO.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel: draws the visible items around the current one, the current one highlighted
 * with the label after it. A vertical drag scrolls by whole items.
 */
public class WheelView extends View {
	private WheelAdapter adapter;
	private int visibleItems = 5;
	private boolean cyclic = false;
	/**
	 * Only setCurrentItem changes this index, and it wraps or clamps it into 0..count-1 at that
	 * moment.
	 */
	private int currentItem = 0;
	private String label;

	private Paint itemPaint;
	private Paint currentPaint;
	private Paint bandPaint;
	/**
	 * Row height in pixels, twice the text size; drawing rows and drag steps both use it.
	 */
	private int itemHeight;
	/** 拖动中未满一项的偏移 */
	private float scrollOffset = 0;
	/**
	 * Y of the previous touch event, so each ACTION_MOVE adds only the distance moved since the
	 * last event.
	 */
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Twenty scaled pixels, so the text follows the system font-size setting.
		float textSize = 20 * context.getResources().getDisplayMetrics().scaledDensity;
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(Color.GRAY);
		// Copies itemPaint, so the current item keeps the same size and centre alignment and
		// differs only in colour and weight.
		currentPaint = new Paint(itemPaint);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTypeface(Typeface.DEFAULT_BOLD);
		bandPaint = new Paint();
		bandPaint.setColor(0x3033B5E5);
		itemHeight = (int) (textSize * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	/** 循环时取模，否则限制在范围内 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// The double modulo keeps negative indexes in range: with count 5, -1 gives (-1 % 5 +
			// 5) % 5 = 4, and 7 gives 2.
			index = ((index % count) + count) % count;
		} else {
			// In non-cyclic mode the index is clamped: with count 5, 9 becomes 4 and -3 becomes 0.
			index = Math.max(0, Math.min(index, count - 1));
		}
		currentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		requestLayout();
		invalidate();
	}

	/** 第 index 项的文字；非循环越界时 null */
	private String itemText(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return null;
		}
		if (cyclic) {
			// Only cyclic indexes are wrapped. In non-cyclic mode an out-of-range index goes
			// straight to the adapter; ArrayWheelAdapter returns null for it, and onDraw then
			// skips that row.
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width in characters is the longest item plus two spare, plus the label length; with no
		// adapter the item part counts as 2. For example, maximum length 4 and label "km" give 8
		// characters.
		int chars = (adapter == null ? 2 : adapter.getMaximumLength()) + 2
				+ (label == null ? 0 : label.length());
		// The width of "0" serves as the per-character width, and horizontal padding is added on
		// top.
		int width = (int) (chars * currentPaint.measureText("0")) + getPaddingLeft() + getPaddingRight();
		int height = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
		// resolveSize lets an EXACTLY spec replace the wanted size and an AT_MOST spec cap it.
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
		// 文字基线相对行中心的偏移
		float baseline = -(itemPaint.ascent() + itemPaint.descent()) / 2;
		// One extra row on each side lets a neighbour slide in while a drag is partway through;
		// with 5 visible items, half is 3 and rows -3..3 are drawn.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = itemText(currentItem + i);
			if (text == null) {
				continue;
			}
			// Row i sits i rows from the centre, moved by the unfinished drag offset.
			float y = centerY + i * itemHeight + scrollOffset + baseline;
			canvas.drawText(text, centerX, y, i == 0 ? currentPaint : itemPaint);
			if (i == 0 && label != null) {
				// The label starts to the right of the centred current text plus one space width.
				// The alignment is switched to LEFT for the label and then back to CENTER, because
				// currentPaint is reused for the next frame.
				float x = centerX + currentPaint.measureText(text) / 2 + currentPaint.measureText(" ");
				currentPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(label, x, y, currentPaint);
				currentPaint.setTextAlign(Paint.Align.CENTER);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// 向下拖动显示前面的项
			int steps = (int) (scrollOffset / itemHeight);
			if (steps != 0) {
				setCurrentItem(currentItem - steps);
				scrollOffset -= steps * itemHeight;
			}
			int last = adapter.getItemsCount() - 1;
			// In non-cyclic mode, at either end, any offset that would pull past the first or last
			// item is dropped, so the wheel stops there.
			if (!cyclic && ((currentItem == 0 && scrollOffset > 0)
					|| (currentItem == last && scrollOffset < 0))) {
				scrollOffset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Any partial offset left on release is discarded, so the wheel snaps back to the
			// current item.
			scrollOffset = 0;
			invalidate();
			break;
		default:
			break;
		}
		// Once the adapter has items, every event is consumed, so ACTION_MOVE and ACTION_UP keep
		// arriving after ACTION_DOWN.
		return true;
	}
}
