/*
 * Click handler that opens the order confirmation without a driver, unlike
 * OrderDriverSelectionListener, which passes the picked one.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

class OrderNowClickListener implements View.OnClickListener {
    final HomeFragment fragment;
    OrderNowClickListener(HomeFragment fragment) {
      this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
      // Passes null. The clicked view is not used.
      fragment.showOrderConfirmation(null);
    }
  }
