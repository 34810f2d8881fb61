/*
 * Shows a modal dialog that lists id/description rows and reports the chosen ids back through
 * OnButtonClickListener. The constructor only stores its inputs. Show inflates the dialog, wires
 * the row taps and the buttons, and then fills the list through MultiSelectCheckBoxAdapter in
 * ReloadDataListMS. Row taps edit the comma-separated selection string. The Continue button, the
 * Cancel button and a single-selection tap each pass that string to the listener and close the
 * dialog. The static multi-selection flag decides whether a tap toggles a checkbox or picks one
 * row.
 */
package com.lanmedor.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmedor.aegispms.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows a dialog listing arrayList rows and keeps the chosen ids as one comma-separated string in
 * MSSelectedIds, which is handed to the listener when Continue or Cancel is pressed, or when a
 * row is tapped in single selection.
 */
public class FilterCheckboxList {
    /**
     * isMultiSelection and MSSelectedIds are static, so every instance shares them and each new
     * constructor call overwrites the state of any earlier dialog.
     */
    public static boolean isMultiSelection = false;
    public static String MSSelectedIds;
    protected ListView MSListView;
    protected MultiSelectCheckBoxAdapter MSAdapter;
    ArrayList<HashMap<String, String>> arrayList;
    String PopupTitle;
    Activity context;
    private OnButtonClickListener buttonClickListener;
    /**
     * Nothing is displayed until Show is called. SelectedIds must not be null, because
     * showPopupMasterSearch calls equals on it.
     */
    public FilterCheckboxList(Activity context, OnButtonClickListener buttonClickListener, ArrayList<HashMap<String, String>> arrayList, String PopupTitle, String SelectedIds, boolean isMultiSelectionParam){
        this.MSSelectedIds = SelectedIds;
        this.isMultiSelection = isMultiSelectionParam;
        this.context = context;
        this.PopupTitle = PopupTitle;
        this.arrayList = arrayList;
        this.buttonClickListener = buttonClickListener;
    }
    public void Show(){
        showPopupMasterSearch(this.context, this.PopupTitle);
    }
    void showPopupMasterSearch(Activity activity, String title) {
        final Dialog dialog;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        // findViewById returns null when the activity has no view with this id. With a non-null
        // root, inflate attaches the layout to that root and returns the root rather than the new
        // layout.
        LinearLayout viewGroup = activity.findViewById(R.id.multiselectcheckbox);
        final View dialogView = inflater.inflate(R.layout.multiselectcheckbox, viewGroup);

        dialog = new Dialog(activity);
        dialog.setTitle(title);
        dialog.setContentView(dialogView);

        // Back and outside touches do not close the dialog. Only Continue, Cancel or a
        // single-selection tap close it, and each of these reports to the listener.
        dialog.setCancelable(false);

        // The window is sized after setContentView so that it spans the full width and fits its
        // content in height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        // An empty selection is replaced by "0,1,2,3" before any tap edits it.
        if(this.MSSelectedIds.equals("")) this.MSSelectedIds = "0,1,2,3";

        MSListView = dialogView.findViewById(R.id.lstCheckList);
        MSListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView oObjectId = view.findViewById(R.id.oObjectId);
                // The checkbox is read and flipped on the tapped row view. setChecked on it also
                // runs the adapter's change listener, so the adapter's on-screen state follows the
                // tap.
                if(isMultiSelection == true){
                    CheckBox rCheckBox = view.findViewById(R.id.oCheckBox);
                    if (rCheckBox.isChecked()) {
                        rCheckBox.setChecked(false);

                        // Wrapping the string in commas makes the replace match whole ids only.
                        // For example, removing 12 from "1,12,3" turns ",1,12,3," into ",1,3,",
                        // and stripping the outer commas gives "1,3". replace removes every copy
                        // of the id.
                        String strNew = ("," + MSSelectedIds + ",").replace("," + oObjectId.getText().toString() + ",", ",");
                        // Removing the last id leaves just ",", so the selection becomes "0"
                        // rather than empty.
                        if (strNew.equals(",")) MSSelectedIds = "0";
                        else MSSelectedIds =  strNew.substring(1, strNew.length() - 1);
                    } else {
                        // The id is appended without a duplicate check. For example, after a clear
                        // to "0", ticking id 7 gives "0,7".
                        MSSelectedIds = MSSelectedIds + "," + oObjectId.getText().toString();
                        rCheckBox.setChecked(true);
                    }
                } else {
                    // In single selection a tap replaces the whole selection, reports it to the
                    // listener and closes the dialog.
                    MSSelectedIds = oObjectId.getText().toString();
                    buttonClickListener.OnButtonClickListener(MSSelectedIds);
                    dialog.dismiss();
                }
            }
        });

        Button continueButton = dialogView.findViewById(R.id.btnContinue);
        Button cancelButton = dialogView.findViewById(R.id.btnCancel);
        // Continue is shown and wired only in multi-selection. Otherwise its visibility is
        // whatever the layout sets.
        if(this.isMultiSelection == true){
            continueButton.setVisibility(View.VISIBLE);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonClickListener.OnButtonClickListener(MSSelectedIds);
                    dialog.dismiss();
                }
            });
        }

        // Cancel reports the current selection, including any taps made before it, not the ids
        // passed to the constructor.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonClickListener.OnButtonClickListener(MSSelectedIds);
                dialog.dismiss();
            }
        });

        // The adapter is built after the dialog is shown and after the listeners are set, using
        // the shared multi-selection flag.
        ReloadDataListMS(arrayList);
    }
    private void ReloadDataListMS(ArrayList<HashMap<String, String>> arrayList){
        // If building or setting the adapter throws, the exception is only logged and the list
        // stays empty.
        try {
            MSAdapter = new MultiSelectCheckBoxAdapter(this.context, arrayList, this.isMultiSelection);
            MSListView.setAdapter(MSAdapter);
        }catch(Exception ex){
            Log.e("tag", "ReloadTraining XXXXXXXXXXXX : " + ex.getMessage());
        }
    }
    /**
     * One callback serves every closing path. It receives the comma-separated id string.
     */
    public interface OnButtonClickListener {
        void OnButtonClickListener(String SelectedIds);
    }
}
