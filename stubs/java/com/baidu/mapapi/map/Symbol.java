/* Stand-in for the Baidu Maps SDK (not available here): the look of a shape; draws nothing. */
package com.baidu.mapapi.map;

public class Symbol {
	private Color lineColor;
	private int lineWidth;

	/** Inner (non-static) class, as callers write lineSymbol.new Color(). */
	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}

	public void setLineSymbol(Color color, int width) {
		lineColor = color;
		lineWidth = width;
	}
}
