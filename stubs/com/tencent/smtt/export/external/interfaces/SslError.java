package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 SslError (not served by any registry); the app reads nothing from it.
 */
public class SslError {
}
