/*
 * Holds stateless UI helpers: finding a message by id in a JSON array, turning timestamp strings
 * into long US-style dates, opening the soft keyboard for a field and building the uppercased
 * promo label.
 */
package com.melvilia.egplatform.utils

import android.app.Activity
import android.content.Context
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.melvilia.egplatform.extensions.egLocalized
import com.melvilia.egplatform.model.EGMessage
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EGTemplate {

    /**
     * Each element must be a JSON object, or the cast throws. Each one becomes a new EGMessage
     * until one's messageId matches, and an empty EGMessage is returned when none does.
     */
    fun getMessage(id: Int, messagesArray: JSONArray) : EGMessage {
        val size = messagesArray.length()
        for (i in 0 until size) {
            val msg = EGMessage()
            val obj = messagesArray.get(i) as JSONObject
            val messageObj = msg.initObj(obj)
            if (messageObj.messageId == id) {
                return messageObj
            }
        }
        return EGMessage()
    }

    fun formatSQLDateStringToFriendly(dtString: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        // Input must follow the year-month-day, T, hour:minute:second pattern. Both formats use
        // the device time zone, so the calendar day is kept.
        val date: Date = inputFormat.parse(dtString) ?: Date()

        val outputFormat = SimpleDateFormat("MMMM d, yyyy", Locale.US)
        return outputFormat.format(date)
    }

    fun showKeyboard(activity: Activity, editText: EditText) {
        // Makes the field focusable in touch mode so that requestFocus can take effect.
        editText.isFocusableInTouchMode = true
        editText.requestFocus()

        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is requested only once the window has focus. The listener removes itself
        // after the first focus gain.
        activity.window.decorView.viewTreeObserver
            .addOnWindowFocusChangeListener(object : ViewTreeObserver.OnWindowFocusChangeListener {
                override fun onWindowFocusChanged(hasFocus: Boolean) {
                    if (hasFocus) {
                        activity.window.decorView.viewTreeObserver
                            .removeOnWindowFocusChangeListener(this)
                        imm.showSoftInput(editText,
                            InputMethodManager.SHOW_IMPLICIT)
                    }
                }
            })
    }

    fun getTemplateMessage(): String {
        // Kotlin's uppercase uses invariant casing rules, not the device locale.
        return egLocalized("promo").uppercase()
    }
}
