/*
 * Declares one accessor through which an implementer exposes its session id.
 */
package com.cyvidor.app.network.v3;

public interface NetworkSession {
    String getSessionId();
}
