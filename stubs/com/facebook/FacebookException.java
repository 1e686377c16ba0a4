/*
 * Plain stand-in of a service (Facebook), written from the SDK's calls: the error a result can come back with.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
