// Stand-in for BGAPhotoPicker's BGAImageLoader: the loader that BGAImage hands every photo load to.
package cn.bingoogolapple.photopicker.imageloader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Abstract photo loader for subclasses to fill in; getPath turns null into an empty path, and
 * getActivity unwraps a view's context to its Activity.
 */
public abstract class BGAImageLoader {

    public abstract void display(ImageView imageView, String path, int loadingResId, int failResId, int width, int height, DisplayDelegate delegate);

    public abstract void download(String path, DownloadDelegate delegate);

    public abstract void pause(Activity activity);

    public abstract void resume(Activity activity);

    protected String getPath(String path) {
        return path == null ? "" : path;
    }

    /** The activity that the view is shown in, found through its context. */
    protected Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    public interface DisplayDelegate {
        void onSuccess(View view, String path);
    }

    public interface DownloadDelegate {
        void onSuccess(String path, Bitmap bitmap);

        void onFailed(String path);
    }
}
