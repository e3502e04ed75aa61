/*
 * Calls KeyboardUtils.hideKeyboard when a tap ends outside the focused view. The touch is first
 * delivered to the views, so any change of focus is seen. Other actions, and taps while nothing
 * has focus, pass through unchanged.
 */
package com.dorvaren.biocadpro.shared.utils;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public abstract class KeyboardDismissActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_UP){
            View v = getCurrentFocus();

            if(v != null) {
                // Dispatches first so that a tap on another field has already moved focus before
                // the check below.
                boolean result = super.dispatchTouchEvent(ev);

                View newFocus = getCurrentFocus();

                // A cleared focus is treated as unchanged, so the bounds test below decides.
                if(newFocus == null){
                    newFocus = v;
                }

                if(newFocus.equals(v)){
                    Rect outRect = new Rect();
                    int[] coordinates = new int[2];
                    v.getLocationOnScreen(coordinates);

                    outRect.set(coordinates[0], coordinates[1], coordinates[0] + v.getWidth(), coordinates[1] + v.getHeight());

                    // Compares the touch point with the focused view's on-screen rectangle; a tap
                    // inside it keeps the keyboard.
                    if(outRect.contains((int)ev.getX(), (int)ev.getY())){
                        return result;
                    }
                } else if (newFocus instanceof EditText || ev.getAction() == MotionEvent.ACTION_MOVE) {
                    return result;
                }

                KeyboardUtils.hideKeyboard(newFocus);

                return result;
            }
        }


        return super.dispatchTouchEvent(ev);
    }
}
