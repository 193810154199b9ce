/*
 * Polling task on the home screen that reloads the current order's status and reschedules itself
 * through the fragment's handler.
 */
package com.ixtalia.mapool.activity.fragment;

class OrderStatusRefreshTask implements Runnable {
        final HomeFragment fragment;
        OrderStatusRefreshTask(HomeFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public void run() {
            // Each tick uses whatever order the fragment holds at that moment.
            if(fragment.currentOrder != null) {
                fragment.loadOrderStatus(fragment.currentOrder);
            }
            // Reposted every 5000 ms even without an order, so polling continues until the task is
            // removed from mHandler.
            fragment.mHandler.postDelayed(fragment.refreshTask, 5000);
        }
    };
