package com.briravan.punisherhack;

/**
 * The body of an HTTP answer.
 */
public class HttpResult {
    private final String body;

    public HttpResult(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // Returns the body exactly as it was given to the constructor.
        return body;
    }
}
