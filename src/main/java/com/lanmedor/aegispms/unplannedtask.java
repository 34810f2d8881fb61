/*
 * Creates or edits an unplanned work order on an Android screen: an asset type, equipment and type
 * chosen from spinners, a comment, a list of notes and one attachment. onCreate binds the views,
 * loads the stored record and its notes when a "tid" extra is present, then fills the spinners.
 * The spinners' tags hold the selected ids and are preset from the stored record, so the stored
 * choices are selected again. Notes live in aryNotes and attachments in the inherited
 * oblListAttachmentProp until the save action. Saving copies a newly picked file into app storage
 * and then inserts or updates the record together with every note. A record whose status is "1" is
 * shown read-only.
 */
package com.lanmedor.aegispms;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.lanmedor.Attachments.AttachmentParentGroup;
import com.lanmedor.Attachments.Attachments;
import com.lanmedor.adapters.ImageGridAdapter;
import com.lanmedor.model.AryObjClassess;
import com.lanmedor.model.AttachmentProp;
import com.lanmedor.model.UnplannedTaskNoteProp;
import com.lanmedor.model.UnplannedTaskProp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

public class unplannedtask extends BaseFormActivity {

    public ActionBar ab;
    private EditText hfGridRowId, txtNote, txtComment;
    private Button btnNoteSave, btnNoteDelete, btnNoteClear;
    private ListView lstNotes, lstAttachment;
    private ImageView btnAddAttachment;
    private Spinner spnType, spnAssetType, spnSapEquipNo;
    /**
     * Is 1 for a new record and 2 once onCreate finds a "tid" extra. It decides between insert and
     * update in saveupdate and whether the delete action is offered.
     */
    private int pageMode = 1;
    /**
     * DisplayData sets this to "1" when the stored record is uploaded. The menu and the note row
     * handler then hide save, delete and note editing.
     */
    public String strStatusId = "0";
    /**
     * Working copy of the notes, written to the database only by saveupdate. Each note's RowId is
     * kept equal to its array index, because list rows carry RowId and the click and delete
     * handlers use it as an index.
     */
    private UnplannedTaskNoteProp[] aryNotes = new UnplannedTaskNoteProp[0];
    /**
     * Each array matches its spinner position by position. Index 0 is the "-- SELECT ONE --" entry
     * with Value 0, so a spinner position can index the array directly.
     */
    protected static AryObjClassess.AryMaster[] aryAssetTypes, aryEquipments, aryTypes;
    /**
     * aryMasterItems and aryMasterItemsSelectedIndex hold the output of the latest getMasterObject
     * call. Each must be read right after that call, before the next call overwrites them.
     */
    protected static String[] aryMasterItems;
    protected static Integer aryMasterItemsSelectedIndex;
    private final Handler handler = new Handler();
    /**
     * Collects the paths of removed attachments whose Mode is 1. In this class entries are only
     * added to it, never read.
     */
    public static ArrayList<String> Doc_Path_To_Delete = new ArrayList<>();
    Attachments objAttachments;
    AttachmentProp objAttachmentProp;
    /**
     * Set before picking a file and when an attachment row is tapped. The popup menu acts only
     * when it equals AttachmentParentGroup.UnplannedTask.
     */
    static AttachmentParentGroup CurrentAttachmentParentGroup;
    static Boolean PICK_IMAGE_MULTIPLE = false;
    /**
     * SlNo of the attachment row last tapped. Popup actions find their entry by matching SlNo
     * against this value.
     */
    static int AttachmentId = 0;
    String strfilepath = "";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared action bar menu is cut down to the save action. Delete comes back only in
        // edit mode for a record that is not uploaded, and save is hidden for an uploaded record.
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);
        menu.findItem(R.id.action_add).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);

        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_filter).setVisible(false);

        if (strStatusId.equals("1")) {
            menu.findItem(R.id.action_save).setVisible(false);
            menu.findItem(R.id.action_delete).setVisible(false);
        }
        // In edit mode delete is shown unless the record is uploaded.
        if (pageMode == 2 && !strStatusId.equals("1")) {
            menu.findItem(R.id.action_delete).setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Save and delete are handled here and consume the event. Any other item goes to the base
        // class.
        switch (item.getItemId()) {
            case R.id.action_save:
                saveupdate();
                return true;
            case R.id.action_delete:
                DeleteData();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters. AssignControl must run before DisplayData, which writes into
        // the views. oblListAttachmentProp must exist before DisplayData adds the stored file to
        // it. DisplayData must run before FillSpinner so the spinner tags hold the stored ids that
        // pick the initial selections.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unplannedtask);
        ab = getSupportActionBar();
        ab.setTitle("Add New Unplanned work order");

        AssignControl();
        oblListAttachmentProp = new ArrayList<>();
        if(getIntent().hasExtra("tid"))
        {
            ab.setTitle("Edit Unplanned work order");
            pageMode=2;
            // Parsing to long and back trims and normalizes the id, for example " 042 " becomes
            // "42". A non-numeric extra throws NumberFormatException.
            ObjectId = String.valueOf(Long.parseLong(getIntent().getStringExtra("tid").trim()));
            DisplayData();
        }
        FillSpinner();

        // Tapping a note loads it for editing. The row's hidden RowId goes into hfGridRowId and
        // indexes aryNotes directly, which relies on RowId equal to index. For an uploaded record
        // the buttons stay hidden, so the note can only be read.
        lstNotes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView oRowId = view.findViewById(R.id.oRowId);
                TextView oDesc = view.findViewById(R.id.oDesc);

                hfGridRowId.setText(oRowId.getText().toString());
                txtNote.setText(aryNotes[Integer.parseInt(oRowId.getText().toString())].Notes);
                btnNoteSave.setVisibility(View.VISIBLE);
                btnNoteDelete.setVisibility(View.VISIBLE);
                btnNoteSave.setText("UPDATE");
                if (strStatusId.equals("1")) {
                    btnNoteDelete.setVisibility(View.GONE);
                    btnNoteSave.setVisibility(View.GONE);
                }
            }
        });

        btnNoteSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A result of 1 from ValidateTextView is taken as a failed check, and nothing is
                // stored.
                if (ValidateTextView(txtNote, false, false) == 1) {
                    showSnackbar("Please fill all the mandatory fields.", true);
                } else {
                    // "-1" in hfGridRowId means add mode. A new note goes at the end with RowId
                    // equal to its index and NId one past it; with two notes present the new one
                    // gets RowId 2 and NId 3. Otherwise the text of the note at the stored index
                    // is replaced.
                    if (hfGridRowId.getText().toString().equals("-1")) {
                        aryNotes = Arrays.copyOf(aryNotes, aryNotes.length + 1);
                        UnplannedTaskNoteProp note = new UnplannedTaskNoteProp();
                        note.RowId = aryNotes.length - 1;
                        note.NId = aryNotes.length;
                        note.TId = ObjectId;
                        note.Notes = txtNote.getText().toString();
                        aryNotes[aryNotes.length - 1] = note;
                    } else {
                        aryNotes[Integer.parseInt(hfGridRowId.getText().toString())].Notes = txtNote.getText().toString();
                    }

                    // Besides redrawing the list, this resets the editor to add mode, so the next
                    // save starts a new note.
                    ReloadNoteGrid();

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        // After confirmation the array is rebuilt without the selected RowId, and the remaining
        // notes get new RowIds so they still match their indexes. Example: deleting RowId 1 from
        // notes 0, 1, 2 leaves two notes renumbered 0 and 1. NId values are not changed.
        btnNoteDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(unplannedtask.this);
                    builder.setTitle("Note");
                    builder.setMessage("Are you sure to delete this Note?");
                    builder.setCancelable(true).setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int l) {
                                    try {

                                        Integer i, Id;
                                        Id = Integer.parseInt(hfGridRowId.getText().toString());

                                        UnplannedTaskNoteProp[] aryOldNotes;
                                        aryOldNotes = Arrays.copyOf(aryNotes, aryNotes.length);
                                        aryNotes = new UnplannedTaskNoteProp[0];

                                        for (i = 0; i < aryOldNotes.length; i++) {
                                            if (aryOldNotes[i].RowId != Id) {
                                                aryNotes = Arrays.copyOf(aryNotes, aryNotes.length + 1);
                                                aryNotes[aryNotes.length - 1] = aryOldNotes[i];
                                                aryNotes[aryNotes.length - 1].RowId = aryNotes.length - 1;
                                            }
                                        }

                                        ReloadNoteGrid();


                                    } catch (Exception e) {
                                        Toast.makeText(unplannedtask.this, "Unable to process your request.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }).setNegativeButton("No", null);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                } catch (Exception ex) {
                    Toast.makeText(unplannedtask.this, "Error while deleting data.", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Only resets the editor to add mode. The note list itself is not touched.
        btnNoteClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                txtNote.setText("");
                hfGridRowId.setText("-1");
                btnNoteSave.setText("ADD");
                btnNoteDelete.setVisibility(View.GONE);
            }
        });
    }

    private void saveupdate() {
        // ValidateSpinner results for the three spinners are summed, and any non-zero total stops
        // the save before the database is touched.
        int error = 0;

        error += ValidateSpinner(spnSapEquipNo, false, false);
        error += ValidateSpinner(spnAssetType, false, false);
        error += ValidateSpinner(spnType, false, false);

        if (error > 0) {
            Toast.makeText(getApplicationContext(), "Please fill all the mandatory fields.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Both stay empty when no attachment matches the unplanned-task group, so the record is
        // then saved without a file. If several match, the last one processed wins.
        String fileName = "";
        String filePath = "";

        SingleDataAccess obj = new SingleDataAccess(this);
        Cursor cur;
        // Proposes the next TId as one past the highest stored one, or 1 on an empty table. It
        // names the copied attachment and becomes the TId of a new record. Edit mode uses
        // ObjectId for both.
        cur = obj.getAllData("tblUnplannedTask", "IFNULL(MAX(TId),0) +1 As TId", "", "");
        cur.moveToFirst();
        UnplannedTaskProp prop = new UnplannedTaskProp();
        
        objAttachments = new Attachments();

        Hashtable<String, String> DocDestinationPath = new Hashtable<String, String>();

        if (oblListAttachmentProp != null && oblListAttachmentProp.size() > 0) {

            for (AttachmentProp Prop : oblListAttachmentProp) {
                // Only entries whose ParentCode equals the unplanned-task result code are saved
                // with this record.
                if (GetResultCode(AttachmentParentGroup.UnplannedTask) == Prop.ParentCode) {

                    File SourceFile = new File(Prop.Path);
                    File destinationFile;
                    // Mode 0 entries are copied under the app's files directory. A source path
                    // already copied during this save reuses its earlier destination, and a failed
                    // copy stops the save. Entries of other modes keep their path as it is.
                    if(Prop.Mode==0) {
                        try {
                            if (GetPathIfExistsIntheList(DocDestinationPath, Prop.Path).equals("")) {
                                // In edit mode the copy is made under ObjectId, and for a new
                                // record under the proposed TId from the cursor.
                                destinationFile = objAttachments.copyToSysLocation(pageMode == 2 ? ObjectId : cur.getString(0), SourceFile, getFilesDir().getPath(), AttachmentParentGroup.UnplannedTask);
                                DocDestinationPath.put(SourceFile.getPath(), destinationFile.getPath());
                            } else {
                                destinationFile = new File(GetPathIfExistsIntheList(DocDestinationPath, Prop.Path));
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Unable to process your request.", Toast.LENGTH_LONG).show();
                            // The cursor is closed here because this early return skips the close
                            // at the end of the method.
                            cur.close();
                            return;
                        }
                        fileName = Prop.Name;
                    }else{
                        destinationFile = new File(Prop.Path);
                        fileName = Prop.Name;
                    }
                    filePath = destinationFile.getPath();
                }
            }
        }

        // These tags hold the selected ids, written by the spinner listeners or preset by
        // DisplayData. The tag of the placeholder entry is 0.
        prop.setAssetId(spnSapEquipNo.getTag().toString());
        prop.setUPTId(spnType.getTag().toString());
        prop.setComments(txtComment.getText().toString());
        prop.setFileName(fileName);
        prop.setFilePath(filePath);
        // The proposed TId is used for an insert. In edit mode the next branch overwrites it with
        // ObjectId.
        prop.setTId(cur.getString(0));

        if (pageMode == 2) {
            prop.setTId(ObjectId);
            obj.UPDATEtblUnplannedTask(prop, aryNotes);
        } else {
            obj.INSERTINTOtblUnplannedTask(prop, aryNotes);
        }
        cur.close();
        // The screen closes right after the write, and no message is shown.
        finish();
    }

    /**
     * Offered only in edit mode. After confirmation the record with ObjectId is deleted and the
     * screen closes. Failures are reported by toast, and the screen then stays open.
     */
    private void DeleteData() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Unplanned work order");
            builder.setMessage("Are you sure to delete this data?");
            builder.setCancelable(true).setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int l) {
                            try {
                                SingleDataAccess obj = new SingleDataAccess(unplannedtask.this);
                                obj.DELETEtblUnplannedTask(ObjectId);
                                finish();
                                Toast.makeText(unplannedtask.this, "Data deleted successfully.", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                Toast.makeText(unplannedtask.this, "Unable to process your request.", Toast.LENGTH_LONG).show();
                            }

                        }
                    }).setNegativeButton("No", null);
            final AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception ex) {
            Toast.makeText(unplannedtask.this, "Error while deleting data.", Toast.LENGTH_LONG).show();
        }

    }

    private void AssignControl() {
        // Also fills the inherited ecView1 and ecView2 fields. The note delete button starts
        // hidden because the editor opens in add mode.
        spnAssetType = findViewById(R.id.spnAssetType);
        spnSapEquipNo = findViewById(R.id.spnSapEquipNo);
        spnType = findViewById(R.id.spnType);
        txtComment = findViewById(R.id.txtComment);
        ecView1 = findViewById(R.id.ecView1);
        hfGridRowId = findViewById(R.id.hfGridRowId);
        ecView2 = lstNotes = findViewById(R.id.lstNotes);
        btnNoteSave = findViewById(R.id.btnNoteSave);
        btnNoteDelete = findViewById(R.id.btnNoteDelete);
        btnNoteClear = findViewById(R.id.btnNoteClear);
        txtNote = findViewById(R.id.txtNote);
        btnNoteDelete.setVisibility(View.GONE);
        lstAttachment = findViewById(R.id.lstAttachment);
        btnAddAttachment = findViewById(R.id.btnAddAttachment);

        /* Used For Attachment */
        btnAddAttachment.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Each tap builds a new Attachments helper for a single pick, with no multiple
                // selection. The limit is one attachment, and the current count is passed so the
                // helper can compare against that limit.
                requestMultiplePermissions();
                PICK_IMAGE_MULTIPLE = false;
                objAttachments = new Attachments(unplannedtask.this, v.getContext(), AttachmentParentGroup.UnplannedTask, PICK_IMAGE_MULTIPLE);

                // maxlength is a static field, so this size limit applies to every user of
                // Attachments. The size error in onActivityResult reports it in Kb.
                Attachments.maxlength = 5120L;
                objAttachments.SetMaximumCount(1);
                CurrentAttachmentParentGroup = AttachmentParentGroup.UnplannedTask;
                objAttachments.SetCurrentCount(GetSingleAttachmentCount(GetResultCode(AttachmentParentGroup.UnplannedTask), AttachmentMode.MASTER));

                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                objAttachments.showPictureDialog(v, layoutInflater, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
            }
        });

    }

    private void FillSpinner() {
        // Lists only asset types that have at least one row in tblAssetBase. The current tag, 0
        // unless DisplayData set it, chooses the starting selection.
        aryAssetTypes = getMasterObject("tblPMSAssetType", " AssetTypeId in(Select AssetTypeId from tblAssetBase)", "AssetType", 1, "AssetTypeId,AssetType", Integer.parseInt(spnAssetType.getTag().toString()));
        ArrayAdapter assetTypeAdapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner_item, aryMasterItems);
        spnAssetType.setAdapter(assetTypeAdapter);
        spnAssetType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // The tag is updated before the equipment list is rebuilt for the chosen type. The
                // equipment list keeps the equipment tag selected if that id is in the new list,
                // and otherwise falls back to the placeholder.
                spnAssetType.setTag(aryAssetTypes[i].Value);
                aryEquipments = getMasterObject("tblAssetBase", "AssetTypeId=" + Integer.parseInt(aryAssetTypes[i].Value.toString()), "EquipmentId", 1, "AssetId,EquipmentId", Integer.parseInt(spnSapEquipNo.getTag().toString()));
                ArrayAdapter equipmentAdapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner_item, aryMasterItems);
                spnSapEquipNo.setAdapter(equipmentAdapter);
                spnSapEquipNo.setSelection(aryMasterItemsSelectedIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Uses the index from the asset-type call above. It must run before the next
        // getMasterObject call overwrites that index.
        spnAssetType.setSelection(aryMasterItemsSelectedIndex);

        // Fills the equipment spinner once for the asset type id in the tag, so it has items
        // before any selection event arrives.
        aryEquipments = getMasterObject("tblAssetBase", "AssetTypeId=" + Integer.parseInt(spnAssetType.getTag().toString()), "EquipmentId", 1, "AssetId,EquipmentId", Integer.parseInt(spnSapEquipNo.getTag().toString()));
        ArrayAdapter equipmentAdapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner_item, aryMasterItems);
        spnSapEquipNo.setAdapter(equipmentAdapter);
        spnSapEquipNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // The equipment tag is stored as a String, while the other two spinners store the
                // Value object. Every reader calls toString, so both forms work.
                spnSapEquipNo.setTag(aryEquipments[i].Value.toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spnSapEquipNo.setSelection(aryMasterItemsSelectedIndex);

        // No condition, so every unplanned type is listed, ordered by its name.
        aryTypes = getMasterObject("tblPMSUnplannedType", "", "UnplannedType", 1, "UPTId,UnplannedType", Integer.parseInt(spnType.getTag().toString()));
        ArrayAdapter typeAdapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner_item, aryMasterItems);
        spnType.setAdapter(typeAdapter);
        spnType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                spnType.setTag(aryTypes[i].Value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spnType.setSelection(aryMasterItemsSelectedIndex);

        // Records the tapped row's SlNo in AttachmentId and marks the unplanned-task group before
        // opening the action popup.
        lstAttachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttachmentId = (Integer.parseInt(((TextView) view.findViewById(R.id.oRowId)).getText().toString()));
                CurrentAttachmentParentGroup = AttachmentParentGroup.UnplannedTask;
                ShowAttachmentPopUp(view);
            }
        });



        // Shows the notes loaded by DisplayData, or an empty list for a new record.
        ReloadNoteGrid();
    }

    /**
     * Builds one map per note with a 1-based display number, for example notes "Leak" and "Check"
     * appear as "1. Leak" and "2. Check". The list height is then set to the total height of all
     * rows, and the editor is reset to add mode. Exceptions are only logged.
     */
    protected void ReloadNoteGrid() {
        try {

            list = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < aryNotes.length; i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Id", aryNotes[i].NId.toString());
                map.put("RowId", aryNotes[i].RowId.toString());
                map.put("Desc", (i + 1) + ". " + aryNotes[i].Notes);
                list.add(map);
            }
            grdAdapter = new GridAdapter(this, list);


            lstNotes.setAdapter(grdAdapter);

            ViewGroup.LayoutParams params = lstNotes.getLayoutParams();
            params.height = getListViewHeight(lstNotes);
            lstNotes.setLayoutParams(params);
            lstNotes.requestLayout();

            txtNote.setText("");
            hfGridRowId.setText("-1");
            btnNoteSave.setText("ADD");
            btnNoteDelete.setVisibility(View.GONE);

        } catch (Exception ex) {
            Log.i("ReloadNoteGrid ", ex.getMessage());
        }
    }

    /**
     * Returns the height needed to show every row. Each row is measured with measure(0, 0), which
     * means UNSPECIFIED for both sides and gives its natural height, and a divider is added
     * between each pair of rows. Example: three rows of 40 px with 2 px dividers give 120 + 4 =
     * 124. An empty or missing adapter gives 0.
     */
    private int getListViewHeight(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, list);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        totalHeight += list.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        return totalHeight;
    }

    /**
     * Lists only unplanned-task entries. Each entry's SlNo is reset to its position in the whole
     * list plus one, and that is the row id later matched against AttachmentId. fileSize is always
     * "0" and Type always "1".
     */
    protected void ReloadAttachmentGrid() {
        try {
            list = new ArrayList<>();
            for (int i = 0; i < oblListAttachmentProp.size(); i++) {
                if (oblListAttachmentProp.get(i).ParentCode == GetResultCode(AttachmentParentGroup.UnplannedTask)) {
                    HashMap<String, String> map = new HashMap<>();
                    oblListAttachmentProp.get(i).SlNo = i + 1;
                    map.put("Id", String.valueOf(oblListAttachmentProp.get(i).ParentID));
                    map.put("RowId", String.valueOf(oblListAttachmentProp.get(i).SlNo));
                    map.put("filePath", String.valueOf(oblListAttachmentProp.get(i).Path));
                    map.put("fileName", String.valueOf(oblListAttachmentProp.get(i).Name));
                    map.put("fileSize", "0");
                    map.put("Mode", String.valueOf(oblListAttachmentProp.get(i).Mode));
                    map.put("Type", "1");
                    list.add(map);
                }
            }

            grdAdapterImage = new ImageGridAdapter(this, list);
            lstAttachment.setAdapter(grdAdapterImage);
            ViewGroup.LayoutParams params = lstAttachment.getLayoutParams();
            params.height = getListViewHeight(lstAttachment);
            lstAttachment.setLayoutParams(params);
            lstAttachment.requestLayout();

        } catch (Exception ex) {
            Log.i("Reload Grid ", ex.getMessage());
        }
    }

    /**
     * Example: "a.b.txt" returns "a.b", and ".env" returns "" because its only dot is at position
     * 0.
     */
    static String stripExtension(String str) {
        int pos;

        // Handle null case specially.

        if (str == null) return null;

        // Get position of last '.'.

        pos = str.lastIndexOf(".");

        // If there wasn't any '.' just return the string as is.

        if (pos == -1) return str;

        // Otherwise return the string, up to the dot.

        return str.substring(0, pos);
    }

    /**
     * Acts on the entry whose SlNo equals AttachmentId and whose ParentCode matches the current
     * group. Open shows the path in a toast, View opens each matching file, Rename edits the base
     * name in a popup window, and Delete removes the entry. The attachment list is redrawn after
     * every action except Cancel.
     */
    public void ShowAttachmentPopUp(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (CurrentAttachmentParentGroup == AttachmentParentGroup.UnplannedTask) {
                    switch (item.getItemId()) {
                        case R.id.OpenAttachment:
                            AttachmentProp oAttachmentProp = new AttachmentProp();

                            for (AttachmentProp Prop : oblListAttachmentProp) {
                                if (Prop.SlNo == AttachmentId && Prop.ParentCode == GetResultCode(CurrentAttachmentParentGroup)) {
                                    oAttachmentProp = Prop;
                                    break;
                                }
                            }

                            if (oAttachmentProp != null) {
                                Toast.makeText(getApplicationContext(), oAttachmentProp.Path, Toast.LENGTH_LONG).show();
                            }

                            break;

                        case R.id.ViewAttachment:
                            for (AttachmentProp Prop : oblListAttachmentProp) {
                                if (Prop.SlNo == AttachmentId && Prop.ParentCode == GetResultCode(CurrentAttachmentParentGroup)) {
                                    File file = new File(Prop.Path);
                                    openAttachmentsFile(file);
                                }
                            }

                            break;

                        case R.id.RenameAttachment:
                            // The loop variable is final so the rename button's listener can
                            // change this same entry later.
                            for (final AttachmentProp Prop : oblListAttachmentProp) {
                                if (Prop.SlNo == AttachmentId && Prop.ParentCode == GetResultCode(CurrentAttachmentParentGroup)) {
                                    LayoutInflater layoutInflater
                                            = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                    View popupView = layoutInflater.inflate(R.layout.popup_rename_filename, null);
                                    ImageView btnRename = popupView.findViewById(R.id.btnRename);
                                    EditText txtFileReName = popupView.findViewById(R.id.txtFileReName);

                                    String strFileName = stripExtension(Prop.Name.toString());
                                    // Splits the stored name so only the base is edited and the
                                    // extension is kept. Example: "report.pdf" gives the base
                                    // "report" and the extension ".pdf"; "notes" has none.
                                    final String strFileExtension = Prop.Name.toString().substring(strFileName.length());
                                    txtFileReName.setText(strFileName);
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                    txtFileReName.setFocusable(true);
                                    txtFileReName.setFocusableInTouchMode(true);
                                    txtFileReName.requestFocus();
                                    final PopupWindow popupWindow = new PopupWindow(
                                            popupView,
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            true);

                                    // The window is focusable, so it takes key input for the name
                                    // field while it is shown.
                                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

                                    // A touch that reaches the popup's root view, and not a child
                                    // that handles it, dismisses the window without renaming.
                                    popupView.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            popupWindow.dismiss();
                                            return true;
                                        }
                                    });
                                    btnRename.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            int error = 0;
                                            // A non-zero result keeps the popup open, so the user
                                            // can correct the name.
                                            error += ValidateSpecialCharacters(txtFileReName, false);

                                            if (error > 0) {
                                                return;
                                            }

                                            if (Prop.SlNo == AttachmentId && Prop.ParentCode == GetResultCode(CurrentAttachmentParentGroup)) {
                                                // A blank name leaves the stored name unchanged but
                                                // still closes the popup. Otherwise the kept
                                                // extension is added back, for example typing
                                                // "summary" for "report.pdf" gives "summary.pdf".
                                                if (!txtFileReName.getText().toString().trim().equals("")) {
                                                    Prop.Name = txtFileReName.getText().toString() + strFileExtension;
                                                    oblListAttachmentProp.get(Prop.SlNo - 1).Name = txtFileReName.getText().toString() + strFileExtension;
                                                }
                                                popupWindow.dismiss();
                                            }

                                            ReloadAttachmentGrid();
                                        }
                                    });
                                    // Stops after the first match, so only one rename popup opens.
                                    break;
                                }
                            }

                            break;
                        case R.id.CancelAttachment:
                            Toast.makeText(getApplicationContext(), "You Cancelled", Toast.LENGTH_LONG).show();
                            return true;
                        case R.id.DeleteAttachment:
                            // The delete loop matches by SlNo and group. Paths of Mode 1 entries
                            // are recorded in Doc_Path_To_Delete before the entry is removed.
                            for (AttachmentProp Prop : oblListAttachmentProp) {
                                if (Prop.SlNo == AttachmentId && Prop.ParentCode == GetResultCode(CurrentAttachmentParentGroup)) {
                                    if(Prop.Mode==1){
                                        Doc_Path_To_Delete.add(Prop.Path);
                                    }
                                    oblListAttachmentProp.remove(Prop);
                                    Toast.makeText(getApplicationContext(), "You Deleted", Toast.LENGTH_LONG).show();
                                    ReloadAttachmentGrid();
                                    // Leaving the loop right after remove is required, because
                                    // continuing a for-each over a list changed inside it throws
                                    // ConcurrentModificationException.
                                    break;
                                }
                            }

                            break;
                    }

                    ReloadAttachmentGrid();
                }
                return true;
            }
        });

        popup.inflate(R.menu.menu_attachmentpopup);

        popup.show();
    }

    /**
     * Loads the record with ObjectId and copies its asset type, equipment and type ids into the
     * spinner tags, which FillSpinner later turns into selections. A stored file name becomes one
     * attachment entry with Mode 2 and SlNo 1. Because of Mode 2, saveupdate keeps that entry's
     * stored path and does not copy it again.
     */
    public void DisplayData() {
        Integer i = 0;
        SingleDataAccess obj = new SingleDataAccess(getApplicationContext());
        Cursor cur;
        cur = obj.getAllData("vwUnplannedTaskGet", "TId, AssetTypeId, AssetId, UPTId, Comments, StatusId, FileName, FilePath", "TId=" + Long.parseLong(ObjectId), "");
        if (cur.moveToFirst()) {
            do {
                spnAssetType.setTag(cur.getString(1));
                spnSapEquipNo.setTag(cur.getString(2));
                spnType.setTag(cur.getString(3));

                txtComment.setText(cur.getString(4));

                if (!cur.getString(6).toString().equals("")) {
                    objAttachmentProp = new AttachmentProp();
                    objAttachmentProp.ParentID=Integer.parseInt(cur.getString(0).toString());
                    objAttachmentProp.SlNo=1;
                    objAttachmentProp.Mode=2;
                    objAttachmentProp.Name=cur.getString(6).toString();
                    objAttachmentProp.Path=cur.getString(7).toString();
                    objAttachmentProp.ParentCode=101;
                    oblListAttachmentProp.add(objAttachmentProp);
                    ReloadAttachmentGrid();
                }

                // Status "1" locks the form: note, attachment and field editing are disabled and
                // the title shows "Uploaded".
                if (cur.getString(5).equals("1")) {
                    strStatusId = cur.getString(5);
                    ab.setTitle("Uploaded");
                    btnNoteDelete.setVisibility(View.GONE);
                    btnNoteSave.setVisibility(View.GONE);
                    btnAddAttachment.setVisibility(View.GONE);

                    spnAssetType.setEnabled(false);
                    spnSapEquipNo.setEnabled(false);
                    spnType.setEnabled(false);

                    txtComment.setEnabled(false);
                }

            } while (cur.moveToNext());

        }

        cur.close();

        // Rebuilds aryNotes from the stored notes, with RowId equal to position and NId taken from
        // the database. For an empty result the cursor starts after the last row, the loop is
        // skipped and the array is empty.
        cur = obj.getAllData("tblUnplannedTask_Has_Notes", "NId,Notes", "TId=" + Long.parseLong(ObjectId), "");
        i = 0;
        cur.moveToFirst();
        aryNotes = new UnplannedTaskNoteProp[cur.getCount()];
        while (!cur.isAfterLast()) {
            UnplannedTaskNoteProp note = new UnplannedTaskNoteProp();
            note.RowId = i;
            note.NId = Integer.parseInt(cur.getString(0).toString());
            note.TId = ObjectId;
            note.Notes = cur.getString(1).toString();
            aryNotes[i] = note;
            i = i + 1;
            cur.moveToNext();
        }
        cur.close();

        ReloadNoteGrid();
    }

    /**
     * The query's first column is taken as the integer id and the second as the display text. With
     * ddltype 1, index 0 is set to a placeholder with Value 0. Example: rows (5, "Pump") and (9,
     * "Valve") with IdValue 9 give items ["-- SELECT ONE --", "Pump", "Valve"] and selected index
     * 2. If no id matches, the index stays 0.
     */
    AryObjClassess.AryMaster[] getMasterObject(String TableName, String Condition, String Order, Integer ddltype, String Field, Integer IdValue) {

        SingleDataAccess obj = new SingleDataAccess(getApplicationContext());
        Cursor cur;
        cur = obj.getAllData(TableName, Field, Condition, Order);

        Integer i = 0;
        AryObjClassess.AryMaster[] aryTemp = new AryObjClassess.AryMaster[cur.getCount() + ddltype];
        aryMasterItems = new String[cur.getCount() + ddltype];
        aryMasterItemsSelectedIndex = 0;

        if (ddltype == 1) {
            AryObjClassess.AryMaster master = new AryObjClassess.AryMaster();
            master.Value = 0;
            master.Text = "-- SELECT ONE --";
            aryMasterItems[i] = "-- SELECT ONE --";
            aryTemp[i] = master;
        }

        if (cur.moveToFirst()) {
            do {
                AryObjClassess.AryMaster master = new AryObjClassess.AryMaster();
                master.Value = Integer.parseInt(cur.getString(0));
                master.Text = cur.getString(1);
                aryMasterItems[i + ddltype] = cur.getString(1);
                aryTemp[i + ddltype] = master;
                if (IdValue == (Integer.parseInt(cur.getString(0)))) {
                    aryMasterItemsSelectedIndex = i + ddltype;
                }
                i = i + 1;
            } while (cur.moveToNext());
        }

        cur.close();
        return aryTemp;
    }

    /************
     * Used For Attachments
     *********/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The flag is cleared before anything else. The request code is mapped to an attachment
        // group, and only the unplanned-task group is handled here.
        try {
            ImagePopUpIsVisible = false;
            AttachmentParentGroup parentGroup = GetAttachmentParentGroupResultCode(requestCode);
            int Attachmentresultcode = 0;
            switch (parentGroup) {
                case UnplannedTask:
                    // Result 0 means files were collected in IMAGE_PATH_LIST. -2 means a file was
                    // over the size limit, -3 means nothing was picked, and anything else is a
                    // generic error.
                    Attachmentresultcode = onAttachmentActivityResult(this, resultCode, data, PICK_IMAGE_MULTIPLE, Attachments.maxlength);
                    if (Attachmentresultcode == 0) {
                        // The current count plus the new picks must not pass the maximum. Example:
                        // if GetMaximumCount gives 1 and one attachment is present, one more pick
                        // gives 2 > 1, so the pick is dropped.
                        if (objAttachments.GetCurrentCount() + IMAGE_PATH_LIST.size() > objAttachments.GetMaximumCount()) {
                            String strMessage = "Sorry, You exceeded the limit,Can add only " + String.valueOf(objAttachments.GetMaximumCount()) + " attachments.";
                            Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_SHORT).show();
                            IMAGE_PATH_LIST = new ArrayList();
                        } else {
                            // Moves the picked files into the attachment list as MASTER entries.
                            // IMAGE_PATH_LIST is then emptied so these files are not added again
                            // by the next result, and the grid is redrawn.
                            String strMessage = AttachmentItemPush(requestCode, 0, Attachments.maxlength, AttachmentMode.MASTER);
                            Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_LONG).show();
                            IMAGE_PATH_LIST = new ArrayList();
                            ReloadAttachmentGrid();
                        }
                    } else if (Attachmentresultcode == -2) {
                        Toast.makeText(getApplicationContext(), "Some of the selected File size exceeded the limit!Maximum allowed file size is " + String.valueOf(Attachments.maxlength) + " Kb", Toast.LENGTH_SHORT).show();
                    } else if (Attachmentresultcode == -3) {
                        Toast.makeText(getApplicationContext(), "You haven't picked Image", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Something went wrong!!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Something went wrong!!", Toast.LENGTH_SHORT).show();
        }
        // Exceptions above are caught, so the base class always receives the result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
