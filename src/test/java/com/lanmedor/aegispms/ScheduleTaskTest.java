/*
 * Covers scheduled maintenance tasks: list rows, the checklist screen and its save rules,
 * job-position limits on ticking, delete, the bell, search and category filter, and the safety
 * star on rebinding. Before each test TaskData signs a user in and seeds masters and tasks.
 * Helpers find rows by work-order number, and results are checked on screen and in the task
 * tables.
 */
package com.lanmedor.aegispms;

import static com.lanmedor.aegispms.TaskData.count;
import static com.lanmedor.aegispms.TaskData.listText;
import static com.lanmedor.aegispms.TaskData.openTask;
import static com.lanmedor.aegispms.TaskData.row;
import static com.lanmedor.aegispms.TaskData.rowWith;
import static com.lanmedor.aegispms.TaskData.text;
import static com.lanmedor.aegispms.TaskData.tick;
import static com.lanmedor.aegispms.TaskData.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.adapters.RecyclerViewAdapter;
import com.lanmedor.stubs.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTaskTest {
    final Phone phone = new Phone();

    @Before
    public void seed() {
        TaskData.signIn("3");
        TaskData.masters();
        TaskData.scheduleTasks();
        phone.rounds = 3;
    }

    @Test
    public void checklistDoneFromTheListIsReadyForUpload() throws Exception {
        phone.launch(home.class);
        phone.play("click:cardtask");
        Activity list = phone.front();
        assertEquals("search_task_recyclerview", list.getLocalClassName());
        // Looking rows up by work-order number keeps the checks independent of list order.
        int r = rowWith(list, "WO-24001");
        String shown = text(row(list, r));
        for (String s : new String[]{"250 Hour Service", "DG-01", "Meter", "Critical", "Engine", "Open", "Overdue"}) {
            assertTrue(shown, shown.contains(s));
        }
        // Only WO-24001 shows the safety star; WO-24002 keeps it gone.
        assertEquals(View.VISIBLE, row(list, r).findViewById(R.id.imgStarred).getVisibility());
        assertEquals(View.GONE, row(list, rowWith(list, "WO-24002")).findViewById(R.id.imgStarred).getVisibility());

        row(list, r).performClick();
        // Clicking the row starts the checklist, which must then be in front.
        phone.follow();
        Activity items = phone.front();
        assertEquals("scheduletaskitems", items.getLocalClassName());
        assertEquals(5, TaskData.rows(items));
        // Item 1 shows its unit code with this task's offset, 250.
        assertEquals("HRS (offset 250)", ((TextView) row(items, 1).findViewById(R.id.txtUnitCode)).getText().toString());
        // All five items ticked, a permit number on the safety item and a meter reading on item 1.
        for (int i = 0; i < 5; i++) tick(items, i);
        ((EditText) row(items, 0).findViewById(R.id.txtComments)).setText("PTW-77");
        ((EditText) row(items, 1).findViewById(R.id.txtReader)).setText("1234");
        phone.play("menu:action_save");

        // Saving closes the checklist and the list shows Upload Pending while the task's StatusId
        // is "0". All five items are stored with StatusId 2 and UpdatedBy 501.
        assertTrue(items.isFinishing());
        assertTrue(text(row(phone.front(), rowWith(phone.front(), "WO-24001"))).contains("Upload Pending"));
        assertEquals("0", value("tblAssetScheduleTask", "StatusId", "Id=1001"));
        assertEquals(5, count("tblAssetScheduleTaskItems", "Id=1001 and StatusId=2 and UpdatedBy=501"));
        assertEquals("PTW-77", value("tblAssetScheduleTaskItems", "Comments", "Id=1001 and TaskItemId=101"));
        assertEquals("1234", value("tblAssetScheduleTaskItems", "Reader", "Id=1001 and TaskItemId=102"));
    }

    @Test
    public void saveAsksForTheSafetyItemAndOneMoreItem() throws Exception {
        // With nothing ticked, save stays on screen and names the safety item. With only that item
        // ticked it asks for one more. StatusId stays "-1", so nothing was stored.
        Activity items = openTask(phone, "WO-24001");
        phone.play("menu:action_save");
        assertFalse(items.isFinishing());
        assertTrue(text(items.getWindow().getDecorView()).contains(
                "Review Safety Considerations & Enter work Permit Number can not be left unchecked"));

        tick(items, 0);
        phone.play("menu:action_save");
        assertFalse(items.isFinishing());
        assertTrue(text(items.getWindow().getDecorView()).contains("Please select at least one item other than main item"));
        assertEquals("-1", value("tblAssetScheduleTask", "StatusId", "Id=1001"));
    }

    @Test
    public void mainItemsAndItemsOfOtherJobPositionsCannotBeTicked() throws Exception {
        // Signing in again changes the user before the task opens. Row 0, a main item, hides its
        // box, and row 4 is disabled for this user.
        TaskData.signIn("5");
        Activity items = openTask(phone, "WO-24002");
        assertEquals(View.INVISIBLE, row(items, 0).findViewById(R.id.chkclick).getVisibility());
        assertTrue(row(items, 1).findViewById(R.id.chkclick).isEnabled());
        assertFalse(row(items, 4).findViewById(R.id.chkclick).isEnabled());
        // Row 3 has no offset on this task, shown as 0.
        assertEquals("BAR (offset 0)", ((TextView) row(items, 3).findViewById(R.id.txtUnitCode)).getText().toString());
        phone.play("back");

        // "3,9": job position 9 is named in the parameter, so anyone may tick it.
        row(phone.front(), rowWith(phone.front(), "WO-24001")).performClick();
        phone.follow();
        assertTrue(row(phone.front(), 4).findViewById(R.id.chkclick).isEnabled());
    }

    @Test
    public void deleteAsksThenRemovesTaskAndItems() throws Exception {
        // Confirming must finish the checklist and remove the task and every one of its items from
        // both tables.
        Activity items = openTask(phone, "WO-24004");
        phone.play("menu:action_delete");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to delete the data?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        phone.play("dialog:-1");

        assertTrue(items.isFinishing());
        assertFalse(listText(phone.front()).contains("WO-24004"));
        assertEquals(0, count("tblAssetScheduleTask", "Id=1004"));
        assertEquals(0, count("tblAssetScheduleTaskItems", "Id=1004"));
    }

    @Test
    public void bellSearchAndCategoryNarrowTheList() throws Exception {
        // After this status change WO-24003 drops out of the bell list, leaving three.
        TaskData.db().UPDATEtblAssetScheduleTaskStatus("1003", "");
        phone.launch(home.class);
        phone.play("click:layoutBellIcon");
        Activity list = phone.front();
        assertEquals(3, TaskData.rows(list));
        assertFalse(listText(list).contains("WO-24003"));

        ((search_task_recyclerview) list).searchView.setQuery("AC-01", false);
        // setQuery with submit false filters as the text changes; AC-01 keeps only WO-24002.
        assertEquals(1, TaskData.rows(list));
        assertTrue(listText(list).contains("WO-24002"));
        ((search_task_recyclerview) list).searchView.setQuery("", false);

        phone.play("menu:action_filter");
        ListView categories = ShadowDialog.getLatestDialog().findViewById(R.id.lstCheckList);
        // Laying out the dialog's list creates the child views that getChildAt returns for
        // clicking.
        categories.measure(0, 0);
        categories.layout(0, 0, 1080, 1000);
        for (int i = 1; i <= 2; i++) categories.performItemClick(categories.getChildAt(i), i, 0); // untick Major, Minor
        ShadowDialog.getLatestDialog().findViewById(R.id.btnContinue).performClick();
        // Only the first category stays ticked, leaving WO-24001.
        assertEquals(1, TaskData.rows(list));
        assertTrue(listText(list).contains("WO-24001"));
    }

    @Test
    public void recycledRowOfAnotherTaskDropsTheSafetyStar() throws Exception {
        phone.launch(home.class);
        phone.play("click:cardtask");
        Activity list = phone.front();
        RecyclerView rv = list.findViewById(R.id.recyclerviewid);
        RecyclerViewAdapter adapter = (RecyclerViewAdapter) rv.getAdapter();
        // One holder is bound to two tasks in turn, as when a scrolled row is reused. Binding
        // WO-24002 must hide the star left by WO-24001.
        RecyclerViewAdapter.MyViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, rowWith(list, "WO-24001"));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.imgStarred).getVisibility());
        adapter.bindViewHolder(holder, rowWith(list, "WO-24002"));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.imgStarred).getVisibility());
    }
}
