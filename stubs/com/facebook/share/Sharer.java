/*
 * Plain stand-in of a service (Facebook share), written from the SDK's calls: the result of a share.
 */
package com.facebook.share;

public interface Sharer {

    final class Result {
    }
}
