/*
 * Plain stand-in of a service (Facebook share), written from the SDK's calls: the hashtag of a shared link.
 */
package com.facebook.share.model;

public class ShareHashtag {

    private final String hashtag;

    private ShareHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getHashtag() {
        return hashtag;
    }

    public static class Builder {
        private String hashtag;

        public Builder setHashtag(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag(hashtag);
        }
    }
}
