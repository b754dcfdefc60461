// Stand-in for MPAndroidChart (not served by any registry here): only what LocationFragment calls.
// Draws each data set as a line through its values, scaled between the left axis' minimum and
// maximum, with the fill under it, the values above it and, when enabled, the legend; animateX
// reveals it from left to right. It has no touch gestures, so their switches are only kept.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ComponentBase description = new ComponentBase();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private float revealed = 1f;
    private boolean doubleTapToZoom = true, pinchZoom, highlightPerDrag = true, drag = true;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** Empties the data's set list; the data object itself stays. */
    public void clearValues() {
        data.getDataSets().clear();
        data.notifyDataChanged();
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDrag = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        drag = enabled;
    }

    public ComponentBase getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            revealed = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getDataSetCount() == 0) {
            return;
        }
        // Maps the axis minimum to the bottom edge and the maximum to the top with no margin, and
        // draws no axis labels or description whatever their enabled flags; MPAndroidChart keeps
        // 10% space above and below by default and draws both.
        float min = Float.isNaN(axisLeft.getAxisMinimum()) ? data.getYMin() : axisLeft.getAxisMinimum();
        float max = Float.isNaN(axisLeft.getAxisMaximum()) ? data.getYMax() : axisLeft.getAxisMaximum();
        float range = max > min ? max - min : 1f;
        int width = getWidth(), height = getHeight();
        canvas.save();
        canvas.clipRect(0, 0, width * revealed, height);
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> values = set.getValues();
            if (values.isEmpty()) {
                continue;
            }
            // X runs from 0 to the last entry's x, so a set whose first x is above 0 starts right
            // of the edge; MPAndroidChart starts the axis at the data's smallest x.
            float lastX = Math.max(1f, values.get(values.size() - 1).getX());
            Path line = new Path();
            float[] xs = new float[values.size()], ys = new float[values.size()];
            for (int i = 0; i < values.size(); i++) {
                xs[i] = values.get(i).getX() / lastX * width;
                ys[i] = height - (values.get(i).getY() - min) / range * height;
                if (i == 0) line.moveTo(xs[i], ys[i]);
                else line.lineTo(xs[i], ys[i]);
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(xs[xs.length - 1], height);
                fill.lineTo(xs[0], height);
                fill.close();
                canvas.save();
                canvas.clipPath(fill);
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    drawable.setBounds(0, 0, width, height);
                    drawable.draw(canvas);
                } else {
                    canvas.drawColor(set.getFillColor());
                }
                canvas.restore();
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(line, paint);
            // Grid lines fall at every entry in the set's line colour; MPAndroidChart places them
            // at axis label positions in the axis' grid colour.
            if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
                for (float x : xs) canvas.drawLine(x, 0, x, height, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(set.getValueTextSize() * density);
            for (int i = 0; i < xs.length; i++) {
                Drawable icon = values.get(i).getIcon();
                if (set.isDrawIconsEnabled() && icon != null) {
                    icon.setBounds((int) xs[i] - 8, (int) ys[i] - 8, (int) xs[i] + 8, (int) ys[i] + 8);
                    icon.draw(canvas);
                }
                if (set.isDrawCirclesEnabled()) canvas.drawCircle(xs[i], ys[i], 4 * density, paint);
                paint.setColor(set.getValueTextColor());
                canvas.drawText(String.valueOf(Math.round(values.get(i).getY())), xs[i], ys[i] - 4 * density, paint);
                paint.setColor(set.getColor());
            }
            if (legend.isEnabled()) {
                float size = set.getFormSize() * density;
                paint.setStrokeWidth(set.getFormLineWidth() * density);
                canvas.drawLine(0, height - size / 2, size, height - size / 2, paint);
                canvas.drawText(set.getLabel(), size * 1.5f, height, paint);
            }
        }
        canvas.restore();
    }
}
