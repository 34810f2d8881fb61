/*
 * Shows the locally stored schedule tasks in a list that the user can narrow by free text and by
 * asset category, and opens a task's details on tap. LoadData builds a WHERE clause from three
 * parts: the static search clause set by the search box, the status list taken from the launching
 * intent, and the category ids chosen in the filter dialog. It then queries vwAssetScheduleGet
 * through SingleDataAccess, fills lstTask and hands it to a new adapter. LoadData runs on create,
 * on every resume, on each change in the search box and when the filter dialog returns ids. A
 * tapped position is read back from lstTask, so the list and the adapter are always rebuilt
 * together.
 */
package com.lanmedor.aegispms;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
import com.lanmedor.adapters.RecyclerViewAdapter;
import com.lanmedor.model.ScheduleTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class search_task_recyclerview extends AppCompatActivity implements RecyclerViewAdapter.OnTaskListener, FilterCheckboxList.OnButtonClickListener {
    private RecyclerView recyclerView;
    RecyclerViewAdapter myadapter;
    /**
     * Rows of the last query. It is replaced with a new list on every LoadData and given to the
     * adapter, so tap positions index into it.
     */
    private List<ScheduleTask> lstTask = new ArrayList<>();
    String JSON_URL = "http://203.0.113.10/api/pms/gettasks";
    private RequestQueue requestQueue;
    protected SearchView searchView;
    /**
     * Search clause for the WHERE text, or empty for no text filter. It is static, so every
     * instance of this activity shares it and it keeps its value after the screen closes, until
     * the search box changes it.
     */
    static String strSearch = "";
    /**
     * Status list for the query, taken from the StatusId intent extra. The literal "StatusId"
     * means no status filter: it yields "StatusId in (StatusId)", which matches every row whose
     * StatusId is not null. It is static, so the value from the last launch is shared.
     */
    static String StatusId = "StatusId";
    SingleDataAccess dataAccess;
    /**
     * Comma-separated asset category ids passed to LoadData. It starts with 0 to 3 selected and is
     * replaced by the filter dialog's result.
     */
    String MSSelectedIds = "0,1,2,3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_task_recyclerview);
        Intent intent = getIntent();
        dataAccess= new SingleDataAccess(search_task_recyclerview.this);
        try {
           // getStringExtra returns null when the extra is absent. The marker is then set
           // explicitly, so a value left in the static field by an earlier launch is not reused.
           if (intent.getStringExtra("StatusId") != null) StatusId = intent.getStringExtra("StatusId");
            else
                StatusId = "StatusId";
        } catch (Exception ex) {

        }
        setTitle("Schedule Task");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lstTask = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerviewid);
       LoadData(MSSelectedIds);
    }
    /**
     * onResume also runs right after onCreate, so the first start queries twice. After that, each
     * return to this screen reloads the rows from the stored data.
     */
    protected void onResume() {
        super.onResume();
        LoadData(MSSelectedIds);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);

        // This screen only lists, searches and filters, so save, add and delete from the shared
        // action bar menu are hidden.
        MenuItem saveMenuItem = menu.findItem(R.id.action_save);
        saveMenuItem.setVisible(false);

        MenuItem addMenuItem= menu.findItem(R.id.action_add);
        addMenuItem.setVisible(false);
        MenuItem deleteMenuItem= menu.findItem(R.id.action_delete);
        deleteMenuItem.setVisible(false);

        //作搜尋圖示，設定查詢提示文字
        searchView=(SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint("Search Schedule Task");
        //設定監聽器，使用者送出查詢時執行監聽
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                //這裡填入SearchView有Submit送出後要讓Task執行的指令
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The text is trimmed and its single quotes are removed because it is pasted
                // between single quotes in each LIKE pattern, where a quote would end the literal
                // early. Typing "pump" gives " ( WorkOrderNumber LIKE '%pump%' OR ... OR Status
                // LIKE '%pump%')" across nine columns.
                s = s.trim();
                s = s.replaceAll("'", "");
                if (s.equals("")) {
                    strSearch = "";
                } else {
                    strSearch =  " ( WorkOrderNumber LIKE '%" + s + "%' OR TaskName LIKE '%" + s + "%'"
                            + " OR AssetType LIKE '%" + s + "%' OR EquipmentId LIKE '%" + s + "%'"
                            +  " OR Type LIKE '%" + s + "%' OR Department LIKE '%" + s + "%' OR DepartmentStatus LIKE '%" + s + "%' OR AssetTypeCategory LIKE '%" + s + "%' OR Status LIKE '%" + s + "%')";
                }
                // Every change re-queries with the current category ids. Returning false leaves
                // the SearchView's default handling in place.
                LoadData(MSSelectedIds);
                return false;
            }
        });
        searchView.setQuery("", true);
        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent = null;
        if (id == R.id.action_add) {
            intent = new Intent(getApplicationContext(), dailyreading.class);
            startActivity(intent);
            return true;
        } else if(id==R.id.action_search){
            return true;
        }
        else if(id==R.id.action_filter){
            // Builds the Critical, Major and Minor rows for the dialog. Checked is "1" when the id
            // occurs anywhere in MSSelectedIds, which is a substring test, so the default
            // "0,1,2,3" starts with all three checked.
            ArrayList<HashMap<String,String>> list= new ArrayList<>();
            HashMap<String,String> item1= new HashMap<>();
            item1.put("ObjectId","1");
            item1.put("Desc","Critical");
            item1.put("Checked", MSSelectedIds.toLowerCase().contains("1") ? "1": "0");
            list.add(item1);

            HashMap<String,String> item2= new HashMap<>();
            item2.put("ObjectId","2");
            item2.put("Desc","Major");
            item2.put("Checked", MSSelectedIds.toLowerCase().contains("2") ? "1": "0");
            list.add(item2);

            HashMap<String,String> item3= new HashMap<>();
            item3.put("ObjectId","3");
            item3.put("Desc","Minor");
            item3.put("Checked", MSSelectedIds.toLowerCase().contains("3") ? "1": "0");
            list.add(item3);
            // This activity is passed as the dialog's OnButtonClickListener, and the chosen ids
            // come back through OnButtonClickListener below.
            FilterCheckboxList filterCheckboxList= new FilterCheckboxList(search_task_recyclerview.this,this,list,"Asset Category Type",MSSelectedIds,true);
            filterCheckboxList.Show();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Example: no search text, a StatusId extra of "1,2" and ids "1,3" give " StatusId in (1,2)
     * AND AssetTypeCategoryID in (1,3)". The status clause is always present, so the category
     * clause can begin with AND. With search text, the search clause comes first. Empty ids add no
     * category condition.
     */
    void LoadData(String selectedIds) {
            String statusList = statusFilter(StatusId);
            String strWhere;
            if (strSearch.equals("")) {
                strWhere = " StatusId in (" + statusList + ")";
            } else {
                strWhere = strSearch + " AND StatusId in (" + statusList + ")";
            }
        String strSelectedIds="";
        if(!selectedIds.equals("")){
            strSelectedIds = " AND AssetTypeCategoryID in (" + selectedIds + ")";
        }
        // Rows come back ordered by CreatedAt descending, which puts the newest first.
        Cursor cr = dataAccess.getAllData("vwAssetScheduleGet","", strWhere +strSelectedIds,"CreatedAt desc");
        lstTask = new ArrayList<>();
        if (cr.moveToFirst()) {
            do {

                ScheduleTask st = new ScheduleTask();
                // The first twelve fields are read by position, so they depend on the column order
                // of the vwAssetScheduleGet rows. The last four are looked up by column name.
                st.setWorkOrderNumber(cr.getString(0));
                st.setId(cr.getString(1));
                st.setSDId(cr.getString(2));
                st.setAssetId(cr.getString(3));
                st.setTaskId(cr.getString(4));
                st.setEquipmentId(cr.getString(5));
                st.setTaskName(cr.getString(6));
                st.setAssetType(cr.getString(7));
                st.setType(cr.getString(8));
                st.setStatus(cr.getString(9));
                st.setStatusId(cr.getString(10));
                st.setCreatedAt(cr.getString(11));
                st.setDepartment(cr.getString(cr.getColumnIndex("Department")));
                st.setDepartmentStatus(cr.getString(cr.getColumnIndex("DepartmentStatus")));
                st.setAssetTypeCategory(cr.getString(cr.getColumnIndex("AssetTypeCategory")));
                st.setSafetyCriticalEquipment(cr.getString(cr.getColumnIndex("SafetyCriticalEquipment")));
                lstTask.add(st);

            } while (cr.moveToNext());
        }
        // The cursor can be closed before the adapter is built because every value is already
        // copied into lstTask as a string.
        cr.close();
        setuprecyclerview();
    }

    /**
     * Turns a comma-separated id list into SQL IN-list items. Each part is trimmed, kept as it is
     * when it is an optional minus followed by digits, and otherwise quoted with
     * DatabaseUtils.sqlEscapeString, so " 1, 2,open" becomes "1,2,'open'". The marker "StatusId"
     * is returned untouched so that it stays a column reference.
     */
    private static String statusFilter(String ids) {
        if (ids.equals("StatusId")) return ids;
        StringBuilder sb = new StringBuilder();
        for (String part : ids.split(",")) {
            String v = part.trim();
            if (sb.length() > 0) sb.append(",");
            sb.append(v.matches("-?\\d+") ? v : DatabaseUtils.sqlEscapeString(v));
        }
        return sb.toString();
    }

    /**
     * A new adapter and layout manager are created on each load instead of updating the old
     * adapter, so the list always shows the current lstTask.
     */
    private void setuprecyclerview() {
        myadapter = new RecyclerViewAdapter(this, lstTask, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(myadapter);
    }

    @Override
    public void OnTaskClick(int p) {
        // p is a position in lstTask, the list behind the adapter. The task, schedule row, status
        // and asset ids of that row go to scheduletaskitems as extras.
        Intent intent = new Intent(this, scheduletaskitems.class);
        intent.putExtra("taskid", lstTask.get(p).getTaskId());
        intent.putExtra("id", lstTask.get(p).getId());
        intent.putExtra("statusid", lstTask.get(p).getStatusId());
        intent.putExtra("assetId", lstTask.get(p).getAssetId());
        startActivity(intent);
    }

    @Override
    public void OnButtonClickListener(String selectedIds) {
        // Stores the dialog's ids so that later reloads from resume or search typing, and the next
        // opening of the dialog, keep the same selection.
        MSSelectedIds=selectedIds;
        LoadData(selectedIds);
    }
}
