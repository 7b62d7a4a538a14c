// Stand-in for com.anas.mediachooser.MediaChooserOptions (media chooser library, not on Maven Central).
package com.anas.mediachooser;

public class MediaChooserOptions {

    private String compressedImagePath;

    public MediaChooserOptions() {
    }

    /** Folder that receives the picked image's file. */
    public void setCompressedImagePath(String compressedImagePath) {
        this.compressedImagePath = compressedImagePath;
    }

    public String getCompressedImagePath() {
        return compressedImagePath;
    }
}
