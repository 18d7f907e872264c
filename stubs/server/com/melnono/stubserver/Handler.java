package com.melnono.stubserver;

/**
 * One endpoint: gives the "data" of a successful answer (null for endpoints without data), or
 * throws the failure.
 */
interface Handler {
    Object handle(Request request) throws ApiException;
}
