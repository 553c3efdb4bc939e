package com.example.passportmaker.utils;

public class PictilesUtils {

    /**
     * Rewrites the image base host of a promotion JSON, as MainActivity does inline for its other
     * lists.
     */
    public static String ChangeParseUrl(String url) {
        return url.replace("oldhost.example", "newhost.example");
    }
}
