package com.aldedex.http;

/**
 * The result handed to an HttpCallback.
 */
public class HttpEntity {
}
