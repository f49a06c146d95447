package com.selvania.ez.ezprofile.profile

import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/**
 * An implementation of a OnTouchListener that clears the EditText's text when its right-hand
 * compound drawable (the "Clear" button) is tapped.
 */
 internal class ClearButtonTouchListener (
     /** References to the EditText whose buttons are being assessed.  */
     private val editText: EditText) : View.OnTouchListener {

    /**
     * An implementation of [android.view.View.OnTouchListener.onTouch] that checks for the MotionEvent's
     * action.  If it is [android.view.MotionEvent.ACTION_UP] then determine if the event's X position is greater
     * than the start of the right button (the "Clear" button).  If it is, then clear the EditText's
     * text and consume the event.
     *
     * @param  view  The view on which the touch event is being evaluated.
     * @param  event The touch event being evaluated.
     * @return true if the text was cleared, false otherwise.
     */
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        when (event.action) {
            // Only a finger lift is checked. With width = 1000 and compoundPaddingRight = 120, a
            // lift at x 880 or more (from the field's own left edge) clears the text.
            MotionEvent.ACTION_UP -> {
                // The user may not have touched the "Clear" text, but the X-axis at least needs to be within
                // the bounds of the button.
                if (event.x >= editText.width - editText.compoundPaddingRight) {
                    // Clear the EditText's text, then return true to show that the event has been handled
                    // (i.e. to "swallow" the event and don't allow any other touch listeners to use it)
                    editText.setText("")
                    // Consuming the lift stops the EditText from also treating it as a tap, such
                    // as moving the cursor.
                    return true
                }
            }
        }
        // Down, move and lifts left of the button return false, so the EditText still handles them
        // itself, including focus and cursor placement.
        return false
    }
}
