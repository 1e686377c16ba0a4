package com.aldedex.model;

/**
 * One "key=value" part of a sign string.
 */
public class KeyAndValue {

    private final String key;
    private final String value;

    public KeyAndValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
