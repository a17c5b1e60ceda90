/*
 * Wraps a platform TimePickerDialog in a DialogFragment whose time, listener, clock mode and theme
 * live on one shared companion instance. Callers call get with an hour, minute and listener,
 * optionally call setStyle and is24HourView, then show the fragment, and onCreateDialog reads
 * these values when the dialog is built. Every get returns the same object, so a later call
 * replaces the time and listener set by an earlier one.
 */
package com.ha.dialog

import android.app.Dialog
import android.app.DialogFragment
import android.app.TimePickerDialog
import android.app.TimePickerDialog.OnTimeSetListener
import android.os.Bundle
import android.view.ContextThemeWrapper
import com.ha.R
import java.util.Calendar

class HaTimePickerDialog : DialogFragment() {
    /**
     * Expects hourOfDay on the 24-hour scale, for example 14 for 2 PM, even when is24HourView is
     * false; only the hour and minute fields are set.
     */
    private fun setData(hourOfDay: Int, minute: Int, listener: OnTimeSetListener) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar.set(Calendar.MINUTE, minute)
        this.listener = listener
    }

    private var listener: OnTimeSetListener? = null
    private val calendar by lazy { Calendar.getInstance() }
    private var themeResId: Int? = 0
    /**
     * Defaults to a 24-hour clock until is24HourView(false) is called, and the setting persists on
     * the shared instance.
     */
    private var is24HourView: Boolean = true
    private val themeRes by lazy { arrayOf(
        R.style.pickerDialog,
        android.R.style.Theme_Holo_Dialog_MinWidth,
        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
        R.style.Theme_AppCompat_Dialog,
        R.style.Theme_AppCompat_Light_Dialog)
    }

    /**
     * The value is an index into themeRes, not a style id, and null resets it to 0; for example
     * setStyle(4) picks Theme_AppCompat_Light_Dialog.
     */
    fun setStyle(themeResId: Int?) {
        this.themeResId = themeResId ?: 0
    }

    fun is24HourView(is24HourView: Boolean) {
        this.is24HourView = is24HourView
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // themeResId is an index into themeRes; out-of-range values keep the first theme
        var resId = themeRes[0]
        themeResId?.let { th ->
            if (th < themeRes.size && th > -1) {
                resId = themeRes[th]
            }
        }
        val contextWrapper = ContextThemeWrapper(activity, resId)
        return TimePickerDialog(contextWrapper, listener, calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], is24HourView)
    }

    companion object {
        private var instance: HaTimePickerDialog? = null
        private fun getInstance(): HaTimePickerDialog {
            if (instance == null) {
                instance = HaTimePickerDialog()
            }
            return instance!!
        }

        fun get(hourOfDay: Int, minute: Int, listener: OnTimeSetListener): HaTimePickerDialog {
            getInstance().setData(hourOfDay, minute, listener)
            return get()
        }

        fun get(): HaTimePickerDialog {
            return getInstance()
        }
    }
}
