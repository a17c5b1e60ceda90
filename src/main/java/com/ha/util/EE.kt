package com.ha.util

import android.app.Activity
import android.graphics.Color
import android.util.Base64
import android.view.Gravity
import android.view.ScaleGestureDetector
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.ha.R
import java.nio.charset.Charset
import kotlin.math.max
import kotlin.math.min

class EE private constructor(private var mActivity: Activity) {
	private val mView by lazy { RelativeLayout(mActivity) }
	private var mListener : OnListener? = null
	private val scaleGestureDetector by lazy { ScaleGestureDetector(mActivity, ScaleListener()) }

	interface OnListener {
		fun onListen(isStart: Boolean)
	}

	private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
		private var list = ArrayList<String>()
		private var maxScale = 1.6f
		private var minScale = 1.0f

		override fun onScale(detector: ScaleGestureDetector): Boolean {
			val scaleFactor = detector.scaleFactor

			HaLog.d(scaleFactor.toString())

			maxScale = max(scaleFactor, maxScale)
			minScale = min(scaleFactor, minScale)
			if(scaleFactor > (minScale * 2)) {
				if(list.size == 0 || !list.last().equals(decode("")))
					list.add(decode(""))
			} else if(scaleFactor < (maxScale / 2)) {
				if(list.size == 0 || !list.last().equals(decode("")))
					list.add(decode(""))
			}
			if(list.size == 1) {
				mListener?.onListen(true)
			}

			return super.onScale(detector)
		}

		override fun onScaleEnd(detector: ScaleGestureDetector) {
			super.onScaleEnd(detector)
			val s = TextUtil.join("", list)
			HaLog.e(s)

			if(s == decode(""))
				onFound()
			else if(list.size > 0)
				mListener?.onListen(false)
			list.clear()

			maxScale = 1.6f
			minScale = 1.0f
		}
	}

	fun start(listener: OnListener?) {
		mListener = listener
		addView()
	}

	private fun addView() {
		HaLog.e()
		val backgroundView = mActivity.window.decorView?.findViewById<ViewGroup>(android.R.id.content)
		mView.setOnTouchListener { _, event ->
			scaleGestureDetector.onTouchEvent(event)
			true
		}
		backgroundView?.addView(mView, -1, -1)
	}

	private fun onFound() {
		HaUtil.vibrate(mActivity, longArrayOf(0, 200))
		Toast.makeText(mActivity, decode(""), Toast.LENGTH_LONG).show()
		mView.setBackgroundColor(Color.parseColor("#66000000"))
		val group = LinearLayout(mActivity)
		val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		params.addRule(RelativeLayout.CENTER_IN_PARENT)
		group.layoutParams = params
		group.orientation = LinearLayout.VERTICAL
		group.gravity = Gravity.CENTER
		group.setBackgroundResource(R.drawable.ha_sdk_white_round)
		group.setPadding(30, 30, 30, 30)

		val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.02f, Animation.RELATIVE_TO_SELF, 0.02f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
		animation.duration = 50
		animation.repeatCount = 5
		animation.repeatMode = Animation.REVERSE

		val image = ImageView(mActivity)
		image.setImageResource(R.drawable.ljh_ee)
		image.setOnClickListener {
			image.clearAnimation()
			HaUtil.vibrate(mActivity, longArrayOf(0, 100))
			image.startAnimation(animation)
		}
		group.addView(image, -2, -2)

		val text = TextView(mActivity)
		text.text = decode("")
		text.setPadding(10, 10, 10, 10)
		text.setTextColor(Color.parseColor("#333333"))
		text.gravity = Gravity.CENTER
		group.addView(text, -2, -2)
		mView.addView(group)
		val set = AnimationSet(true)
		set.addAnimation(RotateAnimation(0f, 360f * 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f))
		set.addAnimation(ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f))
		set.duration = 3000
		group.startAnimation(set)
	}

	private fun decode(encodedText: String): String {
		return String(Base64.decode(encodedText, 0), Charset.forName("UTF-8"))
	}

	companion object {
		@JvmStatic
		fun with(activity: Activity) : EE = EE(activity)
	}

}
