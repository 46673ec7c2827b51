/*
 * Stand-in for Google Play services' Api (com.google.android.gms.common.api): names one service
 * of Play services that a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
