/*
 * Page-navigation callback: reports the current page id and moves from one page id to another.
 */
package com.cyvidor.app.interfaces;

public interface ModelCallBack {

    int getpage();

    void ChangePage(int nowPage, int next);

}
