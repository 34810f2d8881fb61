/*
 * Adds or edits one milestone record that links an asset type, an equipment item and a milestone.
 * onCreate finds the three spinners, and when the launching intent carries "msid" it switches to
 * edit mode and DisplayData copies the saved ids into the spinners' tags. FillSpinner then loads
 * each list and preselects the entry whose id matches the tag, so DisplayData must run first. Each
 * spinner's tag always holds the id of its current choice, and saveupdate reads those tags to
 * insert or update. getMasterObject hands its display texts and selected index back through static
 * fields, so each call's results must be used before the next call.
 */
package com.lanmedor.aegispms;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.lanmedor.model.AryObjClassess.AryMaster;
import com.lanmedor.model.DataStatusKey;
import com.lanmedor.model.MileStoneProp;

public class milestone extends BaseValidation {
    ActionBar actionBar;
    /**
     * 1 means adding a new record, 2 means editing the one named by the "msid" extra.
     */
    private int pageMode = 1;
    private Spinner spnAssetType, spnSapEquipNo, spnMilestone;
    private Button btnSubmit;
    /**
     * Stays "0" unless DisplayData finds the record already uploaded, which turns the screen
     * read-only.
     */
    public String strStatusId = "0";

    /**
     * Id and text pairs backing the three spinners, indexed by spinner position.
     */
    protected static AryMaster[] aryAssetTypes;
    protected static AryMaster[] aryEquipments;
    protected static AryMaster[] aryMilestones;

    /**
     * Display texts and preselected position from the latest getMasterObject call, overwritten by
     * the next call.
     */
    protected static String[] aryMasterItems;
    protected static Integer aryMasterItemsSelectedIndex;

