/*
 * Delivers a raw response body string tagged with an int connection type.
 */
package com.cyvidor.app.interfaces;

public interface onResponseBody {

    public void ResponseBody(int ConnectionType, String ResponseBody);
}
