/*
 * Shows an incoming ride order with accept and decline buttons and a countdown, and reports the
 * choice to an OrderActionListener, which is the parent fragment or else the activity. newInstance
 * stores the order in the arguments; onCreateView reads it back and calls showRideOrder, which
 * embeds the member details, wires the buttons and restarts RideOrderCountdownTimer.
 * acceptRideOrder and declineRideOrder both clear the current order, cancel the timer and notify
 * the listener. Pausing while an order is still pending after more than a second of countdown
 * declines it.
 */
package com.ixtalia.mapool.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtalia.mapool.R;
import com.ixtalia.mapool.api.mapping.RideOrder;

import java.lang.reflect.Field;

public class RideOrderReceiveFragment extends TrackedFragment {

    private RideOrder rideOrder;
    private OrderActionListener listener;
    private View acceptButton, declineButton;
    private RideOrderCountdownTimer countDownTimer;
    TextView countDownText;

    /**
     * The order is saved as a Parcelable under "rideorder", which onCreateView reads back; the
     * listener is resolved in onAttach.
     */
    public static RideOrderReceiveFragment newInstance(RideOrder rideOrder, OrderActionListener listener) {
        RideOrderReceiveFragment fragment = new RideOrderReceiveFragment();
        Bundle args = new Bundle();
        args.putParcelable("rideorder", rideOrder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // the orders listener is the parent fragment, or the activity if there is none
        Object fragmentListener = getParentFragment();
        if (fragmentListener == null)
            fragmentListener = activity;
        // Throws if neither the parent fragment nor the activity implements OrderActionListener.
        if (fragmentListener instanceof OrderActionListener) this.listener = (OrderActionListener) fragmentListener;
        else
            throw new ClassCastException(fragmentListener.getClass().getName() + " must implement " + OrderActionListener.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ride_order_received_fragment, container, false);

        // get the action buttons
        acceptButton = view.findViewById(R.id.accept_ride);
        declineButton = view.findViewById(R.id.decline_ride);
        countDownText = (TextView) view.findViewById(R.id.ride_order_count_down);

        // fetch ride order from arguments
        Bundle args = getArguments();
        if (args != null) {
            RideOrder rideOrder = args.getParcelable("rideorder");
            // With no order the buttons get no click listeners and no countdown starts.
            if (rideOrder != null)
                showRideOrder(rideOrder);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // disable sleep mode
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        // cancel the ride order if not already accepted or declined
        if (rideOrder != null)
            if (countDownTimer != null)
                if (countDownTimer.getElapsedMillis() > 1000)
                    declineRideOrder(rideOrder);
        // Cancelled whether or not the order was declined, so the countdown cannot fire while
        // paused.
        if (countDownTimer != null)
            countDownTimer.cancel();

        // re-enable sleep mode
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null by
            // reflection; if the field is not present, the RuntimeException makes detach fail.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void clearRideOrder() {
        rideOrder = null;
    }

    public void showRideOrder(RideOrder order) {
        rideOrder = order;
        // Replacing the content of ride_order_content_frame swaps the member details when a new
        // order is shown.
        MemberDetailFragment fragment = MemberDetailFragment.newInstance(order.getByMember(), false, true);
        getChildFragmentManager().beginTransaction().replace(R.id.ride_order_content_frame, fragment).commit();
        // Each new listener captures this order, so a click acts on the order that was shown when
        // the buttons were wired.
        acceptButton.setOnClickListener(new AcceptOrderClickListener(this, order));
        declineButton.setOnClickListener(new DeclineOrderClickListener(this, order));

        // Cancelling first keeps at most one countdown running when a new order replaces the
        // current one.
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = new RideOrderCountdownTimer(this, order);
        countDownTimer.start();
    }

    final void acceptRideOrder(RideOrder rideOrder) {
        // Clearing before notifying means a later onPause finds no pending order and does not
        // decline it.
        clearRideOrder();
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (listener != null)
            listener.onAccept(rideOrder);
    }

    /**
     * Also used for onPause's automatic decline; clearing first means the decline is reported only
     * once.
     */
    final void declineRideOrder(RideOrder rideOrder) {
        clearRideOrder();
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (listener != null)
            listener.onReject(rideOrder);
    }
}
