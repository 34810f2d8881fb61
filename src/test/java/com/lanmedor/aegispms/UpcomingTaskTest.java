/*
 * Robolectric tests check the upcoming scheduled-task list opened from home's card, and the
 * checklist of task items behind one of its rows. The @Before step signs in through TaskData,
 * loads its master data and stores five upcoming tasks with due dates set relative to today, plus
 * two items for task 4. The tests read rows through TaskData's list helpers and check which
 * equipment numbers the due-date rule, search text and category filter leave.
 */
package com.lanmedor.aegispms;

import static com.lanmedor.aegispms.TaskData.listText;
import static com.lanmedor.aegispms.TaskData.row;
import static com.lanmedor.aegispms.TaskData.rowWith;
import static com.lanmedor.aegispms.TaskData.rows;
import static com.lanmedor.aegispms.TaskData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.lanmedor.model.AssetUpcomingScheduleTask;
import com.lanmedor.model.ScheduleTaskItems;
import com.lanmedor.stubs.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class UpcomingTaskTest {
    final Phone phone = new Phone();
    final LocalDate today = LocalDate.now();
    /**
     * The first day of next month, from which dueNextMonth is derived.
     */
    final LocalDate nextMonth = today.withDayOfMonth(1).plusMonths(1);
    /** Next month, on a day number one less than today's: before today as day-first text. */
    final LocalDate dueNextMonth = nextMonth.withDayOfMonth(Math.max(1, Math.min(today.getDayOfMonth() - 1, nextMonth.lengthOfMonth())));

    @Before
    public void seed() {
        TaskData.signIn("3");
        TaskData.masters();
        SingleDataAccess db = TaskData.db();
        // Task 4 on asset 11 (DG-01) is the one whose items are stored below and whose row the
        // first test opens.
        db.INSERTINTOtblAssetUpcomingScheduleTask(new AssetUpcomingScheduleTask("4", "11", "1", "Annual overhaul", dueNextMonth.toString()));
        db.INSERTINTOtblAssetUpcomingScheduleTask(new AssetUpcomingScheduleTask("1", "12", "1", "250h service", nextMonth.toString()));
        db.INSERTINTOtblAssetUpcomingScheduleTask(new AssetUpcomingScheduleTask("2", "21", "1", "Monthly inspection", today.plusDays(200).toString()));
        db.INSERTINTOtblAssetUpcomingScheduleTask(new AssetUpcomingScheduleTask("5", "42", "1", "Filter replacement", today.plusDays(400).toString()));
        // Task 3 on FP-01 was due five days ago, and the list is expected to leave it out.
        db.INSERTINTOtblAssetUpcomingScheduleTask(new AssetUpcomingScheduleTask("3", "31", "1", "Weekly test run", today.minusDays(5).toString()));
        // As the upcoming download stores them: (TaskId, TaskItemId, name, job positions twice, IsChildExist, SortNo).
        db.INSERTINTOtblPMSTaskItemsUpcomingTask(new ScheduleTaskItems("4", "401", "Overhaul cylinder heads", "0", "0", "false", "1"));
        // The two items differ only in their job-position values, 0 and 7; after signIn("3") the
        // first test expects only the first row's checkbox to be enabled.
        db.INSERTINTOtblPMSTaskItemsUpcomingTask(new ScheduleTaskItems("4", "402", "Replace injectors", "7", "7", "false", "2"));
        phone.rounds = 3;
    }

    Activity openList() throws Exception {
        phone.launch(home.class);
        // The list is reached through home's card rather than launched directly.
        phone.play("click:cardupcomingtask");
        return phone.front();
    }

    @Test
    public void listsTasksStillToComeAndOpensTheirChecklist() throws Exception {
        Activity list = openList();
        assertEquals("search_upcomingtask_recyclerview", list.getLocalClassName());
        String shown = listText(list);
        for (String s : new String[]{"DG-01", "DG-02", "AC-01", "VF-02"}) assertTrue(shown, shown.contains(s));
        assertFalse(shown, shown.contains("FP-01"));
        String dg01 = text(row(list, rowWith(list, "DG-01")));
        // DG-01's row must show both "Annual Overhaul" and the task name "Annual overhaul", with
        // its due date written as dd-MM-yyyy.
        assertTrue(dg01, dg01.contains("Annual Overhaul") && dg01.contains("Annual overhaul")
                && dg01.contains(dueNextMonth.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))));

        row(list, rowWith(list, "DG-01")).performClick();
        phone.follow();
        Activity items = phone.front();
        assertEquals("upcomingscheduletaskitems", items.getLocalClassName());
        assertEquals(2, rows(items));
        assertTrue(text(row(items, 0)).contains("Overhaul cylinder heads"));
        assertTrue(row(items, 0).findViewById(R.id.chkclick).isEnabled());
        assertFalse(row(items, 1).findViewById(R.id.chkclick).isEnabled());
    }

    @Test
    public void searchAndCategoryNarrowTheList() throws Exception {
        Activity list = openList();
        ((search_upcomingtask_recyclerview) list).searchView.setQuery("VF", false);
        // Only VF-02 matches "VF", as VF-01 has no upcoming task; rows are counted straight after
        // setQuery, with no follow.
        assertEquals(1, rows(list));
        assertTrue(listText(list).contains("VF-02"));
        ((search_upcomingtask_recyclerview) list).searchView.setQuery("", false);
        assertEquals(4, rows(list));

        phone.play("menu:action_filter");
        ListView categories = ShadowDialog.getLatestDialog().findViewById(R.id.lstCheckList);
        categories.measure(0, 0);
        categories.layout(0, 0, 1080, 1000);
        for (int i = 0; i <= 2; i += 2) categories.performItemClick(categories.getChildAt(i), i, 0); // untick Critical, Minor
        ShadowDialog.getLatestDialog().findViewById(R.id.btnContinue).performClick();
        // With Critical and Minor unticked, only Major is left, and AC-01 is its one listed asset.
        assertEquals(1, rows(list));
        assertTrue(listText(list).contains("AC-01"));
    }

    @Test
    public void noCategoryChosenListsEveryCategory() throws Exception {
        search_upcomingtask_recyclerview list = (search_upcomingtask_recyclerview) openList();
        list.OnButtonClickListener("");
        // An empty category choice still lists all four tasks shown before.
        assertEquals(4, rows(list));
    }
}
