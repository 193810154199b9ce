/*
 * Filters touches before the SeekBar sees them. Returning true consumes an event, so a press whose
 * x lies beyond the thumb width is swallowed together with its moves and release. With an 80px
 * thumb, a press at x 50 reaches the SeekBar and one at x 200 does not.
 */
package com.ixtalia.mapool.widget;

import android.view.MotionEvent;
import android.view.View;

class SlideTouchListener implements View.OnTouchListener {
    final SlideToUnlock slideToUnlock;

    private boolean thumbTouched;

    SlideTouchListener(SlideToUnlock slideToUnlock) {
        this.slideToUnlock = slideToUnlock;
    }

    public boolean onTouch(View v, MotionEvent event){
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                thumbTouched = event.getX() > slideToUnlock.mThumbWidth;
                return thumbTouched;
            case MotionEvent.ACTION_MOVE:
                return thumbTouched;
            case MotionEvent.ACTION_UP:
                return thumbTouched;
        }
        return false;
    }
}
