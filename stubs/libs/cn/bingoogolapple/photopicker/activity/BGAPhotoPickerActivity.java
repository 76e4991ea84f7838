// Stand-in for BGAPhotoPicker's picker screen: lists the image files in the device's Pictures folder; taps select, "完成" returns their paths.
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user pick up to a maximum count of image files, newest first, and returns their
 * absolute paths as the result under the selected-photos extra.
 */
public class BGAPhotoPickerActivity extends Activity {
    static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, BGAPhotoPickerActivity.class);
        }

        /** Accepted for the caller; the stand-in offers no camera, so nothing is written there. */
        public IntentBuilder cameraFileDir(File dir) {
            return this;
        }

        public IntentBuilder maxChooseCount(int count) {
            intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, count);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> photos) {
            intent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, photos);
            return this;
        }

        /**
         * The flag is ignored here, since this list loads no thumbnails, unlike the library, which
         * pauses image loading while the list scrolls.
         */
        public IntentBuilder pauseOnScroll(boolean pause) {
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
    }

    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int max = getIntent().getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1);
        if (getSelectedPhotos(getIntent()) != null) {
            selected.addAll(getSelectedPhotos(getIntent()));
        }
        final List<String> photos = new ArrayList<>();
        // Only files directly in the public Pictures folder are listed, unlike the library, which
        // offers the device's images grouped by album.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            // Newest first, as a gallery shows them.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                    photos.add(file.getAbsolutePath());
                }
            }
        }
        List<String> names = new ArrayList<>();
        for (String photo : photos) {
            names.add(new File(photo).getName());
        }
        final Button done = new Button(this);
        done.setText("完成 (" + selected.size() + "/" + max + ")");
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selected));
            finish();
        });
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < photos.size(); i++) {
            list.setItemChecked(i, selected.contains(photos.get(i)));
        }
        // A tap selects or unselects a photo; no more than max are selected.
        list.setOnItemClickListener((parent, view, position, id) -> {
            String photo = photos.get(position);
            if (selected.contains(photo)) {
                selected.remove(photo);
            } else if (selected.size() < max) {
                selected.add(photo);
            }
            list.setItemChecked(position, selected.contains(photo));
            done.setText("完成 (" + selected.size() + "/" + max + ")");
        });
        TextView empty = new TextView(this);
        empty.setText("相册中没有图片");
        list.setEmptyView(empty);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        root.addView(empty);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setTitle("选择图片");
    }
}
