/* Stand-in for TakePhoto's Luban compress options (com.jph.takephoto): the largest size, width and height. */
package com.jph.takephoto.model;

/**
 * Builder writes into one instance, and create returns that same instance.
 */
public class LubanOptions {
    int maxSize;
    int maxWidth;
    int maxHeight;

    public static class Builder {
        private final LubanOptions options = new LubanOptions();

        public Builder setMaxSize(int maxSize) {
            options.maxSize = maxSize;
            return this;
        }

        public Builder setMaxWidth(int maxWidth) {
            options.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            options.maxHeight = maxHeight;
            return this;
        }

        public LubanOptions create() {
            return options;
        }
    }
}
