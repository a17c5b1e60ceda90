package com.ha.template

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.core.graphics.ColorUtils
import com.ha.HungryAppSdk
import com.ha.util.HaUtil
import com.ha.util.ViewUtil

/**
 *
 * 2가지 기능을 달아서 쓰기 위해 다시 선언함
 * 1. SystemUI OR Status Bar Color 를 설정함
 * 2. 세로 화면 고정
 *
 */
open class HaActivity : Activity() {

	override fun onCreate(savedInstanceState: Bundle?) {

		if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			if(requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
			}
		}

		onCreate(this)
		super.onCreate(savedInstanceState)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
	}

	protected fun getRootParent(): Activity? { return getRootParent(this) }

	companion object {

		@JvmStatic
		fun onCreate(activity: Activity) {
			var color = HungryAppSdk.sStatusBarColor
			if(color == -1) {
				color = HungryAppSdk.sThemeColor
			}

			if(color != -999) {
				color = ColorUtils.blendARGB(color, Color.BLACK, 0.2f)
				ViewUtil.setStatusBarColor(activity, color)
			}

			if(HungryAppSdk.sIsFullScreen)
				HaUtil.applyFullScreen(activity)
		}

		internal fun getRootParent(activity: Activity?): Activity? {
			var temp = activity
			while(temp?.parent != null)
				temp = temp.parent
			return temp
		}
	}
}
