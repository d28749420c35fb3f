// Stand-in for Baidu ads' request parameters (obfuscated builder names as the callers use them); kept, not sent anywhere.
package com.baidu.mobad.feeds;

public class RequestParameters {
    final int width;
    final int height;
    final int c;

    private RequestParameters(Builder builder) {
        width = builder.width;
        height = builder.height;
        c = builder.c;
    }

    public static class Builder {
        private int width;
        private int height;
        private int c;

        /** Width of the ad in pixels. */
        public Builder a(int width) {
            this.width = width;
            return this;
        }

        /** Height of the ad in pixels. */
        public Builder b(int height) {
            this.height = height;
            return this;
        }

        public Builder c(int value) {
            this.c = value;
            return this;
        }

        /** Builds the parameters. */
        public RequestParameters a() {
            return new RequestParameters(this);
        }
    }
}
