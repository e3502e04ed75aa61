/*
 * Toggles every item of a site-choice dialog at once when its neutral button is clicked, writing
 * the new state both into the listener's shared selected array and into the dialog's list so the
 * two stay in step.
 */
package com.dorvaren.biocadpro.user;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

class SelectAllButtonListener implements Button.OnClickListener {
    final SelectAllDialogListener dialogListener;
    final AlertDialog dialog;

 SelectAllButtonListener(SelectAllDialogListener dialogListener, AlertDialog dialog) {
     this.dialogListener = dialogListener;
     this.dialog = dialog;
 }

 @Override
 public void onClick(View view) {
     ListView lv = dialog.getListView();

     Button selectAllButton = (Button) view;

     // The label decides the direction: any text without "desselecionar" means select all, and the
     // label then flips so the next click clears all.
     boolean selectAll = !selectAllButton.getText().toString().toLowerCase().contains("desselecionar");

     for (int x = 0; x < dialogListener.names.length; x++) {
         dialogListener.selected[x] = selectAll;

         lv.setItemChecked(x, selectAll);

         selectAllButton.setText(selectAll ? "Desselecionar todos" : "Selecionar todos");
     }
 }
}
