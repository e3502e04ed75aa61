/*
 * Attaches the select-all toggle to an AlertDialog's neutral button once the dialog is shown,
 * holding the site names and the selected array that the dialog's checkboxes and OK handler also
 * use.
 */
package com.dorvaren.biocadpro.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class SelectAllDialogListener implements DialogInterface.OnShowListener {
 final String[] names;
 final boolean[] selected;

 SelectAllDialogListener(UserFragment userFragment, String[] names, boolean[] selected)
 {
     this.names = names;
     this.selected = selected;
 }
 @Override
 public void onShow(final DialogInterface dialogInterface) {
     AlertDialog dialog = (AlertDialog) dialogInterface;
     // The button exists only after show, and a listener set on it directly keeps clicks from
     // dismissing the dialog.
     Button nb = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
     nb.setOnClickListener(new SelectAllButtonListener(this, dialog));
 }
}
