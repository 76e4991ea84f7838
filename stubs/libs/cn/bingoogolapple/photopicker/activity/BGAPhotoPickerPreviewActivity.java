// Stand-in for BGAPhotoPicker's preview screen: shows the photos one at a time, each can be kept or dropped; the result holds those kept.
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import cn.bingoogolapple.photopicker.imageloader.BGAImage;

/**
 * Steps through the given photo paths with previous and next buttons, lets the user add or drop
 * each one up to the maximum count, and keeps the current selection as the result.
 */
public class BGAPhotoPickerPreviewActivity extends Activity {
    private static final String EXTRA_PREVIEW_PHOTOS = "EXTRA_PREVIEW_PHOTOS";
    private static final String EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION";

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, BGAPhotoPickerPreviewActivity.class);
        }

        public IntentBuilder previewPhotos(ArrayList<String> photos) {
            intent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, photos);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> photos) {
            intent.putStringArrayListExtra(BGAPhotoPickerActivity.EXTRA_SELECTED_PHOTOS, photos);
            return this;
        }

        public IntentBuilder maxChooseCount(int count) {
            intent.putExtra(BGAPhotoPickerActivity.EXTRA_MAX_CHOOSE_COUNT, count);
            return this;
        }

        public IntentBuilder currentPosition(int position) {
            intent.putExtra(EXTRA_CURRENT_POSITION, position);
            return this;
        }

        /** Accepted for the caller; the stand-in has no camera, so every preview is of picked photos. */
        public IntentBuilder isFromTakePhoto(boolean fromTakePhoto) {
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        return BGAPhotoPickerActivity.getSelectedPhotos(intent);
    }

    private ArrayList<String> photos;
    private final ArrayList<String> selected = new ArrayList<>();
    private int position;
    private ImageView image;
    private CheckBox check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = getIntent().getStringArrayListExtra(EXTRA_PREVIEW_PHOTOS);
        if (getSelectedPhotos(getIntent()) != null) {
            selected.addAll(getSelectedPhotos(getIntent()));
        }
        final int max = getIntent().getIntExtra(BGAPhotoPickerActivity.EXTRA_MAX_CHOOSE_COUNT, 1);
        position = getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0);
        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        check = new CheckBox(this);
        check.setText("选择");
        check.setOnClickListener(v -> {
            String photo = photos.get(position);
            if (!check.isChecked()) {
                selected.remove(photo);
            } else if (!selected.contains(photo) && selected.size() < max) {
                selected.add(photo);
            }
            check.setChecked(selected.contains(photo));
            publish();
        });
        Button previous = new Button(this);
        previous.setText("<");
        previous.setOnClickListener(v -> show(position - 1));
        Button next = new Button(this);
        next.setText(">");
        next.setOnClickListener(v -> show(position + 1));
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> finish());
        LinearLayout bar = new LinearLayout(this);
        bar.addView(previous);
        bar.addView(check);
        bar.addView(next);
        bar.addView(done);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        setContentView(root);
        show(position);
        publish();
    }

    private void show(int at) {
        if (at < 0 || at >= photos.size()) {
            return;
        }
        position = at;
        BGAImage.display(image, photos.get(at), 800);
        check.setChecked(selected.contains(photos.get(at)));
        setTitle((at + 1) + "/" + photos.size());
    }

    /** The result is kept up to date, so leaving by "完成" or by back both hand back the photos still selected. */
    private void publish() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(BGAPhotoPickerActivity.EXTRA_SELECTED_PHOTOS, selected));
    }
}
