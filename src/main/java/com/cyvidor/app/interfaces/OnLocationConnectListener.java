/*
 * Called with the LocationAsync once it reports a connection.
 */
package com.cyvidor.app.interfaces;

import com.cyvidor.app.util.LocationAsync;

public interface OnLocationConnectListener {

    void onLocationConnect(LocationAsync LocationAsync);

}
