package com.lanmedor.aegispms;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Shows a titleless "Loading...." dialog. The back key cannot close it, so whoever shows it must
 * dismiss it. A copy that the system restores after the screen is recreated has no one to dismiss
 * it, so the back key closes that one.
 */
public class pleasewait extends DialogFragment {
    ProgressDialog _dialog;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        _dialog = new ProgressDialog(getActivity());
        this.setStyle(DialogFragment.STYLE_NO_TITLE,getTheme());
//the message to display on the dialog
        _dialog.setMessage("Loading....");
//Sets whether this dialog is cancelable with the BACK key
        setCancelable(savedInstanceState != null);
        return _dialog;
    }
}
