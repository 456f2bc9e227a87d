// Stand-in for droidninja's FilePickerBuilder (android file picker library), written from
// DashBoardActivity's call: the setters keep their values and pickPhoto opens FilePickerActivity.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class FilePickerBuilder {
    private static final int REQUEST_CODE_PHOTO = 233;

    private static FilePickerBuilder instance;

    private int maxCount;
    private ArrayList<String> selectedFiles = new ArrayList<>();
    private int theme;
    private boolean videoPicker;
    private boolean imagePicker;
    private boolean cameraSupport;
    private boolean gifs;
    private boolean folderView;
    private boolean orientation;

    public static FilePickerBuilder getInstance() {
        if (instance == null) {
            instance = new FilePickerBuilder();
        }
        return instance;
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        this.selectedFiles = selectedFiles;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean videoPicker) {
        this.videoPicker = videoPicker;
        return this;
    }

    public FilePickerBuilder enableImagePicker(boolean imagePicker) {
        this.imagePicker = imagePicker;
        return this;
    }

    public FilePickerBuilder enableCameraSupport(boolean cameraSupport) {
        this.cameraSupport = cameraSupport;
        return this;
    }

    public FilePickerBuilder showGifs(boolean gifs) {
        this.gifs = gifs;
        return this;
    }

    public FilePickerBuilder showFolderView(boolean folderView) {
        this.folderView = folderView;
        return this;
    }

    public FilePickerBuilder enableOrientation(boolean orientation) {
        this.orientation = orientation;
        return this;
    }

    /**
     * Only the max count, selected files, theme and GIF flag reach the picker in this stub; the
     * video, image, camera, folder view and orientation settings are stored but ignored, unlike in
     * the library.
     */
    public void pickPhoto(Activity context) {
        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putStringArrayListExtra(FilePickerActivity.KEY_SELECTED_PHOTOS, new ArrayList<>(selectedFiles));
        intent.putExtra(FilePickerActivity.EXTRA_THEME, theme);
        intent.putExtra(FilePickerActivity.EXTRA_GIFS, gifs);
        context.startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }
}
