/*
 * Clips an image view's drawing to a rounded rectangle that is rebuilt from the view's current
 * size on every draw, using a radius fixed at construction.
 */
package com.fennebex.colorbynumber.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.fennebex.colorbynumber.tools.Utils;

/**
 * ImageView whose content is clipped to a rectangle with 10dp rounded corners.
 */
public class RoundImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius comes from Utils.dip2px(10) once, here, and is used for both the x and y
        // corner radii.
        radius = Utils.dip2px(10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // The bounds are rebuilt on every draw, so a size change is followed without any extra
        // hook.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore bracket the clip, so the rounding applies only to this view's drawing
        // and the canvas gets its earlier clip back.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
