package com.calledex.converttomp3.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Playback marker bar: draws only a marker at the selected min value (the playing position).
 */
public class RangeSeekBarPlay<T extends Number> extends RangeSeekBar<T> {

    public RangeSeekBarPlay(T absoluteMin, T absoluteMax, Context context) {
        super(absoluteMin, absoluteMax, context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = toX(getSelectedMinValue());
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.RED);
        canvas.drawLine(x, radius, x, getHeight() - radius, paint);
    }
}
