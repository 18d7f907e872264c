package com.melnono.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A handler's answer that is sent as it is, outside the JSON envelope: bytes with their content
 * type (e.g. a captcha picture).
 */
final class Raw {

    final String contentType;
    final byte[] bytes;

    Raw(String contentType, byte[] bytes) {
        this.contentType = contentType;
        this.bytes = bytes;
    }

    void send(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
