/*
 * Adapts Glide to the photo picker's BGAImageLoader contract: display loads an image into an
 * ImageView, download fetches a Bitmap and hands it to a delegate, and pause and resume throttle
 * one activity's requests. Both loaders first pass the incoming path through the inherited
 * getPath. The resolved value is also what each delegate receives back.
 */
package pro.calratra.yijiake.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import cn.bingoogolapple.baseadapter.BGABaseAdapterUtil
import cn.bingoogolapple.photopicker.imageloader.BGAImageLoader

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

class FixedGlideImageLoader : BGAImageLoader() {

    override fun display(imageView: ImageView?, path: String?, loadingResId: Int, failResId: Int, width: Int, height: Int, delegate: DisplayDelegate?) {
        if (imageView == null) {
            return
        }
        val finalPath = getPath(path)
        // Glide is bound to the activity resolved from the view, so this request follows that
        // activity's lifecycle and is affected by pause and resume below.
        val activity = getActivity(imageView)
        // The placeholder and error drawables come from the given resource ids. override decodes
        // to exactly width x height, and dontAnimate removes Glide's default fade-in.
        val options = RequestOptions().placeholder(loadingResId).error(failResId).override(width, height).dontAnimate()
        Glide.with(activity).load(finalPath).apply(options).listener(object : RequestListener<Drawable> {
            // Returning false lets Glide still show the error drawable. No delegate method is
            // called on failure.
            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                return false
            }

            // Returning false lets Glide put the drawable into the view itself. The delegate is
            // then told of success with the resolved path, not the raw one.
            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                delegate?.onSuccess(imageView, finalPath)
                return false
            }
        }).into(imageView)
    }

    override fun download(path: String?, delegate: DownloadDelegate?) {
        val finalUrl = getPath(path)

        // The application context ties this request to the app rather than to an activity, so
        // pause(activity) does not hold it back.
        Glide.with(BGABaseAdapterUtil.getApp()).asBitmap().load(finalUrl).into(object : CustomTarget<Bitmap>() {
            // Left empty: this target keeps no reference to the bitmap, so there is nothing to
            // drop when the load is cleared.
            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                if (delegate != null) {
                    delegate.onSuccess(finalUrl, resource)
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                if (delegate != null) {
                    delegate.onFailed(finalUrl)
                }
            }
        })
    }

    override fun pause(activity: Activity?) {
        if (activity != null) {
            Glide.with(activity).pauseRequests()
        }
    }

    override fun resume(activity: Activity?) {
        if (activity != null) {
            // resumeRequestsRecursive also resumes requests from this activity's child fragments,
            // while pause only pauses the activity's own requests.
            Glide.with(activity).resumeRequestsRecursive()
        }
    }
}
