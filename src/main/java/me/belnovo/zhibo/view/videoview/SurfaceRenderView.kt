/*
 * Computes this SurfaceView's size from the stored video size, the container size and an
 * AspectRatio mode. The size property does the work and is used in two places: onMeasure applies
 * it directly, and setVideoSize writes it into the layout params when the video dimensions change.
 * Callers should set the container width and height first, because every mode except WrapContent
 * reads them.
 */
package me.belnovo.zhibo.view.videoview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceView
import me.belnovo.zhibo.utils.AppUtils
import me.belnovo.zhibo.view.videoview.TVMaoVideoView.AspectRatio

/**
 * SurfaceView that sizes itself from the video size, the container size and the chosen aspect ratio.
 */
class SurfaceRenderView : SurfaceView {

    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    private var containerWidth: Int = 0
    private var containerHeight: Int = 0
    private val logTag = "SurfaceRenderView"
    /**
     * Both constructors start this at Auto, whatever useAutoAspect returns.
     */
    private var aspectRatio: AspectRatio

    constructor(context: Context) : super(context) {
        aspectRatio = if (AppUtils.useAutoAspect()) {
            AspectRatio.Auto
        } else {
            AspectRatio.Auto
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        aspectRatio = if (AppUtils.useAutoAspect()) {
            AspectRatio.Auto
        } else {
            AspectRatio.Auto
        }
    }

    fun getTAG(): String {
        return logTag
    }

    fun getVideoContainerHeight(): Int {
        return containerHeight
    }

    /**
     * The container size is read only when size is next computed. Changing it alone triggers no
     * layout pass.
     */
    fun setVideoContainerHeight(paramInt: Int) {
        containerHeight = paramInt
    }

    fun getVideoContainerWidth(): Int {
        return containerWidth
    }

    fun setVideoContainerWidth(paramInt: Int) {
        containerWidth = paramInt
    }

    /**
     * Aspect ratio for SurfaceRenderView
     *
     */
    var aspect: AspectRatio
        get() = aspectRatio
        set(value) {
            // requestLayout makes onMeasure run again, so the new mode takes effect without a
            // video size change.
            aspectRatio = value
            requestLayout()
        }

    /**
     * Get size for video view.
     */
    val size: IntArray?
        get() {
            Log.d(logTag, "aspect real:" + aspectRatio)
            // Local copy, so resolving Auto below never overwrites the stored mode.
            var aspect = aspectRatio
            val viewWidth = containerWidth
            val viewHeight = containerHeight
            // Auto picks a mode by comparing shapes. For example, a 1880x800 video in a 1920x1080
            // container is wider, so it gets FitParent. A 640x480 video there gets FillParent and
            // is stretched. With a 0x0 video the ratio is NaN, the comparison is false, and
            // FillParent is chosen.
            if (aspect == AspectRatio.Auto) {
                val aspect1 = viewWidth.toFloat() / viewHeight.toFloat()
                val aspect2 = videoWidth.toFloat() / videoHeight.toFloat()
                if (aspect1 < aspect2) {
                    aspect = AspectRatio.FitParent
                } else {
                    aspect = AspectRatio.FillParent
                }
            }
            Log.d(logTag, "aspect:" + aspect)
            Log.d(logTag, "playerview size:" + viewWidth + "," + viewHeight)
            when (aspect) {
                // Uses the video's own pixel size and ignores the container.
                AspectRatio.WrapContent -> return intArrayOf(videoWidth, videoHeight)
                AspectRatio.FillParent -> return intArrayOf(viewWidth, viewHeight)
                AspectRatio.FitParent -> {
                    val aspect1 = viewWidth.toFloat() / viewHeight.toFloat()
                    val aspect2 = videoWidth.toFloat() / videoHeight.toFloat()
                    // The container is wider than the video, so the view takes the full height and
                    // a scaled width. For example, 640x480 in 1920x1080 gives width 1080/480*640 =
                    // 1440.
                    if (aspect1 > aspect2) { // x轴方向留黑
                        val width = (viewHeight.toFloat() / videoHeight.toFloat() * videoWidth.toFloat()).toInt()
                        Log.d(logTag, "onmeasuse:" + width + "," + viewHeight)
                        return intArrayOf(width, viewHeight)
                    } else {
                        // The container is narrower or equal in shape, so the view takes the full
                        // width and a scaled height. For example, 1880x800 in 1920x1080 gives
                        // height 817.
                        val height = (viewWidth.toFloat() / videoWidth.toFloat() * videoHeight.toFloat()).toInt()
                        Log.d(logTag, "onmeasuse:" + viewWidth + "," + height)
                        return intArrayOf(viewWidth, height)
                    }
                }
                else -> {}
            }
            // Any other AspectRatio value gives null, and callers then skip resizing.
            return null
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored. The computed size is applied as is, with no clamping to
        // the parent's limits.
        val size = size
        if (size != null) {
            setMeasuredDimension(size[0], size[1])
        }
    }


    /**
     * Set the video size.
     */
    fun setVideoSize(width: Int, height: Int) {
        // Same dimensions as before mean no recomputation and no layout change.
        if (videoHeight != height || videoWidth != width) {
            Log.d(logTag, "view 大小变更:" + videoWidth + "," + videoHeight + "-" + width + "," + height)
            videoWidth = width
            videoHeight = height
            val size = size
            if (layoutParams != null && size != null) {
                layoutParams.height = size[1]
                layoutParams.width = size[0]
                // Reassigning the layout params goes through setLayoutParams, which requests a new
                // layout pass with the new size.
                layoutParams = layoutParams
                Log.d(logTag, "resize:" + size[0] + "," + size[1])
            }
        } else {
            Log.d(logTag, "view大小不需更改:" + videoWidth + "," + videoHeight + "-" + width + "," + height)
        }
    }

}
