/*
 * Stand-in for the vivo ad SDK's SplashAdParams (an ad service, which is not rebuilt here): the
 * app's title and description that the splash shows under the ad, and the fetch timeout.
 */
package com.vivo.mobilead.splash;

public class SplashAdParams {

    final int fetchTimeout;
    final String title;
    final String desc;

    private SplashAdParams(Builder builder) {
        fetchTimeout = builder.fetchTimeout;
        title = builder.title;
        desc = builder.desc;
    }

    public static class Builder {
        private int fetchTimeout;
        private String title;
        private String desc;

        public Builder setFetchTimeout(int fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
