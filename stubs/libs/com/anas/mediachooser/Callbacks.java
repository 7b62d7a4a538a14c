// Stand-in for com.anas.mediachooser.Callbacks (media chooser library, not on Maven Central).
package com.anas.mediachooser;

import java.io.File;
import java.util.ArrayList;

public interface Callbacks {
    void onImagesPicked(ArrayList<File> images, Chooser.ImageSource source);

    void onMediaPickerError(Exception e, Chooser.ImageSource source);

    void onCanceled(Chooser.ImageSource source);
}
