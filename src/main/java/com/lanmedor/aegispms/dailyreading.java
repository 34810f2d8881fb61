/*
 * A form for adding or editing one daily meter reading: the user picks an asset type, an equipment
 * item and a unit and types a reading. The screen shows the stored offset for that equipment and
 * unit, and a final value equal to reading plus offset. Each spinner's tag holds the id of its
 * selected row. In edit mode DisplayData fills the tags before FillSpinner, so the lists open on
 * the stored choices. getMasterObject returns its rows but also writes the static display-text
 * array and selected index, which each caller must read before the next call overwrites them. Save
 * inserts or updates through SingleDataAccess, delete asks for confirmation first, and uploaded
 * records are read-only.
 */
package com.lanmedor.aegispms;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.lanmedor.model.AryObjClassess;
import com.lanmedor.model.DailyReading;
import com.lanmedor.model.DataStatusKey;

public class dailyreading extends BaseValidation {

    public ActionBar ab;
    /**
     * Stays "0" unless DisplayData finds the record uploaded, in which case it holds that status
     * value and the menu hides save.
     */
    public String strStatusId = "0";

    private Spinner spnAssetType;
    private Spinner spnSapEquipNo;
    private Spinner spnUnit;
    private TextView txtOffsetValue;
    private EditText txtReading;
    private TextView txtFinal;

    private int pageMode = 1; //1=Add New Mode; 2=Edit Mode;

    /**
     * Scratch results of the most recent getMasterObject call: the display texts and the index
     * whose id matched the requested one, or 0 if none matched.
     */
    protected static String[] aryMasterItems;
    protected static Integer aryMasterItemsSelectedIndex;
    /**
     * The offset last loaded for the selected equipment and unit; it stays 0 until both are
     * chosen, so until then the final value equals the reading.
     */
    private int OffsetValue;

