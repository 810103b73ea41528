/* Stand-in for the AppLovin SDK: only the Size type that MaxAd.getSize() returns. */
package com.applovin.sdk;

public class AppLovinSdkUtils {
    /** A width and height in dp. */
    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }
}
