/*
 * Reports whether an error was resolved and whether the required permissions are satisfied.
 */
package com.cyvidor.app.interfaces;

public interface ResolvedErrorListener {

    public void isResolved(boolean isResolved);

    public void isPermissionSatisfied(
            boolean isPermissionSatisfied);
}
