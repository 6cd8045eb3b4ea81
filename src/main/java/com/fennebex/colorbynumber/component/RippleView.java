/*
 * Container view that draws a translucent white circle growing over its children after each click,
 * then calls OnRippleCompleteListener. onTouchEvent records the down point, and performClick,
 * reached from the up event or from code, starts the animator. Each animation frame stores the
 * radius and invalidates, and dispatchDraw paints the circle after the children. When the
 * animation ends, the centre is reset to -1, so a later click made from code with no touch starts
 * from the middle of the view.
 */
package com.fennebex.colorbynumber.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A clickable container (it holds a label) that spreads a ripple from the touch point, or from
 * its centre for a click without a touch, and reports to its OnRippleCompleteListener once the
 * ripple has ended.
 */
public class RippleView extends RelativeLayout {

    private static final long RIPPLE_DURATION = 300L;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no touch has been recorded, and startRipple then uses the centre of the view.
     */
    private float rippleX = -1;
    private float rippleY = -1;
    private float rippleRadius;
    private ValueAnimator rippleAnimator;
    private OnRippleCompleteListener onRippleCompleteListener;

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Makes the view clickable so it receives the whole touch sequence and the up event leads
        // to performClick.
        setClickable(true);
        ripplePaint.setColor(Color.WHITE);
        // Alpha 90 out of 255 keeps the circle see-through over the label underneath.
        ripplePaint.setAlpha(90);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onRippleCompleteListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Coordinates are local to this view, the same space as the canvas in dispatchDraw.
            rippleX = event.getX();
            rippleY = event.getY();
        }
        // The up event ends in performClick, which starts the ripple.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // The click listener set through super runs before the ripple starts; the completion
        // callback comes later, when the animator ends.
        boolean handled = super.performClick();
        startRipple();
        return handled;
    }

    private void startRipple() {
        // A click during a running ripple does not start a second one.
        if (rippleAnimator != null && rippleAnimator.isRunning()) {
            return;
        }
        // Example: a performClick from code with no prior touch on a 200x100 view starts the
        // ripple at (100, 50).
        if (rippleX < 0 || rippleY < 0) {
            rippleX = getWidth() / 2f;
            rippleY = getHeight() / 2f;
        }
        // The radius reaches the farthest corner so the circle covers the whole view; for example,
        // a 200x100 view touched at (50, 20) gives hypot(150, 80) = 170.
        float maxRadius = (float) Math.hypot(Math.max(rippleX, getWidth() - rippleX), Math.max(rippleY, getHeight() - rippleY));
        rippleAnimator = ValueAnimator.ofFloat(0, maxRadius);
        rippleAnimator.setDuration(RIPPLE_DURATION);
        rippleAnimator.addUpdateListener(animation -> {
            // Stores the radius for each frame and invalidates, which makes dispatchDraw repaint
            // the circle.
            rippleRadius = (float) animation.getAnimatedValue();
            invalidate();
        });
        rippleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting the radius hides the circle, and resetting the centre makes the next
                // click read its origin again.
                rippleRadius = 0;
                rippleX = -1;
                rippleY = -1;
                invalidate();
                if (onRippleCompleteListener != null) {
                    onRippleCompleteListener.onComplete(RippleView.this);
                }
            }
        });
        rippleAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the ripple paints on top of them.
        super.dispatchDraw(canvas);
        // The radius is 0 between ripples, so nothing is drawn while the view is at rest.
        if (rippleRadius > 0) {
            canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
        }
    }
}
