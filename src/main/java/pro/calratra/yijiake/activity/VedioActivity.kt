/*
 * Plays a single video URL in a player screen built on GSYBaseActivityDetail. start() puts the URL
 * into the Intent extra "vedio", and onCreate reads it back into url before
 * initVideoBuilderMode(). That method builds the player from getGSYVideoOptionBuilder(), so url
 * must already be set when it runs. The lifecycle overrides pause, resume and release the player's
 * current instance. The back key first leaves landscape or window full-screen, and only then
 * closes the screen.
 */
package pro.calratra.yijiake.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.LogUtils
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import kotlinx.android.synthetic.main.activity_vedio.*

import pro.calratra.yijiake.R

class VedioActivity : GSYBaseActivityDetail<StandardGSYVideoPlayer>() {

    var url = ""
    val TAG = "VedioActivity"

    /**
     * Builds its Intent only from the given context and url, not from this instance's state; the
     * key "vedio" must match the one onGetIntent reads.
     */
    public fun start(context: Context, url: String) {
        val intent = Intent(context, VedioActivity::class.java)
        intent.putExtra("vedio", url)
        context.startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_vedio)
        tv_title.text = "视频播放"
        iv_back.setOnClickListener { finish() }
        player.titleTextView.visibility = View.GONE
        player.backButton.visibility = View.GONE
        // Must run before initVideoBuilderMode, because getGSYVideoOptionBuilder passes url to
        // setUrl; in the other order the player is set up with an empty URL.
        onGetIntent()
        initVideoBuilderMode()

        LogUtils.i(TAG, "url:$url")
    }

    private fun onGetIntent() {
        url = intent.getStringExtra("vedio")
    }

    /**
     * Left empty, so this override adds no full-screen behaviour of its own.
     */
    override fun clickForFullScreen() {
    }

    override fun getDetailOrientationRotateAuto(): Boolean {
        return false
    }

    override fun getGSYVideoPlayer(): StandardGSYVideoPlayer {
        return player
    }

    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        // A new blank ImageView is created on every call and used as the thumbnail.
        val imageView = ImageView(this)
        //是否开启缓存的播放
        return GSYVideoOptionBuilder()
            .setThumbImageView(imageView)
            .setUrl(url)
            .setCacheWithPlay(true)
            .setVideoTitle(" ")
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setShowFullAnimation(true)
            .setAutoFullWithSize(true)
            .setNeedLockFull(true)
            .setSeekRatio(1f)
    }

    /**
     * Portrait is restored first; then GSYVideoManager may consume the press if a window
     * full-screen was open, and only otherwise does the activity close.
     */
    override fun onBackPressed() {
        //先返回正常状态
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo()
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        // The current player is paused before the base class runs its own pause handling.
        player.currentPlayer.onVideoPause()
        super.onPause()
    }

    override fun onResume() {
        player.currentPlayer.onVideoResume(false)
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // isPlay comes from the base class and is true only once playback has started, so an
        // unplayed screen skips release.
        if (isPlay) {
            player.currentPlayer.release()
        }
        if (orientationUtils != null) orientationUtils.releaseListener()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A configuration change reaches the player only while it plays and is not paused.
        if (isPlay && !isPause) {
            player.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
        }
    }
}
