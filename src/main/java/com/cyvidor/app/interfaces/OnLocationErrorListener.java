/*
 * Called with the LocationAsync and the exception when a location request fails.
 */
package com.cyvidor.app.interfaces;

import com.cyvidor.app.util.LocationAsync;

public interface OnLocationErrorListener {


	public void onLocationError(LocationAsync LocationAsync, Exception e);
	
}
