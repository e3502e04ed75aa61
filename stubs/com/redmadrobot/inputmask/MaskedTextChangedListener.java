/*
 * Stand-in for the input-mask library's text listener (not served). It formats the digits typed
 * into a field by a mask: "[0]" is a required digit, "[9]" an optional digit, and any other
 * character outside brackets is written as it stands.
 */
package com.redmadrobot.inputmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class MaskedTextChangedListener implements TextWatcher, View.OnFocusChangeListener {

    /** Receives whether every required slot is filled and the digits typed so far. */
    public interface ValueListener {
        void onTextChanged(boolean maskFilled, String extractedValue);
    }

    private static final char REQUIRED = '0';

    private final StringBuilder slots = new StringBuilder();
    private final StringBuilder literal = new StringBuilder();
    private int required;
    private final boolean autocomplete;
    private final EditText field;
    private final TextWatcher listener;
    private final ValueListener valueListener;
    private boolean editing;
    private boolean deleting;

    public MaskedTextChangedListener(String format, boolean autocomplete, EditText field,
            TextWatcher listener, ValueListener valueListener) {
        this.autocomplete = autocomplete;
        this.field = field;
        this.listener = listener;
        this.valueListener = valueListener;
        boolean inBlock = false;
        for (char c : format.toCharArray()) {
            // Only square brackets open and close slots here; the input-mask library also reads
            // curly braces as a block of fixed characters that goes into the extracted value,
            // while this constructor writes braces as literal text.
            if (c == '[' || c == ']') {
                inBlock = c == '[';
            } else {
                // slots holds '0', '9' or a space for a literal; literal holds the
                // character written for each position.
                slots.append(inBlock ? c : ' ');
                // Any bracketed character other than '0' counts as an optional digit here, whereas
                // the library reads 'A', 'a', '_' and '-' as letter or alphanumeric slots.
                required += inBlock && c == REQUIRED ? 1 : 0;
                literal.append(inBlock ? ' ' : c);
            }
        }
    }

    /** Writes the digits of text into the mask, as far as they go. */
    String format(String text, boolean complete) {
        String digits = text.replaceAll("[^0-9]", "");
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < slots.length(); i++) {
            char slot = slots.charAt(i);
            boolean more = next < digits.length();
            if (slot == ' ') {
                // A literal is written before a following digit, or right away when completing.
                if (!more && !complete) {
                    break;
                }
                out.append(literal.charAt(i));
            } else if (more) {
                out.append(digits.charAt(next++));
            } else if (slot == REQUIRED) {
                break;
            }
        }
        return out.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (listener != null) listener.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        deleting = count < before;
        if (listener != null) listener.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editing) {
            return;
        }
        apply(editable, autocomplete && !deleting);
        if (listener != null) listener.afterTextChanged(editable);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && autocomplete) {
            apply(field.getText(), true);
        }
    }

    private void apply(Editable editable, boolean complete) {
        String formatted = format(editable.toString(), complete);
        if (!formatted.equals(editable.toString())) {
            editing = true;
            editable.replace(0, editable.length(), formatted);
            editing = false;
            field.setSelection(editable.length());
        }
        if (valueListener != null) {
            String digits = formatted.replaceAll("[^0-9]", "");
            valueListener.onTextChanged(digits.length() >= required, digits);
        }
    }
}