    /**
     * Each array lines up with its spinner's adapter: entry i holds the id and text shown at
     * position i, with the "-- SELECT ONE --" placeholder (id 0) at position 0.
     */
    protected static AryObjClassess.AryMaster[] aryAssetTypes;
    protected static AryObjClassess.AryMaster[] aryEquipments;
    protected static AryObjClassess.AryMaster[] aryUnits;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);

        // Add, search, delete and filter are always hidden first; delete is shown again below only
        // when editing a record that is not uploaded.
        menu.findItem(R.id.action_add).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_filter).setVisible(false);

        // Relies on strStatusId already having been set by DisplayData, so an uploaded record
        // opens with no save action.
        if (strStatusId.equals(DataStatusKey.Uploaded.toString())) {
            menu.findItem(R.id.action_save).setVisible(false);
            menu.findItem(R.id.action_delete).setVisible(false);
        }

        if (pageMode == 2 && !strStatusId.equals(DataStatusKey.Uploaded.toString())) {
            menu.findItem(R.id.action_delete).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_save: {
                saveupdate();
                return true;
            }

            case R.id.action_delete: {
                DeleteData();
                return true;
            }
        }

        // Any item other than save or delete goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailyreading);

        ab = getSupportActionBar();
        ab.setTitle("Add New Daily Reading");

        AssignControl();


        // A "drid" extra marks edit mode; DisplayData runs before FillSpinner so the spinner tags
        // already hold the stored ids when the lists are built.
        if (getIntent().hasExtra("drid")) {
            ab.setTitle("Edit Daily Reading");
            pageMode = 2;
            DisplayData();
        }

        FillSpinner();
    }

    private void saveupdate() {
        int vReturn = 0;

        // Only the reading, unit and equipment are checked; asset type is not among the validated
        // fields.
        vReturn = ValidateTextView(txtReading, false, false) + ValidateSpinner(spnUnit, false, false) + ValidateSpinner(spnSapEquipNo, false, false);
        if (vReturn > 0) {
            Toast.makeText(getApplicationContext(), "Please fill all the mandatory fields.", Toast.LENGTH_SHORT).show();
            return;

        }

        DailyReading dReading = new DailyReading();
        // The ids come from the spinner tags, which the selection listeners keep in step with what
        // is shown.
        dReading.setAssetTypeId(spnAssetType.getTag().toString());
        dReading.setAssetId(spnSapEquipNo.getTag().toString());
        dReading.setUnitId(spnUnit.getTag().toString());
        // The reading is stored as typed; the offset and final value shown on screen are not part
        // of the saved record.
        dReading.setReading(txtReading.getText().toString());

        SingleDataAccess dataAccess = new SingleDataAccess(dailyreading.this);
        // Edit mode updates the row whose id came in the "drid" extra (0 if it were missing); add
        // mode inserts a new row.
        if (pageMode == 2) {
            dReading.setDRId(getIntent().getIntExtra("drid", 0));
            dataAccess.UPDATEtblDailyReading(dReading);
        } else {
            dataAccess.INSERTINTOtblDailyReading(dReading);
        }

        this.finish();

    }

    private void DeleteData() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Daily Reading");
            // The row is deleted only on "Yes"; "No" just closes the dialog, and a failure during
            // the delete shows an error toast instead.
            alertDialogBuilder.setMessage("Are you sure to delete this data?").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {

                        SingleDataAccess dataAccess = new SingleDataAccess(dailyreading.this);
                        dataAccess.DELETEtblDailyReading(getIntent().getIntExtra("drid", 0));

                        // The activity is finished first, then the toast is shown with this
                        // activity as its context.
                        finish();
                        Toast.makeText(dailyreading.this, "Data deleted successfully.", Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        Toast.makeText(dailyreading.this, "Unable to process your request.", Toast.LENGTH_LONG).show();
                    }
                }
            }).setNegativeButton("No", null);

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            Toast.makeText(dailyreading.this, "Error while deleting data.", Toast.LENGTH_LONG).show();
        }

    }

    private void AssignControl() {
        spnAssetType = findViewById(R.id.spnAssetType);
        spnSapEquipNo = findViewById(R.id.spnSapEquipNo);
        spnUnit = findViewById(R.id.spnUnit);
        txtOffsetValue = findViewById(R.id.txtOffsetValue);
        txtFinal = findViewById(R.id.txtFinal);
        txtReading = findViewById(R.id.txtReading);

        // Only afterTextChanged does any work: it recomputes the final value on each edit.
        txtReading.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                // The text must parse as an int; for example, 120 with an offset of 5 shows 125.
                // Clearing the field leaves the last final value unchanged.
                if (!txtReading.getText().toString().trim().isEmpty()) {
                    int val = Integer.parseInt(txtReading.getText().toString()) + OffsetValue;
                    txtFinal.setText(String.valueOf(val));
                }
            }
        });
    }

    /**
     * In add mode the spinner tags must already hold a numeric value from the layout, because each
     * list is built by parsing the current tag as the id to preselect.
     */
    private void FillSpinner() {

        //Asset Types
        aryAssetTypes = getMasterObject("tblPMSAssetType", " AssetTypeId in(Select AssetTypeId from tblAssetBase)", "AssetType", 1, "AssetTypeId,AssetType", Integer.parseInt(spnAssetType.getTag().toString()));
        // The adapter reads aryMasterItems right away, before the next getMasterObject call
        // replaces it.
        ArrayAdapter<String> adapterAssetTypes = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, aryMasterItems);

        spnAssetType.setAdapter(adapterAssetTypes);
        spnAssetType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Picking the placeholder sets the tag to 0.
                spnAssetType.setTag(aryAssetTypes[position].Value);

                // Id 0 (the placeholder) turns the filter into "AssetTypeId=AssetTypeId", which
                // every row satisfies, so all equipment is listed; type 3 gives "AssetTypeId=3".
                String AssetTypeId = Integer.parseInt(aryAssetTypes[position].Value.toString()) == 0 ? "AssetTypeId" : aryAssetTypes[position].Value.toString();

                aryEquipments = getMasterObject("tblAssetBase", "AssetTypeId=" + AssetTypeId, "EquipmentId", 1, "AssetId,EquipmentId", Integer.parseInt(spnSapEquipNo.getTag().toString()));

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, dailyreading.aryMasterItems);
                spnSapEquipNo.setAdapter(adapter);
                // The equipment list is rebuilt for the new type and reselects the row matching
                // the equipment tag, or the placeholder if that id is not in the filtered list.
                spnSapEquipNo.setSelection(aryMasterItemsSelectedIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no asset type, the equipment list falls back to all rows with the
                // placeholder selected.
                aryEquipments = getMasterObject("tblAssetBase", "AssetTypeId=AssetTypeId", "EquipmentId", 1, "AssetId,EquipmentId", Integer.parseInt(spnSapEquipNo.getTag().toString()));

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, dailyreading.aryMasterItems);
                spnSapEquipNo.setAdapter(adapter);
                spnSapEquipNo.setSelection(0);
            }
        });
        spnAssetType.setSelection(aryMasterItemsSelectedIndex);

        //Equipment
        aryEquipments = getMasterObject("tblAssetBase", "AssetTypeId=AssetTypeId", "EquipmentId", 1, "AssetId,EquipmentId", Integer.parseInt(spnSapEquipNo.getTag().toString()));

        ArrayAdapter<String> adapterEquipments = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, aryMasterItems);
        spnSapEquipNo.setAdapter(adapterEquipments);
        spnSapEquipNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The tag is stored as a String here, while the other two listeners store the
                // Integer id; setOffsetValue reads all of them through toString.
                spnSapEquipNo.setTag(aryEquipments[position].Value.toString());

                setOffsetValue();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                setOffsetValue();
            }
        });
        spnSapEquipNo.setSelection(aryMasterItemsSelectedIndex);

        //UNITS
        aryUnits = getMasterObject("tblPMSUnit", "", "UnitName", 1, "UnitId,UnitName", Integer.parseInt(spnUnit.getTag().toString()));
        ArrayAdapter<String> adapterUnits = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, aryMasterItems);

        spnUnit.setAdapter(adapterUnits);
        spnUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every change of unit reloads the offset, because the offset depends on the
                // equipment and unit pair.
                spnUnit.setTag(aryUnits[position].Value);

                setOffsetValue();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                setOffsetValue();
            }

        });
        spnUnit.setSelection(aryMasterItemsSelectedIndex);
    }

    /**
     * Loads the record named by the "drid" extra from vwDailyReadingGet. If more than one row came
     * back, the last one's values would stay. An uploaded record gets the title "Uploaded" and all
     * inputs disabled.
     */
    public void DisplayData() {
        SingleDataAccess dataAccess = new SingleDataAccess(getApplicationContext());

        Cursor cursor = dataAccess.getAllData("vwDailyReadingGet", "AssetTypeId, AssetId, UnitId, Reading,StatusId", "drid=" + getIntent().getIntExtra("drid", 0), "");

        if (cursor.moveToFirst()) {
            do {
                spnAssetType.setTag(cursor.getString(0));
                spnSapEquipNo.setTag(cursor.getString(1));
                spnUnit.setTag(cursor.getString(2));
                txtReading.setText(cursor.getString(3));

                if (cursor.getString(4).equals(DataStatusKey.Uploaded.toString())) {
                    strStatusId = cursor.getString(4);
                    ab.setTitle("Uploaded");
                    spnAssetType.setEnabled(false);
                    spnSapEquipNo.setEnabled(false);
                    spnUnit.setEnabled(false);
                    txtReading.setEnabled(false);
                }


            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Builds an id and text array from the first two columns of the query, with room for one extra
     * leading slot when blnStartOneItem is 1. As a side effect it refills aryMasterItems and
     * resets aryMasterItemsSelectedIndex. For rows (7,"A") and (9,"B") with blnStartOneItem 1 and
     * IndexSelectedItem 9, the texts are ["-- SELECT ONE --","A","B"] and the selected index is 2.
     */
    AryObjClassess.AryMaster[] getMasterObject(String tablename, String strWhere, String strOrderBy, Integer blnStartOneItem, String strColumn, Integer IndexSelectedItem) {
        SingleDataAccess ac = new SingleDataAccess(getApplicationContext());
        Cursor cursor = ac.getAllData(tablename, strColumn, strWhere, strOrderBy);


        Integer counter = 0;
        AryObjClassess.AryMaster[] aryMaster = new AryObjClassess.AryMaster[cursor.getCount() + blnStartOneItem];
        aryMasterItems = new String[cursor.getCount() + blnStartOneItem];
        aryMasterItemsSelectedIndex = 0;

        // Only when blnStartOneItem is 1 does slot 0 get the placeholder with id 0; the rows start
        // at index blnStartOneItem.
        if (blnStartOneItem == 1) {
            AryObjClassess.AryMaster aryTobeAdd = new AryObjClassess.AryMaster();
            aryTobeAdd.Value = 0;
            aryTobeAdd.Text = "-- SELECT ONE --";
            aryMasterItems[0] = "-- SELECT ONE --";
            aryMaster[0] = aryTobeAdd;
        }
        if (cursor.moveToFirst()) {

            do {

                AryObjClassess.AryMaster aryTobeAdd = new AryObjClassess.AryMaster();
                // The first column must parse as an int, since it becomes the id.
                aryTobeAdd.Value = Integer.parseInt(cursor.getString(0));
                aryTobeAdd.Text = cursor.getString(1);
                aryMasterItems[counter + blnStartOneItem] = cursor.getString(1);
                aryMaster[counter + blnStartOneItem] = aryTobeAdd;
                // Integer compared with int unboxes, so this is a numeric comparison; if several
                // rows match, the last one wins.
                if (IndexSelectedItem == Integer.parseInt(cursor.getString(0))) {
                    aryMasterItemsSelectedIndex = counter + blnStartOneItem;
                }
                counter++;

            } while (cursor.moveToNext());
        }
        cursor.close();
        return aryMaster;
    }

    /**
     * Runs only when both the unit and the equipment tags are non-zero. It loads the offset for
     * that pair, shows it, and, if a reading is present, shows reading plus offset as the final
     * value; 120 and 5 give 125.
     */
    void setOffsetValue() {
        if (!spnUnit.getTag().toString().equals("0") && !spnSapEquipNo.getTag().toString().equals("0")) {
            SingleDataAccess ac = new SingleDataAccess(dailyreading.this);
            // The offset is returned as text and must parse as an int.
            OffsetValue = Integer.parseInt(ac.getAssetOffsetValue(spnSapEquipNo.getTag().toString(), spnUnit.getTag().toString()));
            txtOffsetValue.setText(String.valueOf(OffsetValue));

            if (!txtReading.getText().toString().isEmpty()) {
                int val = Integer.parseInt(txtReading.getText().toString()) + OffsetValue;
                txtFinal.setText(String.valueOf(val));
            }
        }

    }
}
