/*
 * Host-page contract: supplies the Loading dialog, sets a nullable title and answers page
 * callbacks with an object.
 */
package com.cyvidor.app.interfaces;

import android.support.annotation.Nullable;

import com.cyvidor.app.view.dialog.Loading;

public interface onPageListerfaces {

    Loading onLoading();

    void setViewTitel(@Nullable String textTitle);

    Object CallBackPage(int nowPage, Object object);
}
