/*
 * Callback through which DocumentFragment reports the chosen document type or the typed name.
 */
package com.dorvaren.biocadpro.user.photo;

public interface DocumentCaptureListener {
    void onDocumentChosen(String name);
}
