/*
 * Shows milestone records in a list filtered by search box text and by asset category ids chosen
 * in a checkbox dialog. The text filter lives in the static strSearch field as a prepared SQL
 * condition, and the category ids live in MSSelectedIds. LoadData combines both into a single
 * condition, reads vwMileStoneGet through SingleDataAccess into MileStoneProp objects and puts a
 * new RecyclerViewMileStoneAdapter on the list. LoadData runs on creation, on every resume, on
 * every search text change and after the dialog returns. Tapping a row opens the milestone screen
 * with that row's MSId as the msid extra.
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
import com.lanmedor.adapters.RecyclerViewMileStoneAdapter;
import com.lanmedor.model.MileStoneProp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the adapter's row-tap callback and the filter dialog's result callback.
 */
public class search_milestone_recyclerview extends AppCompatActivity implements RecyclerViewMileStoneAdapter.OnMileStoneListener, FilterCheckboxList.OnButtonClickListener {
    SingleDataAccess sn;
    private List<MileStoneProp> lstMilestones;
    RecyclerViewAdapter myadapter;
    protected SearchView searchView;
    /**
     * Static, so all instances of this screen share one text condition, kept as SQL text. Empty
     * means no text filter.
     */
    static String strSearch = "";
    private RecyclerView recyclerView;
    /**
     * Ids joined by commas and inserted unquoted into an IN clause. The extra 0 in the default has
     * no checkbox in the dialog.
     */
    String MSSelectedIds = "0,1,2,3";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);
        // Save and delete belong to the shared menu but have no use on this list.
        menu.findItem(R.id.action_save).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint("Search Milestone");

        //Search
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                String query;
                // Removes single quotes so the text cannot close the quoted LIKE patterns;
                // milestone's becomes milestones.
                query= newText.trim().replaceAll("'","");

                //Filtering
                if (query.equals("")) strSearch = "";
                else strSearch = "(AssetTypeCategory LIKE '%" + query + "%' " +
                        "OR  AssetType LIKE '%" + query + "%' " +
                        "OR EquipmentId  LIKE '%" + query + "%' " +
                        "OR  Milestone  LIKE '%" + query + "%' " +
                        "OR  Status  LIKE '%" + query + "%' " +
                        "OR  Timestamp LIKE '%" + query + "%')";

                // Each edit reloads with the current ids. Unlike the daily reading screen, the
                // condition also matches the Milestone column.
                LoadData(MSSelectedIds);
                return false;
            }
        });

        // Empties the search box when the menu is built.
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
            // Opens the milestone screen with no msid extra, as opposed to a row tap.
            startActivity(new Intent(getApplicationContext(), milestone.class));
            return true;
        }

        if(id == R.id.action_filter)
        {
            ArrayList<HashMap<String, String>> categoryList = new ArrayList<HashMap<String, String>>();

            HashMap<String, String> criticalItem = new HashMap<String, String>();
            criticalItem.put("ObjectId", "1");
            criticalItem.put("Desc", "Critical");
            // The check state comes from a substring test of the current ids: with 2,3, Critical
            // starts unchecked and the other two checked.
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

            // The dialog is shown, and its result arrives later in OnButtonClickListener. Control
            // then continues to the superclass handler.
            FilterCheckboxList filterCheckboxList = new FilterCheckboxList(this, this, categoryList, "Asset Category Type", MSSelectedIds, true);
            filterCheckboxList.Show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_milestone_recyclerview);
        // Given the application context, not the activity. It must exist before LoadData below.
        sn = new SingleDataAccess(getApplicationContext());
        setTitle("Milestone");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    lstMilestones = new ArrayList<>();

    // Needed before LoadData, since setuprecyclerview attaches the adapter to it.
    recyclerView = findViewById(R.id.recyclerviewid);


    LoadData(MSSelectedIds);

}

    @Override
    protected void onResume() {
        super.onResume();
        // Also follows onCreate on first start, so two queries run then. Afterwards it refreshes
        // the list when the user comes back from the milestone screen.
        LoadData(MSSelectedIds);
    }

void LoadData(String MSSelectedIds){

    //Filtering
    String strFilter = "";
    // For example, 1,2 yields AssetTypeCategoryID in (1,2); an empty selection leaves no category
    // limit.
    if (!MSSelectedIds.equals("")) strFilter = " AssetTypeCategoryID in ("+MSSelectedIds+")";

    // When both filters are present the text condition leads, joined by AND; when only one is
    // present it is used alone.
    if (!strSearch.trim().equals("")) {
        if (strFilter.trim().equals("")) strFilter = strSearch;
        else strFilter = strSearch +  " AND " + strFilter;
    }

    // The positional indexes below match this column order, so Timestamp is index 5. The final
    // argument passed is Timestamp.
    Cursor c = sn.getAllData("vwMileStoneGet", "MSId,AssetType,EquipmentId,Milestone,Status,Timestamp,AssetTypeCategory",strFilter, "Timestamp");
    // A fresh list on each load, which the new adapter and OnMileStoneClick both use.
    lstMilestones = new ArrayList<>();
    if (c.moveToFirst()) {
        do {
            MileStoneProp ms = new MileStoneProp();
            // MSId is read as text and parsed; a non-numeric value throws NumberFormatException.
            ms.setMsid(Integer.parseInt(c.getString(0)));
            ms.setAssetType(c.getString(1));
            ms.setSapequipNo(c.getString(2));
            ms.setMilestone(c.getString(3));
            ms.setStatus(c.getString(4));
            ms.setCreatedAt(c.getString(5));
            // Fetched by column name, unlike the other fields.
            ms.setAssetTypeCategory(c.getString(c.getColumnIndex("AssetTypeCategory")));

            lstMilestones.add(ms);
        } while (c.moveToNext());
    }

    // Called before closing, after the cursor rows are already copied into objects.
    setuprecyclerview();
    c.close();
}

private void setuprecyclerview(){
    // A new adapter is made per load; the field myadapter is not used for it.
    RecyclerViewMileStoneAdapter adapter = new RecyclerViewMileStoneAdapter(this,lstMilestones,this);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
}

    @Override
    public void OnMileStoneClick(int position) {
        Intent intent = new Intent(search_milestone_recyclerview.this, milestone.class);
        // position indexes lstMilestones, which is the same list the current adapter displays.
        intent.putExtra("msid", lstMilestones.get(position).getMsid());
        startActivity(intent);
    }

    @Override
    public void OnButtonClickListener(String Result) {
        // Saved so the next search, resume or dialog opening keeps this selection.
        MSSelectedIds = Result;
        LoadData(Result);
    }
}
