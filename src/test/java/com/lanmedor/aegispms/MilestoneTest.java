/*
 * Drives the milestone list and form through the Phone stub: the mandatory check, add, edit with a
 * search on the new name, delete, and the read-only view of an uploaded milestone. Each test does
 * its own setup: it switches the phone on and seeds FormsSeed masters before launching.
 */
package com.lanmedor.aegispms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.Menu;
import android.widget.Spinner;

import com.lanmedor.model.MileStoneProp;
import com.lanmedor.stubs.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MilestoneTest {
    final Application app = RuntimeEnvironment.getApplication();
    final Phone phone = new Phone();

    String picked(int id) {
        return ((Spinner) phone.front().findViewById(id)).getSelectedItem().toString();
    }

    @Test
    public void addEditAndDeleteMilestone() throws Exception {
        Phone.switchOn(app);
        FormsSeed.masters(app);
        phone.rounds = 3;
        phone.launch(search_milestone_recyclerview.class);
        phone.play("menu:action_add");
        // Asset type and equipment are not enough; saving is refused until a milestone is also
        // chosen.
        phone.play("spnAssetType=2");
        phone.play("spnSapEquipNo=1");
        phone.play("menu:action_save");
        assertEquals("Please fill all the mandatory fields.", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.front() instanceof milestone);

        phone.play("spnMilestone=1");
        phone.play("menu:action_save");
        String[] rows = FormsSeed.rows(phone.front());
        assertEquals(1, rows.length);
        // The row shows DG-01, its asset type, the milestone name and category, and ends with a
        // New status.
        assertTrue(rows[0], rows[0].startsWith("DG-01|Diesel Generator|Commissioned|Critical|") && rows[0].endsWith("|New|"));

        phone.play("row:0");
        assertEquals("Edit Milestone", ((milestone) phone.front()).actionBar.getTitle());
        assertEquals("DG-01", picked(R.id.spnSapEquipNo));
        assertEquals("Commissioned", picked(R.id.spnMilestone));
        // Switching to milestone 2 and searching a word of its name finds a single row. So the
        // edit replaced the name rather than adding a row.
        phone.play("spnMilestone=2");
        phone.play("menu:action_save");
        phone.play("search:Overhaul");
        rows = FormsSeed.rows(phone.front());
        assertEquals(1, rows.length);
        assertTrue(rows[0], rows[0].startsWith("DG-01|Diesel Generator|Major Overhaul Completed|"));

        phone.play("row:0");
        phone.play("menu:action_delete");
        phone.play("dialog:-1");
        assertTrue(phone.front() instanceof search_milestone_recyclerview);
        assertEquals(0, FormsSeed.rows(phone.front()).length);
    }

    @Test
    public void uploadedMilestoneOffersNoSaveOrDelete() throws Exception {
        Phone.switchOn(app);
        FormsSeed.masters(app);
        phone.rounds = 3;
        // Stored for asset 11, DG-01, and then given an uploaded status, so the form must open
        // without save or delete.
        MileStoneProp m = new MileStoneProp();
        m.setAssetId("11");
        m.setMilestoneId("1");
        SingleDataAccess db = new SingleDataAccess(app);
        db.INSERTINTOtblMilestone(m);
        db.UPDATEtblMilestoneStatus("1", "2");
        phone.launch(search_milestone_recyclerview.class);
        phone.play("row:0");
        assertEquals("Uploaded", ((milestone) phone.front()).actionBar.getTitle());
        Menu menu = UnplannedTaskTest.menu(phone.front());
        assertFalse(menu.findItem(R.id.action_save).isVisible());
        assertFalse(menu.findItem(R.id.action_delete).isVisible());
    }
}
