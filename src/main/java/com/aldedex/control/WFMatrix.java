package com.aldedex.control;

/**
 * The SDK's entry point for the host game: the one process-wide instance of WFMatrix_all.
 */
public class WFMatrix extends WFMatrix_all {

    private static WFMatrix instance;

    public static synchronized WFMatrix getInstance() {
        if (instance == null) {
            instance = new WFMatrix();
        }
        return instance;
    }
}
