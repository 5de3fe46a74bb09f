// Stand-in for the file picker's FilePickerBuilder (droidninja.filepicker): starts FilePickerActivity for photos/videos or documents.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

public class FilePickerBuilder {

    static final String EXTRA_MAX_COUNT = "max_count";
    static final String EXTRA_THEME = "theme";
    static final String EXTRA_IMAGES = "images";
    static final String EXTRA_VIDEOS = "videos";
    static final String EXTRA_DOCS = "docs";

    private final Intent options = new Intent();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        options.putExtra(EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        options.putExtra(EXTRA_THEME, theme);
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean enable) {
        options.putExtra(EXTRA_VIDEOS, enable);
        return this;
    }

    /** The stand-in picks through the system's picker, which has no camera tile of its own. */
    public FilePickerBuilder enableCameraSupport(boolean enable) {
        // In this stub, true and false both leave the options unchanged. In the library, true adds
        // a camera tile to the photo grid.
        return this;
    }

    public FilePickerBuilder enableImagePicker(boolean enable) {
        options.putExtra(EXTRA_IMAGES, enable);
        return this;
    }

    public void pickPhoto(Activity activity) {
        activity.startActivityForResult(new Intent(activity, FilePickerActivity.class).putExtras(options),
                FilePickerConst.REQUEST_CODE_PHOTO);
    }

    public void pickFile(Activity activity) {
        activity.startActivityForResult(new Intent(activity, FilePickerActivity.class).putExtras(options)
                .putExtra(EXTRA_DOCS, true), FilePickerConst.REQUEST_CODE_DOC);
    }
}
