/*
 * Lists locally stored unplanned work orders, filtered by search text and asset category, and
 * opens one on tap or a blank form from the add action. Each change in the search box sets the
 * static search clause and calls LoadData. onCreate, every onResume and the filter dialog's
 * callback also call it, and the callback stores the chosen ids in MSSelectedIds. LoadData queries
 * eight columns of vwUnplannedTaskGet ordered by Timestamp, rebuilds lstUnplannedTask and gives it
 * to a new adapter. There is no status filter here, so the WHERE text is empty when there is
 * neither search text nor category ids.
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
import com.lanmedor.adapters.RecyclerViewUnplannedTaskAdapter;
import com.lanmedor.model.UnplannedTaskProp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class search_unplannedtask_recyclerview extends AppCompatActivity implements RecyclerViewUnplannedTaskAdapter.OnUnplannedTaskListener, FilterCheckboxList.OnButtonClickListener {
    private RecyclerView recyclerView;
    RecyclerViewUnplannedTaskAdapter myadapter;
    /**
     * Rows of the last query, replaced on every load. Tap positions index into this list.
     */
    private List<UnplannedTaskProp> lstUnplannedTask;
    private RequestQueue requestQueue;
    protected SearchView searchView;
    /**
     * Static, so the search clause is shared across instances and outlives the screen until the
     * search box changes it. This field is separate from the strSearch of the other list screens.
     */
    static String strSearch = "";
    SingleDataAccess dataAccess;
    /**
     * Category ids used in the filter, starting with 0 to 3.
     */
    String MSSelectedIds = "0,1,2,3";
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);

        // Save and delete are hidden. Add stays visible on this screen and opens a blank unplanned
        // task form.
        MenuItem saveMenuItem = menu.findItem(R.id.action_save);
        saveMenuItem.setVisible(false);
        MenuItem deleteMenuItem= menu.findItem(R.id.action_delete);
        deleteMenuItem.setVisible(false);

        //作搜尋圖示，設定查詢提示文字
        searchView=(SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint("Search unplanned work order");
        //設定監聽器，使用者送出查詢時執行監聽
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                //這裡填入SearchView有Submit送出後要讓Task執行的指令
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Quotes are removed because the text sits inside quoted LIKE patterns. "pump"
                // yields "( AssetTypeCategory LIKE '%pump%' OR ... OR Status LIKE '%pump%')"
                // across six columns, one of which is the Timestamp text.
                s = s.trim();
                s = s.replaceAll("'", "");
                if (s.equals("")) {
                    strSearch = "";
                } else {
                    strSearch = "( AssetTypeCategory LIKE '%" + s + "%' OR UnplannedType LIKE '%" + s + "%'"
                            + " OR AssetType LIKE '%" + s + "%' OR EquipmentId LIKE '%" + s + "%'"
                            +  " OR Timestamp LIKE '%" + s + "%' OR Status LIKE '%" + s + "%')";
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
        Intent intent = null;
        if (id == R.id.action_add) {
            // Opens unplannedtask without a tid extra, while a tap on a row passes one.
            intent = new Intent(getApplicationContext(), unplannedtask.class);
            startActivity(intent);
            return true;
        } else if(id==R.id.action_search){

        }
        else if (id == R.id.action_filter) {
            // Builds the Critical, Major and Minor rows for the dialog, with Checked set by a
            // substring test on MSSelectedIds. The default "0,1,2,3" checks all three.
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
            // This activity is the dialog's listener, and the selection returns through
            // OnButtonClickListener.
            FilterCheckboxList filterCheckboxList= new FilterCheckboxList(search_unplannedtask_recyclerview.this,this,list,"Asset Category Type",MSSelectedIds,true);
            filterCheckboxList.Show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_unplannedtask_recyclerview);
        dataAccess= new SingleDataAccess(this);
               setTitle("Unplanned work order");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lstUnplannedTask = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerviewid);
        LoadData(MSSelectedIds);
    }
    /**
     * Runs after onCreate too, and again each time the user returns, so the list is read from the
     * stored rows again.
     */
    protected void onResume() {
        super.onResume();
        LoadData(MSSelectedIds);
    }
    /**
     * The search clause and the category clause are joined with AND. Searching "pump" with ids
     * "1,2" gives "( ... ) AND  AssetTypeCategoryID in (1,2)". With no search text, only the
     * category clause is used, and with no ids only the search clause.
     */
    void LoadData(String selectedIds) {
        String strSelectedIds="";
        if(!selectedIds.equals("")){
            // There is no leading AND because this clause may be the whole WHERE text.
            strSelectedIds = " AssetTypeCategoryID in (" + selectedIds + ")";
        }
        String strWhere;
        if(!strSearch.trim().equals("")) strWhere = strSelectedIds.equals("") ? strSearch : strSearch + " AND " + strSelectedIds;
        else
        strWhere = strSelectedIds;
        // The projection fixes the column order, so positions 0 to 6 map to TId through Status.
        // AssetTypeCategory is looked up by name.
        Cursor cr = dataAccess.getAllData("vwUnplannedTaskGet","TId, AssetType, EquipmentId, UnplannedType, Timestamp, StatusId, Status,AssetTypeCategory", strWhere, "Timestamp" );
        lstUnplannedTask = new ArrayList<UnplannedTaskProp>();
        if (cr.moveToFirst()) {
            do {
                UnplannedTaskProp wp = new UnplannedTaskProp();
                wp.setTId(cr.getString(0));
                wp.setAssetType(cr.getString(1));
                wp.setEquipmentId(cr.getString(2));
                wp.setUnplannedType(cr.getString(3));
                wp.setTimestamp(cr.getString(4));
                wp.setStatusId(cr.getString(5));
                wp.setStatus(cr.getString(6));
                wp.setAssetTypeCategory(cr.getString(cr.getColumnIndex("AssetTypeCategory")));
                lstUnplannedTask.add(wp);
            } while (cr.moveToNext());
        }
        // The adapter only receives lstUnplannedTask, which already holds copied strings, so
        // closing the cursor afterwards does not affect it.
        setuprecyclerview();
        cr.close();
    }
    private void setuprecyclerview() {
        myadapter = new RecyclerViewUnplannedTaskAdapter(this, lstUnplannedTask, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(myadapter);
    }

    @Override
    public void OnUnplannedTaskClick(int p) {
        // p indexes lstUnplannedTask. Only the row's TId is passed, under the extra name tid.
        Intent intent = new Intent(this, unplannedtask.class);
        intent.putExtra("tid", lstUnplannedTask.get(p).getTId());
        startActivity(intent);
    }

    @Override
    public void OnButtonClickListener(String selectedIds) {
        // Keeps the selection for later reloads and for the next time the dialog opens.
        MSSelectedIds= selectedIds;
        LoadData(selectedIds);
    }
}
