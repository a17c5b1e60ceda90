package com.ha.template

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

open class HaFragmentActivity : FragmentActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		HaActivity.onCreate(this)
		super.onCreate(savedInstanceState)
	}

	protected fun getRootParent(): Activity? { return HaActivity.getRootParent(this) }
}
