/* Stand-in for AChartEngine (not available here): a View drawing the dataset's series inside the
 * renderer's axis ranges, as a line (line chart) or as bars (bar chart). */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Unlike the AChartEngine view, this one handles no touch zoom or pan and never draws a legend.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final boolean bars;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			boolean bars) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.bars = bars;
	}

	/** Draws again after the series changed (from any thread). */
	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = renderer;
		canvas.drawColor(r.getMarginsColor());
		// axis ranges: the renderer's, else the data's extent
		double[] range = { r.getXAxisMin(), r.getXAxisMax(), r.getYAxisMin(), r.getYAxisMax() };
		fillMissingRange(range);
		double minX = range[0], maxX = range[1], minY = range[2], maxY = range[3];

		// plot area inside margins that leave room for the titles and labels
		float labels = r.getLabelsTextSize(), axisTitle = r.getAxisTitleTextSize();
		// Margins come from the text sizes here; AChartEngine instead uses the renderer's own
		// margins.
		float left = labels * 3 + axisTitle * 1.5f, top = r.getChartTitleTextSize() * 2;
		float right = getWidth() - labels, bottom = getHeight() - labels * 2 - axisTitle * 1.5f;
		if (right <= left || bottom <= top) {
			return;
		}
		RectF area = new RectF(left, top, right, bottom);
		double sx = area.width() / (maxX - minX), sy = area.height() / (maxY - minY);

		// grid and labels
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		paint.setTextSize(labels);
		paint.setTextAlign(Paint.Align.CENTER);
		double step = niceStep(maxX - minX, r.getXLabels());
		for (double v = Math.ceil(minX / step) * step; v <= maxX + 1e-9; v += step) {
			float px = (float) (left + (v - minX) * sx);
			drawGridLine(canvas, px, top, px, bottom);
			canvas.drawText(label(v), px, bottom + labels * 1.2f, paint);
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		step = niceStep(maxY - minY, r.getYLabels());
		for (double v = Math.ceil(minY / step) * step; v <= maxY + 1e-9; v += step) {
			float py = (float) (bottom - (v - minY) * sy);
			drawGridLine(canvas, left, py, right, py);
			canvas.drawText(label(v), left - labels * 0.3f, py + labels / 3, paint);
		}

		// axes
		paint.setColor(r.getAxesColor());
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		// titles
		paint.setColor(r.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(r.getChartTitleTextSize());
		canvas.drawText(r.getChartTitle(), getWidth() / 2f, r.getChartTitleTextSize() * 1.3f, paint);
		paint.setTextSize(axisTitle);
		canvas.drawText(r.getXTitle(), (left + right) / 2, getHeight() - axisTitle * 0.5f, paint);
		canvas.save();
		canvas.rotate(-90, axisTitle, (top + bottom) / 2);
		canvas.drawText(r.getYTitle(), axisTitle, (top + bottom) / 2, paint);
		canvas.restore();

		// series, clipped to the plot area
		canvas.save();
		canvas.clipRect(area);
		// Extra series or renderers are skipped here; AChartEngine's factory rejects mismatched
		// counts with IllegalArgumentException.
		int count = Math.min(dataset.getSeriesCount(), r.getSeriesRendererCount());
		for (int i = 0; i < count; i++) {
			XYSeries series = dataset.getSeriesAt(i);
			XYSeriesRenderer sr = r.getSeriesRendererAt(i);
			paint.setColor(sr.getColor());
			paint.setStrokeWidth(sr.getLineWidth());
			if (bars) {
				drawBars(canvas, series, area, minX, minY, maxY, sx, sy);
			} else {
				drawLine(canvas, series, sr, area, minX, minY, sx, sy);
			}
		}
		canvas.restore();
	}

	private void drawGridLine(Canvas canvas, float x1, float y1, float x2, float y2) {
		if (renderer.isShowGrid()) {
			paint.setColor(0x66999999);
			canvas.drawLine(x1, y1, x2, y2, paint);
		}
		paint.setColor(renderer.getLabelsColor());
	}

	private void drawLine(Canvas canvas, XYSeries series, XYSeriesRenderer sr, RectF area, double minX,
			double minY, double sx, double sy) {
		int n = series.getItemCount();
		if (n == 0) {
			return;
		}
		Path path = new Path();
		float[] xs = new float[n], ys = new float[n];
		for (int k = 0; k < n; k++) {
			xs[k] = (float) (area.left + (series.getX(k) - minX) * sx);
			ys[k] = (float) (area.bottom - (series.getY(k) - minY) * sy);
			if (k == 0) {
				path.moveTo(xs[k], ys[k]);
			} else {
				path.lineTo(xs[k], ys[k]);
			}
		}
		if (sr.isFillBelowLine()) {
			Path fill = new Path(path);
			fill.lineTo(xs[n - 1], area.bottom);
			fill.lineTo(xs[0], area.bottom);
			fill.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setAlpha(80);
			canvas.drawPath(fill, paint);
			paint.setAlpha(255);
		}
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);
		// Only CIRCLE gets point markers here; AChartEngine also draws the other point styles,
		// such as SQUARE and TRIANGLE.
		if (sr.getPointStyle() == PointStyle.CIRCLE) {
			paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			float radius = sr.getLineWidth() + 2;
			for (int k = 0; k < n; k++) {
				canvas.drawCircle(xs[k], ys[k], radius, paint);
			}
		}
	}

	private void drawBars(Canvas canvas, XYSeries series, RectF area, double minX, double minY,
			double maxY, double sx, double sy) {
		// one x unit holds a bar plus its spacing
		float half = (float) (sx / (1 + renderer.getBarSpacing()) / 2);
		float base = (float) (area.bottom - (Math.max(minY, Math.min(0, maxY)) - minY) * sy);
		paint.setStyle(Paint.Style.FILL);
		for (int k = 0; k < series.getItemCount(); k++) {
			float x = (float) (area.left + (series.getX(k) - minX) * sx);
			float y = (float) (area.bottom - (series.getY(k) - minY) * sy);
			canvas.drawRect(x - half, Math.min(y, base), x + half, Math.max(y, base), paint);
		}
	}

	private void fillMissingRange(double[] range) {
		double[] data = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			XYSeries s = dataset.getSeriesAt(i);
			for (int k = 0; k < s.getItemCount(); k++) {
				data[0] = Math.min(data[0], s.getX(k));
				data[1] = Math.max(data[1], s.getX(k));
				data[2] = Math.min(data[2], s.getY(k));
				data[3] = Math.max(data[3], s.getY(k));
			}
		}
		for (int i = 0; i < 4; i++) {
			if (Double.isNaN(range[i])) {
				range[i] = data[0] > data[1] ? (i % 2 == 0 ? 0 : 1) : data[i];
			}
		}
		// an empty range would divide by zero
		if (range[1] <= range[0]) {
			range[1] = range[0] + 1;
		}
		if (range[3] <= range[2]) {
			range[3] = range[2] + 1;
		}
	}

	/** A round step (1, 2 or 5 times a power of ten) giving about count labels over span. */
	private static double niceStep(double span, int count) {
		double raw = span / Math.max(1, count);
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double[] factors = { 1, 2, 5, 10 };
		for (double f : factors) {
			if (f * magnitude >= raw) {
				return f * magnitude;
			}
		}
		return 10 * magnitude;
	}

	private static String label(double v) {
		if (Math.abs(v - Math.rint(v)) < 1e-9) {
			return String.valueOf((long) Math.rint(v));
		}
		return String.valueOf(Math.round(v * 100) / 100.0);
	}
}
