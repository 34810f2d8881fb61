/*
 * Tests the synchronize screen reached from home. Its rows, tapped by tag, download masters,
 * schedule tasks and upcoming tasks, and upload daily readings, milestones, schedule tasks,
 * unplanned tasks and oil analyses. Most tests sign in through the UI without building the
 * background service. They seed rows through SingleDataAccess, tap a row, wait for its label to
 * start with "Last", and then check what the server stored and what other screens show. The last
 * tests build PMSService themselves, point Global at servers with unusual replies, and follow
 * Global's background flag and the count of live Volley dispatcher threads.
 */
package com.lanmedor.aegispms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.lanmedor.model.DailyReading;
import com.lanmedor.model.MileStoneProp;
import com.lanmedor.model.OilAnalysisProp;
import com.lanmedor.model.ScheduleTaskItems;
import com.lanmedor.model.UnplannedTaskNoteProp;
import com.lanmedor.model.UnplannedTaskProp;
import com.lanmedor.stubs.Phone;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

/** The synchronize screen's rows, tapped as a user does, against the PMS stand-in. */
public class SynchronizeTest extends ServiceTest {
    final SingleDataAccess db = new SingleDataAccess(app);
    /**
     * Set by signIn, so every helper that uses phone needs signIn to have run first.
     */
    Phone phone;

    /**
     * Signs in on the sign-in screen and ends on home. The background service that sign-in starts is
     * left unbuilt, so only the rows the test taps move data.
     */
    void signIn(String email, String password) throws Exception {
        phone = SignInSteps.start();
        phone.play("txtEmail=" + email);
        phone.play("txtPassword=" + password);
        // The button is clicked directly, then only the main looper runs. Up to 50 rounds of 100
        // ms give the sign-in reply time to be handled and the service intent time to be recorded.
        phone.front().findViewById(R.id.btnSignIn).performClick();
        // peekNextStartedService leaves the intent queued, so the assertion below can still take
        // it.
        for (int i = 0; i < 50 && shadowOf(app).peekNextStartedService() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // getNextStartedService removes the intent from the queue, unlike the peek above.
        assertNotNull("sign-in starts the service", shadowOf(app).getNextStartedService());
        // follow lets Phone bring the activity sign-in started to the front, which must be home.
        phone.follow();
        assertTrue(phone.front() instanceof home);
    }

    /** Taps the row with this tag and waits until its label tells when it last ran. */
    void tap(int tag, int label) throws Exception {
        phone.play("tap:" + tag);
        TextView text = phone.front().findViewById(label);
        // A finished run sets the label to start with "Last". A failed run shows other text, such
        // as "Upload failed", and the assertion below reports that text as its message.
        SignInSteps.waitFor(phone, () -> text.getText().toString().startsWith("Last"));
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("Last"));
    }

    /** Signs in as the technician, downloads the masters and, when asked, the schedule tasks, and goes back home. */
    void signInAndDownload(boolean scheduleTasks) throws Exception {
        signIn("tech@example.com", "secret1");
        phone.play("click:sync");
        // Tag 1 is the masters row and tag 2 the schedule-task row, and each tap waits on its own
        // label.
        tap(1, R.id.txtLastSyncOnDownloadMaster);
        if (scheduleTasks) tap(2, R.id.txtLastSyncOnDownloadScheduleTask);
        phone.play("back");
    }

