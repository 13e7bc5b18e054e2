package com.ais.constants;

public class Constants {

    /**
     * Store code of this build: "1" is Google Play. Store "7" shows no ads.
     */
    public static final String STORE = "1";
}
