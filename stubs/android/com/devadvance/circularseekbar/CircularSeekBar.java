// Stand-in for the CircularSeekBar library: a small working replacement with only the members this app calls.
// A ring-shaped seek bar: progress runs clockwise from the top; dragging along the ring sets it.
package com.devadvance.circularseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class CircularSeekBar extends View {

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    private static final int DEFAULT_SIZE_DP = 160;
    private static final int STROKE_DP = 4;
    private static final int TOUCH_BAND_DP = 24;

    private int max = 100;
    private int progress;
    private OnCircularSeekBarChangeListener listener;
    private boolean tracking;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float density;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike the CircularSeekBar library, which reads its look and values (colours, max, progress
     * and the like) from XML attributes, this stub passes attrs only to View. It uses fixed
     * colours, a 4 dp stroke and a max of 100.
     */
    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(STROKE_DP * density);
        trackPaint.setColor(0xFF555555);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(STROKE_DP * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFE91E63);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(0xFFE91E63);
    }

    public void setMax(int max) {
        this.max = Math.max(0, max);
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    public int getMax() {
        return max;
    }

    /** Sets the progress (clamped to 0..max); a change is reported with fromUser = false. */
    public void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    public int getProgress() {
        return progress;
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private void setProgressInternal(int value, boolean fromUser) {
        int clamped = Math.max(0, Math.min(max, value));
        if (clamped == progress) {
            return;
        }
        progress = clamped;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    // ---- geometry ----

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float radius() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0f, Math.min(w, h) / 2f - STROKE_DP * density * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = centerX();
        float cy = centerY();
        float r = radius();
        canvas.drawCircle(cx, cy, r, trackPaint);
        float sweep = max > 0 ? 360f * progress / max : 0f;
        arcBounds.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(arcBounds, -90f, sweep, false, progressPaint);
        double a = Math.toRadians(sweep - 90f);
        canvas.drawCircle(cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)),
                STROKE_DP * density * 2, thumbPaint);
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float dx = event.getX() - centerX();
                float dy = event.getY() - centerY();
                double distance = Math.sqrt(dx * dx + dy * dy);
                float band = TOUCH_BAND_DP * density;
                if (Math.abs(distance - radius()) > band) {
                    return false; // only touches on the ring itself are taken
                }
                tracking = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgressInternal(progressAt(event.getX(), event.getY()), true);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    setProgressInternal(progressAt(event.getX(), event.getY()), true);
                }
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        setProgressInternal(progressAt(event.getX(), event.getY()), true);
                    }
                    tracking = false;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                    return true;
                }
                return false;
            default:
                return tracking;
        }
    }

    /** Angle clockwise from the top of the ring, as a share of max. */
    private int progressAt(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(x - centerX(), centerY() - y));
        if (angle < 0) {
            angle += 360;
        }
        return (int) Math.round(angle / 360.0 * max);
    }
}
