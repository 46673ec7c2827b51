package com.cyvidor.app.event;

/**
 * Holds the event types posted for account requests (sign up).
 */
public class AccountEvent {

    /**
     * isSuccess tells whether the server accepted the request; msg is its text.
     */
    public static class OnPost {

        private final boolean isSuccess;
        private final String msg;

        public OnPost(boolean isSuccess, String msg) {
            this.isSuccess = isSuccess;
            this.msg = msg;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public String getMsg() {
            return msg;
        }
    }

    public static class OnPostFailed {
        /**
         * Carries no data, unlike OnPost, which keeps the server's text even when isSuccess is
         * false.
         */
        public OnPostFailed() {
        }
    }
}
