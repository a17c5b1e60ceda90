/*
 * Wraps a platform DatePickerDialog in a DialogFragment whose date, listener and theme are stored
 * on one shared companion instance. Callers call get with a date and listener, optionally call
 * setStyle, then show the fragment, and onCreateDialog reads the stored values when the dialog is
 * built. Every get returns the same object, so a later call overwrites the date and listener of an
 * earlier one.
 */
package com.ha.dialog

import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.view.ContextThemeWrapper
import com.ha.R
import java.util.Calendar

class HaDatePickerDialog : DialogFragment() {
    /**
     * Month uses Calendar's zero-based numbering, so 0 is January.
     */
    private fun setData(year: Int, month: Int, dayOfMonth: Int, listener: OnDateSetListener) {
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.YEAR, year)
        this.listener = listener
    }

    private var listener: OnDateSetListener? = null
    /**
     * Starts at the current time, so get() without arguments opens on today's date unless an
     * earlier call set one.
     */
    private val calendar by lazy { Calendar.getInstance() }
    private var themeResId: Int? = 0
    private val themeRes by lazy { arrayOf(
        R.style.pickerDialog,
        android.R.style.Theme_Holo_Dialog_MinWidth,
        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
        R.style.Theme_AppCompat_Dialog,
        R.style.Theme_AppCompat_Light_Dialog)
    }

    /**
     * The value is an index into themeRes, not a style resource, and null resets it to 0; for
     * example setStyle(2) picks Theme_Holo_Light_Dialog_MinWidth.
     */
    fun setStyle(themeResId: Int?) {
        this.themeResId = themeResId ?: 0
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
        return DatePickerDialog(contextWrapper, listener, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
    }

    companion object {
        private var instance: HaDatePickerDialog? = null
        private fun getInstance(): HaDatePickerDialog {
            if (instance == null) {
                instance = HaDatePickerDialog()
            }
            return instance!!
        }

        fun get(year: Int, month: Int, dayOfMonth: Int, listener: OnDateSetListener): HaDatePickerDialog {
            getInstance().setData(year, month, dayOfMonth, listener)
            return get()
        }

        fun get(): HaDatePickerDialog {
            return getInstance()
        }
    }
}
