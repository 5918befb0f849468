/* Stand-in for AChartEngine (not available here): the shape drawn at each point. */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
