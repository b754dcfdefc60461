/*
 * Draws a windmill mast and three blades 120 degrees apart. After start is called, it advances the
 * blade angle by a step taken from windSpeed on every frame. onDraw both paints and moves angle
 * and then posts the next frame, so the animation loop lives in drawing itself.
 */
package com.obbenex.weatherapp.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A windmill whose three blades turn, once started, faster as the wind speed (km/h) rises. The
 * trend type gives the turning direction.
 */
public class WindView extends View {

    public enum TrendType {
        UP(1);

        /**
         * Sign of the per-frame step; a positive value turns the blades clockwise on screen,
         * because y grows downward.
         */
        final int direction;

        TrendType(int direction) {
            this.direction = direction;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TrendType trendType = TrendType.UP;
    private float windSpeed;
    private float angle;
    private boolean running;

    public WindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setTrendType(TrendType trendType) {
        this.trendType = trendType;
    }

    public void setWindSpeed(float windSpeed) {
        this.windSpeed = windSpeed;
    }

    /**
     * The guard keeps repeated calls from starting extra frame chains; the first invalidate starts
     * the redraw loop in onDraw.
     */
    public void start() {
        if (!running) {
            running = true;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The hub sits a third of the way down, and each blade is a third of the smaller side; the
        // mast runs from the hub to the bottom edge.
        float cx = getWidth() / 2f, cy = getHeight() / 3f, blade = Math.min(getWidth(), getHeight()) / 3f;
        paint.setStrokeWidth(blade / 8);
        canvas.drawLine(cx, cy, cx, getHeight(), paint);
        paint.setStrokeWidth(blade / 5);
        for (int i = 0; i < 3; i++) {
            double a = Math.toRadians(angle + i * 120);
            canvas.drawLine(cx, cy, cx + (float) (blade * Math.cos(a)), cy + (float) (blade * Math.sin(a)), paint);
        }
        if (running) {
            // About one turn a second at 36 km/h, a frame at a time.
            angle = (angle + trendType.direction * windSpeed / 6f) % 360;
            // Posting the next frame from inside onDraw keeps the loop going only while the view
            // is actually drawn.
            postInvalidateOnAnimation();
        }
    }
}
