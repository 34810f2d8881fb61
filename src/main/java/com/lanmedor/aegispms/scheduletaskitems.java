/*
 * Shows the items of one scheduled maintenance task from a local database, lets the user mark and
 * save them, and manages the task's single file attachment. onCreate loads the item rows and the
 * task's attachment record. When that record points at a server copy and the device is online, it
 * downloads the file and saveToFile writes it locally and adds it to the list. The inherited
 * oblListAttachmentProp list is shared state: the add button, onActivityResult, the popup menu and
 * saveToFile change it, and ReloadAttachmentGrid redraws it after each change. The save action
 * writes performed items, the task status and the attachment path back to the database, and the
 * delete action removes the task and its items; both close the screen.
 */
package com.lanmedor.aegispms;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lanmedor.Attachments.AttachmentParentGroup;
import com.lanmedor.Attachments.Attachments;
import com.lanmedor.adapters.ImageGridAdapter;
import com.lanmedor.adapters.RecyclerViewScheduleTaskAdapter;
import com.lanmedor.model.AttachmentProp;
import com.lanmedor.model.ScheduleTaskItems;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's listener so setuprecyclerview can pass this activity as the click
 * target.
 */
public class scheduletaskitems extends BaseFormActivity implements RecyclerViewScheduleTaskAdapter.OnScheduleTaskItemsListener {
    /**
     * Set by the attachment row click and by the add button; the popup handler acts only when it
     * equals ScheduleTask.
     */
    static AttachmentParentGroup CurrentAttachmentParentGroup;
    /**
     * Position number of the tapped attachment row, parsed from its oRowId text; each popup action
     * looks for the entry whose SlNo equals it.
     */
    static int AttachmentId=0;
    private ImageView btnAddAttachment;
    private ListView lstAttachment;
    AttachmentProp objAttachmentProp;
    Attachments objAttachments;
    /**
     * Status of the attachment record, taken from the database row or set to "1" by saveToFile;
     * "1" hides the third and fourth popup items.
     */
    public String FileStatusId="0";
    private RecyclerView recyclerView;
    Global gvDM;
    /**
     * Filled in onCreate; the same list backs the displayed adapter and is read again by
     * saveupdate and DeleteData.
     */
    private List<ScheduleTaskItems> lstScheduleTaskItems;
    /**
     * Becomes "2" only when the statusid extra is "2"; in that case the save action is hidden.
     */
    public String strStatusId = "0";
    /**
     * Stays true only if every loaded item without children has a non-empty status; saveupdate
     * accepts it as one way to pass its check.
     */
    public boolean isAllPerformed=true;
    /**
     * Replaced by a new queue each time onCreate starts a download.
     */
    private static RequestQueue requestqueue;
    /**
     * Collects the paths of attachments with Mode 1 that are removed through the popup menu.
     */
    public static ArrayList<String> Doc_Path_To_Delete= new ArrayList<>();
    /**
     * Reset to false before each pick and passed to both Attachments and
     * onAttachmentActivityResult.
     */
    static Boolean PICK_IMAGE_MULTIPLE=false;
    /**
     * Drops everything from the last dot onward: "report.final.pdf" gives "report.final", "notes"
     * comes back unchanged, and null stays null.
     */
    static String stripExtension(String str) {
        // Handle null case specially.
        if (str == null) return null;
        // Get position of last '.'.
        int pos = str.lastIndexOf(".");
        // If there wasn't any '.' just return the string as is.
        if (pos == -1) return str;
        // Otherwise return the string, up to the dot.
        return str.substring(0, pos);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);
        // From the shared action-bar menu this screen hides add, search and filter and shows
        // delete; save keeps its menu-file visibility unless hidden below.
        menu.findItem(R.id.action_add).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(true);
        menu.findItem(R.id.action_filter).setVisible(false);
        // strStatusId is "2" only when the launching intent passed statusid "2", so for such a
        // task the save action is not offered.
        if(strStatusId.equals("2"))
        {
            menu.findItem(R.id.action_save).setVisible(false);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_delete:
                DeleteData();
                return true;
            case R.id.action_save:
                saveupdate();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The application object is the Global that supplies the server URL, request headers and
        // login id used by the download and the save.
        gvDM=(Global) getApplicationContext();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheduletask_recyclerview);
        this.setTitle("Task Items");
        recyclerView = findViewById(R.id.recyclerviewid);
        // Starts an empty attachment list, which the database rows and any download then add to.
        oblListAttachmentProp = new ArrayList<>();
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
        // The item list and the attachment section are set up only when the intent carries taskid.
        if(getIntent().hasExtra("taskid")) {
            SingleDataAccess oOfflineQueries = new SingleDataAccess(getApplicationContext());
            // Joins each item to its unit to get the unit Code, filters by the taskid and id
            // extras, and orders the rows by SortNo; the extras are concatenated into the where
            // text.
            Cursor Ocur = oOfflineQueries.getAllData("tblAssetScheduleTaskItems left outer Join tblPMSUnit on tblAssetScheduleTaskItems.UnitId=tblPMSUnit.UnitId ", "tblAssetScheduleTaskItems.*,tblPMSUnit.Code", "TaskId=" + getIntent().getStringExtra("taskid") + " and Id=" + getIntent().getStringExtra("id"), "SortNo");
            lstScheduleTaskItems=new ArrayList<>();
            if (Ocur.moveToFirst()) {
                do {
                    ScheduleTaskItems items = new ScheduleTaskItems();
                    items.setId(getIntent().getStringExtra("id"));
                    items.setTaskItemId(Ocur.getString(Ocur.getColumnIndex("TaskItemId")));
                    items.setTaskId(Ocur.getString(Ocur.getColumnIndex("TaskId")));
                    items.setTaskItemNameA(Ocur.getString(Ocur.getColumnIndex("TaskItemNameA")));
                    items.setComments(Ocur.getString(Ocur.getColumnIndex("Comments")));
                    items.setReader(Ocur.getString(Ocur.getColumnIndex("Reader")));
                    // A stored StatusId of "0" is shown as empty, so "0" and an unset status look
                    // the same to the adapter and to the check below.
                    items.setStatusId(Ocur.getString(Ocur.getColumnIndex("StatusId")).equals("0") ? "" : Ocur.getString(Ocur.getColumnIndex("StatusId")));
                    items.setUnitcode(Ocur.getString(Ocur.getColumnIndex("Code")));
                    // The offset comes from the assetId extra and the row's UnitId; getOffsetValue
                    // gives 0 when either is "null", "0" or not numeric.
                    items.setOffSetValue(getOffsetValue(getIntent().getStringExtra("assetId"),Ocur.getString(Ocur.getColumnIndex("UnitId"))).toString());
                    items.setTypeId(Ocur.getString(Ocur.getColumnIndex("TypeId")));
                    // JobPositionId is compared with the text "null": that text sets the flag to
                    // "0", and any other value sets it to "1".
                    if(Ocur.getString(Ocur.getColumnIndex("JobPositionId")).equals("null"))
                    {
                        items.setSpecificJobPositionId("0");
                    }
                    else
                    {
                        items.setSpecificJobPositionId("1");
                    }
                    items.setJobPositionId(Ocur.getString(Ocur.getColumnIndex("JobPositionId")));
                    items.setIsChildExist(Ocur.getString(Ocur.getColumnIndex("isChildExist")));
                    // Example: an item with StatusId "0" (shown as "") and isChildExist "false"
                    // sets isAllPerformed to false for the whole screen; items that have children
                    // are not counted.
                    if(items.getStatusId().equals("") && Ocur.getString(Ocur.getColumnIndex("isChildExist")).equals("false")) {
                        isAllPerformed=false;
                    }
                    items.setSortNo(Ocur.getString(Ocur.getColumnIndex("SortNo")));
                    items.setFilename(Ocur.getString(Ocur.getColumnIndex("FileName")));
                    items.setSafetyCriticalEquipment(Ocur.getString(Ocur.getColumnIndex("SafetyCriticalEquipment")));
                    lstScheduleTaskItems.add(items);
                } while (Ocur.moveToNext());
            }
            // The adapter receives the filled list before the cursor is closed; the cursor is not
            // read after this.
            setuprecyclerview(lstScheduleTaskItems);
            Ocur.close();
            // A cache size equal to the item count keeps off-screen rows cached rather than
            // recycled.
            recyclerView.setItemViewCacheSize(lstScheduleTaskItems.size());


            ecView1 = findViewById(R.id.ecView1);
            lstAttachment = findViewById(R.id.lstAttachment);
            btnAddAttachment = findViewById(R.id.btnAddAttachment);
            lstAttachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // The hidden oRowId text of the row is parsed as an int, so it must hold a
                    // whole number.
                    AttachmentId = Integer.parseInt(((TextView) arg1.findViewById(R.id.oRowId)).getText().toString());
                    CurrentAttachmentParentGroup = AttachmentParentGroup.ScheduleTask;
                    ShowAttachmentPopUp(arg1);
                }
            });
            btnAddAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Permissions are requested before the picker dialog opens.
                    requestMultiplePermissions();
                    PICK_IMAGE_MULTIPLE=false;
                    objAttachments = new Attachments(scheduletaskitems.this, v.getContext(), AttachmentParentGroup.ScheduleTask,PICK_IMAGE_MULTIPLE);
                    // The attachment is limited to one file, and 5120 is the size limit that
                    // onActivityResult reports in Kb.
                    objAttachments.maxlength= 5120L;
                    objAttachments.SetMaximumCount(1);
                    CurrentAttachmentParentGroup = AttachmentParentGroup.ScheduleTask;
                    // The current master attachment count lets onActivityResult reject a pick that
                    // would go past the limit of one.
                    objAttachments.SetCurrentCount(GetSingleAttachmentCount(GetResultCode(CurrentAttachmentParentGroup),AttachmentMode.MASTER));
                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    objAttachments.showPictureDialog(v, layoutInflater, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
                }
            });

            //region Downloading and Uploading
            if(getIntent().hasExtra("id")){

                SingleDataAccess oOfflineQueries1 = new SingleDataAccess(getApplicationContext());
                // Reads the task's attachment record; its columns are read by position: 0 Id, 1
                // FileName, 2 FilePath, 3 FileStatusId.
                Cursor Ocur1 = oOfflineQueries1.getAllData("tblAssetScheduleTask", "Id,FileName,FilePath,FileStatusId", "Id=" + getIntent().getStringExtra("id"), "");
                Ocur1.moveToFirst();
                strfilepath = Ocur1.getString(2).toString();
                // With FileStatusId "1" the add button is hidden, so no new file can be added next
                // to that one.
                if(Ocur1.getString(3).toString().equals("1")){
                    btnAddAttachment.setVisibility(View.INVISIBLE);
                }
                // A file is downloaded only if it has a name and status "1", and only while
                // online; the response bytes go to saveToFile.
                if(!Ocur1.getString(1).toString().equals("") && Ocur1.getString(3).toString().equals("1")) {
                    final String Id = Ocur1.getString(0).toString();
                    final String filename = Ocur1.getString(1).toString();
                    // The download folder under the app files directory is created here, before
                    // saveToFile writes into it.
                    final String newfilepath = getApplicationContext().getFilesDir().getPath() + "/PMS/ScheduleTask";
                    File file = new File(newfilepath);
                    if (!file.exists())
                        file.mkdirs();
                    ConnectionDetector oCD = new ConnectionDetector(getApplicationContext().getApplicationContext());
                    if (oCD.isConnectingToInternet(getApplicationContext())) {
                        requestqueue = Volley.newRequestQueue(getApplicationContext());
                        // The request sends AttachType 6 and the task Id as query parameters.
                        String sURL = gvDM.getURL() + "DownloadAttachment?AttachType=" + 6 + "&Id=" + Id;
                        ByteArrayRequest request = new ByteArrayRequest(Request.Method.GET, sURL,
                                new Response.Listener<byte[]>() {
                                    @Override
                                    public void onResponse(byte[] response) {
                                        try {
                                            // The local name is the Id plus the original
                                            // extension: for Id "12" and "pump photo.jpg", the
                                            // text after the last dot is "jpg", stripExtension
                                            // leaves it as "jpg", and the result is "12.jpg".
                                            // Exceptions that escape saveToFile are ignored here.
                                            saveToFile(response, Id + "." + stripExtension(filename.substring(filename.lastIndexOf(".") + 1)), filename, Id);
                                        } catch (Exception e) {

                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // The error's network response goes to Global's header
                                        // check along with this activity, and the stack trace is
                                        // then printed.
                                        gvDM.ValidateNetWorkResponseHeader(error.networkResponse, scheduletaskitems.this);
                                        error.printStackTrace();
                                    }
                                }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                // Each request carries the headers supplied by Global.
                                return gvDM.getHeaders();
                            }
                        };
                        requestqueue.add(request);
                    }
                }
                // The loop starts at the row moved to above and numbers each added entry from 1.
                int SerialNo=0;
                while (!Ocur1.isAfterLast()) {
                    ConnectionDetector oCD = new ConnectionDetector(getApplicationContext().getApplicationContext());
                    // Offline, an entry is added only if the stored path names an existing file,
                    // so a copy downloaded earlier is still listed.
                    if (!oCD.isConnectingToInternet(getApplicationContext())) {
                        if(!Ocur1.getString(2).toString().equals("")) {
                            File file = new File(Ocur1.getString(2).toString());
                            if (file.exists()) {
                                objAttachmentProp = new AttachmentProp();
                                SerialNo = SerialNo + 1;
                                objAttachmentProp.ParentID = Integer.parseInt(Ocur1.getString(0).toString());
                                objAttachmentProp.SlNo = SerialNo;
                                // Mode 2 marks entries loaded from the database; saveupdate copies
                                // only Mode 0 entries and keeps these paths as they are.
                                objAttachmentProp.Mode = 2;
                                objAttachmentProp.Name = Ocur1.getString(1).toString();
                                objAttachmentProp.Path = Ocur1.getString(2).toString();
                                objAttachmentProp.ParentCode = 100;
                                FileStatusId = Ocur1.getString(3).toString();
                                oblListAttachmentProp.add(objAttachmentProp);
                            }
                        }
                    }
                    else
                    {
                        // Online, only a named record with status "0" is added from the row; a
                        // status "1" file arrives through the download and saveToFile instead.
                        if(!Ocur1.getString(1).toString().equals("") && Ocur1.getString(3).toString().equals("0")) {
                            objAttachmentProp = new AttachmentProp();
                            SerialNo = SerialNo + 1;
                            objAttachmentProp.ParentID = Integer.parseInt(Ocur1.getString(0).toString());
                            objAttachmentProp.SlNo = SerialNo;
                            objAttachmentProp.Mode = 2;
                            objAttachmentProp.Name = Ocur1.getString(1).toString();
                            objAttachmentProp.Path = Ocur1.getString(2).toString();
                            objAttachmentProp.ParentCode = 100;
                            FileStatusId = Ocur1.getString(3).toString();
                            oblListAttachmentProp.add(objAttachmentProp);
                        }
                    }
                    Ocur1.moveToNext();
                }
                Ocur1.close();
                    // Redraws the list once, after all rows have been read.
                    ReloadAttachmentGrid();
            }
            //endregion
        }
        HorizontalScrollView MainlayoutHeaderscroll = new HorizontalScrollView(getApplicationContext());
        LinearLayout.LayoutParams llps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llps.gravity = Gravity.RIGHT;
        MainlayoutHeaderscroll.setLayoutParams(llps);
        // strStatusId changes only for "2" and otherwise stays "0".
        if(getIntent().getStringExtra("statusid").equals("2")){
            strStatusId=getIntent().getStringExtra("statusid");
        }
    }
    /**
     * Attachment path, set from the database row in onCreate and to the written file by
     * saveToFile.
     */
    String strfilepath="";
    /**
     * Writes the downloaded bytes under PMS/ScheduleTask in the app files directory, adds the file
     * as attachment number 1 with status "1", redraws the list and stores the name and path on the
     * task record. It is called from the Volley response listener, which Volley delivers on the
     * main thread, so the toasts and list changes happen there. The path is returned even when
     * writing fails.
     */
    public String saveToFile(byte[] data, String filename,String originalfile,String ID) throws IOException {
        String file=getApplicationContext().getFilesDir().getPath()+"/PMS/ScheduleTask/"+filename;
        File f = new File(file);
        if (!f.exists())
            f.createNewFile();

        try {
            // Opening the stream this way replaces any earlier content of a file with the same
            // name.
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(data);
            fos.flush();
            fos.close();
            strfilepath=file;
            objAttachmentProp=new AttachmentProp();
            objAttachmentProp.ParentID=Integer.parseInt(ID);
            objAttachmentProp.SlNo=1;
            objAttachmentProp.Mode=2;
            objAttachmentProp.Name=originalfile;
            objAttachmentProp.Path=file;
            objAttachmentProp.ParentCode=100;
            // Status "1" makes ShowAttachmentPopUp hide its third and fourth items for this file.
            FileStatusId="1";
            oblListAttachmentProp.add(objAttachmentProp);
            ReloadAttachmentGrid();
            SingleDataAccess oOfflineQueries = new SingleDataAccess(getApplicationContext());
            // Stores the original name and the local path on the task's attachment record.
            oOfflineQueries.UPDATEtblAssetScheduleTaskAttachments(ID,originalfile,file);
            oOfflineQueries.close();
        }
        catch(FileNotFoundException fne) {
            Toast.makeText(getApplicationContext(), "File Not Found",Toast.LENGTH_LONG).show();
        }
        catch(Exception ex) {
            Toast.makeText(getApplicationContext(), "File error",Toast.LENGTH_LONG).show();
        }

        return file;
    }

    /**
     * Asks for confirmation first. On Yes it deletes every loaded item row for this task id, then
     * the task row itself, and closes the screen; No does nothing.
     */
    private void DeleteData() {

        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Task");
            builder.setMessage("Are you sure to delete the data?")
                    .setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                SingleDataAccess oOfflineQueries = new SingleDataAccess(scheduletaskitems.this);
                                // Item rows are removed before the task row; any failure shows a
                                // toast and keeps the screen open.
                                for (ScheduleTaskItems item : lstScheduleTaskItems) oOfflineQueries.DELETEtblAssetScheduleTaskItems(getIntent().getStringExtra("id"), item.getTaskItemId());
                                oOfflineQueries.DELETEtblAssetScheduleTask(getIntent().getStringExtra("id"));
                                finish();
                            }
                            catch(Exception e)
                            {
                                Toast.makeText(scheduletaskitems.this, "Unable to process your request.", Toast.LENGTH_LONG).show();

                            }
                        }
                    })
                    .setNegativeButton("No", null);
            AlertDialog alert = builder.create();
            alert.show();
        }
        catch(Exception e)
        {
            Toast.makeText(this, "Error while reseting data.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds up each row's measured height plus the dividers between rows: three rows of 40 px with
     * 2 px dividers give 120 + 2 × 2 = 124. When the list has no adapter it returns 0.
     */
    private int getListViewHeight(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return 0;
        }

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, list);
            // measure(0, 0) uses unspecified specs, so each row is measured at its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        // Math.max stops an empty list from subtracting a divider.
        totalHeight += list.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);

        return totalHeight;
    }

    /**
     * Rebuilds the inherited row list from oblListAttachmentProp and sets a new ImageGridAdapter
     * on it. Only entries whose ParentCode equals GetResultCode(ScheduleTask) are shown.
     */
    protected void ReloadAttachmentGrid() {
        try {
            HashMap<String, String> map = null;
            list = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < oblListAttachmentProp.size(); i++) {
                if (oblListAttachmentProp.get(i).ParentCode == GetResultCode(AttachmentParentGroup.ScheduleTask)) {
                    map = new HashMap<String, String>();
                    // SlNo is rewritten to the index plus one on every reload, so after the first
                    // of two entries is removed the remaining one becomes 1; the popup lookup and
                    // the rename depend on this numbering.
                    oblListAttachmentProp.get(i).SlNo=(i+1);
                    map.put("Id", String.valueOf(oblListAttachmentProp.get(i).ParentID));
                    map.put("RowId", String.valueOf(oblListAttachmentProp.get(i).SlNo));
                    map.put("filePath", String.valueOf(oblListAttachmentProp.get(i).Path));
                    map.put("fileName", String.valueOf(oblListAttachmentProp.get(i).Name));
                    // fileSize "0" and Type "1" are the same for every row.
                    map.put("fileSize", "0");
                    map.put("Mode", String.valueOf(oblListAttachmentProp.get(i).Mode));
                    map.put("Type", "1");
                    list.add(map);
                }
            }
            grdAdapterImage = new ImageGridAdapter(this, list);
            lstAttachment.setAdapter(grdAdapterImage);
            ViewGroup.LayoutParams params = lstAttachment.getLayoutParams();
            // The list's height is set to fit all its rows, so the whole list is shown at once.
            params.height = getListViewHeight(lstAttachment);
            lstAttachment.setLayoutParams(params);
            lstAttachment.requestLayout();
        } catch (Exception ex) {
            Log.i("Reload Failures Grid ", ex.getMessage());
        }

    }
    /**
     * Shows the attachment action menu anchored at the tapped row. Each action looks up the entry
     * whose SlNo equals AttachmentId, and every action except Cancel redraws the list afterwards.
     */
    public void ShowAttachmentPopUp(View arg1) {
        //Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(scheduletaskitems.this, arg1);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (CurrentAttachmentParentGroup == AttachmentParentGroup.ScheduleTask) {
                    switch (item.getItemId()) {
                        case R.id.OpenAttachment:
                            // Open only shows the matching entry's path in a toast.
                            AttachmentProp selectedItem = new AttachmentProp();

                            for (AttachmentProp attachment : oblListAttachmentProp) {
                                if (attachment.SlNo == AttachmentId && attachment.ParentCode == GetResultCode(CurrentAttachmentParentGroup)) {
                                    selectedItem = attachment;
                                    break;
                                }
                            }
                            if (selectedItem != null) {
                                Toast.makeText(getApplicationContext(), selectedItem.Path, Toast.LENGTH_LONG).show();
                            }
                            break;
                        case R.id.ViewAttachment:
                            for (AttachmentProp attachment : oblListAttachmentProp) {
                                if (attachment.SlNo == AttachmentId && attachment.ParentCode == GetResultCode(CurrentAttachmentParentGroup)) {
                                    // View passes each matching entry's file to
                                    // openAttachmentsFile.
                                    openAttachmentsFile(new File(attachment.Path));
                                }
                            }
                            break;
                        case R.id.RenameAttachment:
                            for (final AttachmentProp attachment : oblListAttachmentProp) {
                                if (attachment.SlNo == AttachmentId && attachment.ParentCode == GetResultCode(CurrentAttachmentParentGroup)) {
                                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                    final View popupView = layoutInflater.inflate(R.layout.popup_rename_filename, null);
                                    ImageView btnRename = popupView.findViewById(R.id.btnRename);
                                    final EditText txtFileReName = popupView.findViewById(R.id.txtFileReName);
                                    // Splits the name at its last dot: "pump.jpg" puts "pump" in
                                    // the field and keeps ".jpg" aside, to be added back after the
                                    // new name.
                                    final String currentFileName = stripExtension(attachment.Name.toString());
                                    final String strFileExtension = attachment.Name.toString().substring(currentFileName.length());
                                    txtFileReName.setText(currentFileName);
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    // Forces the soft keyboard open for the rename field.
                                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                    txtFileReName.setFocusable(true);
                                    txtFileReName.setFocusableInTouchMode(true);
                                    txtFileReName.requestFocus();
                                    final PopupWindow popupWindow = new PopupWindow(
                                            popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                                    popupWindow.showAtLocation(arg1, Gravity.CENTER, 0, 0);
                                    popupView.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            // Any touch on the popup's own view closes it.
                                            popupWindow.dismiss();
                                            return true;
                                        }
                                    });
                                    btnRename.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Integer isValid = 0;
                                            // ValidateSpecialCharacters returns a count that is
                                            // added to isValid; any non-zero result leaves the
                                            // popup open and the name unchanged.
                                            isValid = isValid + ValidateSpecialCharacters(txtFileReName, false);
                                            if (isValid > 0) {
                                                return;
                                            }
                                            if (attachment.SlNo == AttachmentId && attachment.ParentCode == GetResultCode(CurrentAttachmentParentGroup)) {
                                                // A blank name leaves the entry unchanged but still
                                                // closes the popup.
                                                if (!txtFileReName.getText().toString().trim().equals("")) {
                                                    attachment.Name = txtFileReName.getText().toString() + strFileExtension;
                                                    // Also sets the name on the list entry at index SlNo
                                                    // - 1, which the numbering from ReloadAttachmentGrid
                                                    // makes the same entry.
                                                    oblListAttachmentProp.get(attachment.SlNo - 1).Name = txtFileReName.getText().toString() + strFileExtension;
                                                }
                                                popupWindow.dismiss();
                                            }

                                            ReloadAttachmentGrid();
                                        }
                                    });
                                    break;
                                }
                            }
                            break;
                        case R.id.DeleteAttachment:
                            for (AttachmentProp attachment : oblListAttachmentProp) {
                                if (attachment.SlNo == AttachmentId && attachment.ParentCode == GetResultCode(CurrentAttachmentParentGroup)) {
                                    // The path of a Mode 1 entry is queued in Doc_Path_To_Delete
                                    // before the entry is removed.
                                    if (attachment.Mode == 1) {
                                        Doc_Path_To_Delete.add(attachment.Path);
                                    }
                                    // The loop breaks right after removing the entry from the list
                                    // it is iterating, so it never continues over the changed
                                    // list.
                                    oblListAttachmentProp.remove(attachment);
                                    Toast toast = Toast.makeText(getApplicationContext(), "You Deleted", Toast.LENGTH_LONG);
                                    toast.show();
                                    ReloadAttachmentGrid();
                                    break;
                                }
                            }
                            break;
                        case R.id.CancelAttachment:
                            Toast toast = Toast.makeText(getApplicationContext(), "You Cancelled", Toast.LENGTH_LONG);
                            toast.show();
                            // Cancel returns before the redraw below.
                            return true;
                        default:
                            break;
                    }
                    ReloadAttachmentGrid();
                }
                return true;
            }
        });
        popup.inflate(R.menu.menu_attachmentpopup);
        popup.show();
        // With FileStatusId "1" the third and fourth menu items are hidden by position, which
        // depends on the item order in menu_attachmentpopup.
        if(FileStatusId.equals("1")){
            Menu pMenu = popup.getMenu();
            pMenu.getItem(2).setVisible(false);
            pMenu.getItem(3).setVisible(false);
        }
    }
    /**
     * Validates the items, writes newly performed items and the task status, then stores the
     * attachment path and closes the screen. An early return leaves the screen open, keeping
     * whatever was already written.
     */
    private void saveupdate() {
        SingleDataAccess oOfflineQueries = new SingleDataAccess(this);
        Integer TRecordCount=0;
        Boolean otherItemPerformed=false;
        // A new adapter is built over the same lstScheduleTaskItems list, and the items are read
        // back through getList.
        RecyclerViewScheduleTaskAdapter adapter = new RecyclerViewScheduleTaskAdapter(getApplicationContext(), lstScheduleTaskItems,null);
        List<ScheduleTaskItems> data = adapter.getList();
        for (int count = 0; count < data.size(); count++) {
            // The safety review item must have a status; if it is empty, the save stops with a
            // message before anything is written.
            if(data.get(count).getTaskItemNameA().equals("Review Safety Considerations & Enter work Permit Number")) {
                if(data.get(count).getStatusId().equals("")){
                    showSnackbar("Review Safety Considerations & Enter work Permit Number can not be left unchecked, please select atleast one item othen than main item", false);
                    return;
                }
            }
            // Reads the stored status from the database, not the value on screen.
            String StatusId=getTaskItemsData(data.get(count).getTaskItemId().toString(),getIntent().getStringExtra("id"),"StatusId");
            // An item is written only when its stored StatusId is "0" or "2" and its screen status
            // is "2": stored "0" with screen "2" is saved, while a screen status of "" is skipped.
            if((StatusId.equals("0") || StatusId.equals("2"))&&data.get(count).getStatusId().equals("2")) {
                // Only items other than the safety review count toward the check below.
                if(!data.get(count).getTaskItemNameA().equals("Review Safety Considerations & Enter work Permit Number")) {
                    otherItemPerformed = true;
                    TRecordCount=TRecordCount+1;
                }
                ScheduleTaskItems items=new ScheduleTaskItems();
                items.setId(getIntent().getStringExtra("id"));
                items.setTaskItemId(data.get(count).getTaskItemId().toString());
                items.setComments(data.get(count).getComments().toString());
                items.setReader(data.get(count).getReader().toString());
                items.setStatusId("2");
                items.setFilename("");
                items.setUpdatedBy(gvDM.getLogin_Id());
                // Each written row gets status "2", an empty file name, and the current login id
                // as the updater.
                oOfflineQueries.UPDATEtblAssetScheduleTaskItems(items);
            }
        }

        // The save goes on if every item was already performed at load time or if at least one
        // non-review item was written now; otherwise it stops with a message after the item rows
        // have been written.
        if(isAllPerformed==true || otherItemPerformed==true || TRecordCount!=0) {
            // The task's status is updated only when no item with TypeId 2 still has StatusId 0.
            Cursor cur = oOfflineQueries.getAllData("tblAssetScheduleTaskItems", "StatusId", " Id=" + getIntent().getStringExtra("id") + " AND StatusId=0 AND TypeId=2 ", " StatusId ASC");
            if (cur.getCount() < 1) {
                oOfflineQueries.UPDATEtblAssetScheduleTaskStatus(getIntent().getStringExtra("id"), "");
            }
            cur.close();
        }
        else {
            showSnackbar("Please select at least one item other than main item", false);
            return;
        }

        objAttachments = new Attachments();
        File destinationFile = null;
        File sourcefile = null;

        // Maps each source path to its copied path, so an entry that is listed twice is copied
        // only once.
        Hashtable<String,String> hasItemslist=new  Hashtable<String,String>();
        if (oblListAttachmentProp != null && oblListAttachmentProp.size() > 0) {
            for (AttachmentProp item : oblListAttachmentProp) {
                if (GetResultCode(AttachmentParentGroup.ScheduleTask) == item.ParentCode) {
                    sourcefile = new File(item.Path);
                    String filename;
                    String filepath;
                    filename=item.Name;
                    // Mode 0 entries are copied into the app files area and the copy's path is
                    // stored; entries in any other mode keep their current path.
                    if (item.Mode == 0) {
                        try {
                            // An empty result from GetPathIfExistsIntheList is taken to mean the
                            // file has not been copied yet.
                            if (GetPathIfExistsIntheList(hasItemslist,item.Path).equals("")) {
                                destinationFile = objAttachments.copyToSysLocation(getIntent().getStringExtra("id"), sourcefile, getFilesDir().getPath(), AttachmentParentGroup.ScheduleTask);
                                hasItemslist.put(sourcefile.getPath(), destinationFile.getPath());
                            }
                            else
                            {
                                destinationFile = new File(GetPathIfExistsIntheList(hasItemslist,item.Path));
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "Unable to process your request.", Toast.LENGTH_LONG).show();
                            // A failed copy stops the save before finish and leaves the screen
                            // open; item rows written above stay written.
                            return;
                        }
                        filepath=destinationFile.getPath();
                    } else {
                        destinationFile = new File(item.Path);
                        filepath=destinationFile.getPath();
                    }
                    oOfflineQueries.UPDATEtblAssetScheduleTaskAttachments(getIntent().getStringExtra("id"),filename,filepath);
                }
            }
        }
        else
        {
            // With no attachments, the task's file name and path are cleared.
            oOfflineQueries.UPDATEtblAssetScheduleTaskAttachments(getIntent().getStringExtra("id"),"","");
        }

        finish();
    }
    /**
     * Returns one column of the item row that matches the TaskItemId and the task Id: position 4
     * for "Comments", 6 for "StatusId" and 5 for "Reader", and "" for any other datatype. If
     * several rows match the last one wins, and if none match it returns "".
     */
    private String getTaskItemsData(String Id, String Taskid, String datatype) {
        String ret = "";
        SingleDataAccess oOfflineQueries = new SingleDataAccess(getApplicationContext());
        String Query = "TaskItemId=" + Id + " and Id=" + Taskid;
        Cursor Ocur = oOfflineQueries.getAllData("tblAssetScheduleTaskItems", "", Query, "");
        if (Ocur.moveToFirst()) {
            do {
                if (datatype.equals("Comments")) {
                    ret = Ocur.getString(4);
                }
                else if(datatype.equals("StatusId")) {
                    ret = Ocur.getString(6);
                }
                else if(datatype.equals("Reader")) {
                    ret = Ocur.getString(5);
                }
            } while (Ocur.moveToNext());
        }
        Ocur.close();
        return ret;
    }
    /**
     * Returns column position 2 of the last tblPMSUnit row with this UnitId, or "" when the id is
     * null or no row matches.
     */
    private String getUnit(String unitid) {
        String ret = "";
        if (unitid == null) {
            return "";
        }

        SingleDataAccess oOfflineQueries = new SingleDataAccess(getApplicationContext());
        String Query = "UnitId=" + unitid + "";
        Cursor Ocur = oOfflineQueries.getAllData("tblPMSUnit", "", Query, "");

        if (Ocur.moveToFirst()) {
            do {
                ret = Ocur.getString(2);
            } while (Ocur.moveToNext());
        }
        Ocur.close();
        return ret;
    }
    /**
     * Item taps reported by the adapter have no effect on this screen.
     */
    @Override
    public void OnScheduleTaskItemsClick(int position) {

    }
    private void setuprecyclerview(List<ScheduleTaskItems> lstData) {
        // Passes this activity to the adapter as its click listener.
        RecyclerViewScheduleTaskAdapter myadapter = new RecyclerViewScheduleTaskAdapter(this, lstData,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(myadapter);
    }
    /**
     * Handles the file picker result for the ScheduleTask group. A result of 0 adds the picked
     * paths unless that would pass the count limit set by the add button; -2 and -3 report a size
     * error or no pick. It relies on objAttachments having been created by the add button click.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try {

            ImagePopUpIsVisible=false;
            int Result=0;
            switch (GetAttachmentParentGroupResultCode(requestCode)){
                case ScheduleTask:
                    Result=onAttachmentActivityResult(this,resultCode,data,PICK_IMAGE_MULTIPLE,Attachments.maxlength);
                    if(Result==0) {
                        // Example: with a limit of 1, one attachment present and one picked, 1 + 1
                        // = 2 > 1, so the pick is dropped.
                        if(objAttachments.GetCurrentCount()+IMAGE_PATH_LIST.size()>objAttachments.GetMaximumCount()){
                            String strErrorMsg="Sorry, You exceeded the limit,Can add only "+String.valueOf(objAttachments.GetMaximumCount())+" attachments.";
                            Toast.makeText(getApplicationContext(),strErrorMsg, Toast.LENGTH_SHORT).show();
                            // The inherited path list is cleared after either outcome, so the next
                            // pick starts empty.
                            IMAGE_PATH_LIST=new ArrayList<String>();
                        }
                        else
                        {
                            String strErrorMsg =AttachmentItemPush(requestCode,Result,Attachments.maxlength,AttachmentMode.MASTER);
                            Toast toast = Toast.makeText(getApplicationContext(),strErrorMsg,Toast.LENGTH_LONG);
                            toast.show();
                            IMAGE_PATH_LIST=new ArrayList<String>();
                            ReloadAttachmentGrid();
                        }
                    }
                    else if(Result==-2){
                        Toast.makeText(getApplicationContext(), "Some of the selected File size exceeded the limit!Maximum allowed file size is " + String.valueOf(Attachments.maxlength) + " Kb", Toast.LENGTH_SHORT).show();
                    }
                    else if(Result==-3){
                        Toast.makeText(getApplicationContext(), "You haven't picked Image", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Something went wrong!!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
        catch (Exception ex){
            // Any exception here, including an objAttachments that is still null, ends in this
            // toast.
            Toast.makeText(getApplicationContext(), "Something went wrong!!", Toast.LENGTH_SHORT).show();
        }

        // The base class gets the result after the local handling.
        super.onActivityResult(requestCode,resultCode,data);

    }

    /**
     * Returns the asset's offset for this unit as an integer: "15" gives 15. If either id is
     * "null" or "0" it returns 0 without querying the database, and a stored value that is not a
     * whole number also gives 0.
     */
    Integer getOffsetValue(String assetId,String UnitId)
    {
        Integer value=0;
        try {
            if (UnitId.equals("null") || UnitId.equals("0") || assetId.equals("null") || assetId.equals("0")) {
                return 0;
            }
            SingleDataAccess obj=new SingleDataAccess(this);
            value=Integer.parseInt(obj.getAssetOffsetValue(assetId,UnitId));
            return value;
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }
}
