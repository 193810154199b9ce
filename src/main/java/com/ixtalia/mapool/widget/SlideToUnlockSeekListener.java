package com.ixtalia.mapool.widget;

import android.os.Build;
import android.widget.SeekBar;

/**
 * Handles moving the slider across the line and snap unlocking when enough movement has been made.
 */
class SlideToUnlockSeekListener implements SeekBar.OnSeekBarChangeListener
{
    /**
     * Shared with the slider so that a listener set after construction is still seen at release.
     */
    final SlideToUnlock slider;

    SlideToUnlockSeekListener(SlideToUnlock slider)
    {
        this.slider = slider;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Only API 11 and later pass progress to setLabelAlphaHC; older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            slider.setLabelAlphaHC(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Releases below progress 95 never unlock and always send the thumb back.
        if (seekBar.getProgress() < 95)
        { // reset when thumb didn't go all the way
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                slider.animateReset(seekBar);
            }
            else
            {
                slider.resetProgress(seekBar);
            }
        }
        else
        { // if thumb made it all the way, then unlock
            // With no listener a full slide does nothing, and the thumb stays at the end.
            if (slider.unlockListener != null)
            {
                slider.unlockListener.onUnlocked();
            }
        }
    }
}
