/*
 * Called when a LocationAsync completes, with the LocationAsync and an extra object.
 */
package com.cyvidor.app.interfaces;

import com.cyvidor.app.util.LocationAsync;

public interface OnLocationCompleteListener {

	
	public void onLocationComplete(LocationAsync LocationAsync, Object extraData);
	
}
