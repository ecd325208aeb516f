/*
 * Callback for a dialog's two buttons; the positive one passes the entered text.
 */
package com.belnoren.kpopkaraoke.pro;

public interface ISimpleDialogListener {
   public void onPositiveButtonClicked(int requestCode, String inputText);
    public void onNegativeButtonClicked(int requestCode);

}
