/*
 * Writes into the app database the rows that sign-in and the downloads would store, so screen
 * tests can skip the network, and reads lists off the screen. signIn stores a profile and copies
 * it into Global. masters adds asset types, assets, units, tasks, offsets and one parameter.
 * scheduleTasks adds four tasks with their items. openTask and the row helpers lay a RecyclerView
 * out at 1080 by 4000 pixels to reach its rows and gather their visible texts.
 */
package com.lanmedor.aegispms;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.model.AssetOffset;
import com.lanmedor.model.AssetScheduleTask;
import com.lanmedor.model.AssetType;
import com.lanmedor.model.Config;
import com.lanmedor.model.ParameterProp;
import com.lanmedor.model.SapEquipNo;
import com.lanmedor.model.ScheduleTaskItems;
import com.lanmedor.model.Task;
import com.lanmedor.model.Unit;
import com.lanmedor.stubs.Phone;

import org.robolectric.RuntimeEnvironment;

/** Seeds what sign-in and the downloads would store (as the stand-in's data), and reads screens. */
final class TaskData {
    private TaskData() {
    }

    static SingleDataAccess db() {
        // Each call builds a new access object on the Robolectric application.
        return new SingleDataAccess(RuntimeEnvironment.getApplication());
    }

    /** A signed-in user of job position jp, as sign-in leaves the profile and Global. */
    static void signIn(String jp) {
        Global app = (Global) RuntimeEnvironment.getApplication();
        Phone.switchOn(app);
        // Matches the user SignInTest gets from the server, with id 501, the same name and the
        // same e-mail, except that the caller picks jp.
        db().INSERTINTOtblLogin(new Config("501", "tech", "token", "111111", "1", jp, "7001", "Alex Turner",
                "tech@example.com", "10", "Example Marine Services", "EMS", app.getString(R.string.web_service_url), null));
        // The profile is read back from the database and passed to Global, so Global holds exactly
        // what was stored.
        app.GlobalSetFromConfig(db().getConfig());
    }

    static void masters() {
        SingleDataAccess db = db();
        // Ids 1 to 4 are the type ids that the first column of the asset rows below refers to.
        String[][] types = {{"1", "Diesel Generator"}, {"2", "Air Compressor"}, {"3", "Fire Pump"}, {"4", "Ventilation Fan"}};
        for (String[] t : types) db.INSERTINTOtblPMSAssetType(new AssetType(t[0], t[1]));
        // The first column is the asset type id and the second the asset id; DG-01, for example,
        // is asset 11 under type 1.
        String[][] assets = {{"1", "11", "DG-01", "Critical"}, {"1", "12", "DG-02", "Critical"}, {"2", "21", "AC-01", "Major"},
                {"3", "31", "FP-01", "Major"}, {"4", "41", "VF-01", "Minor"}, {"4", "42", "VF-02", "Minor"}};
        for (String[] a : assets) db.INSERTINTOtblPMSAssetBase(new SapEquipNo(a[0], a[1], a[2], a[3]));
        db.INSERTINTOtblPMSUnit(new Unit("1", "Running Hours", "HRS"));
        db.INSERTINTOtblPMSUnit(new Unit("2", "Pressure", "BAR"));
        db.INSERTINTOtblPMSUnit(new Unit("3", "Temperature", "DEG C"));
        String[] tasks = {"250 Hour Service", "Monthly Inspection", "Weekly Test Run", "Annual Overhaul", "Filter Replacement"};
        // Task ids are the position plus one, so 250 Hour Service is 1 and Filter Replacement is
        // 5. These match the task ids used in scheduleTasks.
        for (int i = 0; i < tasks.length; i++) db.INSERTINTOtblPMSTask(new Task(String.valueOf(i + 1), tasks[i]));
        // Offsets for assets 11, 21 and 31, each on unit 1, Running Hours.
        db.INSERTINTOtblAssetOffset(new AssetOffset("11", "1", "250"));
        db.INSERTINTOtblAssetOffset(new AssetOffset("21", "1", "1200"));
        db.INSERTINTOtblAssetOffset(new AssetOffset("31", "1", "35"));
        db.INSERTINTOtblParameter(new ParameterProp("1", "AdditionalJobPositions", "9"));
    }

    /** Tasks 1001-1004 and their items as the schedule download stores them (JSON nulls become "null"). */
    static void scheduleTasks() {
        // Task 1001 is asset 11 (DG-01) doing task 1 (250 Hour Service), with the safety flag 1
        // and work order WO-24001.
        task("1001", "11", "1", "1", "2026-01-08 08:00:00", "1", "WO-24001", "Engine");
        item("1001", "101", "1", "Review Safety Considerations & Enter work Permit Number", "0", "2", "null", "false", "1", "1");
        item("1001", "102", "1", "Record running hours", "1", "1", "null", "false", "2", "1");
        item("1001", "103", "1", "Change engine oil", "0", "2", "null", "false", "3", "1");
        item("1001", "104", "1", "Replace oil filter", "null", "2", "null", "false", "4", "1");
        // The job position is a comma list; 9 is also the value of the AdditionalJobPositions
        // parameter set in masters.
        item("1001", "105", "1", "Check coolant level", "0", "2", "3,9", "false", "5", "1");
        task("1002", "21", "2", "2", "2026-01-12 08:00:00", "0", "WO-24002", "Mechanical");
        // The only seeded item whose child flag is "true".
        item("1002", "201", "2", "Visual inspection", "0", "1", "null", "true", "1", "0");
        item("1002", "202", "2", "Check for leaks", "0", "2", "null", "false", "2", "0");
        item("1002", "203", "2", "Check belts and hoses", "0", "2", "null", "false", "3", "0");
        item("1002", "204", "2", "Record discharge pressure", "2", "1", "null", "false", "4", "0");
        item("1002", "205", "2", "Insulation resistance test (electrician)", "0", "2", "7", "false", "5", "0");
        task("1003", "31", "3", "2", "2026-01-15 08:00:00", "0", "WO-24003", "Safety");
        item("1003", "301", "3", "Start pump and run for 15 minutes", "0", "2", "null", "false", "1", "0");
        task("1004", "41", "5", "2", "2026-01-16 08:00:00", "0", "WO-24004", "HVAC");
        item("1004", "501", "5", "Replace inlet filter", "null", "2", "null", "false", "1", "0");
    }

