/*
 * Lists upcoming scheduled tasks whose due date is later than the current date, with free-text
 * search and an asset category filter, and opens a task's details on tap. The search listener
 * stores a static clause and calls LoadData. onCreate, every onResume and the filter dialog's
 * callback also call it. LoadData appends the due-date test and the category ids to the search
 * clause, queries seven columns of vwAssetUpcomingScheduleGet, rebuilds lstTask and gives it to a
 * new adapter. The menu handles only the filter action.
 */
package com.lanmedor.aegispms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.lanmedor.adapters.FilterCheckboxList;
import com.lanmedor.adapters.RecyclerViewUpcomingAdapter;
import com.lanmedor.model.AssetUpcomingScheduleTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class search_upcomingtask_recyclerview extends AppCompatActivity implements RecyclerViewUpcomingAdapter.OnTaskListener, FilterCheckboxList.OnButtonClickListener {
    private RecyclerView recyclerView;
    RecyclerViewUpcomingAdapter myadapter;
    /**
     * Rows of the last query, replaced on every load. Tap positions index into this list.
     */
    private List<AssetUpcomingScheduleTask> lstTask = new ArrayList<>();
    String JSON_URL = "http://203.0.113.10/api/pms/gettasks";
    private RequestQueue requestQueue;
    protected SearchView searchView;
    /**
     * Static search clause, shared by every instance of this activity and kept after the screen
     * closes until the search box changes it.
     */
    static String strSearch = "";
    static String StatusId = "StatusId";
    SingleDataAccess dataAccess;
    /**
     * Category ids used in the filter, starting with 0 to 3 and replaced by the dialog's result.
     */
    String MSSelectedIds = "0,1,2,3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_upcomingtask_recyclerview);
        Intent intent = getIntent();
        dataAccess= new SingleDataAccess(search_upcomingtask_recyclerview.this);
        try {
           // getStringExtra returns null when the extra is absent. The static field is then reset
           // explicitly so that a value from an earlier launch is not kept.
           if (intent.getStringExtra("StatusId") != null) StatusId = intent.getStringExtra("StatusId");
            else
                StatusId = "StatusId";
        } catch (Exception ex) {

        }
        setTitle("Upcoming Task");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lstTask = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerviewid);
       LoadData(MSSelectedIds);
    }
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate as well, so each return to this screen re-queries and brings
        // the date cutoff up to date.
        LoadData(MSSelectedIds);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);

        // Save, add and delete are hidden because this screen only browses, searches and filters.
        MenuItem saveMenuItem = menu.findItem(R.id.action_save);
        saveMenuItem.setVisible(false);

        MenuItem addMenuItem= menu.findItem(R.id.action_add);
        addMenuItem.setVisible(false);
        MenuItem deleteMenuItem= menu.findItem(R.id.action_delete);
        deleteMenuItem.setVisible(false);
        searchView=(SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint("Search Upcoming Tasks");
        //設定監聽器，使用者送出查詢時執行監聽
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Quotes are stripped because the text is placed inside quoted LIKE patterns.
                // "valve" gives " (AssetTypeCategory LIKE '%valve%' OR ... OR Event LIKE
                // '%valve%')" over six columns, and DueAt is matched as its stored day-month-year
                // text.
                s = s.trim();
                s = s.replaceAll("'", "");
                if (s.equals("")) {
                    strSearch = "";
                } else {
                    strSearch = " (AssetTypeCategory LIKE '%" + s + "%' OR " +
                            "  AssetType LIKE '%" + s + "%' OR EquipmentId LIKE '%" + s + "%'"
                            + " OR TaskName LIKE '%" + s + "%' OR DueAt LIKE '%" + s + "%' OR Event LIKE '%" + s + "%')";
                }
                // Re-queries on each change, keeping the current category selection.
                LoadData(MSSelectedIds);
                return false;
            }
        });
        searchView.setQuery("", true);
        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
                // Only the filter action is handled here, and other items go to the default
                // handling. The three rows are checked by a substring test on MSSelectedIds.
                if (id == R.id.action_filter) {
            ArrayList<HashMap<String, String>> list = new ArrayList<>();
            HashMap<String, String> item1 = new HashMap<>();
            item1.put("ObjectId", "1");
            item1.put("Desc", "Critical");
            item1.put("Checked", MSSelectedIds.toLowerCase().contains("1") ? "1" : "0");
            list.add(item1);

            HashMap<String, String> item2 = new HashMap<>();
            item2.put("ObjectId", "2");
            item2.put("Desc", "Major");
            item2.put("Checked", MSSelectedIds.toLowerCase().contains("2") ? "1" : "0");
            list.add(item2);

            HashMap<String, String> item3 = new HashMap<>();
            item3.put("ObjectId", "3");
            item3.put("Desc", "Minor");
            item3.put("Checked", MSSelectedIds.toLowerCase().contains("3") ? "1" : "0");
            list.add(item3);
            // This activity is the dialog's listener, and the chosen ids return through
            // OnButtonClickListener.
            FilterCheckboxList filterCheckboxList = new FilterCheckboxList( search_upcomingtask_recyclerview.this, this, list, "Asset Category Type", MSSelectedIds, true);
            filterCheckboxList.Show();
        }
        return super.onOptionsItemSelected(item);
    }
    void LoadData(String selectedIds) {

            String strSelectedIds="";
            if(!selectedIds.equals("")){
                // There is no leading AND here because the step after the date condition adds it.
                strSelectedIds = " AssetTypeCategoryID in (" + selectedIds + ")";
            }
        // Keeps only rows due after today. The view gives DueAt as day-month-year text, so it is
        // compared in year-month-day order. The condition is appended after any search clause,
        // and the category clause after it when ids are chosen.
        String strWhere;
        if (strSearch.equals("")) {
            // SQLite's 'now' is in UTC, so near midnight the cutoff date can differ from the
            // device's local date. Both sides are eight-digit year-month-day strings, so comparing
            // them as text orders them the same way as the dates.
            strWhere = " substr(DueAt,7,4)||substr(DueAt,4,2)||substr(DueAt,1,2) > strftime('%Y%m%d','now') ";
        } else {
            strWhere = strSearch + " AND substr(DueAt,7,4)||substr(DueAt,4,2)||substr(DueAt,1,2) > strftime('%Y%m%d','now')";
        }
        // Example: with no search text and ids "1,2", the date condition is followed by " AND
        // AssetTypeCategoryID in (1,2)".
        if(!strSelectedIds.equals("")) strWhere = strWhere + " AND " + strSelectedIds;
        // The projection fixes positions 0 to 5 as Id through Event. AssetTypeCategory is read by
        // name.
        Cursor cr=dataAccess.getAllData("vwAssetUpcomingScheduleGet", "Id,EquipmentId,TaskName,AssetType,DueAt,Event,AssetTypeCategory", strWhere,  "");
        lstTask = new ArrayList<>();
        if (cr.moveToFirst()) {
            do {

                AssetUpcomingScheduleTask st = new AssetUpcomingScheduleTask();
                st.setId(cr.getString(0));
                st.setEquipmentId(cr.getString(1));
                st.setTaskName(cr.getString(2));
                st.setAssetType(cr.getString(3));
                st.setDueAt(cr.getString(4));
                st.setEvent(cr.getString(5));
                st.setAssetTypeCategory(cr.getString(cr.getColumnIndex("AssetTypeCategory")));

                lstTask.add(st);

            } while (cr.moveToNext());

        }
        // The cursor is closed once every row has been copied into lstTask, and only then is the
        // adapter built.
        cr.close();
        setuprecyclerview();
    }

    private void setuprecyclerview() {
        myadapter = new RecyclerViewUpcomingAdapter(this, lstTask, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(myadapter);
    }

    @Override
    public void OnTaskClick(int p) {
        // p indexes lstTask. Only the row's Id is passed to upcomingscheduletaskitems.
        Intent intent = new Intent(this, upcomingscheduletaskitems.class);
        intent.putExtra("id", lstTask.get(p).getId());
        startActivity(intent);
    }

    @Override
    public void OnButtonClickListener(String selectedIds) {
        // Keeps the selection for later reloads and for the next time the dialog opens.
        MSSelectedIds=selectedIds;
        LoadData(selectedIds);
    }
}
