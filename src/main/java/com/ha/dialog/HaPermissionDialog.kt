/*
 * A borderless dialog that inflates a caller-supplied layout and wires either one OK button or a
 * caller callback for its buttons.
 */
package com.ha.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window

class HaPermissionDialog private constructor(
    context: Context,
    private val layoutRes: Int,
    private val okId: Int?,
    private val okClickListener: ((v: View, dialog: Dialog) -> Unit)?,
    private val multiButton: ((dialog: Dialog) -> Unit)?
) : Dialog(context) {
    constructor(context: Context, layoutRes: Int, okId: Int) : this(context, layoutRes, okId, null)
    constructor(context: Context, layoutRes: Int, okId: Int, okClickListener: ((v: View, dialog: Dialog) -> Unit)?) : this(context, layoutRes, okId, okClickListener, null)
    constructor(context: Context, layoutRes: Int, setMultiButton: (dialog: Dialog) -> Unit) : this(context, layoutRes, null, null, setMultiButton)

    /**
     * Looked up lazily because findViewById only finds the view after setContentView in onCreate;
     * it is null when the dialog is built without okId.
     */
    private val okBtn by lazy { okId?.let { findViewById<View>(it) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView; with the transparent background, only the layout's own
        // shape shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(layoutRes)
        // Without a click listener the OK button just dismisses the dialog
        okBtn?.setOnClickListener { v ->
            okClickListener?.let { it(v, this@HaPermissionDialog) }
                ?: dismiss()
        }
        // Runs after setContentView so the callback can find and wire views in the layout.
        multiButton?.let { it(this) }
    }
}
