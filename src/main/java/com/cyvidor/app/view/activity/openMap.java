/*
 * An empty FragmentActivity subclass that adds no behaviour of its own.
 */
package com.cyvidor.app.view.activity;

import android.support.v4.app.FragmentActivity;

public class openMap extends FragmentActivity {
}
