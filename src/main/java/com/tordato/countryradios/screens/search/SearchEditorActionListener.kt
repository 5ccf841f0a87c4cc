/*
 * Handles the keyboard's search action on the search field by hiding the soft keyboard. Every
 * other editor action is left to default handling.
 */
package com.tordato.countryradios.screens.search

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

class SearchEditorActionListener(private val etSearch: EditText) : TextView.OnEditorActionListener {
    override fun onEditorAction(textView: TextView, action: Int, event: KeyEvent?): Boolean {
        if (action == EditorInfo.IME_ACTION_SEARCH) {
            (textView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(etSearch.windowToken, 0)
            // Returning true marks the search action as consumed, so default editor handling does
            // not run for it.
            return true
        }
        return false
    }
}
