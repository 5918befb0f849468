/* Stand-in for AChartEngine (not available here): how one series is drawn. */
package org.achartengine.renderer;

import java.io.Serializable;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer implements Serializable {
	private static final long serialVersionUID = 1L;

	private int color = 0xff0000ff;
	private boolean fillBelowLine;
	private boolean fillPoints;
	/**
	 * Null until set in this stub, whereas AChartEngine's XYSeriesRenderer starts with
	 * PointStyle.POINT.
	 */
	private PointStyle pointStyle;
	private float lineWidth = 1;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setFillBelowLine(boolean fill) {
		fillBelowLine = fill;
	}

	public boolean isFillBelowLine() {
		return fillBelowLine;
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}
}
