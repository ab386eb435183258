/*
 * The Builder here only builds, unlike the ad SDK's Builder, which also takes keywords, test
 * devices and more.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's AdRequest (the real ad SDK is not served here):
 * an empty request, made through its Builder.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
