/*
 * Stand-in for the vivo ad SDK's SplashAdParams (an ad service, which is not rebuilt here): the
 * app's title and description that the splash shows under the ad.
 */
package com.vivo.mobilead.splash;

public class SplashAdParams {

    final String title;
    final String desc;

    private SplashAdParams(Builder builder) {
        title = builder.title;
        desc = builder.desc;
    }

    public static class Builder {
        private String title;
        private String desc;

        /** The stand-in answers at once, so there is no fetch to time out. */
        public Builder setFetchTimeout(int fetchTimeout) {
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
