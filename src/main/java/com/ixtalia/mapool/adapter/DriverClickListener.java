/*
 * Forwards a click on a row's order button to the adapter's selection listener, read at click
 * time, passing the driver bound to that row.
 */
package com.ixtalia.mapool.adapter;

import android.view.View;

import com.ixtalia.mapool.api.mapping.Driver;

class DriverClickListener implements View.OnClickListener
{
	private final DriverListAdapter adapter;
	private final Driver driver;

	DriverClickListener(DriverListAdapter adapter, Driver driver)
	{
		this.adapter = adapter;
		this.driver = driver;
	}

	@Override
	public void onClick(View v)
	{
		adapter.selectionListener.onDriverSelected(driver);
	}
}
