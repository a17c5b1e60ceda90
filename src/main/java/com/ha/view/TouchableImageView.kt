/*
 * Pinch-to-zoom image view: touch events feed a ScaleGestureDetector whose callback builds a
 * damped, clamped zoom factor and applies it as both scaleX and scaleY. Touches skip the detector
 * when scaling is disabled or a click listener is attached.
 */
package com.ha.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.max
import kotlin.math.min

class TouchableImageView : AppCompatImageView {
    private var detector: ScaleGestureDetector? = null
    /**
     * Zoom builds up across gestures, starting at 1, and is kept between pinches.
     */
    private var mScaleFactor = 1f
    var isScaling = false
        get() = if (detector != null) {
            detector!!.isInProgress
        } else false
        private set
    /**
     * The bounds take effect on the next onScale call, so changing them does not rescale the view
     * at once.
     */
    var minScale = 0.7f
    var maxScale = 3.5f
    var isScaleEnabled = true

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    fun init() {
        detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // Dampen the pinch step, then clamp to [minScale, maxScale]
                mScaleFactor *= (1.0f + (detector.scaleFactor - 1.0f) * 0.8f)
                // For example, a pinch step of 1.5 is damped to 1.4, taking 3.0 to 4.2, which
                // clamps to maxScale 3.5.
                mScaleFactor = max(minScale.toDouble(), min(mScaleFactor.toDouble(), maxScale.toDouble())).toFloat()
                scaleX = mScaleFactor
                scaleY = mScaleFactor
                return true
            }

            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                isScaling = true
                return super.onScaleBegin(detector)
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {
                isScaling = false
                super.onScaleEnd(detector)
            }
        })
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isScaleEnabled || hasOnClickListeners()) {
            return super.onTouchEvent(event)
        }
        // Default view handling runs only when the detector is null or reports the event
        // unhandled.
        var result = detector?.onTouchEvent(event) ?: false
        if (!result) {
            result = super.onTouchEvent(event)
        }
        return result
    }
}
