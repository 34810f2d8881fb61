/*
 * Lists daily reading records in a scrolling list that can be narrowed by text typed into the
 * action bar search box and by asset category ids picked in a checkbox dialog. Both filters are
 * kept in fields. Each change to either filter, as well as creation and every resume, calls
 * LoadData. LoadData merges the two filters into one condition string, queries vwDailyReadingGet
 * through SingleDataAccess, copies the rows into DailyReading objects and attaches a new adapter.
 * The add item and row taps both open the dailyreading screen; a row tap also passes that row's
 * DRId as the drid extra.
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
import com.lanmedor.adapters.RecyclerViewDailyReadingAdapter;
import com.lanmedor.model.DailyReading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens both for row taps from its adapter and for the result of the category checkbox dialog.
 */
public class search_dailyreading_recyclerview extends AppCompatActivity implements RecyclerViewDailyReadingAdapter.OnDailyReadingListener, FilterCheckboxList.OnButtonClickListener{
    SingleDataAccess sn;
    private RequestQueue requestQueue;
    private List<DailyReading> lstDailyreadings;
    RecyclerViewDailyReadingAdapter myadapter;
    protected SearchView searchView;
    /**
     * Static, so the text filter is shared by every instance of this activity and outlives a
     * recreated activity. It holds a ready-built SQL condition rather than the raw typed text, and
     * an empty string means no text filter.
     */
    static String strSearch = "";
    private RecyclerView recyclerView;

