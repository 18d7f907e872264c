package com.melnono.stubserver;

/**
 * An answer other than success: the envelope status and message a handler gives up with.
 */
final class ApiException extends Exception {

    final int status;

    ApiException(int status, String message) {
        super(message);
        this.status = status;
    }

    /** A request the server refuses (bad or missing value, nothing found, rule broken). */
    static ApiException fail(String message) {
        return new ApiException(ApiServer.STATUS_FAIL, message);
    }

    /** The request needs a logged-in user and came without a valid token. */
    static ApiException notLoggedIn() {
        return new ApiException(ApiServer.STATUS_LOGIN_EXPIRED, "请先登录");
    }
}
