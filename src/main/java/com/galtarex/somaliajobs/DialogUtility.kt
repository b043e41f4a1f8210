package com.galtarex.somaliajobs

import android.content.Context
import androidx.appcompat.app.AlertDialog

object DialogUtility {

    /**
     * Shows a themed dialog; the negative button appears only when negativeButtonText is non-null.
     */
    fun showAlertDialog(
        context: Context,
        title: String,
        message: String,
        positiveButtonText: String = "OK",
        negativeButtonText: String? = null,
        onPositiveAction: (() -> Unit)? = null,
        onNegativeAction: (() -> Unit)? = null
    ) {
        // Create the AlertDialog builder
        val builder = AlertDialog.Builder(context)

        // Set dialog text
        builder.setTitle(title)
        builder.setMessage(message)

        // Set the app icon
        builder.setIcon(R.drawable.country_flag)

        // Add the positive button
        builder.setPositiveButton(positiveButtonText) { dialog, which ->
            onPositiveAction?.invoke()
            // The callback runs before dismiss, so it sees the dialog still open.
            dialog.dismiss()
        }

        // Add the negative button if negativeButtonText is provided
        negativeButtonText?.let {
            // onNegativeAction is ignored when no negative text is given, since the button is
            // never added.
            builder.setNegativeButton(it) { dialog, which ->
                onNegativeAction?.invoke()
                dialog.dismiss()
            }
        }

        // Create the dialog and show it
        val dialog = builder.create()
        // The window background is set after show(), once the dialog's window has been created.
        dialog.show()

        // Set the dialog's window background drawable
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_background)
    }

    /**
     * Same as showAlertDialog but always with a single positive button.
     */
    fun showAlertDialogOkayOnly(
        context: Context,
        title: String,
        message: String,
        positiveButtonText: String = "OK",
        onPositiveAction: (() -> Unit)? = null
    ) {
        // Create the AlertDialog builder
        val builder = AlertDialog.Builder(context)

        // Set dialog text
        builder.setTitle(title)
        builder.setMessage(message)

        // Set the app icon
        builder.setIcon(R.drawable.country_flag)

        // Add the positive button
        builder.setPositiveButton(positiveButtonText) { dialog, which ->
            onPositiveAction?.invoke()
            dialog.dismiss()
        }

        // Create the dialog and show it
        val dialog = builder.create()
        dialog.show()

        // Set the dialog's window background drawable
        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_background)
    }
}