    /**
     * Comma-separated category ids that LoadData pastes as-is into an IN list. The default
     * includes 0, which the filter dialog never offers as a checkbox. An empty string drops the
     * category condition entirely.
     */
    String MSSelectedIds = "0,1,2,3";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);
        // The list screen reuses the shared action bar menu, so save and delete are hidden here.
        menu.findItem(R.id.action_save).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint("Search daily reading");

        //Search
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting adds nothing, because the list is already filtered on every text
                // change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                String query;
                // Single quotes are removed so the typed text stays inside the quoted LIKE
                // literals built below; for example, pump's becomes pumps.
                query= newText.trim().replaceAll("'","");

                //Filtering
                if (query.equals("")) strSearch = "";
                else strSearch = "( AssetTypeCategory LIKE '%" + query + "%' " +
                        "OR  AssetType LIKE '%" + query + "%' " +
                        "OR EquipmentId LIKE '%" + query + "%' " +
                        "OR Timestamp LIKE '%" + query + "%' " +
                        "OR Status LIKE '%" + query + "%')";

                // Each keystroke reloads the list using the current category selection. For the
                // query pump the stored condition is ( AssetTypeCategory LIKE '%pump%' OR ... OR
                // Status LIKE '%pump%').
                LoadData(MSSelectedIds);

                return false;
            }
        });

        // Clears the search box text each time the menu is built.
        searchView.setQuery("", true);//Set search

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if(id == R.id.action_add)
        {
            // Opens the dailyreading screen without a drid extra, unlike a row tap.
            startActivity(new Intent(getApplicationContext(), dailyreading.class));
            return true;
        }

        if(id == R.id.action_filter)
        {
            // The dialog rows are fixed: ids 1, 2 and 3, labelled Critical, Major and Minor.
            ArrayList<HashMap<String, String>> categoryList = new ArrayList<HashMap<String, String>>();

            HashMap<String, String> criticalItem = new HashMap<String, String>();
            criticalItem.put("ObjectId", "1");
            criticalItem.put("Desc", "Critical");
            // A box starts checked when its digit appears anywhere in MSSelectedIds, so the
            // default 0,1,2,3 checks all three.
            criticalItem.put("Checked", MSSelectedIds.toLowerCase().contains("1") ? "1" : "0");
            categoryList.add(criticalItem);

            HashMap<String, String> majorItem = new HashMap<String, String>();
            majorItem.put("ObjectId", "2");
            majorItem.put("Desc", "Major");
            majorItem.put("Checked", MSSelectedIds.toLowerCase().contains("2") ? "1" : "0");
            categoryList.add(majorItem);

            HashMap<String, String> minorItem = new HashMap<String, String>();
            minorItem.put("ObjectId", "3");
            minorItem.put("Desc", "Minor");
            minorItem.put("Checked", MSSelectedIds.toLowerCase().contains("3") ? "1" : "0");
            categoryList.add(minorItem);

            // The chosen ids come back through OnButtonClickListener. This branch does not return,
            // so control falls through to the superclass handler.
            FilterCheckboxList filterCheckboxList = new FilterCheckboxList(this, this, categoryList, "Asset Category Type", MSSelectedIds, true);
            filterCheckboxList.Show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_dailyreading_recyclerview);
        // Must be created before the LoadData call below, which queries through it.
        sn = new SingleDataAccess(this);

        setTitle("Daily Reading");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lstDailyreadings = new ArrayList<>();

        // Must be found before LoadData runs, because setuprecyclerview sets this view's adapter.
        recyclerView = findViewById(R.id.recyclerviewid); //recyclerview

        LoadData(MSSelectedIds);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch onResume runs straight after onCreate, so the list is queried twice.
        // Later calls refresh the list after the user returns from the dailyreading screen.
        LoadData(MSSelectedIds);
    }

    void LoadData(String MSSelectedIds){

        //Filtering
        String strFilter = "";
        // The parameter shadows the field. With 1,3 this produces AssetTypeCategoryID in (1,3).
        if (!MSSelectedIds.equals("")) strFilter = " AssetTypeCategoryID in ("+MSSelectedIds+")";

        // The text condition comes first, joined with AND: ( ... LIKE ... ) AND
        // AssetTypeCategoryID in (1,3). If neither filter is set, the filter stays empty.
        if (!strSearch.trim().equals("")) {
            if (strFilter.trim().equals("")) strFilter = strSearch;
            else strFilter = strSearch +  " AND " + strFilter;
        }

        // The getString indexes below follow the order of this column list; the last argument is
        // Timestamp.
        Cursor c1 = sn.getAllData("vwDailyReadingGet"
                , "DRId, AssetType, EquipmentId, Timestamp, StatusId, Status,AssetTypeCategory",strFilter, "Timestamp");
        // A new list replaces the old one on each load, so the adapter made next and the click
        // handler index the same list.
        lstDailyreadings = new ArrayList<>();
        // When no rows match, moveToFirst is false, and an empty list still gets an adapter.
        if (c1.moveToFirst()) {
            do {
                DailyReading drd = new DailyReading();
                // parseInt throws NumberFormatException if DRId is not whole-number text.
                drd.setDRId(Integer.parseInt(c1.getString(0)));
                drd.setAssetType(c1.getString(1));
                drd.setSapequipNo(c1.getString(2));
                drd.setCreatedAt(c1.getString(3));
                drd.setStatusId(c1.getString(4));
                drd.setStatus(c1.getString(5));
                // Looked up by name rather than by position, although it is the last listed
                // column.
                drd.setAssetTypeCategory(c1.getString(c1.getColumnIndex("AssetTypeCategory")));

                lstDailyreadings.add(drd);
            } while (c1.moveToNext());
        }

        setuprecyclerview(); //Load DR to Recyclerview
        c1.close();
    }

    private void setuprecyclerview(){

        // A new adapter and layout manager are built on every load instead of updating the old
        // adapter.
        myadapter = new RecyclerViewDailyReadingAdapter(this,lstDailyreadings,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(myadapter);
    }


    @Override
    public void OnDailyReadingClick(int position) {
        Intent intent = new Intent(search_dailyreading_recyclerview.this, dailyreading.class);
        intent.putExtra("drid", lstDailyreadings.get(position).getDRId());
        startActivity(intent);
    }

    @Override
    public void OnButtonClickListener(String Result) {
        // Stored first, so later searches, resumes and the next dialog reuse the new selection.
        MSSelectedIds = Result;
        LoadData(Result);
    }
}
