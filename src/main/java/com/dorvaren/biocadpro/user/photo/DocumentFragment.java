/*
 * A full-screen dialog lets the user pick a document type from the document_types string array, or
 * type a name when the array's last entry is chosen, and passes the result to a
 * DocumentCaptureListener. onCreateView loads the array and binds views through ButterKnife. The
 * generated binding sends spinner selections to onDocumentTypeSelected and taps on the add view to
 * onAddDoc. The selection is kept in selectedType, which onAddDoc checks before it notifies the
 * listener and dismisses.
 */
package com.dorvaren.biocadpro.user.photo;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.dorvaren.biocadpro.R;

public class DocumentFragment extends DialogFragment {

    TextView other;
    LinearLayout layoutOther;

    String[] documentTypes;
    DocumentCaptureListener listener;
    /**
     * Empty until a non-zero spinner position is chosen, and onAddDoc refuses to continue while it
     * is empty.
     */
    String selectedType = "";

    /**
     * The listener is held only in this field, and onAddDoc calls it without a null check.
     */
    public static DocumentFragment newInstance(DocumentCaptureListener listener) {
        DocumentFragment fragment = new DocumentFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    void onAddDoc() {
        // Accepted when a type is set and either the free-text row is hidden or its text is
        // non-empty; for example, choosing the last entry and leaving the text blank falls through
        // to the Snackbar.
        if (!"".equals(selectedType) && (layoutOther.getVisibility() != View.VISIBLE || !"".equals(other.getText().toString()))) {
            // "outros" takes the free-text name typed by the user
            if (selectedType.equalsIgnoreCase("outros"))
                listener.onDocumentChosen(other.getText().toString());
            else
                listener.onDocumentChosen(selectedType);
            dismiss();
        } else {
            // The Snackbar is anchored to layoutOther, which exists even while that row is hidden.
            Snackbar.make(layoutOther, "Preencha os campos corretamente", Snackbar.LENGTH_SHORT).show();
        }
    }

    void onDocumentTypeSelected(int position) {
        // Position 0 is ignored, so selecting it keeps the previous selectedType and leaves the
        // row's visibility unchanged.
        if (position != 0) {
            selectedType = documentTypes[position];
            // the last entry is the free-text option
            layoutOther.setVisibility(position == documentTypes.length - 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_document_name, container, false);
        // The array is loaded before binding, so it is ready when the spinner reports a position
        // to onDocumentTypeSelected.
        documentTypes = inflater.getContext().getResources().getStringArray(R.array.document_types);
        ButterKnife.bind(this, view);
        return view;
    }
}
