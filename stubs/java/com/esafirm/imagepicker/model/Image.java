// Stand-in for ImagePicker's Image (com.esafirm.imagepicker.model), not the real library.
package com.esafirm.imagepicker.model;

/** A picked image, as a readable file path. */
public class Image {
    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
