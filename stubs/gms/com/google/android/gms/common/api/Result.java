/*
 * Stand-in for Google Play services' Result (com.google.android.gms.common.api): the answer of a
 * call to the services, with its status.
 */
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
