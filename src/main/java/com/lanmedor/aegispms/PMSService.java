/*
 * Runs a sticky background service that, every four hours while the device is online, pulls master
 * reference data and, if the user right allows, schedule tasks from the backend, then writes them
 * into local tables through SingleDataAccess. One Handler posts a Runnable that reschedules itself
 * and starts both downloads on a shared Volley queue. Each download's success, error or setup
 * failure calls downloadEnded, and the second such call in a cycle clears the global
 * backend-running flag. The master download also prunes three oil-analysis lookup tables, and the
 * schedule download recomputes the status of downloaded open tasks from their items. A partial
 * wake lock is held from onCreate to onDestroy.
 */
package com.lanmedor.aegispms;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lanmedor.model.AssetOffset;
import com.lanmedor.model.AssetScheduleTask;
import com.lanmedor.model.AssetType;
import com.lanmedor.model.ColorIndicator;
import com.lanmedor.model.Milestone;
import com.lanmedor.model.OilAnalysisComponent;
import com.lanmedor.model.OilType;
import com.lanmedor.model.ParameterProp;
import com.lanmedor.model.SapEquipNo;
import com.lanmedor.model.ScheduleTaskItems;
import com.lanmedor.model.Task;
import com.lanmedor.model.Unit;
import com.lanmedor.model.UnplannedType;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PMSService extends Service {
    /**
     * Application object that supplies the base URL, request headers, user right, job position id
     * and the backend-running flag.
     */
    Global gvDM;
    PowerManager pm;
    PowerManager.WakeLock wl;
    /**
     * Local database access used by both downloads and by the status calculation.
     */
    SingleDataAccess sn;
    /**
     * Created lazily by whichever download runs first and then shared by both; onDestroy stops it.
     */
    RequestQueue requestQueue;
    /**
     * Reset to zero at the start of each online cycle and raised only through downloadEnded.
     */
    int totalProcess = 0;
    /**
     * Bound to the thread that creates the service, the main thread, so each cycle starts there;
     * Volley also delivers responses on the main thread by default, so totalProcess is changed on
     * that one thread.
     */
    Handler handler = new Handler();
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps at most one pending cycle, even when the service is started several
        // times.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
        // START_STICKY has the system recreate the service after it is killed. Each start drops
        // the pending run and posts the runnable at once, so one cycle runs and a download runs
        // right away.
        return Service.START_STICKY;
    }
    @Override
    public void onCreate() {
        // The cast requires the application class to be Global, or a ClassCastException is thrown
        // here.
        gvDM=(Global) getApplicationContext();
        sn=new SingleDataAccess(this);
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off; it is acquired with no
        // timeout and held for the whole life of the service.
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Service:ScheduleTaskDownloadService");
        wl.acquire();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // commands.
        return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending cycles are cancelled first so no new download starts, then the queue is stopped
        // so queued requests are not dispatched, and the wake lock is released last.
        handler.removeCallbacks(runnable);
        if (requestQueue != null) requestQueue.stop();
        wl.release();
    }
    /** Counts one finished download; the second one of a cycle clears the running flag. */
    private void downloadEnded() {
        // Example: the master download succeeds (count 1) and the schedule download fails (count
        // 2), so the flag is cleared; whichever order they end in, the second call clears it.
        if (++totalProcess == 2) gvDM.setBackendProcessRunning(false);
    }
    private Runnable runnable = new Runnable() {
        public void run() {
            /*Run Every 4 Hours */
            long FOUR_HOUR = 4 * 60 * 60 * 1000L;
            // The next run is queued before anything else, so a cycle that finds no connection
            // still schedules the following one. The delay is four hours less the sub-second part
            // of the uptime: at an uptime of 12,345,678 ms the remainder is 678, giving 14,400,000
            // − 678 = 14,399,322 ms.
            handler.postDelayed(this, FOUR_HOUR- SystemClock.elapsedRealtime()%1000);
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            /*Check Connectivity */
            if (cd.isConnectingToInternet(getApplicationContext())) {
                // The running flag is cleared when both downloads have finished.
                gvDM.setBackendProcessRunning(true);
                // totalProcess is reset each cycle. It counts finished requests: each request adds
                // one on success or error, and a schedule download that is not allowed adds one
                // below. The second one clears the running flag.
                totalProcess=0;
                DownloadMasterAll();
                /* Third character of the user right enables the schedule task download */
                if (gvDM.getUserRight().toCharArray()[2] !='0') {
                    DownloadScheduleTask();
                }
                else{
                    downloadEnded();
                }

            }
        }
    };
    /**
     * Requests the full master set on a GET with a fixed old date, then inserts each section into
     * its own table. A row that fails to parse is logged and skipped; the other rows and sections
     * are still written.
     */
    public void DownloadMasterAll() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        try {
            // The fixed date 1-1-2000 is sent every time, so each cycle asks for the whole master
            // set rather than changes since the last run.
            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                    gvDM.getURL() + "DownloadMasters?Download_Date=1-1-2000",
                    null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // Transfer Master From Here
                    JSONObject jsonobject = response;
                    //AssetBase
                    JSONArray jsonarr = jsonobject.optJSONArray("AssetBase");
                    // Each section is read with optJSONArray and each row is parsed in its own try
                    // block, so one bad field loses only that row.
                    for(int i = 0;i<jsonarr.length();i++){
                        try {
                            JSONObject obj = jsonarr.getJSONObject(i);
                            sn.INSERTINTOtblPMSAssetBase(new SapEquipNo(
                                    obj.getString("AssetTypeId")
                                    ,obj.getString("AssetId")
                                    ,obj.getString("EquipmentId")
                                    ,obj.getString("AssetTypeCategory")
                            ));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //Unit
                    jsonarr = jsonobject.optJSONArray("Unit");
                    for(int i = 0;i<jsonarr.length();i++){
                        try {
                            JSONObject obj = jsonarr.getJSONObject(i);
                            sn.INSERTINTOtblPMSUnit(new Unit(
                                    obj.getString("UnitId")
                                    ,obj.getString("Unit")
                                    ,obj.getString("Code")
                            ));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //Milestone
                    jsonarr = jsonobject.optJSONArray("Milestone");
                    for(int i = 0;i<jsonarr.length();i++){
                        try {
                            JSONObject obj = jsonarr.getJSONObject(i);
                            sn.INSERTINTOtblPMSMilestone(new Milestone(
                                    obj.getString("MilestoneId")
                                    ,obj.getString("Milestone")
                            ));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //Task
                    jsonarr = jsonobject.optJSONArray("Task");
                    for(int i = 0;i<jsonarr.length();i++){
                        try {
                            JSONObject obj = jsonarr.getJSONObject(i);
                            sn.INSERTINTOtblPMSTask(new Task(
                                    obj.getString("TaskId")
                                    ,obj.getString("Task")
                            ));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //AssetType
                    jsonarr = jsonobject.optJSONArray("AssetType");
                    for(int i = 0;i<jsonarr.length();i++){
                        try {
                            JSONObject obj = jsonarr.getJSONObject(i);
                            sn.INSERTINTOtblPMSAssetType(new AssetType(
                                    obj.getString("AssetTypeId")
                                    ,obj.getString("AssetType")
                            ));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //Parameter
                    jsonarr = jsonobject.optJSONArray("Parameter");
                    for(int i = 0;i<jsonarr.length();i++){
                        try {
                            JSONObject obj = jsonarr.getJSONObject(i);
                            sn.INSERTINTOtblParameter(new ParameterProp(
                                    obj.getString("ParaId")
                                    ,obj.getString("ParaName")
                                    ,obj.getString("ParaValue")
                            ));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //tblUnplannedType
                    jsonarr = jsonobject.optJSONArray("UnplannedType");
                    for(int i = 0;i<jsonarr.length();i++){
                        try {
                            JSONObject obj = jsonarr.getJSONObject(i);
                            sn.INSERTINTOtblUnplannedType(new UnplannedType(
                                    obj.getString("UPTId")
                                    ,obj.getString("UnplannedType")
                            ));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //tblAssetOffset
                    jsonarr = jsonobject.optJSONArray("AssetOffset");
                    for(int i = 0;i<jsonarr.length();i++){
                        try {
                            JSONObject obj = jsonarr.getJSONObject(i);
                            sn.INSERTINTOtblAssetOffset(new AssetOffset(
                                    obj.getString("AssetId")
                                    ,obj.getString("UnitId")
                                    ,obj.getString("OffsetValue")
                            ));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Ids are gathered with a leading -1 so the list is never empty; with no
                    // OilType rows the delete below becomes OTId not in (-1) and removes every
                    // stored row whose id is not -1.
                    String OT_Id = "-1,";
                    //Oil Type
                    jsonarr = jsonobject.optJSONArray("OilType");
                    for(int i = 0;i<jsonarr.length();i++){
                        try {
                            JSONObject obj = jsonarr.getJSONObject(i);
                            // Each id is quoted and escaped by sqlEscapeString before it goes into
                            // the SQL list.
                            OT_Id = OT_Id + DatabaseUtils.sqlEscapeString(obj.getString("OTId")) + ",";
                            sn.INSERTINTOtblOilType(new OilType(
                                    obj.getString("OTId")
                                    ,obj.getString("OilType")
                            ));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    StringBuffer br = new StringBuffer(OT_Id);
                    // The trailing comma is removed before use. Example: ids 3 and 7 give
                    // -1,'3','7', and then deletes every tblOilType row whose OTId is not -1, 3 or
                    // 7, so the table ends up matching the response.
                    sn.DELETEFromOilAnalysisTable("tblOilType"," OTId not in (" + br.deleteCharAt(br.length()-1) + ")");

                    String CI_Id = "-1,";
                    jsonarr = jsonobject.optJSONArray("ColorIndicator");
                    for(int i = 0;i<jsonarr.length();i++){
                        try {
                            JSONObject obj = jsonarr.getJSONObject(i);
                            CI_Id = CI_Id + DatabaseUtils.sqlEscapeString(obj.getString("CIId")) + ",";
                            sn.INSERTINTOtblColorIndicator(new ColorIndicator(
                                    obj.getString("CIId")
                                    ,obj.getString("ColorIndicator")
                            ));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    StringBuffer br1 = new StringBuffer(CI_Id);
                    // Same pruning for colour indicators: rows whose CIId was not in this response
                    // are deleted.
                    sn.DELETEFromOilAnalysisTable("tblColorIndicator"," CIId not in (" + br1.deleteCharAt(br1.length()-1) + ")");

                    String OAC_Id = "-1,";
                    jsonarr = jsonobject.optJSONArray("OilAnalysisComponent");
                    for(int i = 0;i<jsonarr.length();i++){
                        try {
                            JSONObject obj = jsonarr.getJSONObject(i);
                            OAC_Id = OAC_Id + DatabaseUtils.sqlEscapeString(obj.getString("OACId")) + ",";
                            sn.INSERTINTOtblOilAnalysisComponent(new OilAnalysisComponent(
                                    obj.getString("OACId")
                                    ,obj.getString("Component")
                            ));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    StringBuffer br2 = new StringBuffer(OAC_Id);
                    // Same pruning for oil analysis components, keyed on OACId.
                    sn.DELETEFromOilAnalysisTable("tblOilAnalysisComponent"," OACId not in (" + br2.deleteCharAt(br2.length()-1) + ")");
                    // The master download writes sync value 0 here, after all sections; the
                    // schedule download writes 1.
                    sn.UPDATEtblSync("0");
                    downloadEnded();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request still counts as finished, so the running flag can clear.
                    downloadEnded();
                    // Passes the raw response to the global handler; Volley leaves it null when no
                    // response arrived, for example on a timeout.
                    gvDM.ValidateNetWorkResponseHeader(error.networkResponse, getApplicationContext());
                }
            }) {

                /**
                 * Passing some request headers
                 * */

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Both downloads send the same headers, taken from the application object.
                    return gvDM.getHeaders();
                }

                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                    return super.getParams();
                }
            };
            // Ten-minute timeout with two retries, so up to three attempts; with the default
            // backoff multiplier Volley grows the timeout on each retry.
            jsonReq.setRetryPolicy(new DefaultRetryPolicy(600000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            requestQueue.add(jsonReq);

        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building or queuing the request also counts as finished, so the
            // cycle can still reach two.
            downloadEnded();
        }
    }
    /**
     * Downloads schedule tasks newer than those stored locally, marks tasks the server reports as
     * processed, stores task items, then recalculates the status of the newly downloaded tasks
     * that are still open.
     */
    public void DownloadScheduleTask() {
        Log.i("PMS:Service", "DownloadScheduleTask");
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        try {
            // The largest Id held locally in tblAssetScheduleTask is sent as MaxId.
            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                    gvDM.getURL() + "DownloadScheduleTask?MaxId=" + sn.getMaxIdFromtblAssetScheduleTask().toString(),
                    null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.i("PMS:Service", "DownloadScheduleTask");
                    JSONObject jsonobject = response;

                    JSONArray jsonarr = jsonobject.optJSONArray("AssetScheduleTask");
                    // Collects the escaped Id of every task inserted from this response, each
                    // followed by a comma, for the status pass below.
                    String TransactionIds = "";
                    for(int i = 0;i<jsonarr.length();i++){
                        try {
                            JSONObject obj = jsonarr.getJSONObject(i);
                            TransactionIds = TransactionIds + DatabaseUtils.sqlEscapeString(obj.getString("Id")) + ",";

                            // The tenth value is passed as an empty string rather than taken from
                            // the response.
                            sn.INSERTINTOtblAssetScheduleTask(new AssetScheduleTask(
                                    obj.getString("Id")
                                    ,obj.getString("SDId")
                                    ,obj.getString("AssetId")
                                    ,obj.getString("TaskId")
                                    ,obj.getString("TypeId")
                                    ,obj.getString("DueAt")
                                    ,obj.getString("CreatedAt")
                                    ,obj.getString("StatusId")
                                    ,obj.getString("FileName")
                                    ,""
                                    ,obj.getString("FileStatusId")
                                    ,obj.getString("Department")
                                    ,obj.getString("DepartmentStatus")
                                    ,obj.getString("WorkOrderNumber")
                                    ,obj.getString("SafetyCriticalEquipment")
                            ));

                        } catch (JSONException e) {
                            // A schedule row with a field error is logged and skipped, as the
                            // master rows are; the rest of the response is still applied.
                            e.printStackTrace();
                        }
                    }

                    // Update status of the processed tasks
                    Log.i("PMS:Service", "AssetScheduleTaskProcessed");
                    // The server sends the processed ids as one comma-separated string inside the
                    // first element of this array.
                    jsonarr = jsonobject.optJSONArray("AssetScheduleTaskProcessed");
                    String pid_list = "";
                    try {
                        // An empty array makes getJSONObject(0) throw a JSONException, which is
                        // caught, so no status is changed.
                        JSONObject obj = jsonarr.getJSONObject(0);
                        pid_list = obj.getString("ProcessedIds");
                        if(pid_list.length()>0){
                            // An empty ProcessedIds string is skipped; otherwise each listed task
                            // gets status 2.
                            sn.UPDATEtblAssetScheduleTaskStatus(pid_list,"2");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //Update Items
                    Log.i("PMS:Service", "AssetScheduleTaskItems");
                    // Each item row is copied field by field into the model and inserted with the
                    // flag set to true.
                    jsonarr = jsonobject.optJSONArray("AssetScheduleTaskItems");
                    for(int i = 0;i<jsonarr.length();i++){
                        try {
                            JSONObject obj = jsonarr.getJSONObject(i);
                            ScheduleTaskItems objmodel = new ScheduleTaskItems();
                            objmodel.setId(obj.getString("Id"));
                            objmodel.setTaskItemId(obj.getString("TaskItemId"));
                            objmodel.setTaskId(obj.getString("TaskId"));
                            objmodel.setTaskItemNameA(obj.getString("TaskItemNameA"));
                            objmodel.setComments(obj.getString("Comments"));
                            objmodel.setReader(obj.getString("Reader"));
                            objmodel.setStatusId(obj.getString("StatusId"));
                            objmodel.setUnitId(obj.getString("UnitId"));
                            objmodel.setTypeId(obj.getString("TypeId"));
                            objmodel.setJobPositionId(obj.getString("JobPositionId"));
                            objmodel.setIsChildExist(obj.getString("isChildExist"));
                            objmodel.setSortNo(obj.getString("SortNo"));
                            objmodel.setFilename(obj.getString("FileName"));
                            objmodel.setUpdatedBy(obj.getString("UpdatedBy"));
                            objmodel.setSafetyCriticalEquipment(obj.getString("SafetyCriticalEquipment"));
                            sn.INSERTINTOtblAssetScheduleTaskItems(objmodel,true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // With no task inserted the list is empty, and the query is skipped so it
                    // never builds Id in().
                    if (!TransactionIds.equals("")) {
                        // The trailing comma is cut off, and only tasks whose StatusId is 1 or -2
                        // are selected, so tasks in any other status keep it. Each selected task
                        // is then set to the status computed from its items.
                        Cursor c = sn.getAllData("tblAssetScheduleTask","Id,StatusId", "Id in(" + TransactionIds.substring(0, (TransactionIds.length() - 1)) + ") and StatusId in(1,-2)", "");
                        if (c.moveToFirst()) {
                            do {
                                String _ScheduleTaskStatus = getScheduleTaskStatus(c.getString(0));
                                sn.UPDATEtblScheduleTaskStatus(c.getString(0),_ScheduleTaskStatus,"");
                            } while (c.moveToNext());
                        }
                        c.close();
                    }

                    // Written only after every section of this response has been applied.
                    sn.UPDATEtblSync("1");

                    // The running flag is cleared only after every section has been applied, and
                    // only once the master download has finished too.
                    downloadEnded();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed schedule request still counts as finished for the cycle.
                    downloadEnded();
                    gvDM.ValidateNetWorkResponseHeader(error.networkResponse, getApplicationContext());
                }
            }) {

                /**
                 * Passing some request headers
                 * */

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return gvDM.getHeaders();
                }

                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                    return super.getParams();
                }
            };
            // One-minute timeout with two retries, far shorter than the master request's.
            jsonReq.setRetryPolicy(new DefaultRetryPolicy(60000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            requestQueue.add(jsonReq);

        } catch (Exception e) {

            // A setup failure counts as finished, as in the master download.
            downloadEnded();
            e.printStackTrace();

        }
    }
    /**
     * Returns -2 if any item of the task still counts as open for this user, otherwise 1; a task
     * with no items therefore gets 1. An item is open when column 6 is 0 and column 10 is false,
     * provided column 9 is the text null, lists the user's job position id, or lists one of the
     * ids in parameter 1.
     */
    private String getScheduleTaskStatus(String ScheduleTaskId) {
        // The value of parameter 1 is read as a comma-separated list of job position ids; when
        // that row is missing the list stays empty and the fallback check below is skipped.
        Cursor paracur = sn.getAllData("tblParameter", "ParaName,ParaValue", "ParaId=1", "");
        String JobPositionId_withoutMyId = "";
        if (paracur.getCount() > 0) {
            paracur.moveToFirst();
            JobPositionId_withoutMyId = paracur.getString(1);
        }
        paracur.close();

        Cursor c = sn.getAllData("tblAssetScheduleTask", "TaskId", "Id=" + DatabaseUtils.sqlEscapeString(ScheduleTaskId), "");
        c.moveToFirst();
        int status_task_completed = 1;

        // All columns of the task's items, ordered by SortNo; the checks read them by position, so
        // a change in column order changes the result.
        Cursor items = sn.getAllData("tblAssetScheduleTaskItems", "", "Id=" + DatabaseUtils.sqlEscapeString(ScheduleTaskId), "SortNo");

        // Any matching item with status "0" and flag "false" marks the task as open
        if (items.moveToFirst()) {
            do {
                // The text null in column 9 means the item has no list of positions, so it is
                // checked with no position test at all.
                if (!items.getString(9).equals("null")) {
                    // Wrapping both sides in commas matches whole ids only: column 9 12,5 becomes
                    // ,12,5, which does not contain ,2, for position 2 but does contain ,5, for
                    // position 5.
                    if (("," + items.getString(9) + ",").indexOf("," + gvDM.getJobPositionId() + ",") != -1) {
                        if (items.getString(6).equals("0") && items.getString(10).equals("false"))
                            status_task_completed = 0;
                    } else {
                        // When the user's position is not listed, the item still counts if it
                        // lists any id from parameter 1.
                        if (!JobPositionId_withoutMyId.equals("")) {
                            String[] ids = JobPositionId_withoutMyId.split(",");
                            String tids = "," + items.getString(9) + ",";
                            for (int index = 0; index < ids.length; index++) {
                                // The loop goes through every id without stopping early; once the
                                // result is set to 0 it stays 0.
                                if (tids.contains("," + ids[index] + ",") && items.getString(6).equals("0") && items.getString(10).equals("false")) {
                                    status_task_completed = 0;
                                }
                            }
                        }
                    }
                } else {
                    if (items.getString(6).equals("0") && items.getString(10).equals("false"))
                        status_task_completed = 0;
                }
            } while (items.moveToNext());
        }
        items.close();
        c.close();
        // The result is written straight into StatusId by the caller, so these two strings must
        // match the 1 and -2 values the caller selects on.
        if (status_task_completed == 0) {
            return "-2";
        } else {
            return "1";
        }
    }
}
