/* Stand-in for TakePhoto's options (com.jph.takephoto): its own gallery or the system's, correct the rotation. */
package com.jph.takephoto.model;

public class TakePhotoOptions {
    boolean withOwnGallery;
    boolean correctImage;

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            options.withOwnGallery = withOwnGallery;
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            options.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