    /** Marks item 301 of task 1003 done and attaches a file to the task, as scheduletaskitems.saveupdate does. */
    File doneTaskWithFile(String comments) throws Exception {
        // The file sits under the app's files directory at PMS/ScheduleTask, and mkdirs creates
        // any missing folders first.
        File file = new File(app.getFilesDir(), "PMS/ScheduleTask/1003.txt");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("pump ran 15 min".getBytes());
        }
        ScheduleTaskItems item = new ScheduleTaskItems();
        item.setId("1003");
        item.setTaskItemId("301");
        item.setComments(comments);
        item.setReader("");
        item.setStatusId("2");
        item.setFilename("");
        item.setUpdatedBy("501");
        db.UPDATEtblAssetScheduleTaskItems(item);
        db.UPDATEtblAssetScheduleTaskStatus("1003", "");
        // The attachment is stored as the name pumprun.txt together with the real path ending in
        // 1003.txt. The upload tests expect that name, not the path's file name, in the request.
        db.UPDATEtblAssetScheduleTaskAttachments("1003", "pumprun.txt", file.getPath());
        return file;
    }

    /** Runs the app's main thread until the background flag drops, looking right after each run. */
    static void runWhileBackgroundRuns(Global gv) throws Exception {
        // At most 300 rounds of 50 ms, about 15 seconds. The flag is only read here, so callers
        // assert it afterwards to catch a timeout.
        for (int i = 0; i < 300 && gv.getBackendProcessRunning(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static int dispatchers() {
        int n = 0;
        // Counts live NetworkDispatcher threads across the whole JVM, so callers compare against a
        // count taken before rather than an absolute number.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof NetworkDispatcher && t.isAlive()) n++;
        return n;
    }

    static String items(Spinner spinner) {
        StringBuilder out = new StringBuilder();
        // Joins every item, including the one at position 0, with ", "; items A, B and C give "A,
        // B, C".
        for (int i = 0; i < spinner.getCount(); i++) out.append(i > 0 ? ", " : "").append(spinner.getItemAtPosition(i));
        return out.toString();
    }

    boolean shown(int id) {
        // Throws NullPointerException when the front screen has no view with this id.
        return phone.front().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The texts of the screen in front, its lists laid out in full. */
    String screen() {
        View root = phone.front().getWindow().getDecorView();
        // EXACTLY specs force a 1080 by 4000 pass. Without a layout pass a RecyclerView has no
        // child rows, and texts would find none of the list.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        StringBuilder out = new StringBuilder();
        texts(root, out);
        return out.toString();
    }

    static void texts(View v, StringBuilder out) {
        // A hidden view ends the walk for its whole subtree, so a visible child inside a hidden
        // group is not reported.
        if (v.getVisibility() != View.VISIBLE) return;
        // Buttons and other TextView subclasses count too, and an empty text still adds a blank
        // line.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void downloadMastersFillsTheFormsAndShowsWhen() throws Exception {
        signIn("tech@example.com", "secret1");
        phone.play("click:sync");
        // Before the first run the label shows the never-run text, so the "Last" check in tap
        // proves the run changed it.
        assertEquals("Not downloaded yet.", ((TextView) phone.front().findViewById(R.id.txtLastSyncOnDownloadMaster)).getText().toString());
        tap(1, R.id.txtLastSyncOnDownloadMaster);
        phone.play("back");
        phone.play("click:cardmilestone");
        // In the expected lists below, each spinner shows the prompt and then the server's entries
        // in alphabetical order.
        phone.play("menu:action_add");
        Spinner types = phone.front().findViewById(R.id.spnAssetType);
        Spinner milestones = phone.front().findViewById(R.id.spnMilestone);
        assertEquals("-- SELECT ONE --, Air Compressor, Diesel Generator, Fire Pump, Ventilation Fan", items(types));
        assertEquals("-- SELECT ONE --, Commissioned, Decommissioned, Major Overhaul Completed", items(milestones));
    }

    @Test
    public void downloadScheduleTasksBringsTasksAndItems() throws Exception {
        signInAndDownload(true);
        phone.play("click:cardtask");
        String list = screen();
        // All four work orders must be laid out, which needs the full-height pass in screen.
        for (String wo : new String[]{"WO-24001", "WO-24002", "WO-24003", "WO-24004"}) assertTrue(list, list.contains(wo));
        phone.play("row:1");   // newest first: WO-24004, WO-24003, ...
        String items = screen();
        assertTrue(items, items.contains("Start pump and run for 15 minutes"));
        assertTrue(items, items.contains("Record bearing temperature"));
    }

    @Test
    public void downloadUpcomingTasksShowsThemInTheUpcomingList() throws Exception {
        signIn("tech@example.com", "secret1");
        phone.play("click:sync");
        tap(1, R.id.txtLastSyncOnDownloadMaster);
        // Tag 6 is the upcoming row. The masters are downloaded first, as in the other download
        // tests.
        tap(6, R.id.txtLastSyncOnDownloadUpcomingScheduleTask);
        phone.play("back");
        phone.play("click:cardupcomingtask");
        String list = screen();
        assertTrue(list, list.contains("Annual overhaul"));    // next month, on a day number below today's
        assertTrue(list, list.contains("Monthly inspection"));
        assertFalse(list, list.contains("Weekly test run"));   // due five days ago
    }

    @Test
    public void uploadDailyReadingsMarksThemUploaded() throws Exception {
        signIn("tech@example.com", "secret1");
        phone.play("click:sync");
        // With no reading stored yet the upload row is hidden. It shows after a reading is seeded
        // and hides again once the upload is done.
        assertFalse("nothing waits", shown(R.id.menuUploadDailyReading));
        tap(1, R.id.txtLastSyncOnDownloadMaster);
        phone.play("back");
        DailyReading reading = new DailyReading();
        reading.setAssetId("11");
        reading.setUnitId("1");
        reading.setReading("1520");
        db.INSERTINTOtblDailyReading(reading);
        // The sync screen is opened again after the insert, and the row's visibility is checked at
        // this point.
        phone.play("click:sync");
        assertTrue(shown(R.id.menuUploadDailyReading));
        tap(3, R.id.txtLastSyncOnUploadDailyReading);
        // The first stored DailyReading must carry the seeded value 1520.
        assertEquals("1520", server.uploaded("DailyReading").getJSONObject(0).getString("Reading"));
        assertFalse(shown(R.id.menuUploadDailyReading));
        phone.play("back");
        phone.play("click:carddailyreading");
        // The reading list shows "Uploaded" once the row has run.
        assertTrue(screen().contains("Uploaded"));
    }

    @Test
    public void uploadMilestonesMarksThemUploaded() throws Exception {
        // Only the masters are downloaded, because this test needs no schedule tasks.
        signInAndDownload(false);
        MileStoneProp event = new MileStoneProp();
        event.setAssetId("12");
        event.setMilestoneId("2");
        db.INSERTINTOtblMilestone(event);
        phone.play("click:sync");
        tap(4, R.id.txtLastSyncOnUploadMilestone);
        // The milestone id 2 seeded above must reach the server unchanged.
        assertEquals("2", server.uploaded("Milestone").getJSONObject(0).getString("MilestoneId"));
        assertFalse(shown(R.id.menuUploadMilestone));
        phone.play("back");
        phone.play("click:cardmilestone");
        assertTrue(screen().contains("Uploaded"));
    }

    @Test
    public void uploadScheduleTaskSendsItsFileAndTheClosedTaskLeavesTheList() throws Exception {
        signInAndDownload(true);
        File file = doneTaskWithFile("ran fine");
        phone.play("click:sync");
        assertTrue(shown(R.id.menuUploadScheduleTask));
        tap(5, R.id.txtLastSyncOnUploadScheduleTask);
        JSONObject stored = server.uploaded("ScheduleTask").getJSONObject(0);
        assertEquals("pumprun.txt", stored.getString("FileName"));
        // FileSize must equal the number of bytes doneTaskWithFile wrote, which shows the request
        // carried the whole file.
        assertEquals(file.length(), stored.getLong("FileSize"));
        assertEquals("ran fine", stored.getJSONArray("ScheduleTaskItems").getJSONObject(0).getString("Comments"));
        assertFalse(shown(R.id.menuUploadScheduleTask));
        phone.play("back");
        phone.play("click:cardtask");
        String list = screen();
        assertTrue(list, list.contains("WO-24001"));
        // WO-24003 is task 1003, the one marked done and uploaded, so it leaves the list while
        // WO-24001 stays.
        assertFalse(list, list.contains("WO-24003"));
    }

    @Test
    public void uploadUnplannedWorkOrderSendsItsFile() throws Exception {
        signInAndDownload(false);
        File file = new File(app.getFilesDir(), "PMS/UnplannedTask/1.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Five bytes, matched by the FileSize of 5 that is checked below.
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }
        UnplannedTaskProp task = new UnplannedTaskProp();
        task.setTId("1");
        task.setAssetId("21");
        task.setUPTId("2");
        task.setComments("Oil leak at coupling");
        task.setFileName("leak.jpg");
        task.setFilePath(file.getPath());
        // The note is stored in the same call as the task and must come back under
        // UnplannedTaskNotes.
        db.INSERTINTOtblUnplannedTask(task, new UnplannedTaskNoteProp[]{new UnplannedTaskNoteProp(1, 1, "1", "Coupling tightened")});
        phone.play("click:sync");
        tap(7, R.id.txtLastSyncOnUploadUnplannedTask);
        JSONObject stored = server.uploaded("UnplannedTask").getJSONObject(0);
        assertEquals("leak.jpg", stored.getString("FileName"));
        assertEquals(5, stored.getInt("FileSize"));
        assertEquals("Coupling tightened", stored.getJSONArray("UnplannedTaskNotes").getJSONObject(0).getString("Notes"));
        assertFalse(shown(R.id.menuUploadUnplannedTask));
        phone.play("back");
        phone.play("click:cardunplannedtask");
        assertTrue(screen().contains("Uploaded"));
    }

    @Test
    public void uploadOilAnalysisMarksItUploaded() throws Exception {
        signInAndDownload(false);
        OilAnalysisProp analysis = new OilAnalysisProp();
        analysis.setOAId("0");
        analysis.setAssetId("21");
        analysis.setOTId("3");
        analysis.setDateAnalysed("2026-12-01");
        analysis.setCIId("1");
        analysis.setMachineHours("1500");
        analysis.setOilHours("300");
        analysis.setConsumption("2");
        analysis.setStatusId("1");
        // One component value. It must reach the server under OilAnalysisComponentData, while the
        // hours go under OilAnalysisData.
        analysis.setOilAnalysisDetailList(Collections.singletonList(new OilAnalysisProp.OilAnalysisDetail("1", "12.5")));
        db.INSERTINTOtblOilAnalysis(analysis);
        phone.play("click:sync");
        tap(8, R.id.txtLastSyncOnUploadOilAnalysis);
        JSONObject stored = server.uploaded("OilAnalysis").getJSONObject(0);
        assertEquals("1500", stored.getJSONObject("OilAnalysisData").getString("MachineHours"));
        assertEquals("12.5", stored.getJSONArray("OilAnalysisComponentData").getJSONObject(0).getString("Value"));
        assertFalse(shown(R.id.menuUploadOilAnalysis));
        phone.play("back");
        phone.play("click:cardoilanalysis");
        // This list shows the status in capitals, unlike the "Uploaded" of the other lists.
        assertTrue(screen().contains("UPLOADED"));
    }

    @Test
    public void rowsFollowTheUsersRights() throws Exception {
        // The viewer account lacks the schedule-task right, so both schedule download rows must
        // stay hidden.
        signIn("viewer@example.com", "secret2");
        DailyReading reading = new DailyReading();
        reading.setAssetId("21");
        reading.setUnitId("2");
        reading.setReading("7");
        db.INSERTINTOtblDailyReading(reading);
        phone.play("click:sync");
        assertFalse(shown(R.id.menuDownloadScheduleTask));
        assertFalse(shown(R.id.menuDownloadUpcomingScheduleTask));
        // no schedule-task right: no download follows the upload, the row still hides when done
        tap(3, R.id.txtLastSyncOnUploadDailyReading);
        // Exactly one entry, so the reading was sent once.
        assertEquals(1, server.uploaded("DailyReading").length());
        assertFalse(shown(R.id.menuUploadDailyReading));
    }

    @Test
    public void serviceDownloadsMastersAndTasksThenHomesWaitCloses() throws Exception {
        // a phone lists the started background service as running, which home's wait dialog asks
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PMSService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        phone = SignInSteps.signIn("tech@example.com", "secret1");
        // The latest dialog right after sign-in is home's wait dialog. It must still be showing,
        // then close once the service finishes its downloads.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        SignInSteps.waitFor(phone, () -> !wait.isShowing());
        assertFalse(wait.isShowing());
        phone.play("click:cardtask");
        String list = screen();
        for (String wo : new String[]{"WO-24001", "WO-24002", "WO-24003", "WO-24004"}) assertTrue(list, list.contains(wo));
        phone.play("back");
        phone.play("click:sync");
        // The service's masters download sets the same sync label that tap 1 sets.
        assertTrue(((TextView) phone.front().findViewById(R.id.txtLastSyncOnDownloadMaster)).getText().toString().startsWith("Last"));
    }

    @Test
    public void downloadMastersAsksForADate() throws Exception {
        signIn("tech@example.com", "secret1");
        phone.play("click:sync");
        tap(1, R.id.txtLastSyncOnDownloadMaster);
        String sent = server.lastRequest("DownloadMasters");
        // The first line must be the path plus a Download_Date of one or two digits, one or two
        // digits and four digits joined by hyphens, such as 5-1-2026. (?s) lets the trailing .*
        // cover the rest of the request across newlines.
        assertTrue(sent, sent.matches("(?s)/api/PMS/DownloadMasters\\?Download_Date=\\d{1,2}-\\d{1,2}-\\d{4}\n.*"));
    }

    @Test
    public void uploadScheduleTaskSendsWellFormedPartsInUtf8() throws Exception {
        signInAndDownload(true);
        // Two u-umlauts and a check mark outside Latin-1. They must come back unchanged, which
        // needs UTF-8 on both ends.
        String comments = "L\u00fcfter gepr\u00fcft \u2713";
        doneTaskWithFile(comments);
        phone.play("click:sync");
        tap(5, R.id.txtLastSyncOnUploadScheduleTask);
        JSONObject stored = server.uploaded("ScheduleTask").getJSONObject(0);
        assertEquals(comments, stored.getJSONArray("ScheduleTaskItems").getJSONObject(0).getString("Comments"));
        String sent = server.lastRequest("UploadScheduleTask");
        // The file part must name pumprun.txt and end its headers with a blank line straight after
        // the disposition, so no other header sits between them.
        assertTrue(sent, sent.contains("Content-Disposition: form-data; name=\"File\"; filename=\"pumprun.txt\"\r\n\r\n"));
    }

    @Test
    public void uploadScheduleTaskNamesAnAttachmentThatCannotBeRead() throws Exception {
        signInAndDownload(true);
        // Deleting the file leaves the attachment row pointing at a missing path, so reading it
        // for the upload fails.
        assertTrue(doneTaskWithFile("ran fine").delete());
        phone.play("click:sync");
        // tap() is not used, because it waits for "Last" and a failed upload never shows it.
        phone.play("tap:5");
        TextView label = phone.front().findViewById(R.id.txtLastSyncOnUploadScheduleTask);
        SignInSteps.waitFor(phone, () -> label.getText().toString().equals("Upload failed"));
        assertEquals("Upload failed", label.getText().toString());
        // The toast names the attachment by its stored name, not by the missing file's path.
        assertTrue(ShadowToast.showedToast("Unable to read the attachment pumprun.txt."));
    }

    @Test
    public void serviceAppliesTheRestWhenATaskRowLacksAField() throws Exception {
        signIn("tech@example.com", "secret1");
        // a service whose schedule task row has only its Id (the masters, all empty, share the reply)
        HttpServer lacking = answering("{\"AssetScheduleTask\":[{\"Id\":9001}],\"AssetScheduleTaskProcessed\":[{\"ProcessedIds\":\"\"}],"
                + "\"AssetScheduleTaskItems\":[],\"AssetBase\":[],\"Unit\":[],\"Milestone\":[],\"Task\":[],\"AssetType\":[],"
                + "\"Parameter\":[],\"UnplannedType\":[],\"AssetOffset\":[],\"OilType\":[],\"ColorIndicator\":[],"
                + "\"OilAnalysisComponent\":[]}");
        try {
            Global gv = (Global) app;
            gv.setURL("http://127.0.0.1:" + lacking.getAddress().getPort() + "/api/PMS/");
            // The flag is raised here so the loop below can wait for the service to drop it. The
            // task row with only an Id must not keep the service from finishing.
            gv.setBackendProcessRunning(true);
            // startCommand takes flags 0 and start id 1.
            Robolectric.buildService(PMSService.class).create().startCommand(0, 1);
            runWhileBackgroundRuns(gv);
            // Still raised would mean the service never finished within the loop's rounds.
            assertFalse(gv.getBackendProcessRunning());
        } finally {
            lacking.stop(0);
        }
    }

    @Test
    public void serviceWithoutTheTaskRightWaitsForTheMasters() throws Exception {
        signIn("viewer@example.com", "secret2");
        Global gv = (Global) app;
        gv.setBackendProcessRunning(true);
        Robolectric.buildService(PMSService.class).create().startCommand(0, 1);
        runWhileBackgroundRuns(gv);
        assertFalse(gv.getBackendProcessRunning());
        // The masters are stored even without the schedule-task right, so the service did wait for
        // them before finishing.
        assertTrue(db.numberOfRows("tblPMSAssetType") > 0);
    }

    @Test
    public void serviceKeepsOneQueueAndStopsWithItself() throws Exception {
        signIn("tech@example.com", "secret1");
        Global gv = (Global) app;
        int before = dispatchers();
        ServiceController<PMSService> service = Robolectric.buildService(PMSService.class).create().startCommand(0, 1);
        // A second start command goes to the same service and must reuse its queue rather than add
        // dispatchers.
        service.startCommand(0, 2);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        // Four hours of main-looper time pass, so any delayed or repeating posts run.
        main.idleFor(Duration.ofHours(4));
        // A Volley queue with the default pool starts four network dispatchers, so at most four
        // new threads means a single queue.
        assertTrue("Volley dispatcher threads: " + (dispatchers() - before), dispatchers() - before <= 4);
        service.destroy();
        // The flag is cleared by hand, so any download posted before destroy that still runs would
        // show up by raising it again.
        gv.setBackendProcessRunning(false);
        main.idleFor(Duration.ofHours(4));
        assertFalse("a destroyed service starts no download", gv.getBackendProcessRunning());
    }
}
