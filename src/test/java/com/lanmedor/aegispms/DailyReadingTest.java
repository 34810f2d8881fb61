/*
 * Drives the daily-reading list and form through the Phone stub, checking results on screen, in
 * toasts and in dialogs. setUp switches the phone on and seeds FormsSeed masters before any
 * launch. Each play call acts on whatever screen is in front, so later steps depend on earlier
 * ones. Rows are compared as the "|"-joined strings FormsSeed.rows builds.
 */
package com.lanmedor.aegispms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanmedor.adapters.FilterCheckboxList;
import com.lanmedor.adapters.MultiSelectCheckBoxAdapter;
import com.lanmedor.model.DailyReading;
import com.lanmedor.stubs.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DailyReadingTest {
    final Application app = RuntimeEnvironment.getApplication();
    final Phone phone = new Phone();

    @Before
    public void setUp() {
        Phone.switchOn(app);
        FormsSeed.masters(app);
        phone.rounds = 3;
    }

    String text(int id) {
        return ((TextView) phone.front().findViewById(id)).getText().toString();
    }

    /**
     * Throws if the spinner has no selection, so call it only after the form has loaded its
     * choices.
     */
    String picked(int id) {
        return ((Spinner) phone.front().findViewById(id)).getSelectedItem().toString();
    }

    @Test
    public void addEditAndDeleteReading() throws Exception {
        // An empty new form must be refused with a toast and stay in front, so the mandatory check
        // runs before any insert.
        phone.launch(search_dailyreading_recyclerview.class);
        phone.play("menu:action_add");
        phone.play("menu:action_save");
        assertEquals("Please fill all the mandatory fields.", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.front() instanceof dailyreading);

        // Picks AC-01 with Running Hours, the only pairing FormsSeed gives an offset. A reading of
        // 100 plus that offset of 1200 yields the final 1300 checked below.
        phone.play("spnAssetType=1");
        phone.play("spnSapEquipNo=1");
        phone.play("spnUnit=2");
        phone.play("txtReading=100");
        assertEquals("1200", text(R.id.txtOffsetValue));
        assertEquals("1300", text(R.id.txtFinal));
        phone.play("menu:action_save");
        String[] rows = FormsSeed.rows(phone.front());
        assertEquals(1, rows.length);
        // The row is the failure message, so a failure shows it whole. Only its ends are fixed
        // because the middle is not asserted here.
        assertTrue(rows[0], rows[0].startsWith("AC-01|Air Compressor|Major|") && rows[0].endsWith("|New|"));

        // Reopening must reload each field. Saving 150 must overwrite the reading rather than add
        // a row, as the second reopening shows.
        phone.play("row:0");
        assertEquals("Edit Daily Reading", ((dailyreading) phone.front()).ab.getTitle());
        assertEquals("AC-01", picked(R.id.spnSapEquipNo));
        assertEquals("Running Hours", picked(R.id.spnUnit));
        assertEquals("1300", text(R.id.txtFinal));
        phone.play("txtReading=150");
        phone.play("menu:action_save");
        phone.play("row:0");
        assertEquals("150", text(R.id.txtReading));

        // Delete asks first. -1 is Android's BUTTON_POSITIVE value; confirming must return to an
        // empty list.
        phone.play("menu:action_delete");
        phone.play("dialog:-1");
        assertTrue(phone.front() instanceof search_dailyreading_recyclerview);
        assertEquals(0, FormsSeed.rows(phone.front()).length);
    }

    @Test
    public void uploadedReadingOffersNoSaveOrDelete() throws Exception {
        // A reading stored directly and then given an uploaded status must open under the Uploaded
        // title, with save and delete hidden.
        DailyReading r = new DailyReading();
        r.setAssetId("21");
        r.setUnitId("1");
        r.setReading("5");
        SingleDataAccess db = new SingleDataAccess(app);
        db.INSERTINTOtblDailyReading(r);
        db.UPDATEtblDailyReadingStatus("1", "2");
        phone.launch(search_dailyreading_recyclerview.class);
        phone.play("row:0");
        assertEquals("Uploaded", ((dailyreading) phone.front()).ab.getTitle());
        Menu menu = UnplannedTaskTest.menu(phone.front());
        assertFalse(menu.findItem(R.id.action_save).isVisible());
        assertFalse(menu.findItem(R.id.action_delete).isVisible());
    }

    @Test
    public void searchAndCategoryFilterNarrowTheList() throws Exception {
        SingleDataAccess db = new SingleDataAccess(app);
        for (String asset : new String[]{"11", "21", "41"}) {
            DailyReading r = new DailyReading();
            r.setAssetId(asset);
            r.setUnitId("1");
            r.setReading("5");
            db.INSERTINTOtblDailyReading(r);
        }
        phone.launch(search_dailyreading_recyclerview.class);
        assertEquals(3, FormsSeed.rows(phone.front()).length);
        // Searching by equipment number keeps one of the three rows. The empty search afterwards
        // restores all three before filtering.
        phone.play("search:AC-01");
        assertEquals(1, FormsSeed.rows(phone.front()).length);
        phone.play("search:");

        phone.play("menu:action_filter");
        Dialog filter = ShadowDialog.getLatestDialog();
        ListView categories = filter.findViewById(R.id.lstCheckList);
        // Unticking the first category and pressing Continue leaves AC-01 and VF-01, so DG-01's
        // category is first. The actual list is repeated as the message.
        assertTrue(shadowOf(categories).performItemClick(0));
        phone.play("click:btnContinue");
        assertEquals(equipment(), "AC-01,VF-01", equipment());
        phone.play("search:Minor");
        assertEquals("VF-01", equipment());

        phone.play("search:");
        phone.play("menu:action_filter");
        categories = ShadowDialog.getLatestDialog().findViewById(R.id.lstCheckList);
        // Reopening must show that untick kept. populateItems creates the child views that checked
        // reads.
        shadowOf(categories).populateItems();
        assertArrayEquals(new boolean[]{false, true, true}, new boolean[]{checked(categories, 0), checked(categories, 1), checked(categories, 2)});
    }

    @Test
    public void filterDialogKeepsTicksOfRowsNotYetShownAndReportsASingleChoice() throws Exception {
        phone.launch(search_dailyreading_recyclerview.class);
        Activity a = phone.front();
        ArrayList<HashMap<String, String>> categories = new ArrayList<>();
        for (String[] c : new String[][]{{"1", "Critical"}, {"2", "Major"}, {"3", "Minor"}}) {
            HashMap<String, String> row = new HashMap<>();
            row.put("ObjectId", c[0]);
            row.put("Desc", c[1]);
            row.put("Checked", "1");
            categories.add(row);
        }
        MultiSelectCheckBoxAdapter boxes = new MultiSelectCheckBoxAdapter(a, categories, true);
        ((CheckBox) boxes.getView(0, null, null).findViewById(R.id.oCheckBox)).setChecked(false);
        // Row 0 was unticked through its view, and row 2 must still be ticked.
        assertTrue(((CheckBox) boxes.getView(2, null, null).findViewById(R.id.oCheckBox)).isChecked());

        // One-element array so the lambda can store the result; captured locals must be
        // effectively final.
        String[] chosen = {null};
        new FilterCheckboxList(a, ids -> chosen[0] = ids, categories, "Asset Category Type", "1", false).Show();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lstCheckList);
        shadowOf(list).populateItems();
        // Clicking position 1 must report just "2", that row's ObjectId, though every row starts
        // with Checked set to 1.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("2", chosen[0]);
    }

    /**
     * Joins the text before each row's first "|" with commas: rows AC-01|… and VF-01|… give
     * "AC-01,VF-01". A row without "|" throws.
     */
    String equipment() {
        StringBuilder b = new StringBuilder();
        for (String row : FormsSeed.rows(phone.front())) b.append(b.length() > 0 ? "," : "").append(row.substring(0, row.indexOf('|')));
        return b.toString();
    }

    static boolean checked(ListView list, int n) {
        return ((CheckBox) list.getChildAt(n).findViewById(R.id.oCheckBox)).isChecked();
    }
}
