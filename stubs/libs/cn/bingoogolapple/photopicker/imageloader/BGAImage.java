// Stand-in for BGAPhotoPicker's BGAImage: holds the app's image loader and shows photos through it.
package cn.bingoogolapple.photopicker.imageloader;

import android.widget.ImageView;

public class BGAImage {
    private static BGAImageLoader sImageLoader;

    public static void setImageLoader(BGAImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    /** Loads the photo at path into the view at size x size; nothing is shown until a loader is set. */
    public static void display(ImageView imageView, String path, int size) {
        if (sImageLoader != null) {
            sImageLoader.display(imageView, path, 0, 0, size, size, null);
        }
    }
}
