/* Stand-in for AChartEngine (not available here): only the bar chart's Type is named by the code. */
package org.achartengine.chart;

public class BarChart {
	public enum Type {
		DEFAULT
	}
}