    static void task(String id, String assetId, String taskId, String typeId, String createdAt, String safety,
                     String workOrder, String department) {
        // The second field comes from the id: "5" plus the id from index 3, so 1001 gives "51" and
        // 1004 gives "54", and an id shorter than three characters throws. The date is the first
        // ten characters of createdAt, so "2026-01-08 08:00:00" gives 2026-01-08.
        db().INSERTINTOtblAssetScheduleTask(new AssetScheduleTask(id, "5" + id.substring(3), assetId, taskId, typeId,
                createdAt.substring(0, 10), createdAt, "-1", "", "", "0", department, "Open", workOrder, safety));
    }

    static void item(String id, String taskItemId, String taskId, String name, String unitId, String typeId,
                     String jobPositionId, String isChildExist, String sortNo, String safety) {
        ScheduleTaskItems it = new ScheduleTaskItems();
        it.setId(id);
        it.setTaskItemId(taskItemId);
        it.setTaskId(taskId);
        it.setTaskItemNameA(name);
        // Each item starts unanswered, with empty comments and reader, status 0, no file and
        // updated by 0.
        it.setComments("");
        it.setReader("");
        it.setStatusId("0");
        it.setUnitId(unitId);
        it.setTypeId(typeId);
        it.setJobPositionId(jobPositionId);
        it.setIsChildExist(isChildExist);
        it.setSortNo(sortNo);
        it.setFilename("");
        it.setUpdatedBy("0");
        it.setSafetyCriticalEquipment(safety);
        db().INSERTINTOtblAssetScheduleTaskItems(it, true);
    }

    /** Home's card -> the task list -> the row of workOrder -> the checklist. */
    static Activity openTask(Phone phone, String workOrder) throws Exception {
        phone.launch(home.class);
        phone.play("click:cardtask");
        Activity list = phone.front();
        // rowWith gives -1 when the work order is absent, and row then has no holder for that
        // position, so a wrong work order fails here with NullPointerException.
        row(list, rowWith(list, workOrder)).performClick();
        // follow lets Phone bring the checklist the click started to the front.
        phone.follow();
        return phone.front();
    }

    /** Taps row n's checkbox as the user does. */
    static void tick(Activity a, int n) {
        // Goes through row, so the list is laid out first and n must be a position that layout
        // created.
        row(a, n).findViewById(R.id.chkclick).performClick();
    }

    /** First column of the first row, or null when nothing matches. */
    static String value(String table, String column, String where) {
        Cursor c = db().getAllData(table, column, where, "");
        try {
            // moveToFirst is false on an empty result, which gives null, and the cursor is closed
            // either way.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    static int count(String table, String where) {
        // A count(*) query yields one row even when nothing matches, so this gives 0 rather than
        // parsing null.
        return Integer.parseInt(value(table, "count(*)", where));
    }

    /** Row n of the screen's list, laid out as the phone would. */
    static View row(Activity a, int n) {
        RecyclerView rv = a.findViewById(R.id.recyclerviewid);
        // A spec of 0 is UNSPECIFIED with size 0. The layout at 1080 by 4000 then creates holders;
        // without it findViewHolderForAdapterPosition finds none.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        // The holder is null for -1 or any position the layout did not create, which makes this
        // throw NullPointerException.
        return rv.findViewHolderForAdapterPosition(n).itemView;
    }

    static int rows(Activity a) {
        // Counts all the adapter's items, including any that were not laid out.
        return ((RecyclerView) a.findViewById(R.id.recyclerviewid)).getAdapter().getItemCount();
    }

    /** The visible texts under v, one per line. */
    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Unlike SynchronizeTest.texts, an empty TextView adds nothing, so the result has no blank
        // lines.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** All row texts of the list on screen, row by row. */
    static String listText(Activity a) {
        StringBuilder sb = new StringBuilder();
        // Each row ends with a "--" line, so rows A and B give "A\n--\nB\n--\n" and stay apart.
        for (int i = 0; i < rows(a); i++) sb.append(text(row(a, i))).append("--\n");
        return sb.toString();
    }

    /** The position of the first row showing text, or -1. */
    static int rowWith(Activity a, String text) {
        // contains matches substrings, so a shorter text such as WO-2400 returns the first of
        // several matching rows. Every check lays the list out again through row.
        for (int i = 0; i < rows(a); i++) if (text(row(a, i)).contains(text)) return i;
        return -1;
    }
}
