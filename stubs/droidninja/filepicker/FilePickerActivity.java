// Stand-in for droidninja's FilePickerActivity (android file picker library): lists the image
// files in the public Pictures and DCIM folders; a tap returns the picked path in
// "SELECTED_PHOTOS", Back returns RESULT_CANCELED.
package droidninja.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class FilePickerActivity extends AppCompatActivity {
    static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_THEME = "THEME";
    static final String EXTRA_GIFS = "GIFS";

    private final ArrayList<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        int theme = intent.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);

        // The stub finds images only by walking these two public folders, unlike the library,
        // which lists media through the MediaStore.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), intent);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), intent);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // Here one tap picks one file and closes the screen at once, unlike the library's picker,
        // where several files can be marked and then confirmed with a done action.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> selected = new ArrayList<>();
                ArrayList<String> preselected = intent.getStringArrayListExtra(KEY_SELECTED_PHOTOS);
                if (preselected != null) {
                    selected.addAll(preselected);
                }
                String path = files.get(position).getAbsolutePath();
                selected.remove(path);
                selected.add(path);
                // The newest pick is kept; older ones are dropped beyond the max count.
                int maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, 1);
                while (selected.size() > maxCount) {
                    selected.remove(0);
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected));
                finish();
            }
        });
        setContentView(list);
    }

    private void collect(File dir, Intent intent) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, intent);
            } else if (accepts(child.getName().toLowerCase(Locale.US), intent)) {
                files.add(child);
            }
        }
    }

    private boolean accepts(String name, Intent intent) {
        if (name.endsWith(".gif")) {
            return intent.getBooleanExtra(EXTRA_GIFS, false);
        }
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".webp") || name.endsWith(".bmp");
    }
}
