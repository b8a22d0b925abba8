package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 SSL error handler (not served by any registry): the page's answer to an SSL
 * error.
 */
public interface SslErrorHandler {
    void proceed();

    void cancel();
}