    private final Handler handler = new Handler();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);

        MenuItem mSave = menu.findItem(R.id.action_save);
        MenuItem mDelete = menu.findItem(R.id.action_delete);
        menu.findItem(R.id.action_add).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        // Delete starts hidden and is shown again below only for an editable existing record.
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_filter).setVisible(false);

        // Relies on DisplayData having set strStatusId in onCreate: an uploaded record gets
        // neither save nor delete, edit mode otherwise gets both, and add mode gets save only.
        if (strStatusId.equals(DataStatusKey.Uploaded.toString())) {
            mSave.setVisible(false);
            mDelete.setVisible(false);
        }
        if (pageMode == 2 && !strStatusId.equals(DataStatusKey.Uploaded.toString())) mDelete.setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // handle all menu item click events
        switch (item.getItemId()) {
            case R.id.action_save:
                this.saveupdate();
                return true;
            case R.id.action_delete:
                DeleteData();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.milestone);
        actionBar = getSupportActionBar();
        actionBar.setTitle("Add New Milestone");
        AssignControl();

        Intent intent = getIntent();
        if (intent.hasExtra("msid")) {
            actionBar.setTitle("Edit Milestone");
            pageMode = 2;
            DisplayData();
        }
        FillSpinner();
    }

    private void saveupdate() {
        Boolean b = false;
        // Error counts from the milestone and equipment spinners are summed; any error aborts the
        // save without touching the database.
        Integer errorCnt = ValidateSpinner(spnMilestone, b, b) + ValidateSpinner(spnSapEquipNo, b, b);

        if (errorCnt > 0) {
            Toast.makeText(getApplicationContext(), "Please fill all the mandatory fields.", Toast.LENGTH_SHORT).show();
            return;
        }

        MileStoneProp milestoneProp = new MileStoneProp();
        // Tags hold the ids chosen in the spinners, as set by their selection listeners.
        milestoneProp.setAssetTypeId(spnAssetType.getTag().toString());
        milestoneProp.setAssetId(spnSapEquipNo.getTag().toString());
        milestoneProp.setMilestoneId(spnMilestone.getTag().toString());

        SingleDataAccess singleDataAccess = new SingleDataAccess(milestone.this);
        if (pageMode == 2) {
            Intent intent = getIntent();
            // In edit mode the record id comes from the intent, with 0 if the extra is absent.
            milestoneProp.setMsid(intent.getIntExtra("msid", 0));
            singleDataAccess.UPDATEtblMilestone(milestoneProp);
        } else {
            singleDataAccess.INSERTINTOtblMilestone(milestoneProp);
        }
        // Closes the screen after either the insert or the update.
        finish();
    }

    private void DeleteData() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Milestone");
            alert.setMessage("Are you sure to delete this data?").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        SingleDataAccess singleDataAccess = new SingleDataAccess(milestone.this);
                        Intent intent = getIntent();
                        // Deletes the record whose id came in the "msid" extra, then closes the
                        // screen.
                        singleDataAccess.DELETEtblMilestone(intent.getIntExtra("msid", 0));
                        finish();
                        Toast.makeText(milestone.this, "Data deleted successfully.", Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        Toast.makeText(milestone.this, "Unable to process your request.", Toast.LENGTH_LONG).show();
                    }
                }
            }).setNegativeButton("No", null);
            final AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } catch (Exception ex) {
            Toast.makeText(milestone.this, "Error while deleting data.", Toast.LENGTH_LONG).show();
        }
    }

    private void AssignControl() {
        spnAssetType = findViewById(R.id.spnAssetType);
        spnSapEquipNo = findViewById(R.id.spnSapEquipNo);
        spnMilestone = findViewById(R.id.spnMilestone);
    }

    private void FillSpinner() {

        // Lists only asset types that appear in tblAssetBase; the current asset type tag must
        // already hold numeric text, as Integer.parseInt reads it here.
        aryAssetTypes = getMasterObject("tblPMSAssetType", " AssetTypeId in(Select AssetTypeId from tblAssetBase)", "AssetType", 1, "AssetTypeId,AssetType", Integer.parseInt(spnAssetType.getTag().toString()));
        ArrayAdapter<String> assettype = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, aryMasterItems);
        spnAssetType.setAdapter(assettype);
        spnAssetType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Records the chosen asset type id in the tag so saveupdate can read it.
                    spnAssetType.setTag(aryAssetTypes[position].Value);
                    // No asset type chosen: the filter matches every asset type
                    String strAssetTypeId = (Integer.parseInt(aryAssetTypes[position].Value.toString()) == 0 ? "AssetTypeId" : aryAssetTypes[position].Value.toString());
                    // A chosen type of 4 gives the filter "AssetTypeId=4"; the equipment that was
                    // preselected stays selected when it belongs to that type.
                    aryEquipments = getMasterObject("tblAssetBase", "AssetTypeId=" + strAssetTypeId, "EquipmentId", 1, "AssetId,EquipmentId", Integer.parseInt(spnSapEquipNo.getTag().toString()));
                    ArrayAdapter<String> equipments = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, aryMasterItems);
                    spnSapEquipNo.setAdapter(equipments);
                    // Uses the selected index from the getMasterObject call just above, before
                    // anything else can overwrite it.
                    spnSapEquipNo.setSelection(aryMasterItemsSelectedIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                    aryEquipments = getMasterObject("tblAssetBase", "AssetTypeId=AssetTypeId", "EquipmentId", 1, "AssetId,EquipmentId", Integer.parseInt(spnSapEquipNo.getTag().toString()));
                    ArrayAdapter<String> equipments = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, aryMasterItems);
                    spnSapEquipNo.setAdapter(equipments);
                    spnSapEquipNo.setSelection(0);
            }
        });
        // Reads the index from the asset type query above, so it must come before the equipment
        // query on the next line resets it.
        spnAssetType.setSelection(aryMasterItemsSelectedIndex);

        // Builds an equipment list covering every asset type; the asset type listener replaces it
        // with a filtered one whenever an asset type is selected.
        aryEquipments = getMasterObject("tblAssetBase", "AssetTypeId=AssetTypeId", "EquipmentId", 1, "AssetId,EquipmentId", Integer.parseInt(spnSapEquipNo.getTag().toString()));
        ArrayAdapter<String> equipments = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, aryMasterItems);
        spnSapEquipNo.setAdapter(equipments);
        spnSapEquipNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The equipment tag gets the id as text, while the other two tags get the
                    // Integer value itself; both work with the toString and parseInt calls that
                    // read them later.
                    spnSapEquipNo.setTag(aryEquipments[position].Value.toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnSapEquipNo.setSelection(aryMasterItemsSelectedIndex);

        // An empty filter lists every milestone; the saved milestone id in the tag picks the
        // preselected row.
        aryMilestones = getMasterObject("tblPMSMilestone", "", "Milestone", 1, "MilestoneId,Milestone", Integer.parseInt(spnMilestone.getTag().toString()));
        ArrayAdapter<String> milestones = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, aryMasterItems);
        spnMilestone.setAdapter(milestones);
        spnMilestone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    spnMilestone.setTag(aryMilestones[position].Value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnMilestone.setSelection(aryMasterItemsSelectedIndex);
    }

    public void DisplayData() {
        // Columns come back in this order, so index 0 is the asset type, 1 the asset, 2 the
        // milestone and 3 the status.
        String strColumn = "AssetTypeId, AssetId, MilestoneId,StatusId";
        Intent intent = getIntent();

        SingleDataAccess singleDataAccess = new SingleDataAccess(getApplicationContext());
        Cursor c = singleDataAccess.getAllData("vwMileStoneGet", strColumn, "msid=" + intent.getIntExtra("msid", 0), "");
        if (c.moveToFirst()) {
            // Every matching row is copied into the tags, so when several rows match the last one
            // wins; with no row the tags keep their values from the layout.
            do {
                spnAssetType.setTag(c.getString(0));
                spnSapEquipNo.setTag(c.getString(1));
                spnMilestone.setTag(c.getString(2));
                // An uploaded record gets its spinners disabled and, through strStatusId, loses
                // its save and delete actions in the menu.
                if (c.getString(3).equals(DataStatusKey.Uploaded.toString())) {
                    strStatusId = c.getString(3);
                    actionBar.setTitle("Uploaded");
                    spnAssetType.setEnabled(false);
                    spnSapEquipNo.setEnabled(false);
                    spnMilestone.setEnabled(false);
                }
            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * blnShowSelectOne is used as a 0 or 1 offset: with 1, slot 0 holds a "-- SELECT ONE --" entry
     * with value 0 and database rows start at slot 1. Column 0 of each row must parse as an
     * integer id and column 1 is its text. Rows (5, "Pump") and (8, "Fan") with intSelectedValue 8
     * give the items "-- SELECT ONE --", "Pump", "Fan" and a selected index of 2.
     */
    AryMaster[] getMasterObject(String strTableName, String strFilter, String strDesc, Integer blnShowSelectOne, String strTableColumn, Integer intSelectedValue) {
        SingleDataAccess singleDataAccess = new SingleDataAccess(getApplicationContext());
        Cursor cursor = singleDataAccess.getAllData(strTableName, strTableColumn, strFilter, strDesc);


        int counter = 0;
        AryMaster[] objAryMaster = new AryMaster[cursor.getCount() + blnShowSelectOne];
        aryMasterItems = new String[cursor.getCount() + blnShowSelectOne];
        // Reset so that a value matching no row leaves the first slot, the placeholder when one is
        // shown, selected.
        aryMasterItemsSelectedIndex = 0;

        // Select One
        if (blnShowSelectOne == 1) {
            AryMaster obj = new AryMaster();
            obj.Value = 0;
            obj.Text = "-- SELECT ONE --";
            aryMasterItems[0] = "-- SELECT ONE --";
            objAryMaster[0] = obj;
        }
        if (cursor.moveToFirst()) {
            do {
                AryMaster obj = new AryMaster();
                obj.Value = Integer.parseInt(cursor.getString(0));
                obj.Text = cursor.getString(1);
                aryMasterItems[counter + blnShowSelectOne] = cursor.getString(1);
                objAryMaster[counter + blnShowSelectOne] = obj;
                // The Integer parameter is unboxed for this comparison, so ids are compared
                // numerically; if several rows share the id, the last one wins.
                if (intSelectedValue == Integer.parseInt(cursor.getString(0)))
                    aryMasterItemsSelectedIndex = counter + blnShowSelectOne;
                counter = counter + 1;
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Returns the id and text objects, while the texts alone stay in aryMasterItems for the
        // adapter.
        return objAryMaster;
    }
}
