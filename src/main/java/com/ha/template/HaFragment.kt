package com.ha.template

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

abstract class HaFragment : Fragment() {
	private var mView: View? = null
	private var attachedActivity: FragmentActivity? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		mView = inflater.inflate(getLayoutResId(), container, false)
		onCreateView()
		return mView
	}

	override fun getView(): View? {
		return mView
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		if(context is FragmentActivity) {
			attachedActivity = context
		}
	}

	protected abstract fun getLayoutResId(): Int
	protected abstract fun onCreateView()

	protected fun refreshDrawableState() {
		if(mView != null) mView!!.refreshDrawableState()
	}

	fun findViewById(viewId: Int): View? {
		return if(mView != null) mView!!.findViewById(viewId) else null
	}

	/**
	 *
	 * Fragment 의 FragmentActivity 를 가져옴
	 *
	 * */
	fun getAttachedActivity(): FragmentActivity? {
		return if(activity == null) {
			attachedActivity
		} else activity
	}

	protected fun getRootActivity(): Activity? { return HaActivity.getRootParent(getAttachedActivity()) }

}
