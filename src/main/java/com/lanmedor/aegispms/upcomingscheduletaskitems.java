/*
 * Lists the items of one upcoming task in a read-only RecyclerView. onCreate reads the task id
 * from the "id" intent extra and queries tblPMSTaskItemsUpcomingTask for rows with that TaskId,
 * sorted by SortNo. Each row is mapped by column index into a ScheduleTaskItems, and the list is
 * bound to the adapter. The action-bar menu hides its add, search, save and delete entries, and
 * item callbacks do nothing.
 */
package com.lanmedor.aegispms;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.adapters.RecyclerViewUpcomingScheduleTaskAdapter;
import com.lanmedor.model.ScheduleTaskItems;

import java.util.ArrayList;
import java.util.List;

public class upcomingscheduletaskitems extends BaseFormActivity implements RecyclerViewUpcomingScheduleTaskAdapter.OnUpcomingScheduleTaskItemsListener {
    private RecyclerView recyclerView;
    ActionBar ab;
	private List<ScheduleTaskItems> lstScheduleTaskItems;
    Global gvDM;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actionbar_menu, menu);
        MenuItem AddMenuItem = menu.findItem(R.id.action_add);
        // All four actions are hidden, so the screen offers no editing.
        AddMenuItem.setVisible(false);
        MenuItem SearchMenuItem = menu.findItem(R.id.action_search);
        SearchMenuItem.setVisible(false);
        MenuItem SaveMenuItem = menu.findItem(R.id.action_save);
        SaveMenuItem.setVisible(false);
        MenuItem DeleteMenuItem = menu.findItem(R.id.action_delete);
        DeleteMenuItem.setVisible(false);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        gvDM = (Global) getApplicationContext();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upcomingscheduletask_recyclerview);

        ab = getSupportActionBar();
        setTitle("Task Items");

        recyclerView = findViewById(R.id.recyclerviewid);
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));

        // Without the "id" extra no query runs and no adapter is set.
        if(getIntent().hasExtra("id")){
            SingleDataAccess db = new SingleDataAccess(getApplicationContext());
            lstScheduleTaskItems = new ArrayList<ScheduleTaskItems>();
            // The id extra is appended directly into the SQL filter text.
            String whereclause ="TaskId=" + getIntent().getStringExtra("id");
            Cursor c = db.getAllData("tblPMSTaskItemsUpcomingTask", "", whereclause, "SortNo");
            setuprecyclerview(null);//it will clear the list in the recycler view
            if(c!=null && c.moveToFirst()){
                do{
                    ScheduleTaskItems items = new ScheduleTaskItems();
                    items.setId(getIntent().getStringExtra("id"));
                    // Fields are read by column position, so the mapping relies on the table's
                    // column order: 0 item id, 1 task id, 2 name, 5 and 6 job positions, 10 child
                    // flag.
                    items.setTaskItemId(c.getString(0));
                    items.setTaskId(c.getString(1));
                    items.setTaskItemNameA(c.getString(2));
                    items.setSpecificJobPositionId(c.getString(5));
                    items.setJobPositionId(c.getString(6));
                    items.setIsChildExist(c.getString(10));
                    lstScheduleTaskItems.add(items);
                } while(c.moveToNext());
            }
            // The cursor is closed whether or not it held rows.
            if (c != null) {
                c.close();
            }
            setuprecyclerview(lstScheduleTaskItems);
            // The item view cache is sized to the list, so each created row view is kept. For
            // example, 12 items means 12 cached views, and an empty list means 0.
            recyclerView.setItemViewCacheSize(lstScheduleTaskItems.size());
        }

        HorizontalScrollView hs = new HorizontalScrollView(getApplicationContext());
        LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        hp.gravity = Gravity.RIGHT;
        hs.setLayoutParams(hp);
    }

    /**
     * Creates a new adapter and layout manager on every call; onCreate calls it twice, first with
     * null and then with the loaded list.
     */
    private void setuprecyclerview(List<ScheduleTaskItems> lstTaskItems){
        RecyclerViewUpcomingScheduleTaskAdapter adapter = new RecyclerViewUpcomingScheduleTaskAdapter(this,lstTaskItems, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void OnUpcomingScheduleTaskItemsListener(int position) {
    }


}
