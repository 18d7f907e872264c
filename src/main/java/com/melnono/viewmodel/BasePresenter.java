package com.melnono.viewmodel;

/**
 * Request callbacks every screen gets from its view models (through {@link RXSubscriber}).
 */
public interface BasePresenter {

    /**
     * The request was subscribed to.
     */
    void requestStart();

    /**
     * The server answered with success; message is the envelope's message.
     */
    void requestNext(String message);

    /**
     * The request finished (after the answer was delivered).
     */
    void requestComplete();

    /**
     * The request failed: the server's message, or the error's text when the call itself failed.
     */
    void requestError(String message);

    /**
     * The server said the login is no longer valid.
     */
    void logInError();
}
