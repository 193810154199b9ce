package com.ixtalia.mapool.adapter;

import com.ixtalia.mapool.api.mapping.Driver;

/**
 * Receives the driver chosen in the driver list adapter.
 */
public interface DriverSelectionListener
{
	/**
	 * Called with the driver whose order button was clicked.
	 */
	void onDriverSelected(Driver driver);
}
