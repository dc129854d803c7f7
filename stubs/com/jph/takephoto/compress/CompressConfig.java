/* Stand-in for TakePhoto's compress settings (com.jph.takephoto): its own or Luban's, keep the original or not. */
package com.jph.takephoto.compress;

import com.jph.takephoto.model.LubanOptions;

/**
 * Unset fields stay zero or false here, while the library's config starts with nonzero size and
 * pixel limits.
 */
public class CompressConfig {
    int maxSize;
    int maxPixel;
    boolean reserveRaw;
    LubanOptions lubanOptions;

    public static CompressConfig ofLuban(LubanOptions options) {
        CompressConfig config = new CompressConfig();
        config.lubanOptions = options;
        return config;
    }

    public void enableReserveRaw(boolean reserveRaw) {
        this.reserveRaw = reserveRaw;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public Builder enableReserveRaw(boolean reserveRaw) {
            config.reserveRaw = reserveRaw;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
