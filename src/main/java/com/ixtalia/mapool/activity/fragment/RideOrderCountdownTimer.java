/*
 * Counts 30 seconds down in 1-second ticks for one ride order, showing the whole seconds left in
 * the fragment's countdown text and declining the order when time runs out.
 */
package com.ixtalia.mapool.activity.fragment;

import android.os.CountDownTimer;

import com.ixtalia.mapool.api.mapping.RideOrder;

class RideOrderCountdownTimer extends CountDownTimer
{
    int elapsedMillis;
    final RideOrderReceiveFragment fragment;
    RideOrder rideOrder;

    public RideOrderCountdownTimer(RideOrderReceiveFragment rideOrderReceiveFragment, RideOrder rideOrder)
    {
        super(30000L, 1000L);
        fragment = rideOrderReceiveFragment;
        elapsedMillis = 0;
        this.rideOrder = rideOrder;
    }

    public int getElapsedMillis()
    {
        return elapsedMillis;
    }

    public void onFinish()
    {
        fragment.declineRideOrder(rideOrder);
    }

    public void onTick(long millisUntilFinished)
    {
        int secondsLeft = (int)millisUntilFinished / 1000;
        fragment.countDownText.setText(Integer.toString(secondsLeft));
        // E.g. 12500 ms left shows 12 and sets elapsedMillis to 17500.
        elapsedMillis = 30000 - (int)millisUntilFinished;

    }
}
