/*
 * Drives the oil-analysis list and form through the Phone stub: a draft save, releasing the draft
 * for upload, deleting, opening an uploaded record read-only, and opening the form with no
 * component rows. setUp seeds FormsSeed masters, whose two oil-analysis components become fields
 * tagged by id on the form. A row's status is the last "|"-separated text of its list row.
 */
package com.lanmedor.aegispms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanmedor.model.OilAnalysisProp;
import com.lanmedor.stubs.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OilAnalysisTest {
    final Application app = RuntimeEnvironment.getApplication();
    final Phone phone = new Phone();

    @Before
    public void setUp() {
        Phone.switchOn(app);
        FormsSeed.masters(app);
        phone.rounds = 3;
    }

    EditText component(String oacId) {
        // Finds a component's EditText by the tag "OACId_" plus its id within the components
        // layout. Gives null when the form built no field for that id.
        return phone.front().findViewById(R.id.llComponants).findViewWithTag("OACId_" + oacId);
    }

    String text(int id) {
        return ((TextView) phone.front().findViewById(id)).getText().toString();
    }

    CheckBox draft() {
        return phone.front().findViewById(R.id.chkDraft);
    }

    @Test
    public void addDraftThenReleaseForUploadAndDelete() throws Exception {
        phone.launch(search_oil_analysis_recyclerview.class);
        phone.play("menu:action_add");
        phone.play("spnAssetType=1");
        phone.play("spnSapEquipNo=1");
        phone.play("menu:action_save");
        assertEquals("Please fill all the mandatory fields.", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.front() instanceof OilAnalysis);

        // Draft ticked, every field filled and each seeded component given a value; the saved row
        // then ends with DRAFT.
        phone.play("chkDraft=true");
        phone.play("spnOilType=1");
        // Confirming the date picker keeps its initial date, today, which reopening shows in ISO
        // form.
        phone.play("click:txtDateAnalysed");
        phone.play("dialog:-1");
        phone.play("spnColorIndicator=2");
        phone.play("txtMachineHours=1000");
        phone.play("txtOilHours=200");
        phone.play("txtConsumption=3");
        component("1").setText("12");
        component("2").setText("4");
        phone.play("menu:action_save");
        String[] rows = FormsSeed.rows(phone.front());
        assertEquals(1, rows.length);
        assertTrue(rows[0], rows[0].startsWith("AC-01|Air Compressor|Engine Oil SAE 15W-40|Major|") && rows[0].endsWith("|DRAFT|"));

        // Reopening must restore the chosen color, both component values and the ticked Draft box.
        phone.play("row:0");
        assertEquals(LocalDate.now().toString(), text(R.id.txtDateAnalysed));
        assertEquals("Red", ((Spinner) phone.front().findViewById(R.id.spnColorIndicator)).getSelectedItem().toString());
        assertEquals("12", component("1").getText().toString());
        assertEquals("4", component("2").getText().toString());
        assertTrue("a draft opens with Draft ticked", draft().isChecked());
        // Unticking Draft and saving moves the same row to UPLOAD PENDING. The search confirms
        // only one row exists.
        phone.play("chkDraft=false");
        phone.play("menu:action_save");
        phone.play("search:Engine");
        rows = FormsSeed.rows(phone.front());
        assertEquals(1, rows.length);
        assertTrue(rows[0], rows[0].endsWith("|UPLOAD PENDING|"));

        phone.play("row:0");
        phone.play("menu:action_delete");
        phone.play("dialog:-1");
        assertTrue(phone.front() instanceof search_oil_analysis_recyclerview);
        assertEquals(0, FormsSeed.rows(phone.front()).length);
    }

    @Test
    public void uploadedAnalysisOpensReadOnly() throws Exception {
        // A complete record with two component values, stored directly and then given an uploaded
        // status.
        OilAnalysisProp oil = new OilAnalysisProp();
        oil.setOAId("0");
        oil.setAssetId("11");
        oil.setOTId("1");
        oil.setCIId("1");
        oil.setDateAnalysed("2026-01-15");
        oil.setMachineHours("900");
        oil.setOilHours("150");
        oil.setConsumption("2");
        oil.setStatusId("1");
        oil.setOilAnalysisDetailList(Arrays.asList(new OilAnalysisProp.OilAnalysisDetail("1", "7"),
                new OilAnalysisProp.OilAnalysisDetail("2", "3")));
        SingleDataAccess db = new SingleDataAccess(app);
        db.INSERTINTOtblOilAnalysis(oil);
        db.UPDATEtblOilAnalysisStatus("1", "2");

        phone.launch(search_oil_analysis_recyclerview.class);
        assertTrue(FormsSeed.rows(phone.front())[0].endsWith("|UPLOADED|"));
        phone.play("row:0");
        Activity form = phone.front();
        assertEquals("Uploaded", ((OilAnalysis) form).ab.getTitle());
        // No view carries the save id. The listed fields and the component inputs are disabled,
        // and a failing field is named by its resource entry name.
        assertNull("no save action", form.findViewById(R.id.action_save));
        for (int id : new int[]{R.id.chkDraft, R.id.spnSapEquipNo, R.id.txtDateAnalysed, R.id.txtMachineHours})
            assertFalse(form.getResources().getResourceEntryName(id), form.findViewById(id).isEnabled());
        assertEquals("7", component("1").getText().toString());
        assertFalse("component fields are locked", component("1").isEnabled());
    }

    @Test
    public void formOpensBeforeComponentsAreDownloaded() throws Exception {
        // With component rows removed, the form must still open. The empty save must still end at
        // the mandatory-field toast rather than fail.
        new SingleDataAccess(app).DELETEFromOilAnalysisTable("tblOilAnalysisComponent", "");
        phone.launch(search_oil_analysis_recyclerview.class);
        phone.play("menu:action_add");
        assertTrue(phone.front() instanceof OilAnalysis);
        phone.play("menu:action_save");
        assertEquals("Please fill all the mandatory fields.", ShadowToast.getTextOfLatestToast());
    }
}
