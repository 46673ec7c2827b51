/*
 * Single callback that carries a refresh flag through DataRefresh.
 */
package com.cyvidor.app.interfaces;

public interface onManagerMicareProjectListener {
    public void DataRefresh(boolean isRefresh);

}
