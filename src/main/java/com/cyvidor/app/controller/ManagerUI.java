/*
 * Keeps a single loading dialog open while any registered request code is pending. The dialog is
 * created on the first show and cancelled once the list of codes empties, and a duplicate code is
 * counted again, so each show needs its own cancel.
 */
package com.cyvidor.app.controller;

import android.content.Context;

import com.cyvidor.app.view.dialog.Loading;

import java.util.ArrayList;

class ManagerUI {
    private Loading _loading;
    private ArrayList<Integer> _MessageControllerID = new ArrayList<>();

    public ManagerUI() {
    }

    protected void loadingViewShow(Context context, int MessageControllerID) {
        try {
            if (_MessageControllerID.size() == 0) {
                if (_loading != null) {
                    _loading = null;
                }
                _loading = new Loading(context);
                if (!_loading.isShowing()) {
                    _loading.show();
                }
            }
            _MessageControllerID.add(MessageControllerID);
        } catch (Exception ex) {

            // If creating or showing the dialog throws, every pending code is dropped.
            _MessageControllerID.clear();
        }


    }

    protected void loadingViewCancel(Object MessageControllerID) {
        // The int code is boxed, so indexOf matches it by value and removes one matching entry.
        if (_MessageControllerID.indexOf(MessageControllerID) > -1) {
            _MessageControllerID.remove(_MessageControllerID.indexOf(MessageControllerID));
        }
        if (_MessageControllerID.size() == 0 && _loading != null) {
            _loading.cancel();
            _loading = null;
        }
    }

    public void loadingForcedDismiss() {
        if (_loading != null) {
            if (_loading.isShowing()) {
                _loading.cancel();
                _loading = null;
            }
        }
    }

    public boolean isAnimation() {
        return _MessageControllerID.size() != 0;
    }
}
