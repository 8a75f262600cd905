/*
 * Draws a numeric range with two handles and turns drags into values. toX maps a value to screen x
 * and toValue maps back, both keeping one handle radius free at each end. A touch down picks the
 * nearer handle. Moves and the lift then set that handle through the clamping setters, and the
 * listener hears only actual changes. Results keep the range's numeric class by building Integer,
 * Long or Double to match the minimum.
 */
package com.calledex.converttomp3.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-handle range bar: a grey line for the whole range, a coloured segment for the selection and
 * two round handles dragged by touch. Values stay within the range and min <= max.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private final T absoluteMin, absoluteMax;
    private T selectedMin, selectedMax;
    private OnRangeSeekBarChangeListener<T> listener;
    // Handle being dragged: 0 none, 1 min, 2 max.
    private int pressed;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle radius in pixels; it also sets the bar height and the line widths.
     */
    protected final float radius;

    public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        // 10 dp converted to pixels, e.g. 20 px at density 2.
        radius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public T getSelectedMinValue() {
        return selectedMin;
    }

    public T getSelectedMaxValue() {
        return selectedMax;
    }

    public void setSelectedMinValue(T value) {
        // Each handle is bounded by the other, which keeps min <= max.
        selectedMin = clamp(value, absoluteMin, selectedMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        selectedMax = clamp(value, selectedMin, absoluteMax);
        invalidate();
    }

    private T clamp(T v, T lo, T hi) {
        // Compares as doubles, so any Number subtype works.
        return v.doubleValue() < lo.doubleValue() ? lo : v.doubleValue() > hi.doubleValue() ? hi : v;
    }

    /** Screen x of a value; the handles' radius is kept free at both ends. */
    protected float toX(T v) {
        double min = absoluteMin.doubleValue();
        // E.g. range 0..100, width 240, radius 20: value 50 gives 20 + 0.5 * 200 = 120.
        return radius + (float) ((v.doubleValue() - min) / (absoluteMax.doubleValue() - min)) * (getWidth() - 2 * radius);
    }

    /** Value at screen x, as an Integer, Long or Double like the bar's range. */
    @SuppressWarnings("unchecked")
    private T toValue(float x) {
        double min = absoluteMin.doubleValue();
        // Inverse of toX, so x=120 with the same numbers gives 50. Touches past the ends give
        // values outside the range, which the setters clamp.
        double v = min + (x - radius) / (getWidth() - 2 * radius) * (absoluteMax.doubleValue() - min);
        if (absoluteMin instanceof Integer) {
            // Math.round on a double returns a long, hence the int cast.
            return (T) Integer.valueOf((int) Math.round(v));
        }
        if (absoluteMin instanceof Long) {
            return (T) Long.valueOf(Math.round(v));
        }
        return (T) Double.valueOf(v);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever width is offered and a fixed height of four radii.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (4 * radius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, minX = toX(selectedMin), maxX = toX(selectedMax);
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.GRAY);
        // The grey track spans the same span that toX maps the range onto.
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(0xFF33B5E5);
        canvas.drawLine(minX, y, maxX, y, paint);
        paint.setColor(0xFF0077AA);
        canvas.drawCircle(minX, y, radius, paint);
        canvas.drawCircle(maxX, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer handle; where both meet, the side of the touch decides.
                pressed = x - toX(selectedMin) < toX(selectedMax) - x ? 1 : 2;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Kept so the listener is told only when a value really changed.
                T oldMin = selectedMin, oldMax = selectedMax;
                if (pressed == 1) {
                    setSelectedMinValue(toValue(x));
                } else if (pressed == 2) {
                    setSelectedMaxValue(toValue(x));
                }
                // After the lift no handle is pressed, so further moves change nothing until a new
                // down.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pressed = 0;
                }
                // Compared with equals, so a drag that rounds to the same Integer does not notify.
                if (listener != null && (!selectedMin.equals(oldMin) || !selectedMax.equals(oldMax))) {
                    listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax);
                }
                break;
        }
        // Consumes all events while enabled, so moves and the lift keep arriving.
        return true;
    }
}
