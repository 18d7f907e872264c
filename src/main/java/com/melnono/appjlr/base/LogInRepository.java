/*
 * Callback run once the user is logged in, passed to startLogInForResult.
 */
package com.melnono.appjlr.base;

public interface LogInRepository {
    void logInSuccess();
}
