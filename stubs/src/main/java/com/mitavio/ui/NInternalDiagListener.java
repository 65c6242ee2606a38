// Stand-in for the maker's UI library (not available): events of an NInternalDiag.
package com.mitavio.ui;

public interface NInternalDiagListener {

    /** The user asked to close the dialog (window close button or Escape). */
    void onClosing(NInternalDiag sender);

    /** The dialog was closed by the user, after onClosing. */
    void onClosed(NInternalDiag sender);

    /** The dialog is now visible. */
    void onShowingDone(NInternalDiag sender);
}
