/*
 * Draws a dashed half circle and a yellow sun placed on it by a daylight fraction clamped to 0..1.
 * setSunPercentage fixes the fraction and shows it at once, and playSunAnimation then replays the
 * sun's travel from the left end to that spot. onDraw reads only shownPercentage, so the two
 * fields differ only while an animation runs.
 */
package com.obbenex.weatherapp.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The day's arc from sunrise (left) to sunset (right), with the sun at the fraction of daylight
 * that has passed. Before sunrise (below 0) the sun waits at the left end, after sunset (above 1)
 * at the right end.
 */
public class SunRiseSetView extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float sunPercentage;
    private float shownPercentage;

    public SunRiseSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.WHITE);
        arcPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        arcPaint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
        sunPaint.setColor(Color.YELLOW);
    }

    public void setSunPercentage(float percentage) {
        // Clamping keeps the sun on the arc: -0.2 becomes 0 (the left end) and 1.3 becomes 1 (the
        // right end).
        sunPercentage = Math.max(0f, Math.min(1f, percentage));
        shownPercentage = sunPercentage;
        invalidate();
    }

    /**
     * Moves the sun along the arc from sunrise to its place.
     */
    public void playSunAnimation() {
        // Animates up to the current sunPercentage, so setSunPercentage must come first; with 0
        // the sun stays at the left end.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, sunPercentage);
        animator.setDuration(1500);
        animator.addUpdateListener(a -> {
            shownPercentage = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radiusSun = getHeight() / 10f;
        // The radius must fit in both half the width and the full height, and it leaves room for
        // the sun's own radius.
        float radius = Math.min(getWidth() / 2f, getHeight()) - radiusSun;
        float cx = getWidth() / 2f, cy = getHeight() - radiusSun / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, 180, 180, false, arcPaint);
        // Fraction 0 gives angle π (left end), 0.5 gives π/2 (top), and 1 gives 0 (right end); y
        // is subtracted because screen y grows downward.
        double angle = Math.PI * (1 - shownPercentage);
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy - (float) (radius * Math.sin(angle)), radiusSun, sunPaint);
    }
}
