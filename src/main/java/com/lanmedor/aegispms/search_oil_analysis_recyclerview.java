/*
 * Presents oil analysis records as a list that can be narrowed by search text and by asset
 * category ids picked in a checkbox dialog. The search text becomes a SQL condition in the static
 * strSearch field, and the picked ids go into MSSelectedIds. LoadData merges these into one
 * filter, reads vwOilAnalysisGet through SingleDataAccess into OilAnalysisProp objects and
 * installs a new RecyclerViewOilAnalysisAdapter. LoadData runs from onCreate, onResume, each
 * search text change and the dialog callback. A row tap opens OilAnalysis with the row's OAId
 * parsed to an int as the OAId extra, and the add item opens it with no extra.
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

import com.lanmedor.adapters.FilterCheckboxList;
import com.lanmedor.adapters.RecyclerViewAdapter;
import com.lanmedor.adapters.RecyclerViewOilAnalysisAdapter;
import com.lanmedor.model.OilAnalysisProp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives row taps from the oil analysis adapter and the checkbox dialog's result.
 */
public class search_oil_analysis_recyclerview extends AppCompatActivity implements RecyclerViewOilAnalysisAdapter.OnOilAnalysisListener, FilterCheckboxList.OnButtonClickListener {
    SingleDataAccess sn;
    private List<OilAnalysisProp> oilAnalysisProps;
    RecyclerViewAdapter myadapter;
    protected SearchView searchView;
    /**
     * Shared across every instance of this class because it is static. It holds a finished SQL
     * condition, or an empty string for no text filter.
     */
    static String strSearch = "";
    private RecyclerView recyclerView;
    /**
     * Comma-separated ids pasted unquoted into an IN list; only 1, 2 and 3 appear as checkboxes,
     * and the default also includes 0.
     */
    String MSSelectedIds = "0,1,2,3";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);
        // The shared menu's save and delete items do not apply to this list.
        menu.findItem(R.id.action_save).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint("Search Oil Analysis");

        //Search
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                String query;
                // Stripping single quotes keeps the text inside the quoted LIKE patterns; oil's
                // becomes oils.
                query= newText.trim().replaceAll("'","");

                //Filtering
                if (query.equals("")) strSearch = "";
                else strSearch = " (AssetTypeCategory LIKE '%" + query + "%' " +
                        "OR   AssetType LIKE '%" + query + "%' " +
                        "OR EquipmentId  LIKE '%" + query + "%' " +
                        "OR  OilType  LIKE '%" + query + "%' " +
                        "OR  Status  LIKE '%" + query + "%' " +
                        "OR  Timestamp LIKE '%" + query + "%')";

                // Reloads on every change, keeping the current category selection.
                LoadData(MSSelectedIds);
                return false;
            }
        });

        // Resets the search box to empty whenever the menu is built.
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
            // Opens OilAnalysis with no OAId extra, unlike a row tap.
            startActivity(new Intent(getApplicationContext(), OilAnalysis.class));
            return true;
        }

        if(id == R.id.action_filter)
        {
            ArrayList<HashMap<String, String>> categoryList = new ArrayList<HashMap<String, String>>();

            HashMap<String, String> criticalItem = new HashMap<String, String>();
            criticalItem.put("ObjectId", "1");
            criticalItem.put("Desc", "Critical");
            // Checked when the digit 1 appears anywhere in MSSelectedIds, so the default selection
            // checks every box.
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

            // The dialog answers later via OnButtonClickListener; this branch then falls through
            // to the superclass handler.
            FilterCheckboxList filterCheckboxList = new FilterCheckboxList(this, this, categoryList, "Asset Category Type", MSSelectedIds, true);
            filterCheckboxList.Show();
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_oilanalysis_recyclerview);
        // Uses the application context. LoadData below depends on this being set first.
        sn = new SingleDataAccess(getApplicationContext());
        setTitle("Oil Analysis");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        oilAnalysisProps = new ArrayList<>();

        // Must be looked up before LoadData, which sets its adapter.
        recyclerView = findViewById(R.id.recyclerviewid);

        LoadData(MSSelectedIds);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch this runs right after onCreate, so the query runs twice. Later it
        // refreshes the list on return from OilAnalysis.
        LoadData(MSSelectedIds);
    }

    void LoadData(String MSSelectedIds){

        //Filtering
        String strFilter = "";
        // With ids 3 the clause becomes AssetTypeCategoryID in (3); an empty string skips it.
        if (!MSSelectedIds.equals("")) strFilter = " AssetTypeCategoryID in ("+MSSelectedIds+")";

        // With both filters present the result is the text condition, then AND, then the category
        // clause. Neither present gives an empty filter.
        if (!strSearch.trim().equals("")) {
            if (strFilter.trim().equals("")) strFilter = strSearch;
            else strFilter = strSearch +  " AND " + strFilter;
        }

        // Columns here are read back by name, so their order in this list does not matter to the
        // loop.
        Cursor c = sn.getAllData("vwOilAnalysisGet", "OAId,AssetType,EquipmentId,OilType,Status,Timestamp,AssetTypeCategory",strFilter, "Timestamp");
        // Replaced on each load. The adapter created after the loop and OnOilAnalysisClick both
        // use this list.
        oilAnalysisProps = new ArrayList<>();
        // No matching rows leaves the list empty, and an empty adapter is still attached.
        if (c.moveToFirst()) {
            do {
                OilAnalysisProp oil = new OilAnalysisProp();
                // OAId is kept as text here and only parsed to an int on click.
                oil.setOAId(c.getString(c.getColumnIndex("OAId")));
                oil.setAssetType(c.getString(c.getColumnIndex("AssetType")));
                oil.setEquipmentId(c.getString(c.getColumnIndex("EquipmentId")));
                oil.setOilType(c.getString(c.getColumnIndex("OilType")));
                oil.setStatus(c.getString(c.getColumnIndex("Status")));
                oil.setCreatedAt(c.getString(c.getColumnIndex("Timestamp")));
                oil.setAssetTypeCategory(c.getString(c.getColumnIndex("AssetTypeCategory")));

                oilAnalysisProps.add(oil);
            } while (c.moveToNext());
        }

        // Runs before the cursor closes, once every row is copied out.
        setuprecyclerview();
        c.close();
    }

    private void setuprecyclerview(){
        // A new adapter and layout manager replace the previous ones on every load.
        RecyclerViewOilAnalysisAdapter adapter = new RecyclerViewOilAnalysisAdapter(this,oilAnalysisProps,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void OnOilAnalysisClick(int position) {
        Intent intent = new Intent(search_oil_analysis_recyclerview.this, OilAnalysis.class);
        // parseInt throws NumberFormatException if the stored OAId is not whole-number text.
        intent.putExtra("OAId", Integer.parseInt(oilAnalysisProps.get(position).getOAId()));
        startActivity(intent);
    }

    @Override
    public void OnButtonClickListener(String Result) {
        // Kept so the next search, resume and dialog opening use this selection.
        MSSelectedIds = Result;
        LoadData(Result);
    }
}
