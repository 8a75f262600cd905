package com.calledex.converttomp3;

/**
 * Told by HomeWatcher when the home key is pressed (long press: recent apps).
 */
public interface OnHomePressedListener {
    void onHomePressed();

    void onHomeLongPressed();
}
