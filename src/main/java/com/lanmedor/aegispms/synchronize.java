/*
 * Runs the sync screen: it downloads master data, schedule tasks and upcoming tasks from the web
 * service at gvDM.getURL() into the local database through sn, and it uploads pending daily
 * readings, milestones, schedule tasks, unplanned tasks and oil analysis records. btnSyncClick
 * picks an operation from the clicked view's numeric tag. Each operation sets the shared
 * Is_Downloading flag and queues a Volley request on the static requestQueue; its response handler
 * writes the returned data or statuses back, stamps that operation's tblSync row and clears the
 * flag. While an operation runs, setProgressbarProgress starts ticker threads that animate one
 * row's bar and label from the shared progressStatus, then show the row's stamp or a failure text
 * once the flag clears. showhideButton turns the user-right string into the IsRightTo_ flags that
 * gate both the menus and the rights-checked operations, and successful daily reading, milestone
 * and schedule task uploads chain into DownloadScheduleTask.
 */
package com.lanmedor.aegispms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lanmedor.model.AssetOffset;
import com.lanmedor.model.AssetScheduleTask;
import com.lanmedor.model.AssetType;
import com.lanmedor.model.AssetUpcomingScheduleTask;
import com.lanmedor.model.ColorIndicator;
import com.lanmedor.model.DataStatusKey;
import com.lanmedor.model.Milestone;
import com.lanmedor.model.OilAnalysisComponent;
import com.lanmedor.model.OilType;
import com.lanmedor.model.ParameterProp;
import com.lanmedor.model.SapEquipNo;
import com.lanmedor.model.ScheduleTaskItems;
import com.lanmedor.model.Task;
import com.lanmedor.model.Unit;
import com.lanmedor.model.UnplannedType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class synchronize extends BaseValidation {

    /**
     * Local database gateway used for every read and write on this screen: the tblSync stamps, the
     * pending upload queues and the tables filled by downloads. It is built during field
     * initialisation with the activity as its context, so it exists before onCreate runs.
     */
    final SingleDataAccess sn = new SingleDataAccess(this);
    /**
     * Application object cast to Global, set in onCreate and re-read in every btnSyncClick branch.
     * It supplies the service base URL, the request headers, the user rights, the user's job
     * position and the shared handling of failed HTTP responses.
     */
    Global gvDM;

    //region variable


    RelativeLayout menuDownloadScheduleTask, menuDownloadUpcomingScheduleTask, menuUploadDailyReading, menuUploadMilestone, menuUploadScheduleTask, menuUploadUnplannedTask, menuUploadOilAnalysis;
    /**
     * Per-row status labels. They start with the stamp text read from tblSync; while an operation
     * runs, a ticker overwrites the matching label with progress text such as
     * "Downloading...(35%)".
     */
    TextView txtLastSyncOnDownloadMaster, txtLastSyncOnDownloadScheduleTask, txtLastSyncOnDownloadUpcomingScheduleTask, txtLastSyncOnUploadDailyReading, txtLastSyncOnUploadMilestone, txtLastSyncOnUploadScheduleTask, txtLastSyncOnUploadUnplannedTask, txtLastSyncOnUploadOilAnalysis;

    /**
     * Shared static queue, created by the first operation and reused by every later one.
     */
    private static RequestQueue requestQueue;
    /**
     * Delimiter pieces for the hand-written multipart bodies: a part opens with twoHyphens +
     * BOUNDARY + lineEnd, and the body closes with twoHyphens + BOUNDARY + twoHyphens.
     */
    final String twoHyphens = "--";
    final String lineEnd = "\r\n";

    /**
     * Bar of the most recently selected row, set by setProgressbarProgress; each ticker copies it
     * when it starts, so a later selection does not move a running ticker to another bar.
     */
    ProgressBar progressBar;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * there. Ticker threads and getBody, which Volley runs on its network thread, route all view
     * and Toast work through it.
     */
    private final Handler handler = new Handler();
    /**
     * Counters for the one-request-per-record uploads. Each of those uploads resets both, sets
     * TotalCount to the number of pending records and adds one to TotalSuccess per fully handled
     * response; the tblSync stamp is written only when the two match, e.g. 3 of 3.
     */
    int TotalSuccess = 0;
    int TotalCount = 0;

    /**
     * Rights for each gated operation, false until showhideButton fills them from
     * gvDM.getUserRight(). An operation method whose flag is false returns before touching any
     * state; the master download has no flag.
     */
    boolean
            IsRightTo_DailyReading = false,
            IsRightTo_Milestone = false,
            IsRightTo_ScheduleTask = false,
            IsRightTo_UpcomingScheduleTask = false,
            IsRightTo_UnplannedTask = false,
            IsRightTo_OilAnalysis = false;

    /**
     * Separator for every multipart body sent from this screen, and the one named in its content
     * type. It must not occur inside any uploaded value, because the receiver splits the body
     * wherever it appears.
     */
    String BOUNDARY = "s2retfgsGSRFsERFGHfgdfgw734yhFHW567TYHSrf4yarg";
    /**
     * Computed once from BOUNDARY when the field is initialised, so a later change to BOUNDARY
     * would not reach this string.
     */
    String MULTIPART_FORMDATA = "multipart/form-data;boundary=" + BOUNDARY;
    /**
     * Label prefix, "Down" or "Up", joined to "loading..." or "loaded": "Up" gives
     * "Uploading...(40%)" while running and "Last Uploaded on : ..." when done.
     */
    String Mode = "";

    //endregion variable

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; otherwise every lookup
        // returns null.
        setContentView(R.layout.synchronize);

        //region Setting Layout Related
        gvDM = ((Global) getApplicationContext());
        // Any exception in the view lookups or the tblSync read is printed and ends this block.
        // showhideButton is then not reached, and the rights flags keep their false defaults until
        // onResume runs.
        try {
            //textview label
            txtLastSyncOnDownloadMaster = findViewById(R.id.txtLastSyncOnDownloadMaster);
            txtLastSyncOnDownloadScheduleTask = findViewById(R.id.txtLastSyncOnDownloadScheduleTask);
            txtLastSyncOnDownloadUpcomingScheduleTask = findViewById(R.id.txtLastSyncOnDownloadUpcomingScheduleTask);
            txtLastSyncOnUploadDailyReading = findViewById(R.id.txtLastSyncOnUploadDailyReading);
            txtLastSyncOnUploadMilestone = findViewById(R.id.txtLastSyncOnUploadMilestone);
            txtLastSyncOnUploadScheduleTask = findViewById(R.id.txtLastSyncOnUploadScheduleTask);
            txtLastSyncOnUploadUnplannedTask = findViewById(R.id.txtLastSyncOnUploadUnplannedTask);
            txtLastSyncOnUploadOilAnalysis = findViewById(R.id.txtLastSyncOnUploadOilAnalysis);

            menuDownloadScheduleTask = findViewById(R.id.menuDownloadScheduleTask);
            menuDownloadUpcomingScheduleTask = findViewById(R.id.menuDownloadUpcomingScheduleTask);
            menuUploadDailyReading = findViewById(R.id.menuUploadDailyReading);
            menuUploadMilestone = findViewById(R.id.menuUploadMilestone);
            menuUploadScheduleTask = findViewById(R.id.menuUploadScheduleTask);
            menuUploadUnplannedTask = findViewById(R.id.menuUploadUnplannedTask);
            menuUploadOilAnalysis = findViewById(R.id.menuUploadOilAnalysis);

            // Rows are read by position, so tblSync must return them in this order: 0 master
            // download, 1 schedule task download, 2 daily reading, 3 milestone, 4 schedule task
            // upload, 6 upcoming download, 7 unplanned upload and 10 oil analysis; positions 5, 8
            // and 9 are passed over. Column 1 holds the stamp text, and an empty string selects
            // the not-yet text.
            Cursor cur = sn.getAllData("tblSync", "", "", "");
            // The result of moveToFirst is ignored; on an empty table the getString call that
            // follows throws, which the surrounding catch handles.
            cur.moveToFirst();
            //Download Master

            if (cur.getString(1).equals(""))
                txtLastSyncOnDownloadMaster.setText("Not downloaded yet.");
            else
                txtLastSyncOnDownloadMaster.setText("Last downloaded on : " + cur.getString(1));


            //Download Schedule Task
            cur.moveToNext();
            if (cur.getString(1).equals(""))
                txtLastSyncOnDownloadScheduleTask.setText("Not downloaded yet.");
            else
                txtLastSyncOnDownloadScheduleTask.setText("Last downloaded on : " + cur.getString(1));

            //Upload Daily Reading
            cur.moveToNext();
            if (cur.getString(1).equals(""))
                txtLastSyncOnUploadDailyReading.setText("Not Uploaded yet.");
            else
                txtLastSyncOnUploadDailyReading.setText("Last Uploaded on : " + cur.getString(1));

            //Upload Milestone
            cur.moveToNext();
            if (cur.getString(1).equals(""))
                txtLastSyncOnUploadMilestone.setText("Not Uploaded yet.");
            else
                txtLastSyncOnUploadMilestone.setText("Last Uploaded on : " + cur.getString(1));

            //Upload Schedule Task
            cur.moveToNext();
            if (cur.getString(1).equals(""))
                txtLastSyncOnUploadScheduleTask.setText("Not Uploaded yet.");
            else
                txtLastSyncOnUploadScheduleTask.setText("Last Uploaded on : " + cur.getString(1));

            //Skip Upload Schedule Task Items
            cur.moveToNext();
            // Two moves from position 4: the first lands on 5, which is not shown, and the second
            // on 6, the upcoming download row.
            cur.moveToNext();


            //Download Upcoming Maintenance Work Order
            if (cur.getString(1).equals("") )
                txtLastSyncOnDownloadUpcomingScheduleTask.setText("Not downloaded yet.");
            else
                txtLastSyncOnDownloadUpcomingScheduleTask.setText("Last downloaded on : " + cur.getString(1));
            //Upload Unplenned Task
            cur.moveToNext();
            if (cur.getString(1).equals("") )
                txtLastSyncOnUploadUnplannedTask.setText("Not Uploaded yet.");
            else
                txtLastSyncOnUploadUnplannedTask.setText("Last Uploaded on : " + cur.getString(1));

            //Skip Upload Unplanned Task Notes //Skip Upload Unplanned Task MultiMedia
            cur.moveToNext();
            // Three moves take the cursor from position 7 past 8 and 9 to 10, the oil analysis
            // row, which is the SyncId that setProgressbarProgress reads for tag 8.
            cur.moveToNext();
            cur.moveToNext();

            //Upload Oil Analysis (Oil Analysis Data + Oil Analysis Component Data
            if (cur.getString(1).equals(""))
                txtLastSyncOnUploadOilAnalysis.setText("Not Uploaded yet.");
            else
                txtLastSyncOnUploadOilAnalysis.setText("Last Uploaded on : " + cur.getString(1));

            cur.close();

            //applying Rights
            showhideButton();

        } catch (Exception ex) {
            ex.printStackTrace();

        }
        //endregion Setting Layout Related
    }

    @Override
    protected void onResume() {
        // Android calls onResume right after onCreate, so on first display the labels and menus
        // are filled twice. On later returns, such as back from the sign-in screen, this refreshes
        // the stamps and reapplies the rights. Unlike onCreate, this copy has no try block, so a
        // failing read here propagates.
        super.onResume();

        //region Setting Layout Related
        Cursor cur = sn.getAllData("tblSync", "", "", "");
        // Same positional walk over tblSync as in onCreate; a change to the row order has to be
        // made in both places.
        cur.moveToFirst();
        //Download Master

        if (cur.getString(1).equals(""))
            txtLastSyncOnDownloadMaster.setText("Not downloaded yet.");
        else
            txtLastSyncOnDownloadMaster.setText("Last downloaded on : " + cur.getString(1));


        //Download Schedule Task
        cur.moveToNext();
        if (cur.getString(1).equals(""))
            txtLastSyncOnDownloadScheduleTask.setText("Not downloaded yet.");
        else
            txtLastSyncOnDownloadScheduleTask.setText("Last downloaded on : " + cur.getString(1));

        //Upload Daily Reading
        cur.moveToNext();
        if (cur.getString(1).equals(""))
            txtLastSyncOnUploadDailyReading.setText("Not Uploaded yet.");
        else
            txtLastSyncOnUploadDailyReading.setText("Last Uploaded on : " + cur.getString(1));

        //Upload Milestone
        cur.moveToNext();
        if (cur.getString(1).equals(""))
            txtLastSyncOnUploadMilestone.setText("Not Uploaded yet.");
        else
            txtLastSyncOnUploadMilestone.setText("Last Uploaded on : " + cur.getString(1));

        //Upload Schedule Task
        cur.moveToNext();
        if (cur.getString(1).equals(""))
            txtLastSyncOnUploadScheduleTask.setText("Not Uploaded yet.");
        else
            txtLastSyncOnUploadScheduleTask.setText("Last Uploaded on : " + cur.getString(1));

        //Skip Upload Schedule Task Items
        cur.moveToNext();
        cur.moveToNext();


        //Download Upcoming Maintenance Work Order
        if (cur.getString(1).equals("") )
            txtLastSyncOnDownloadUpcomingScheduleTask.setText("Not downloaded yet.");
        else
            txtLastSyncOnDownloadUpcomingScheduleTask.setText("Last downloaded on : " + cur.getString(1));
        //Upload Unplenned Task
        cur.moveToNext();
        if (cur.getString(1).equals("") )
            txtLastSyncOnUploadUnplannedTask.setText("Not Uploaded yet.");
        else
            txtLastSyncOnUploadUnplannedTask.setText("Last Uploaded on : " + cur.getString(1));

        //Skip Upload Unplanned Task Notes //Skip Upload Unplanned Task MultiMedia
        cur.moveToNext();
        cur.moveToNext();
        cur.moveToNext();

        //Upload Oil Analysis (Oil Analysis Data + Oil Analysis Component Data
        if (cur.getString(1).equals(""))
            txtLastSyncOnUploadOilAnalysis.setText("Not Uploaded yet.");
        else
            txtLastSyncOnUploadOilAnalysis.setText("Last Uploaded on : " + cur.getString(1));

        cur.close();

        //applying Rights
        showhideButton();
        //endregion Setting Layout Related
    }

    @Override
    public void onBackPressed() {
        // Leaving is refused while Is_Downloading is set by any download or upload; otherwise the
        // screen closes.
        if (Is_Downloading) {
            Toast.makeText(getApplicationContext(), "Download process is running.Please wait until finished.", Toast.LENGTH_SHORT).show();

        } else {
            finish();
            return;

        }
    }

    public void btnSyncClick(View v) {
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

        // Checked before the tag is read, so without a connection every button shows this message
        // and does nothing else, including tag 0, which only leaves the screen.
        if (!cd.isConnectingToInternet(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
            return;
        }

        // The view tag must be a numeric string. The tags are the same numbers used by
        // setProgressbarProgress, and tag 10 only shows a toast.
        switch (Integer.parseInt(v.getTag().toString())) {
            // Tag 0 leaves the screen unless an operation is running: finish() closes it, and
            // navigateUpFromSameTask opens its parent activity.
            case 0:
                if (Is_Downloading) {

                    Toast.makeText(getApplicationContext(), "Another download process is running.Please wait until finished.", Toast.LENGTH_LONG).show();
                } else {
                    finish();
                    NavUtils.navigateUpFromSameTask(this);
                }
                break;
            // Tags 1 to 8 share one pattern: a toast, a sign-in check, a busy check, then the
            // operation. Tag 1 runs the master download, shown on progress row 0.
            case 1:
                Toast.makeText(getApplicationContext(), "Download Masters", Toast.LENGTH_SHORT).show();
                gvDM = ((Global) getApplicationContext());
                // A result of 0 starts the sign-in screen instead of the download or upload below.
                if (gvDM.VerifyGlobalSetting() == 0)
                    startActivity(new Intent(this, signin.class));
                else if (Is_Downloading) {

                    Toast.makeText(getApplicationContext(), "Another download process is running.Please wait until finished.", Toast.LENGTH_LONG).show();
                } else {
                    //Download Master
                    DownloadMasterAll();
                }
                break;
            // Tag 2 runs the schedule task download, which drives progress row 1 and stamps
            // tblSync row 1.
            case 2:
                Toast.makeText(getApplicationContext(), "Download Schedule Task", Toast.LENGTH_SHORT).show();
                gvDM = ((Global) getApplicationContext());
                if (gvDM.VerifyGlobalSetting() == 0)
                    startActivity(new Intent(this, signin.class));
                else if (Is_Downloading) {

                    Toast.makeText(getApplicationContext(), "Another download process is running.Please wait until finished.", Toast.LENGTH_SHORT).show();
                } else {
                    //Download Schedule Task
                    DownloadScheduleTask();
                }
                break;
            // Tag 3 runs the daily reading upload, which drives progress row 2 and stamps tblSync
            // row 2.
            case 3:
                Toast.makeText(getApplicationContext(), "Upload Daily Reading", Toast.LENGTH_SHORT).show();
                gvDM = ((Global) getApplicationContext());
                if (gvDM.VerifyGlobalSetting() == 0)
                    startActivity(new Intent(this, signin.class));
                else if (Is_Downloading) {

                    Toast.makeText(getApplicationContext(), "Another download process is running.Please wait until finished.", Toast.LENGTH_LONG).show();
                } else {
                    //Upload Daily Reading
                    UploadDailyReading();
                }
                break;
            // Tag 4 runs the milestone upload, which drives progress row 3.
            case 4:
                Toast.makeText(getApplicationContext(), "Upload Milestone", Toast.LENGTH_SHORT).show();
                gvDM = ((Global) getApplicationContext());
                if (gvDM.VerifyGlobalSetting() == 0)
                    startActivity(new Intent(this, signin.class));
                else if (Is_Downloading) {
                    Toast.makeText(getApplicationContext(), "Another download process is running.Please wait until finished.", Toast.LENGTH_LONG).show();
                } else {
                    //Upload Milestone
                    UploadMileStone();
                }
                break;

            // Tag 5 runs the schedule task upload, which drives progress row 4;
            // setProgressbarProgress has no case for 5.
            case 5:
                Toast.makeText(getApplicationContext(), "Upload Schedule Task", Toast.LENGTH_SHORT).show();
                gvDM = ((Global) getApplicationContext());
                if (gvDM.VerifyGlobalSetting() == 0)
                    startActivity(new Intent(this, signin.class));
                else if (Is_Downloading) {

                    Toast.makeText(getApplicationContext(), "Another download process is running.Please wait until finished.", Toast.LENGTH_LONG).show();
                } else {
                    //Upload Schedule Task
                    UploadScheduleTask();
                }
                break;
            // Tag 6 runs the upcoming download on progress row 6, the same number as the tag.
            case 6:
                Toast.makeText(getApplicationContext(), "Download Upcoming Schedule Task", Toast.LENGTH_SHORT).show();
                gvDM = ((Global) getApplicationContext());
                if (gvDM.VerifyGlobalSetting() == 0)
                    startActivity(new Intent(this, signin.class));
                else if (Is_Downloading) {
                    Toast.makeText(getApplicationContext(), "Another download process is running.Please wait until finished.", Toast.LENGTH_SHORT).show();

                } else {
                    //Download schedule task
                    DownloadUpcomingScheduleTask();
                }
                break;
            // Tag 7 runs the unplanned task upload on progress row 7.
            case 7:
                Toast.makeText(getApplicationContext(), "Upload Unplanned work order", Toast.LENGTH_SHORT).show();
                gvDM = ((Global) getApplicationContext());
                if (gvDM.VerifyGlobalSetting() == 0)
                    startActivity(new Intent(this, signin.class));
                else if (Is_Downloading) {
                    Toast.makeText(getApplicationContext(), "Another download process is running.Please wait until finished.", Toast.LENGTH_LONG).show();
                } else {
                    //Upload UnplannedTask
                    UploadUnplannedTask();
                }
                break;
            // Tag 8 runs the oil analysis upload on progress row 8, whose stamp is kept under
            // SyncId 10.
            case 8:
                Toast.makeText(getApplicationContext(), "Upload Oil Analysis", Toast.LENGTH_SHORT).show();
                gvDM = ((Global) getApplicationContext());
                if (gvDM.VerifyGlobalSetting() == 0)
                    startActivity(new Intent(this, signin.class));
                else if (Is_Downloading) {
                    Toast.makeText(getApplicationContext(), "Another download process is running.Please wait until finished.", Toast.LENGTH_LONG).show();
                } else {
                    //Upload Oil Analysis
                    UploadOilAnalysis();
                }
                break;
            // Tags not listed, such as 9, match no case and do nothing.
            case 10:
                Toast.makeText(getApplicationContext(), "Sync All Clicked", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Busy flag shared by downloads and uploads. Operations set it before queuing and clear it in
     * their response, error and early-exit handlers. btnSyncClick and onBackPressed refuse new
     * work while it is set, and tickers stop animating once it clears. It is volatile because
     * ticker threads read it while the main thread writes it.
     */
    private volatile boolean Is_Downloading = false;
    /**
     * Result of the latest finished operation, read by tickers after their loop to choose between
     * the stamp text and "load failed". Starting an operation does not reset it, so it holds the
     * previous result until that operation finishes.
     */
    private volatile boolean Is_SuccessDownloading = false;
    /**
     * Progress percent shared by every ticker thread: each ticker adds 1 per 200 ms tick, and any
     * ticker that exits puts it back to 0.
     */
    private volatile int progressStatus = 0;
    private String CurrentMethod = "";

    /**
     * Fetches the complete master set and writes it into the local master tables. Unlike the other
     * operations it has no rights check. The request is only queued here; the tables are written
     * later in onResponse, and Is_Downloading stays set until then.
     */
    public void DownloadMasterAll() {
        //region Download Master
        Is_Downloading = true;
        // Created on first use from the application context, so the static queue does not hold
        // this activity and is reused by later instances of the screen.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        try {
            //Connect to Web Service


            setProgressbarProgress(0);
            // Download_Date asks for every master since 1-1-2000, as the background service does:
            // the prunes below keep only the rows of this response, so it must be the full set.
            // No retry policy is set, so Volley's defaults apply.
            JsonObjectRequest objRequest = new JsonObjectRequest(Method.GET, gvDM.getURL() + "DownloadMasters?Download_Date=1-1-2000", null,

                    new Response.Listener<JSONObject>() {
                        // Volley delivers this on the main thread, so all the inserts and prunes
                        // below run there before the callback returns. Every key read with
                        // optJSONArray must be present: a missing key yields null, and the
                        // length() call on it throws.
                        @Override
                        public void onResponse(JSONObject response) {

                            // Each setProgressbarProgress call starts another ticker on row 0.
                            // This handler starts thirteen of them, so the shared counter climbs
                            // much faster than with one.
                            setProgressbarProgress(0);
                            //region Download Master Data
                            //tblPMSAssetBase
                            JSONArray jAssetBase = response.optJSONArray("AssetBase");
                            // A record with a missing field throws JSONException, which is
                            // printed. That record is skipped and the loop goes on, so one bad
                            // record does not stop the download.
                            for (int i = 0; i < jAssetBase.length(); i++) {
                                try {
                                    JSONObject record = jAssetBase.getJSONObject(i);
                                    sn.INSERTINTOtblPMSAssetBase(new SapEquipNo(record.getString("AssetTypeId"), record.getString("AssetId"), record.getString("EquipmentId"), record.getString("AssetTypeCategory")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            setProgressbarProgress(0);

                            //tblPMSUnit
                            JSONArray jUnit = response.optJSONArray("Unit");
                            for (int i = 0; i < jUnit.length(); i++) {
                                try {
                                    JSONObject record = jUnit.getJSONObject(i);
                                    sn.INSERTINTOtblPMSUnit(new Unit(record.getString("UnitId"), record.getString("Unit"), record.getString("Code")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            setProgressbarProgress(0);

                            //tblPMSMilestone
                            JSONArray jMilestone = response.optJSONArray("Milestone");
                            for (int i = 0; i < jMilestone.length(); i++) {
                                try {
                                    JSONObject record = jMilestone.getJSONObject(i);
                                    sn.INSERTINTOtblPMSMilestone(new Milestone(record.getString("MilestoneId"), record.getString("Milestone")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            setProgressbarProgress(0);

                            //tblPMSTask
                            JSONArray jTask = response.optJSONArray("Task");
                            for (int i = 0; i < jTask.length(); i++) {
                                try {
                                    JSONObject record = jTask.getJSONObject(i);
                                    sn.INSERTINTOtblPMSTask(new Task(record.getString("TaskId"), record.getString("Task")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            setProgressbarProgress(0);

                            //tblPMSAssetType
                            JSONArray jAssetType = response.optJSONArray("AssetType");
                            for (int i = 0; i < jAssetType.length(); i++) {
                                try {
                                    JSONObject record = jAssetType.getJSONObject(i);
                                    sn.INSERTINTOtblPMSAssetType(new AssetType(record.getString("AssetTypeId"), record.getString("AssetType")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            setProgressbarProgress(0);

                            //region tblParameter
                            //tblParameter
                            setProgressbarProgress(0);
                            JSONArray jParameter = response.optJSONArray("Parameter");
                            for (int i = 0; i < jParameter.length(); i++) {
                                try {
                                    JSONObject record = jParameter.getJSONObject(i);
                                    sn.INSERTINTOtblParameter((new ParameterProp(record.getString("ParaId"), record.getString("ParaName"), record.getString("ParaValue"))));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            //endregion

                            setProgressbarProgress(0);

                            //Get All I.e. UnplannedType
                            JSONArray JArrayUnplannedType = response.optJSONArray("UnplannedType");

                            for (int i = 0; i < JArrayUnplannedType.length(); i++) {
                                try {
                                    JSONObject record = JArrayUnplannedType.getJSONObject(i);

                                    sn.INSERTINTOtblUnplannedType(new UnplannedType(record.getString("UPTId"), record.getString("UnplannedType")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            setProgressbarProgress(0);

                            //Get All AssetOffset
                            JSONArray JArrayAssetOffset = response.optJSONArray("AssetOffset");

                            for (int i = 0; i < JArrayAssetOffset.length(); i++) {
                                try {
                                    JSONObject record = JArrayAssetOffset.getJSONObject(i);


                                    sn.INSERTINTOtblAssetOffset(new AssetOffset(record.getString("AssetId"), record.getString("UnitId"), record.getString("OffsetValue")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            setProgressbarProgress(0);

                            //tblOilType
                            JSONArray JArrayOilType = response.optJSONArray("OilType");
                            // The list is seeded with -1 so that it is never empty. With OTIds 3
                            // and 7 it grows to "-1,3,7,", and after the trailing comma is removed
                            // the prune keeps ids -1, 3 and 7.
                            String OTID = "-1,";
                            for (int i = 0; i < JArrayOilType.length(); i++) {
                                try {
                                    JSONObject record = JArrayOilType.getJSONObject(i);
                                    // asSqlInteger runs before the concatenation. A non-numeric
                                    // OTId therefore throws NumberFormatException with OTID
                                    // unchanged and the insert skipped, so that record is neither
                                    // stored nor kept by the prune.
                                    OTID = OTID + asSqlInteger(record.getString("OTId")) + ",";

                                    // If OilType is missing, the id has already been appended, so
                                    // an existing row with that id survives the prune while no new
                                    // row is written.
                                    sn.INSERTINTOtblOilType(new OilType(record.getString("OTId"), record.getString("OilType")));
                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            //Get StringBuffer from string variable
                            StringBuffer otid = new StringBuffer(OTID);
                            //Remove last comma separated value
                            otid.deleteCharAt(otid.length() - 1);
                            //Delete Un allocated record
                            sn.DELETEFromOilAnalysisTable("tblOilType", " OTId not in (" + otid + ")");


                            setProgressbarProgress(0);

                            //tblColorIndicator
                            JSONArray JArrayColorIndicator = response.optJSONArray("ColorIndicator");
                            // Same seed, collect, trim and prune scheme as for oil types, applied
                            // to CIId and tblColorIndicator.
                            String CIId = "-1,";
                            for (int i = 0; i < JArrayColorIndicator.length(); i++) {
                                try {
                                    JSONObject record = JArrayColorIndicator.getJSONObject(i);
                                    CIId = CIId + asSqlInteger(record.getString("CIId")) + ",";

                                    //tblColorIndcator
                                    sn.INSERTINTOtblColorIndicator(new ColorIndicator(record.getString("CIId"), record.getString("ColorIndicator")));
                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            //Get StringBuffer from string variable
                            StringBuffer ciid = new StringBuffer(CIId);
                            //Remove last comma separated value
                            ciid.deleteCharAt(ciid.length() - 1);
                            //Delete Un allocated record
                            sn.DELETEFromOilAnalysisTable("tblColorIndicator", " CIId not in (" + ciid + ")");

                            setProgressbarProgress(0);

                            //tblOilAnalysisComponent
                            JSONArray JArrayOilAnalysisComponent = response.optJSONArray("OilAnalysisComponent");
                            // Same scheme again for OACId and tblOilAnalysisComponent.
                            String OACId = "-1,";
                            for (int i = 0; i < JArrayOilAnalysisComponent.length(); i++) {
                                try {
                                    JSONObject record = JArrayOilAnalysisComponent.getJSONObject(i);
                                    OACId = OACId + asSqlInteger(record.getString("OACId")) + ",";

                                    sn.INSERTINTOtblOilAnalysisComponent(new OilAnalysisComponent(record.getString("OACId"), record.getString("Component")));
                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }

                            //Get StringBuffer from string variable
                            StringBuffer oacid = new StringBuffer(OACId);
                            //Remove last comma separated value
                            oacid.deleteCharAt(oacid.length() - 1);
                            //Delete Un allocated record
                            sn.DELETEFromOilAnalysisTable("tblOilAnalysisComponent", " OACId not in (" + oacid + ")");
                            setProgressbarProgress(0);
                            // Row 0 is stamped only after all tables are written, so the stamp is
                            // not updated when this handler throws earlier.
                            sn.UPDATEtblSync("0");
                            //endregion Download Master Data
                            Is_Downloading = false;
                            Is_SuccessDownloading = true;
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // networkResponse is null when no HTTP response arrived, such as after
                            // a timeout or a lost connection. Clearing both flags makes the
                            // tickers on row 0 end with "Download failed".
                            gvDM.ValidateNetWorkResponseHeader(error.networkResponse, synchronize.this);
                            Is_Downloading = false;
                            Is_SuccessDownloading = false;
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Volley calls this when it sends the request, retries included, so each
                    // attempt carries the headers gvDM returns at that moment.
                    return gvDM.getHeaders();
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Defers to Volley's default, which supplies no form parameters.
                    return super.getParams();
                }
            };

            // add only queues the request and returns; the rest of the work happens in the
            // listeners.
            requestQueue.add(objRequest);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //endregion
    }

    /**
     * Downloads the schedule tasks the device does not have yet, sending the highest stored task
     * Id as MaxId. Besides its own button, it runs after successful daily reading, milestone and
     * schedule task uploads. Without the schedule task right it returns at once and leaves the
     * flags as the caller set them.
     */
    public void DownloadScheduleTask() {
        if (!IsRightTo_ScheduleTask) return;

        Is_Downloading = true;
        //region Download Schedule Task
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this.getApplicationContext());

        try {
            //Connect to Web Service


            setProgressbarProgress(1);
            JsonObjectRequest objRequest = new JsonObjectRequest(Method.GET, gvDM.getURL() + "DownloadScheduleTask?MaxId=" + sn.getMaxIdFromtblAssetScheduleTask().toString(), null,

                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            setProgressbarProgress(1);

                            JSONArray jAssetScheduleTask = response.optJSONArray("AssetScheduleTask");
                            String IDs = "";
                            for (int i = 0; i < jAssetScheduleTask.length(); i++) {
                                try {
                                    JSONObject record = jAssetScheduleTask.getJSONObject(i);


                                    // Each task Id goes through asSqlInteger into IDs, e.g.
                                    // "12,15,", which later selects the new tasks for the status
                                    // pass. A bad record stops the whole handler with failure
                                    // flags; tasks inserted before it stay, and row 1 is not
                                    // stamped.
                                    IDs = IDs + asSqlInteger(record.getString("Id")) + ",";
                                    sn.INSERTINTOtblAssetScheduleTask(new AssetScheduleTask(record.getString("Id"), record.getString("SDId"), record.getString("AssetId"), record.getString("TaskId"), record.getString("TypeId"), record.getString("DueAt"), record.getString("CreatedAt"), record.getString("StatusId"), record.getString("FileName"), "", record.getString("FileStatusId"), record.getString("Department"), record.getString("DepartmentStatus"), record.getString("WorkOrderNumber"), record.getString("SafetyCriticalEquipment")));
                                } catch (JSONException | NumberFormatException e) {
                                    Is_Downloading = false;
                                    Is_SuccessDownloading = false;
                                    return;
                                }
                            }

                            setProgressbarProgress(1);

                            //Update Status end of downloading
                            JSONArray JArrayAssetScheduleTaskProcessed = response.optJSONArray("AssetScheduleTaskProcessed");

                            // The first entry of AssetScheduleTaskProcessed must exist: on an
                            // empty array getJSONObject(0) throws, and the handler ends with
                            // failure before any task items are stored.
                            try {
                                JSONObject record = JArrayAssetScheduleTaskProcessed.getJSONObject(0);
                                // ProcessedIds is a comma list normalised by asSqlIntegerList,
                                // e.g. "4, 09" becomes "4,9", and those tasks get status 2. An
                                // empty string skips the update.
                                if (record.getString("ProcessedIds").length() > 0)
                                    sn.UPDATEtblAssetScheduleTaskStatus(asSqlIntegerList(record.getString("ProcessedIds")), "2");

                            } catch (JSONException | NumberFormatException e) {
                                Is_Downloading = false;
                                Is_SuccessDownloading = false;
                                return;
                            }

                            setProgressbarProgress(1);

                            //Insert Record into tblAssetScheduleTaskItems
                            JSONArray JArrayAssetScheduleTaskItems = response.optJSONArray("AssetScheduleTaskItems");
                            // Items must be stored before the status pass below, because
                            // getScheduleTaskStatus reads them from tblAssetScheduleTaskItems.
                            for (int i = 0; i < JArrayAssetScheduleTaskItems.length(); i++) {
                                try {
                                    JSONObject record = JArrayAssetScheduleTaskItems.getJSONObject(i);

                                    ScheduleTaskItems item = new ScheduleTaskItems();

                                    item.setId(record.getString("Id"));
                                    item.setTaskItemId(record.getString("TaskItemId"));
                                    item.setTaskId(record.getString("TaskId"));
                                    item.setTaskItemNameA(record.getString("TaskItemNameA"));
                                    item.setComments(record.getString("Comments"));
                                    item.setReader(record.getString("Reader"));
                                    item.setStatusId(record.getString("StatusId"));
                                    item.setUnitId(record.getString("UnitId"));
                                    item.setTypeId(record.getString("TypeId"));
                                    item.setJobPositionId(record.getString("JobPositionId"));
                                    item.setIsChildExist(record.getString("isChildExist"));
                                    item.setSortNo(record.getString("SortNo"));
                                    item.setFilename(record.getString("FileName"));
                                    item.setUpdatedBy(record.getString("UpdatedBy"));
                                    item.setSafetyCriticalEquipment(record.getString("SafetyCriticalEquipment"));

                                    sn.INSERTINTOtblAssetScheduleTaskItems(item, true);
                                } catch (JSONException e) {
                                    Is_Downloading = false;
                                    Is_SuccessDownloading = false;
                                    return;
                                }
                            }


                            // Update Status
                            if (!IDs.equals("")) {
                                // substring drops the trailing comma, so "12,15," yields "Id
                                // in(12,15) and StatusId in(1,-2)". Only new tasks still at status
                                // 1 or -2 are re-evaluated, and when no task came back IDs is
                                // empty and the query is skipped.
                                Cursor curSchedule = sn.getAllData("tblAssetScheduleTask", "Id,StatusId", "Id in(" + IDs.substring(0, IDs.length() - 1) + ") and StatusId in(1,-2)", "");
                                if (curSchedule.moveToFirst()) {
                                    do {
                                        // Returns "-2" or "1", judged from the task's items as
                                        // they are now stored.
                                        String StatusId = getScheduleTaskStatus(curSchedule.getString(0));
                                        sn.UPDATEtblScheduleTaskStatus(curSchedule.getString(0), StatusId, "");
                                    } while (curSchedule.moveToNext());
                                }
                                curSchedule.close();
                            }
                            setProgressbarProgress(1);


                            // Row 1 is stamped only after the tasks, the processed ids, the items
                            // and the status pass have all gone through.
                            sn.UPDATEtblSync("1");

                            Is_Downloading = false;
                            Is_SuccessDownloading = true;
                            // Menus are refreshed so the upload entries match what is now pending.
                            showhideButton();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            gvDM.ValidateNetWorkResponseHeader(error.networkResponse, synchronize.this);
                            Is_Downloading = false;
                            Is_SuccessDownloading = false;
                        }
                    }) {


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return gvDM.getHeaders();
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return super.getParams();
                }
            };


            // 60 s per attempt and 2 retries. With Volley's default backoff multiplier of 1, each
            // retry doubles the timeout: 60 s, 120 s and 240 s, about 7 minutes at most.
            objRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(objRequest);


        } catch (Exception ex) {

            ex.printStackTrace();
        }
        //endregion Download Schedule Task
    }

    /**
     * Replaces the local list of upcoming tasks with the server's list. No MaxId is sent, so each
     * call fetches the full set.
     */
    public void DownloadUpcomingScheduleTask() {
        //region Download Schedule Task
        if (!IsRightTo_UpcomingScheduleTask) return;

        Is_Downloading = true;

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this.getApplicationContext());

        try {
            setProgressbarProgress(6);
            //Connect to Web Service
            JsonObjectRequest objRequest = new JsonObjectRequest(Method.GET, gvDM.getURL() + "DownloadScheduleTaskUpcoming", null,

                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            setProgressbarProgress(6);


                            JSONArray jAssetScheduleTask = response.optJSONArray("AssetScheduleTask");

                            // The old list is deleted only when at least one task came back, so an
                            // empty answer keeps the previous upcoming tasks. The upcoming task
                            // items are not deleted here.
                            if (jAssetScheduleTask.length() > 0)
                                sn.DELETEtblAssetUpcomingScheduleTask();

                            for (int i = 0; i < jAssetScheduleTask.length(); i++) {
                                try {
                                    JSONObject record = jAssetScheduleTask.getJSONObject(i);


                                    // A bad record ends the handler with failure after the old
                                    // list was already deleted, leaving only the tasks inserted
                                    // before it.
                                    sn.INSERTINTOtblAssetUpcomingScheduleTask(new AssetUpcomingScheduleTask(record.getString("Id"), record.getString("AssetId"), record.getString("BU_ID"), record.getString("Event"), record.getString("DueAt")));
                                } catch (JSONException e) {
                                    Is_Downloading = false;
                                    Is_SuccessDownloading = false;
                                    return;
                                }
                            }


                            //Insert Record into upcoming task items
                            JSONArray JArrayAssetScheduleTaskItems = response.optJSONArray("AssetScheduleTaskItems");
                            for (int i = 0; i < JArrayAssetScheduleTaskItems.length(); i++) {
                                try {
                                    JSONObject record = JArrayAssetScheduleTaskItems.getJSONObject(i);


                                    sn.INSERTINTOtblPMSTaskItemsUpcomingTask(new ScheduleTaskItems(record.getString("TaskId"), record.getString("TaskItemId"), record.getString("TaskItemNameA"), record.getString("SpecificJobPositionId"), record.getString("JobPositionId"), record.getString("IsChildExist"), record.getString("SortNo")));
                                } catch (JSONException e) {
                                    Is_Downloading = false;
                                    Is_SuccessDownloading = false;
                                    return;
                                }
                            }

                            setProgressbarProgress(6);
                            // Row 6 is stamped after both arrays are stored.
                            sn.UPDATEtblSync("6");

                            Is_Downloading = false;
                            Is_SuccessDownloading = true;
                            showhideButton();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            gvDM.ValidateNetWorkResponseHeader(error.networkResponse, synchronize.this);

                            Is_Downloading = false;
                            Is_SuccessDownloading = false;
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return gvDM.getHeaders();
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return super.getParams();
                }
            };

            // Ten minutes per attempt with 2 retries; with the default multiplier of 1, the
            // timeouts run 10, 20 and 40 minutes.
            objRequest.setRetryPolicy(new DefaultRetryPolicy(
                    600000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(objRequest);


        } catch (Exception ex) {


            ex.printStackTrace();
        }
        //endregion Download Schedule Task
    }

    /**
     * Posts every pending daily reading in one multipart request with a single DailyReadingData
     * field, then writes back the per-reading statuses the server returns.
     */
    public void UploadDailyReading() {
        if (!IsRightTo_DailyReading) return;

        Is_Downloading = true;
        //region Upload Daily Reading
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        try {
            //Fetch Daily Reading from tblDailyReading
            setProgressbarProgress(2);
            // A null result means nothing to upload. Both flags are cleared, so the tickers
            // already started on row 2 end with "Upload failed".
            final JSONArray JDailyReading = sn.getDailyReading();
            if (JDailyReading == null) {
                setProgressbarProgress(2);

                Is_Downloading = false;
                Is_SuccessDownloading = false;
                return;
            }
            // Serialised once here. Retries resend the same text, and readings added after this
            // point wait for the next upload.
            final String lDailyReadingData = JDailyReading.toString();

            // The JSON body argument is null because getBody and getBodyContentType below supply a
            // multipart body instead.
            JsonObjectRequest objRequest = new JsonObjectRequest(Method.POST, gvDM.getURL() + "UploadDailyReading", null,

                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            gvDM.ValidateNetWorkResponseHeader(error.networkResponse, synchronize.this);

                            Is_Downloading = false;
                            Is_SuccessDownloading = false;
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return gvDM.getHeaders();
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return super.getParams();
                }

                @Override
                protected VolleyError parseNetworkError(VolleyError volleyError) {


                    return super.parseNetworkError(volleyError);
                }


                // Volley calls deliverResponse on the main thread with the parsed JSON. Overriding
                // it without calling super means the empty onResponse listener above is not
                // reached, so all success handling lives here.
                @Override
                protected void deliverResponse(JSONObject response) {

                    setProgressbarProgress(2);


                    //Update Status to Daily Reading
                    JSONArray JDailyReading = response.optJSONArray("DailyReading");
                    // Each returned entry carries a DRId and its StatusId. A malformed entry ends
                    // the handler with failure, leaving the entries before it updated and row 2
                    // unstamped.
                    for (int i = 0; i < JDailyReading.length(); i++) {
                        try {

                            JSONObject record = JDailyReading.getJSONObject(i);
                            sn.UPDATEtblDailyReadingStatus(record.getString("DRId"), record.getString("StatusId"));
                        } catch (JSONException e) {
                            Is_Downloading = false;
                            Is_SuccessDownloading = false;
                            return;
                        }
                    }

                    setProgressbarProgress(2);
                    sn.UPDATEtblSync("2");

                    Is_Downloading = false;
                    Is_SuccessDownloading = true;
                    setProgressbarProgress(2);
                    showhideButton();
                    // After a successful upload the schedule task download starts; it sets
                    // Is_Downloading again and drives row 1, or returns at once if the schedule
                    // task right is missing.
                    DownloadScheduleTask();
                }

                @Override
                public String getBodyContentType() {
                    // Names the same BOUNDARY that createPostBody writes, so the server can split
                    // the parts.
                    return MULTIPART_FORMDATA;
                }

                @Override
                public byte[] getBody() {

                    Map<String, String> params = new HashMap<>();

                    params.put("DailyReadingData", lDailyReadingData);

                    // One part named DailyReadingData, in the layout shown on createPostBody;
                    // getBytes uses the platform default charset.
                    return createPostBody(params).getBytes();
                }
            };

            requestQueue.add(objRequest);
        } catch (Exception e) {
            // Any exception while reading the queue or building the request clears both flags
            // without a message, and the tickers already started then show "Upload failed".
            Is_Downloading = false;
            Is_SuccessDownloading = false;

        }

        //endregion Upload Daily Reading
    }

    /**
     * Same flow as the daily reading upload, for pending milestones: one MilestoneData part,
     * statuses written back per MSId, a stamp on row 3, then the schedule task download.
     */
    public void UploadMileStone() {
        if (!IsRightTo_Milestone) return;

        Is_Downloading = true;
        //region Upload MileStone
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        try {
            //Fetch Milestone from tblMilestone
            setProgressbarProgress(3);
            final JSONArray JMilestone = sn.getMilestone();
            if (JMilestone == null) {
                setProgressbarProgress(3);

                Is_Downloading = false;
                Is_SuccessDownloading = false;
                return;
            }

            final String lMilestoneData = JMilestone.toString();


            JsonObjectRequest objRequest = new JsonObjectRequest(Method.POST, gvDM.getURL() + "UploadMilestone", null,

                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            gvDM.ValidateNetWorkResponseHeader(error.networkResponse, synchronize.this);

                            Is_Downloading = false;
                            Is_SuccessDownloading = false;

                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = gvDM.getHeaders();
                    // Adds a content-type entry naming the same BOUNDARY to the map from
                    // gvDM.getHeaders(), alongside the type that getBodyContentType returns.
                    params.put("content-type", "multipart/form-data; boundary=" + BOUNDARY);
                    return params;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return super.getParams();
                }

                @Override
                protected VolleyError parseNetworkError(VolleyError volleyError) {
                    return super.parseNetworkError(volleyError);
                }

                @Override
                protected void deliverResponse(JSONObject response) {

                    setProgressbarProgress(3);


                    //Update Status to Milestone
                    JSONArray JMilestone = response.optJSONArray("Milestone");
                    for (int i = 0; i < JMilestone.length(); i++) {
                        try {

                            JSONObject record = JMilestone.getJSONObject(i);
                            sn.UPDATEtblMilestoneStatus(record.getString("MSId"), record.getString("StatusId"));
                        } catch (JSONException e) {
                            Is_Downloading = false;
                            Is_SuccessDownloading = false;
                            return;
                        }
                    }


                    setProgressbarProgress(3);
                    sn.UPDATEtblSync("3");

                    Is_Downloading = false;
                    Is_SuccessDownloading = true;
                    setProgressbarProgress(3);
                    showhideButton();
                    DownloadScheduleTask();

                }

                @Override
                public String getBodyContentType() {
                    return MULTIPART_FORMDATA;
                }

                @Override
                public byte[] getBody() {

                    Map<String, String> params = new HashMap<>();

                    params.put("MilestoneData", lMilestoneData);

                    return createPostBody(params).getBytes();
                }
            };

            requestQueue.add(objRequest);
        } catch (Exception e) {
            Is_Downloading = false;
            Is_SuccessDownloading = false;

        }

        //endregion Upload MileStone
    }

    /**
     * Uploads each pending schedule task, with its items and possibly its attachment, as a
     * separate multipart request. The counters tie the responses together: only when every request
     * has been handled successfully is row 4 stamped and the schedule task download started.
     */
    public void UploadScheduleTask() {
        if (!IsRightTo_ScheduleTask) return;

        Is_Downloading = true;
        //region Upload Schedule Task
        TotalSuccess = 0;
        TotalCount = 0;
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        try {
            final JSONArray JAssetScheduleTask = sn.getScheduleTask();

            // Null means nothing is pending: only the busy flag is cleared, no ticker has started
            // yet, and the success flag keeps its previous value.
            if (JAssetScheduleTask == null) {
                Is_Downloading = false;
                return;
            }
            setProgressbarProgress(4);
            // Set before any request is queued. When called from btnSyncClick, the loop below runs
            // on the main thread, where Volley also delivers responses, so no response is handled
            // before the loop ends and TotalCount is final.
            TotalCount = JAssetScheduleTask.length();
            for (int i = 0; i < TotalCount; i++) {
                // Pauses one second on the calling thread before queuing each record, so 5 pending
                // tasks take about 5 seconds to queue.
                Thread.sleep(1000);
                final JSONObject JAssetScheduleTaskEach = JAssetScheduleTask.getJSONObject(i);

                if (JAssetScheduleTaskEach == null) {
                    setProgressbarProgress(4);

                    Is_Downloading = false;
                    Is_SuccessDownloading = false;
                    return;

                }


                // Each request gets its own anonymous subclass that captures
                // JAssetScheduleTaskEach, so its getBody and deliverResponse work on that record
                // only.
                JsonObjectRequest objRequest = new JsonObjectRequest(Method.POST, gvDM.getURL() + "UploadScheduleTask", null,

                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                gvDM.ValidateNetWorkResponseHeader(error.networkResponse, synchronize.this);
                                Is_Downloading = false;
                                Is_SuccessDownloading = false;
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = gvDM.getHeaders();
                        params.put("content-type", "multipart/form-data; boundary=" + BOUNDARY);
                        return params;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return super.getParams();
                    }

                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {


                        return super.parseNetworkError(volleyError);
                    }

                    @Override
                    protected Response<JSONObject> parseNetworkResponse(
                            NetworkResponse response) {


                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    protected void deliverResponse(JSONObject response) {

                        setProgressbarProgress(4);
                        try {
                            setProgressbarProgress(4);


                            //Update Status to Schedule Task
                            JSONObject JScheduleTask = response.optJSONObject("ScheduleTask");
                            // A server status of "1" is recomputed locally: getScheduleTaskStatus
                            // turns it into "-2" when an item for the user's job positions meets
                            // its blocking test, and otherwise keeps "1". Other statuses are
                            // stored as returned.
                            String StatusId = JScheduleTask.getString("StatusId");
                            if (StatusId.equals("1"))
                                StatusId = getScheduleTaskStatus(JScheduleTask.getString("Id"));

                            sn.UPDATEtblScheduleTaskStatus(JScheduleTask.getString("Id"), StatusId, JScheduleTask.getString("FileStatusId"));

                            setProgressbarProgress(4);

                            //Update Status to each Schedule Task Items
                            JSONArray JScheduleTaskItems = response.optJSONArray("ScheduleTaskItems");
                            // Item statuses are matched by Id and TaskItemId. A malformed entry
                            // throws, the catch below records failure, and this response does not
                            // count toward TotalSuccess.
                            for (int i = 0; i < JScheduleTaskItems.length(); i++) {

                                JSONObject IJSonScheduleTask = JScheduleTaskItems.getJSONObject(i);
                                sn.UPDATEtblAssetScheduleTaskItemsStatus(IJSonScheduleTask.getString("Id"), IJSonScheduleTask.getString("TaskItemId"), IJSonScheduleTask.getString("StatusId"));
                            }


                            setProgressbarProgress(4);
                            // Counts only fully handled responses. With 3 tasks of which one
                            // fails, TotalSuccess stops at 2, so row 4 is not stamped and no
                            // download is chained; the failure path has cleared both flags.
                            ++TotalSuccess;
                            if (TotalCount == TotalSuccess) {
                                setProgressbarProgress(4);
                                sn.UPDATEtblSync("4");

                                Is_Downloading = false;
                                Is_SuccessDownloading = true;
                                setProgressbarProgress(4);
                                DownloadScheduleTask();

                            }

                        } catch (JSONException | NumberFormatException e) {
                            // NumberFormatException can come from asSqlInteger inside
                            // getScheduleTaskStatus when the returned Id is not numeric.
                            Is_Downloading = false;
                            Is_SuccessDownloading = false;

                        }

                    }

                    @Override
                    public String getBodyContentType() {
                        return MULTIPART_FORMDATA;
                    }

                    // Builds the multipart body for one record: the text parts, an optional file
                    // part named File, then the closing delimiter. Volley calls this on its
                    // network thread, once per attempt, so a retry reads the attachment again.
                    @Override
                    public byte[] getBody() {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(bos);

                        JSONObject JFileObjectData = null;
                        try {
                            JFileObjectData = JAssetScheduleTaskEach.getJSONObject("ScheduleTask");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Map<String, String> params = new HashMap<>();
                        try {
                            // HashMap order is not fixed, so the ScheduleTask and
                            // ScheduleTaskItems parts may be written in either order. If the
                            // second lookup throws, the first part is still sent.
                            params.put("ScheduleTask", JAssetScheduleTaskEach.getJSONObject("ScheduleTask").toString());
                            params.put("ScheduleTaskItems", JAssetScheduleTaskEach.getJSONArray("ScheduleTaskItems").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // populate text payload
                        if (params != null && params.size() > 0) {
                            try {
                                textParse(dos, params, getParamsEncoding());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // populate data byte payload

                        Map<String, DataPart> data = null;
                        try {
                            // An attachment is added only when FileName is non-empty and
                            // FileStatusId is "0"; with any other status, only the text parts are
                            // sent.
                            if (!JFileObjectData.getString("FileName").equals("") && JFileObjectData.getString("FileStatusId").equals("0"))
                                data = getByteData(JFileObjectData.getString("FileName"), JFileObjectData.getString("FilePath"));
                        } catch (AuthFailureError authFailureError) {
                            authFailureError.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (data != null && data.size() > 0) {
                            try {
                                dataParse(dos, data);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // close multipart form data after text and file data
                        try {
                            // No CRLF is needed before the closing delimiter, because every part
                            // written above ends with lineEnd.
                            dos.writeBytes(twoHyphens + BOUNDARY + twoHyphens + "\r\n");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        return bos.toByteArray();
                    }

                    // Reads the whole file into memory. Below API 26 the read is skipped. A file that
                    // was not read leaves the part with null content, so the request fails; the user
                    // is told which attachment could not be read.
                    protected Map<String, DataPart> getByteData(String FileName, String FilePath) throws AuthFailureError {
                        Map<String, DataPart> params = new HashMap<>();
                        // file content is read from the real path (API 26+ only)

                        byte[] lData = null;
                        File file = new File(FilePath);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            try {
                                lData = Files.readAllBytes(file.toPath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (lData == null) tellUnreadable(FileName);
                        // The map key File becomes the form field name when dataParse writes the
                        // part.
                        params.put("File", new DataPart(FileName, lData));


                        return params;
                    }
                };


                requestQueue.add(objRequest);
            }
        } catch (Exception e) {
            Is_Downloading = false;
            Is_SuccessDownloading = false;
        }
        //endregion Upload Schedule Task
    }

    /**
     * Same per-record scheme as the schedule task upload, for unplanned tasks with their notes and
     * optional attachment. On completion it stamps row 7 and refreshes the menus, but it chains no
     * download.
     */
    public void UploadUnplannedTask() {
        if (!IsRightTo_UnplannedTask) return;
        Is_Downloading = true;
        //region Upload Unplanned Task
        TotalSuccess = 0;
        TotalCount = 0;
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        try {
            final JSONArray JUnplannedTask = sn.getUnplannedTask();

            if (JUnplannedTask == null) {
                Is_Downloading = false;
                return;
            }
            setProgressbarProgress(7);
            TotalCount = JUnplannedTask.length();
            for (int i = 0; i < TotalCount; i++) {
                Thread.sleep(1000);
                final JSONObject JUnplannedTaskEach = JUnplannedTask.getJSONObject(i);

                if (JUnplannedTaskEach == null) {
                    setProgressbarProgress(7);

                    Is_Downloading = false;
                    Is_SuccessDownloading = false;
                    return;

                }


                JsonObjectRequest objRequest = new JsonObjectRequest(Method.POST, gvDM.getURL() + "UploadUnplannedTask", null,

                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                gvDM.ValidateNetWorkResponseHeader(error.networkResponse, synchronize.this);
                                Is_Downloading = false;
                                Is_SuccessDownloading = false;
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = gvDM.getHeaders();
                        params.put("content-type", "multipart/form-data; boundary=" + BOUNDARY);
                        return params;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return super.getParams();
                    }

                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {


                        return super.parseNetworkError(volleyError);
                    }

                    @Override
                    protected Response<JSONObject> parseNetworkResponse(
                            NetworkResponse response) {


                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    protected void deliverResponse(JSONObject response) {

                        try {
                            setProgressbarProgress(7);


                            //Update Status to Unplanned Task
                            JSONObject JUnplannedTask = response.optJSONObject("UnplannedTask");
                            String StatusId = JUnplannedTask.getString("StatusId");
                            // The returned StatusId is stored as is for the task named by TId;
                            // there is no local recomputation here.
                            sn.UPDATEtblUnplannedTaskStatus(JUnplannedTask.getString("TId"), StatusId);


                            setProgressbarProgress(7);
                            ++TotalSuccess;
                            // Row 7 is stamped only when every queued task has had a handled
                            // response.
                            if (TotalCount == TotalSuccess) {
                                setProgressbarProgress(7);
                                sn.UPDATEtblSync("7");

                                Is_Downloading = false;
                                Is_SuccessDownloading = true;
                                showhideButton();

                            }

                        } catch (JSONException e) {

                            Is_Downloading = false;
                            Is_SuccessDownloading = false;

                        }

                    }

                    @Override
                    public String getBodyContentType() {
                        return MULTIPART_FORMDATA;
                    }

                    @Override
                    public byte[] getBody() {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(bos);

                        JSONObject JFileObjectData = null;
                        try {
                            JFileObjectData = JUnplannedTaskEach.getJSONObject("UnplannedTask");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Map<String, String> params = new HashMap<>();
                        try {
                            params.put("UnplannedTask", JUnplannedTaskEach.getJSONObject("UnplannedTask").toString());
                            // Text parts UnplannedTask and UnplannedTaskNotes, written in HashMap
                            // order.
                            params.put("UnplannedTaskNotes", JUnplannedTaskEach.getJSONArray("UnplannedTaskNotes").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // populate text payload
                        if (params != null && params.size() > 0) {
                            try {
                                textParse(dos, params, getParamsEncoding());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // populate data byte payload

                        Map<String, DataPart> data = null;
                        try {
                            // Unlike the schedule task upload, the attachment is sent whenever
                            // FileName is non-empty; no file status is checked.
                            if (!JFileObjectData.getString("FileName").equals(""))
                                data = getByteData(JFileObjectData.getString("FileName"), JFileObjectData.getString("FilePath"));
                        } catch (AuthFailureError authFailureError) {
                            authFailureError.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (data != null && data.size() > 0) {
                            try {
                                dataParse(dos, data);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // close multipart form data after text and file data
                        try {
                            dos.writeBytes(twoHyphens + BOUNDARY + twoHyphens + "\r\n");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        return bos.toByteArray();
                    }

                    // Same reading as the schedule task upload's getByteData: a failed read is
                    // reported through tellUnreadable, and the part is still added with null
                    // content.
                    protected Map<String, DataPart> getByteData(String FileName, String FilePath) throws AuthFailureError {
                        Map<String, DataPart> params = new HashMap<>();
                        // file content is read from the real path (API 26+ only)

                        byte[] lData = null;
                        File file = new File(FilePath);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            try {
                                lData = Files.readAllBytes(file.toPath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (lData == null) tellUnreadable(FileName);
                        params.put("File", new DataPart(FileName, lData));


                        return params;
                    }
                };


                requestQueue.add(objRequest);
            }
        } catch (Exception e) {
            Is_Downloading = false;
            Is_SuccessDownloading = false;
        }
        //endregion Upload Unplanned Task
    }

    /**
     * Uploads each pending oil analysis record, with its component data, as its own text-only
     * multipart request. It writes back Uploaded or Error_on_Upload per record and stamps SyncId
     * 10 when all responses have been handled.
     */
    public void UploadOilAnalysis() {
        if (!IsRightTo_OilAnalysis) return;

        Is_Downloading = true;
        //region Upload Oil Analysis Data
        TotalSuccess = 0;
        TotalCount = 0;
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        try {
            final JSONArray JOilAnalysisData = sn.getOilAnalysis();

            if (JOilAnalysisData == null) {
                Is_Downloading = false;
                return;
            }
            setProgressbarProgress(8);
            TotalCount = JOilAnalysisData.length();
            for (int i = 0; i < TotalCount; i++) {
                // Same one-second pause per record as in the other per-record uploads.
                Thread.sleep(1000);
                final JSONObject JOilAnalysisDataEach = JOilAnalysisData.getJSONObject(i);

                if (JOilAnalysisDataEach == null) {
                    setProgressbarProgress(8);

                    Is_Downloading = false;
                    Is_SuccessDownloading = false;
                    return;

                }


                JsonObjectRequest objRequest = new JsonObjectRequest(Method.POST, gvDM.getURL() + "UploadOilAnalysis", null,

                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                gvDM.ValidateNetWorkResponseHeader(error.networkResponse, synchronize.this);
                                Is_Downloading = false;
                                Is_SuccessDownloading = false;
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = gvDM.getHeaders();
                        params.put("content-type", "multipart/form-data; boundary=" + BOUNDARY);
                        return params;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return super.getParams();
                    }

                    @Override
                    protected VolleyError parseNetworkError(VolleyError volleyError) {


                        return super.parseNetworkError(volleyError);
                    }

                    @Override
                    protected Response<JSONObject> parseNetworkResponse(
                            NetworkResponse response) {


                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    protected void deliverResponse(JSONObject response) {

                        try {
                            setProgressbarProgress(8);


                            //Update Status to Oil Analysis
                            JSONObject JOilAnalysisDataResponse = response.optJSONObject("OilAnalysisData");
                            // Starts from Error_on_Upload and switches to Uploaded only when the
                            // returned StatusId equals Uploaded's string form exactly; any other
                            // value is stored as an upload error.
                            String StatusId = DataStatusKey.Error_on_Upload.toString();
                            if (JOilAnalysisDataResponse.getString("StatusId").equals(DataStatusKey.Uploaded.toString())) StatusId = DataStatusKey.Uploaded.toString();


                            sn.UPDATEtblOilAnalysisStatus(JOilAnalysisDataResponse.getString("OAId"), StatusId);


                            setProgressbarProgress(8);
                            ++TotalSuccess;
                            if (TotalCount == TotalSuccess) {
                                setProgressbarProgress(8);
                                // Oil analysis writes SyncId 10, which is the row that
                                // setProgressbarProgress maps tag 8 to.
                                sn.UPDATEtblSync("10");

                                Is_Downloading = false;
                                Is_SuccessDownloading = true;
                                showhideButton();

                            }

                        } catch (Exception e) {

                            // Catches every exception, so a missing OilAnalysisData object, for
                            // which optJSONObject gives null, also ends as failure without being
                            // counted.
                            Is_Downloading = false;
                            Is_SuccessDownloading = false;

                        }

                    }

                    @Override
                    public String getBodyContentType() {
                        return MULTIPART_FORMDATA;
                    }

                    @Override
                    public byte[] getBody() {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(bos);


                        Map<String, String> params = new HashMap<>();
                        try {
                            // Two text parts, OilAnalysisData and OilAnalysisComponentData; this
                            // body has no file part.
                            params.put("OilAnalysisData", JOilAnalysisDataEach.getJSONObject("OilAnalysisData").toString());
                            params.put("OilAnalysisComponentData", JOilAnalysisDataEach.getJSONArray("OilAnalysisComponentData").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // populate text payload
                        if (params != null && params.size() > 0) {
                            try {
                                textParse(dos, params, getParamsEncoding());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // close multipart form data after text data
                        try {
                            dos.writeBytes(twoHyphens + BOUNDARY + twoHyphens + "\r\n");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        return bos.toByteArray();
                    }

                    protected Map<String, DataPart> getByteData(String FileName, String FilePath) throws AuthFailureError {
                        Map<String, DataPart> params = new HashMap<>();
                        // file content is read from the real path (API 26+ only)

                        byte[] lData = null;
                        File file = new File(FilePath);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            try {
                                lData = Files.readAllBytes(file.toPath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        params.put("File", new DataPart(FileName, lData));


                        return params;
                    }
                };


                requestQueue.add(objRequest);
            }
        } catch (Exception e) {
            Is_Downloading = false;
            Is_SuccessDownloading = false;
        }
        //endregion Upload Oil Analysis Data
    }

    /**
     * Decides a schedule task's local status: "-2" when at least one of its items applies to the
     * user and meets the blocking test, otherwise "1".
     */
    private String getScheduleTaskStatus(String ScheduleTaskId) {
        // ParaValue of parameter 1 is read as a comma list of further job positions to check. When
        // there is no such row it stays empty, and only the user's own position counts.
        Cursor curPara = sn.getAllData("tblParameter", "ParaName,ParaValue", "ParaId=1", "");
        String JobPositionId = "";
        if (curPara.getCount() > 0) {
            curPara.moveToFirst();
            JobPositionId = curPara.getString(1);
        }
        curPara.close();
        int IsAllowedItem = 1;
        // Normalises the id before it goes into the SQL text; a non-numeric id throws
        // NumberFormatException to the caller.
        String scheduleTaskIdValue = asSqlInteger(ScheduleTaskId);
        Cursor curScheduleTask = sn.getAllData("tblAssetScheduleTask", "TaskId", "Id=" + scheduleTaskIdValue, "");

        curScheduleTask.moveToFirst();

        // Items are read in SortNo order, but the order does not change the result: any single
        // blocking item sets the flag to 0, and nothing sets it back.
        Cursor curScheduleTaskItems = sn.getAllData("tblAssetScheduleTaskItems", "", "Id=" + scheduleTaskIdValue, "SortNo");
        if (curScheduleTaskItems.moveToFirst())
            do {
                // Column 9 holds the item's comma list of job positions. The text "null" means
                // none is set, and such an item is tested for every user.
                if (!curScheduleTaskItems.getString(9).equals("null")) {

                    // Commas are added on both sides so that only whole ids match: the list "3,15"
                    // becomes ",3,15,", which contains ",15," but not ",5,", so position 5 does
                    // not match.
                    if ((("," + curScheduleTaskItems.getString(9) + ",")).indexOf("," + gvDM.getJobPositionId() + ",") != -1) {
                        // An item blocks when column 6 is "0" and column 10 is "false".
                        if (curScheduleTaskItems.getString(6).equals("0") && curScheduleTaskItems.getString(10).equals("false"))
                            IsAllowedItem = 0;
                    } else {
                        // Items not assigned to the user's own position are tested only if one of
                        // the parameter positions is in their list; items matching neither are
                        // ignored.
                        if (!JobPositionId.equals("")) {

                            String[] split = JobPositionId.split(",");
                            String LocalJobId = ("," + curScheduleTaskItems.getString(9) + ",");
                            // Example: with the parameter list "2,8" and the item list "8,9", the
                            // second split value matches, so the item is tested.
                            for (int j = 0; j < split.length; j++) {
                                if (LocalJobId.contains("," + split[j] + ",")) {
                                    if (curScheduleTaskItems.getString(6).equals("0") && curScheduleTaskItems.getString(10).equals("false"))
                                        IsAllowedItem = 0;
                                }
                            }
                        }
                    }

                } else if (curScheduleTaskItems.getString(6).equals("0") && curScheduleTaskItems.getString(10).equals("false"))
                    IsAllowedItem = 0;

            } while (curScheduleTaskItems.moveToNext());

        curScheduleTaskItems.close();
        curScheduleTask.close();

        if (IsAllowedItem == 0) return "-2";
        else return "1";
    }

    /**
     * Returns the decimal form of the trimmed input parsed as a long, so only an optional minus
     * sign and digits reach the SQL text. " 007" gives "7", while "7a", "" or values outside the
     * long range throw NumberFormatException.
     */
    private static String asSqlInteger(String value) {
        return Long.toString(Long.parseLong(value.trim()));
    }

    /**
     * Normalises a comma list and drops empty entries: "12,,15 " gives "12,15", and "" gives "".
     * One bad entry throws NumberFormatException for the whole list.
     */
    private static String asSqlIntegerList(String values) {
        StringBuilder list = new StringBuilder();
        for (String value : values.split(",")) {
            if (value.trim().isEmpty()) continue;
            if (list.length() > 0) list.append(',');
            list.append(asSqlInteger(value));
        }
        return list.toString();
    }

    /**
     * Builds a multipart body from every non-null value. Example for one key k with value v:
     * "\r\n--B\r\nContent-Disposition: form-data; name=\"k\"\r\n\r\nv\r\n--B--\r\n", where B is
     * BOUNDARY. Keys with null values are left out, and a null map gives "".
     */
    private String createPostBody(Map<String, String> params) {
        StringBuilder postBody = new StringBuilder();
        if (params != null) {
            // Both callers pass a single key; with several keys, the parts would follow HashMap
            // order.
            for (String key : params.keySet()) {
                if (params.get(key) != null) {
                    postBody.append("\r\n" + "--" + BOUNDARY + "\r\n");
                    postBody.append("Content-Disposition: form-data; " + "name=\"" +
                            key + "\"" + "\r\n\r\n");
                    postBody.append(params.get(key).toString());
                }

            }
            // This body ends with the "--B--" closing delimiter, as the per-record upload bodies do.
            postBody.append("\r\n" + "--" + BOUNDARY + "--" + "\r\n");
        }
        return postBody.toString();
    }

    /** Tells the user which attachment an upload could not read. */
    private void tellUnreadable(final String FileName) {
        // Posted to the main-thread handler because getByteData runs inside getBody on Volley's
        // network thread, which has no Looper for a Toast.
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), "Unable to read the attachment " + FileName + ".", Toast.LENGTH_LONG).show();
            }
        });
    }

    /*
     * private method to set progress of download/upload and show it on
     * ProgressBar with % and update same on TextView
     *
     * @private parameters tag : int tag value to decide which UI view to refer
     *
     * 0 = Master Download, 1 = Schedule Task Download, 2 = Daily Reading Upload,
     * 3 = Milestone Upload, 4 = Schedule Task Upload, 6 = Upcoming Schedule
     * Task Download, 7 = Unplanned Task Upload, 8 = Oil Analysis Upload
     */
    private void setProgressbarProgress(final int tag) {

        // Selects which label and progress bar the ticker drives. Tags match the button tags in
        // btnSyncClick.
        Mode = "Down";
        // Tags without a case, such as 5, keep the label and bar from the previous call; only Mode
        // is reset to "Down".
        switch (tag) {
            case 0:
                txtLastUpdate = findViewById(R.id.txtLastSyncOnDownloadMaster);
                progressBar = findViewById(R.id.pBar1DownloadMaster);
                Mode = "Down";
                break;
            case 1:
                txtLastUpdate = findViewById(R.id.txtLastSyncOnDownloadScheduleTask);
                progressBar = findViewById(R.id.pBar1DownloadScheduleTask);
                Mode = "Down";
                break;
            case 2:
                txtLastUpdate = findViewById(R.id.txtLastSyncOnUploadDailyReading);
                progressBar = findViewById(R.id.pBar1UploadDailyReading);
                Mode = "Up";
                break;
            case 3:
                txtLastUpdate = findViewById(R.id.txtLastSyncOnUploadMilestone);
                progressBar = findViewById(R.id.pBar1UploadMilestone);
                Mode = "Up";
                break;
            case 4:
                txtLastUpdate = findViewById(R.id.txtLastSyncOnUploadScheduleTask);
                progressBar = findViewById(R.id.pBar1UploadScheduleTask);
                Mode = "Up";
                break;
            case 6:
                txtLastUpdate = findViewById(R.id.txtLastSyncOnDownloadUpcomingScheduleTask);
                progressBar = findViewById(R.id.pBar1DownloadUpcomingScheduleTask);
                Mode = "Down";
                break;
            case 7:
                txtLastUpdate = findViewById(R.id.txtLastSyncOnUploadUnplannedTask);
                progressBar = findViewById(R.id.pBar1UploadUnplannedTask);
                Mode = "Up";
                break;
            case 8:
                txtLastUpdate = findViewById(R.id.txtLastSyncOnUploadOilAnalysis);
                progressBar = findViewById(R.id.pBar1UploadOilAnalysis);
                Mode = "Up";
                break;

        }
        // Each call starts another ticker thread, and a single operation calls this several times.
        // All tickers share progressStatus, so concurrent tickers advance the same counter.
        // Each ticker keeps the label, bar and mode of its own call, so a download chained after
        // an upload does not take over the upload row's label.
        final TextView txtLastUpdate = this.txtLastUpdate;
        final ProgressBar progressBar = this.progressBar;
        final String Mode = this.Mode;
        // The ticker runs on its own thread and touches views only through handler.
        new Thread(new Runnable() {

            public void run() {
                // Adds 1 every 200 ms, so a single ticker needs about 20 s to reach 100, and four
                // tickers on the same counter take about 5 s. The loop stops at 100, or as soon as
                // the busy flag clears.
                while (progressStatus < 100 & Is_Downloading) {
                    synchronized (synchronize.this) { progressStatus += 1; }
                    handler.post(new Runnable() {
                        public void run() {

                            // The runnable reads progressStatus when it runs, not when it was
                            // posted, so the bar may show a later value than this tick's.
                            progressBar.setProgress(progressStatus);
                            txtLastUpdate.setText(Mode + "loading..." + "(" + progressStatus + "%)");


                        }

                    });
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Resets the shared counter when this ticker exits; tickers still running then
                // count up again from 0.
                progressStatus = 0;

                // If the loop stopped because the counter reached 100 while the operation is still
                // running, neither branch applies, and the label keeps its last progress text.
                if (!Is_Downloading && Is_SuccessDownloading) {

                    handler.post(new Runnable() {
                        public void run() {

                            progressBar.setProgress(100);
                            // oil analysis is stored under sync id 10
                            int SyncId = tag;
                            if (tag == 8) SyncId = 10;
                            // The tag picks the tblSync row, so a tag and the SyncId its operation
                            // stamps must agree: tag 2 reads row 2, which UploadDailyReading
                            // stamps.
                            Cursor cur = sn.getAllData("tblSync", "", " SyncId=" + SyncId, "");
                            cur.moveToFirst();
                            // Mode completes the text: "Up" gives "Last Uploaded on : " plus the
                            // stamp, or "Not Uploaded yet." when the stamp is empty.
                            if (cur.getString(1).equals(""))
                                txtLastUpdate.setText("Not " + Mode + "loaded yet.");
                            else
                                txtLastUpdate.setText("Last " + Mode + "loaded on : " + cur.getString(1));
                            cur.close();
                        }

                    });
                } else if (!Is_Downloading && !Is_SuccessDownloading) {

                    handler.post(new Runnable() {
                        public void run() {

                            progressBar.setProgress(0);
                            // Shows "Download failed" or "Upload failed", depending on Mode, and
                            // empties the bar.
                            txtLastUpdate.setText(Mode + "load failed");


                        }

                    });
                }

            }
        }).start();


    }


    /**
     * Shared with setProgressbarProgress; it points at the label of the most recent operation.
     */
    TextView txtLastUpdate;

    /**
     * Reads the rights string into the IsRightTo_ flags and shows or hides the menus. Download
     * menus follow the rights alone; upload menus are decided again in a second pass from the
     * pending queues, which are all queried on each call. It runs from onCreate, onResume and
     * after successful operations.
     */
    void showhideButton() {


        // The rights string needs at least six characters; positions 0 to 5 are daily reading,
        // milestone, schedule task, upcoming, unplanned and oil analysis. Any character other than
        // '0' grants the right, so "101100" grants daily reading, schedule task and upcoming.
        char[] chars = gvDM.getUserRight().toCharArray();

        IsRightTo_DailyReading = chars[0] == '0' ? false : true;
        IsRightTo_Milestone = chars[1] == '0' ? false : true;
        IsRightTo_ScheduleTask = chars[2] == '0' ? false : true;
        IsRightTo_UpcomingScheduleTask = chars[3] == '0' ? false : true;
        IsRightTo_UnplannedTask = chars[4] == '0' ? false : true;
        IsRightTo_OilAnalysis = chars[5] == '0' ? false : true;


        // The schedule task download and upload menus share one right; the upload menu is set
        // again below from the pending tasks.
        if (IsRightTo_ScheduleTask) {
            menuDownloadScheduleTask.setVisibility(View.VISIBLE);
            menuUploadScheduleTask.setVisibility(View.VISIBLE);
        } else {
            menuDownloadScheduleTask.setVisibility(View.GONE);
            menuUploadScheduleTask.setVisibility(View.GONE);
        }

        if (IsRightTo_UpcomingScheduleTask) {
            menuDownloadUpcomingScheduleTask.setVisibility(View.VISIBLE);
        } else {
            menuDownloadUpcomingScheduleTask.setVisibility(View.GONE);
        }
        if (IsRightTo_DailyReading) {

            menuUploadDailyReading.setVisibility(View.VISIBLE);
        } else {
            menuUploadDailyReading.setVisibility(View.GONE);
        }

        if (IsRightTo_Milestone) {
            menuUploadMilestone.setVisibility(View.VISIBLE);
        } else {
            menuUploadMilestone.setVisibility(View.GONE);
        }
        if (IsRightTo_UnplannedTask) {
            menuUploadUnplannedTask.setVisibility(View.VISIBLE);
        } else {
            menuUploadUnplannedTask.setVisibility(View.GONE);

        }


        // From here on, each upload menu is shown exactly when its right is granted and its queue
        // is non-null.
        JSONArray JAssetScheduleTask = sn.getScheduleTask();

        if (IsRightTo_ScheduleTask && JAssetScheduleTask != null) {
            menuUploadScheduleTask.setVisibility(View.VISIBLE);
        } else {
            menuUploadScheduleTask.setVisibility(View.GONE);
        }

        JSONArray JDailyReading = sn.getDailyReading();
        if (IsRightTo_DailyReading && JDailyReading != null) {

            menuUploadDailyReading.setVisibility(View.VISIBLE);
        } else {
            menuUploadDailyReading.setVisibility(View.GONE);
        }

        JSONArray JMilestone = sn.getMilestone();
        if (IsRightTo_Milestone && JMilestone != null) {
            menuUploadMilestone.setVisibility(View.VISIBLE);
        } else {
            menuUploadMilestone.setVisibility(View.GONE);
        }
        JSONArray JUnplannedTask = sn.getUnplannedTask();

        if (IsRightTo_UnplannedTask && JUnplannedTask != null) {
            menuUploadUnplannedTask.setVisibility(View.VISIBLE);
        } else {
            menuUploadUnplannedTask.setVisibility(View.GONE);

        }

        JSONArray OilAnalysis = sn.getOilAnalysis();

        // The oil analysis menu has no rights-only step above, so this is its only visibility
        // update.
        if (IsRightTo_OilAnalysis && OilAnalysis != null) {
            menuUploadOilAnalysis.setVisibility(View.VISIBLE);
        } else {
            menuUploadOilAnalysis.setVisibility(View.GONE);

        }

    }


    /**
     * Writes one file part: the opening delimiter, a Content-Disposition line with the field name
     * and file name, an optional Content-Type line, a blank line, the bytes and a closing CRLF.
     * Header text goes through writeBytes, which keeps only the low byte of each char, so a file
     * name outside Latin-1 is altered on the way.
     */
    private void buildDataPart(DataOutputStream dataOutputStream, DataPart dataFile, String inputName) throws IOException {
        dataOutputStream.writeBytes(twoHyphens + BOUNDARY + lineEnd);

        String content = "Content-Disposition: form-data; name=\"" +
                inputName + "\"; filename=\"" + dataFile.getFileName() + "\"" + lineEnd;

        dataOutputStream.writeBytes(content);

        // Skipped when the part has no type; the DataPart constructors shown do not set one, so
        // these parts carry no Content-Type line.
        if (dataFile.getType() != null && !dataFile.getType().trim().isEmpty()) {

            dataOutputStream.writeBytes("Content-Type: " + dataFile.getType() + lineEnd);

        }
        dataOutputStream.writeBytes(lineEnd);

        ByteArrayInputStream fileInputStream = new ByteArrayInputStream(dataFile.getContent());
        int bytesAvailable = fileInputStream.available();

        // Copies in chunks of at most 1 MiB, so a 2.5 MiB file goes out as 1 MiB, 1 MiB and 0.5
        // MiB. For a ByteArrayInputStream, available() is exactly what read returns, so writing
        // bufferSize bytes writes what was read.
        int maxBufferSize = 1024 * 1024;
        int bufferSize = Math.min(bytesAvailable, maxBufferSize);
        byte[] buffer = new byte[bufferSize];

        int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

        // An empty file gives a zero-size buffer and a first read of 0, so the loop is skipped and
        // the part has no body bytes.
        while (bytesRead > 0) {
            dataOutputStream.write(buffer, 0, bufferSize);
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
        }
        dataOutputStream.writeBytes(lineEnd);
    }

    /**
     * Each map key becomes the form field name of its part, and parts follow the map's iteration
     * order.
     */
    private void dataParse(DataOutputStream dataOutputStream, Map<String, DataPart> data) throws IOException {
        for (Map.Entry<String, DataPart> entry : data.entrySet()) {

            buildDataPart(dataOutputStream, entry.getValue(), entry.getKey());

        }

    }

    /**
     * encoding appears only in the exception message; buildTextPart writes values as UTF-8
     * whatever is passed.
     */
    private void textParse(DataOutputStream dataOutputStream, Map<String, String> params, String encoding) throws IOException {

        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                buildTextPart(dataOutputStream, entry.getKey(), entry.getValue());
            }
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + encoding, uee);
        }

    }

    /**
     * Output for name n and value v: "--B\r\nContent-Disposition: form-data;
     * name=\"n\"\r\n\r\nv\r\n". The value is written as UTF-8, so any text arrives unchanged.
     */
    private void buildTextPart(DataOutputStream dataOutputStream, String parameterName, String parameterValue) throws IOException {
        dataOutputStream.writeBytes(twoHyphens + BOUNDARY + lineEnd);
        String content = "Content-Disposition: form-data; name=\"" +
                parameterName + "\"" + lineEnd;
        dataOutputStream.writeBytes(content);
        dataOutputStream.writeBytes(lineEnd);
        // The name and header lines go through writeBytes, which keeps only the low byte of each
        // char, so field names need to be ASCII to arrive unchanged.
        dataOutputStream.write((parameterValue + lineEnd).getBytes("UTF-8"));
    }

    /**
     * Holds one attachment for a multipart body: the file name, the bytes, and an optional type
     * that buildDataPart would turn into a Content-Type line.
     */
    class DataPart {
        private String fileName;


        private byte[] content;

        private String type;


        public DataPart() {
        }

        /**
         * Keeps the given array itself; data is null when the file could not be read.
         */
        DataPart(String name, byte[] data) {
            fileName = name;
            content = data;
        }

        String getFileName() {
            return fileName;
        }

        byte[] getContent() {
            return content;
        }

        /**
         * No code shown assigns type, so this returns null for every DataPart built here.
         */
        String getType() {
            return type;
        }
    }
}
