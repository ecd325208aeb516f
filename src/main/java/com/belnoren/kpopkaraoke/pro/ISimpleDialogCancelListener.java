/*
 * Callback for a dialog closed by cancelling, given its request code.
 */
package com.belnoren.kpopkaraoke.pro;

public interface ISimpleDialogCancelListener {
    public void onCancelled(int requestCode);
}
