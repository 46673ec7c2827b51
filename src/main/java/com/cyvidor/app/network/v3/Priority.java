/*
 * Shared job priorities for Params; the job queue runs higher numbers first.
 */
package com.cyvidor.app.network.v3;

class Priority {
    static final int HIGH = 1000;
    static final int MID = 500;
    static final int LOW = 10;
}
