/*
 * Receives a dialog's yes or no choice, with an int id and an arbitrary object.
 */
package com.cyvidor.app.interfaces;

public interface OnDialogClickListener {

    void DialogClickYes(int id, Object d);

    void DialogClickNo(int id, Object d);
}
