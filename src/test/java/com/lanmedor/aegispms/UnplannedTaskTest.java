/*
 * Robolectric tests drive the unplanned work order list and its add/edit form through the Phone
 * stub, which launches screens, replays scripted taps, menu picks, spinner positions and field
 * text, and reports the front activity. Each test starts from setUp's fresh database with four
 * asset types, six assets and three unplanned types. Where a test needs existing orders, it seeds
 * them directly through SingleDataAccess, then checks both the screens and the stored rows with
 * raw SQL. Attachment tests go through the picker popup, feed a chosen file Uri back as the
 * activity result, and inspect the copied file under the app's files directory.
 */
package com.lanmedor.aegispms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.model.AssetType;
import com.lanmedor.model.SapEquipNo;
import com.lanmedor.model.UnplannedTaskNoteProp;
import com.lanmedor.model.UnplannedTaskProp;
import com.lanmedor.model.UnplannedType;
import com.lanmedor.stubs.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Unplanned work orders: the list from home's card and the unplannedtask form. */
@RunWith(RobolectricTestRunner.class)
public class UnplannedTaskTest {
    /**
     * The Robolectric application, shared by the database, the cache files and the shadows that
     * record started activities and popups.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final Phone phone = new Phone();
    SingleDataAccess db;

    @Before
    public void setUp() throws Exception {
        Phone.switchOn(app);
        phone.rounds = 3;
        // FileProvider keeps the roots it first read in a static map, and each test has new directories.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        db = new SingleDataAccess(app);
        // Asset type ids 1 to 4; the assets below refer to them in their first column.
        String[][] types = {{"1", "Diesel Generator"}, {"2", "Air Compressor"}, {"3", "Fire Pump"}, {"4", "Ventilation Fan"}};
        for (String[] t : types) db.INSERTINTOtblPMSAssetType(new AssetType(t[0], t[1]));
        // Each asset row is type id, asset id, equipment number and category, so asset 11 is
        // DG-01, a Critical diesel generator, as the list row "DG-01|Diesel
        // Generator|Breakdown|Critical|..." confirms.
        String[][] assets = {{"1", "11", "DG-01", "Critical"}, {"1", "12", "DG-02", "Critical"}, {"2", "21", "AC-01", "Major"},
                {"3", "31", "FP-01", "Major"}, {"4", "41", "VF-01", "Minor"}, {"4", "42", "VF-02", "Minor"}};
        for (String[] a : assets) db.INSERTINTOtblPMSAssetBase(new SapEquipNo(a[0], a[1], a[2], a[3]));
        // Unplanned type ids 1 to 3; a work order's UPTId refers to one of them.
        String[][] kinds = {{"1", "Breakdown"}, {"2", "Leak"}, {"3", "Abnormal Noise"}};
        for (String[] k : kinds) db.INSERTINTOtblUnplannedType(new UnplannedType(k[0], k[1]));
    }

    // ------------------------------------------------------------------ helpers

    /** Stores a work order as the form's save does. */
    void seed(String tid, String assetId, String uptId, String comment, String... notes) {
        seedWithFile(tid, assetId, uptId, comment, "", "", notes);
    }

    /**
     * Sets no status, and such rows read as Upload Pending in the list until
     * UPDATEtblUnplannedTaskStatus sets the status to 1.
     */
    void seedWithFile(String tid, String assetId, String uptId, String comment, String fileName, String filePath, String... notes) {
        UnplannedTaskProp p = new UnplannedTaskProp();
        p.setTId(tid);
        p.setAssetId(assetId);
        p.setUPTId(uptId);
        p.setComments(comment);
        p.setFileName(fileName);
        p.setFilePath(filePath);
        UnplannedTaskNoteProp[] n = new UnplannedTaskNoteProp[notes.length];
        // The second constructor argument counts from 1, matching the NId numbering the form
        // itself stores (1:Drained sump, 2:Called vendor in the add test).
        for (int i = 0; i < notes.length; i++) n[i] = new UnplannedTaskNoteProp(i, i + 1, tid, notes[i]);
        // The task and its notes go in through one call, as the form's save stores them.
        db.INSERTINTOtblUnplannedTask(p, n);
    }

    /** Opens the list as home's card does. */
    search_unplannedtask_recyclerview openList() throws Exception {
        phone.launch(search_unplannedtask_recyclerview.class);
        return (search_unplannedtask_recyclerview) phone.front();
    }

    unplannedtask openNew() throws Exception {
        // The form is opened from the list's add menu so the list sits underneath; after a save
        // the add test expects the list in front again.
        openList();
        phone.play("menu:action_add");
        return (unplannedtask) phone.front();
    }

    /** Texts of the list's rows, each as "equipment|asset type|unplanned type|category|status". */
    List<String> rows() {
        RecyclerView rv = phone.front().findViewById(R.id.recyclerviewid);
        // Measures and lays the RecyclerView out on a 1080 by 4000 pixel area so a view holder is
        // bound for every row; findViewHolderForAdapterPosition returns null for rows that were
        // never laid out.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            // Joins the five fields with "|" so a whole row can be compared as one string, e.g.
            // "VF-01|Ventilation Fan|Leak|Minor|Uploaded".
            out.add(text(v, R.id.sapequipNo) + "|" + text(v, R.id.assetType) + "|" + text(v, R.id.uptype) + "|"
                    + text(v, R.id.assetCatType) + "|" + text(v, R.id.status));
        }
        return out;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String selected(Activity a, int spinnerId) {
        // For these spinners the selected item's text is what is shown, such as "VF-01" or "--
        // SELECT ONE --".
        return String.valueOf(((Spinner) a.findViewById(spinnerId)).getSelectedItem());
    }

    /** The texts of a ListView's rows. */
    static List<String> listTexts(Activity a, int listId, int textId) {
        ListView l = a.findViewById(listId);
        List<String> out = new ArrayList<>();
        // An attachment list with no adapter yet counts as having no rows.
        if (l.getAdapter() == null) return out;
        // Each row is built with a null convertView, so a fresh view is made for every position
        // and its text read.
        for (int i = 0; i < l.getAdapter().getCount(); i++) out.add(text(l.getAdapter().getView(i, null, l), textId));
        return out;
    }

    static void tapListRow(Activity a, int listId, int position) {
        ListView l = a.findViewById(listId);
        View row = l.getAdapter().getView(position, null, l);
        // Sends the item click with the row's position and id, which runs the ListView's item
        // click listener as a real tap would.
        l.performItemClick(row, position, l.getAdapter().getItemId(position));
    }

    String one(String sql) {
        Cursor c = db.getReadableDatabase().rawQuery(sql, null);
        try {
            // First column of the first row as text, or null when the query yields no rows; the
            // cursor is closed either way.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    File file(String name, int bytes) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The content is all zero bytes; only the file's name, extension and length matter to
            // the tests, as in the size-limit case.
            out.write(new byte[bytes]);
        }
        return f;
    }

    /** Add attachment, then one icon of the picker popup; returns the chooser it started. */
    Intent pick(Activity a, int sourceId) {
        a.findViewById(R.id.btnAddAttachment).performClick();
        // Tapping Add attachment shows a PopupWindow whose icons choose the source; the latest
        // popup recorded by the application shadow is that picker.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(sourceId).performClick();
        // The picker chooser, and before it the permission request: neither has a component.
        Intent chooser = null;
        // Drains every activity started so far and keeps the last ACTION_CHOOSER; the queue is
        // left empty, so later getNextStartedActivity calls see only newer starts.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) chooser = i;
        }
        assertNotNull("no picker started", chooser);
        return chooser;
    }

    /** The action-bar items as the screen sets them up. */
    static Menu menu(Activity a) {
        // The PopupMenu serves only as a source of an empty Menu; onCreateOptionsMenu fills it as
        // the screen fills its action bar, so item visibility can be read.
        Menu m = new android.widget.PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        a.onCreateOptionsMenu(m);
        return m;
    }

    /** Taps the list row of work order tid. */
    void tapRowOf(String tid) {
        RecyclerView rv = phone.front().findViewById(R.id.recyclerviewid);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            // Rows are matched by the text of their R.id.tid view rather than by position, and
            // every matching row is clicked.
            if (text(v, R.id.tid).equals(tid)) v.performClick();
        }
    }

    static String title(Activity a) {
        return String.valueOf(((androidx.appcompat.app.AppCompatActivity) a).getSupportActionBar().getTitle());
    }

    void attach(Activity a, File f) throws Exception {
        Intent chooser = pick(a, R.id.imgFileManager);
        // Answers the chooser with RESULT_OK and the file's file Uri; follow then lets the form
        // handle that result.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        phone.follow();
    }

    void attachmentMenu(Activity a, int row, int itemId) {
        tapListRow(a, R.id.lstAttachment, row);
        // Tapping an attachment row opens a PopupMenu; its click listener is called directly with
        // the chosen item, as choosing that entry would.
        android.widget.PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void listShowsWorkOrdersWithTheirStatus() throws Exception {
        seed("1", "11", "1", "Won't start");
        seed("2", "41", "2", "Belt slipping");
        // Seeded orders start as Upload Pending; setting order 2's status to "1" turns its row to
        // Uploaded.
        db.UPDATEtblUnplannedTaskStatus("2", "1");
        openList();
        assertEquals("Unplanned work order", title(phone.front()));
        List<String> rows = rows();
        assertEquals(2, rows.size());
        // contains is used because the order of the rows is not asserted.
        assertTrue(rows.contains("DG-01|Diesel Generator|Breakdown|Critical|Upload Pending"));
        assertTrue(rows.contains("VF-01|Ventilation Fan|Leak|Minor|Uploaded"));
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        seed("1", "11", "1", "");
        seed("2", "41", "2", "");
        search_unplannedtask_recyclerview list = openList();
        // "Leak" matches only order 2's unplanned type, so VF-01 is the one row left; clearing the
        // query brings both back.
        list.searchView.setQuery("Leak", false);
        phone.follow();
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).startsWith("VF-01|"));
        list.searchView.setQuery("", false);
        phone.follow();
        assertEquals(2, rows().size());
    }

    @Test
    public void categoryFilterNarrowsTheList() throws Exception {
        seed("1", "11", "1", "");
        seed("2", "41", "2", "");
        openList();
        phone.play("menu:action_filter");
        Dialog d = ShadowDialog.getLatestDialog();
        ListView l = d.findViewById(R.id.lstCheckList);
        // The dialog's list is measured and laid out so getChildAt(0) returns a real row view to
        // click.
        l.measure(0, 0);
        l.layout(0, 0, 1080, 2000);
        l.performItemClick(l.getChildAt(0), 0, 0);   // untick Critical
        phone.play("click:btnContinue");
        // With Critical unticked only order 2, on the Minor VF-01, is left.
        List<String> rows = rows();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).startsWith("VF-01|"));
    }

    @Test
    public void searchWithNoCategoryChosenSearchesEveryCategory() throws Exception {
        seed("1", "11", "1", "");
        seed("2", "41", "2", "");
        search_unplannedtask_recyclerview list = openList();
        // Passes an empty category choice straight to the list's callback; a search afterwards
        // must still reach every category.
        list.OnButtonClickListener("");
        list.searchView.setQuery("Leak", false);
        phone.follow();
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).startsWith("VF-01|"));
    }

    @Test
    public void addSavesTheWorkOrderWithItsNotes() throws Exception {
        openNew();
        assertEquals("Add New Unplanned work order", title(phone.front()));
        // A new order has no delete action.
        assertFalse(menu(phone.front()).findItem(R.id.action_delete).isVisible());
        // Positions follow the names: Air Compressor, Diesel Generator, ...; Abnormal Noise, Breakdown, Leak.
        phone.play("spnAssetType=2");
        // Within Diesel Generator, position 2 is DG-02 (asset 12), and spnType position 3 is Leak
        // (UPTId 2), which gives the stored "12|2" below.
        phone.play("spnSapEquipNo=2");
        phone.play("spnType=3");
        phone.play("txtComment=Oil leak at flange");
        phone.play("txtNote=Drained sump");
        // Each note save adds a row to the note list; the order itself is stored only by
        // action_save.
        phone.play("click:btnNoteSave");
        phone.play("txtNote=Called vendor");
        phone.play("click:btnNoteSave");
        phone.play("menu:action_save");

        assertTrue(phone.front() instanceof search_unplannedtask_recyclerview);
        // The first order in an empty table gets TId 1 and StatusId 0.
        assertEquals("12|2|Oil leak at flange|0", one("select AssetId||'|'||UPTId||'|'||Comments||'|'||StatusId from tblUnplannedTask where TId=1"));
        assertEquals("1:Drained sump,2:Called vendor", one("select group_concat(NId||':'||Notes) from (select * from tblUnplannedTask_Has_Notes where TId=1 order by NId)"));
        assertEquals(List.of("DG-02|Diesel Generator|Leak|Critical|Upload Pending"), rows());
    }

    @Test
    public void notesAreAddedUpdatedDeletedAndCleared() throws Exception {
        unplannedtask a = openNew();
        for (String n : new String[]{"First", "Second", "Third"}) {
            phone.play("txtNote=" + n);
            phone.play("click:btnNoteSave");
        }
        // Tapping note row 1 loads its text into the field and turns the button into UPDATE, so
        // the next save replaces that note in place.
        tapListRow(a, R.id.lstNotes, 1);
        assertEquals("Second", ((TextView) a.findViewById(R.id.txtNote)).getText().toString());
        assertEquals("UPDATE", ((TextView) a.findViewById(R.id.btnNoteSave)).getText().toString());
        phone.play("txtNote=Second, revised");
        phone.play("click:btnNoteSave");
        assertEquals(List.of("1. First", "2. Second, revised", "3. Third"), listTexts(a, R.id.lstNotes, R.id.oDesc));

        tapListRow(a, R.id.lstNotes, 0);
        phone.play("click:btnNoteDelete");
        // dialog:-1 is the positive button (DialogInterface.BUTTON_POSITIVE); after the deletion
        // the shown numbers start from 1 again.
        phone.play("dialog:-1");
        assertEquals(List.of("1. Second, revised", "2. Third"), listTexts(a, R.id.lstNotes, R.id.oDesc));

        tapListRow(a, R.id.lstNotes, 1);
        assertEquals("Third", ((TextView) a.findViewById(R.id.txtNote)).getText().toString());
        // Clear empties the field, turns the button back into ADD and hides delete, ending the
        // edit of the tapped note.
        phone.play("click:btnNoteClear");
        assertEquals("", ((TextView) a.findViewById(R.id.txtNote)).getText().toString());
        assertEquals("ADD", ((TextView) a.findViewById(R.id.btnNoteSave)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.btnNoteDelete).getVisibility());
    }

    @Test
    public void attachmentIsCopiedToPmsUnplannedTaskOnSave() throws Exception {
        unplannedtask a = openNew();
        phone.play("spnAssetType=1");
        phone.play("spnSapEquipNo=1");
        phone.play("spnType=2");
        attach(a, file("pump-report.pdf", 2048));
        // Until the save the file is only listed, under its picked name.
        assertEquals(List.of("pump-report.pdf"), listTexts(a, R.id.lstAttachment, R.id.txtFileName));
        phone.play("menu:action_save");

        // On save the file is copied under the files directory to PMS/UnplannedTask, named by TId
        // with the original extension, while FileName keeps the picked name.
        File stored = new File(app.getFilesDir(), "PMS/UnplannedTask/1.pdf");
        assertTrue(stored.isFile());
        assertEquals(2048, stored.length());
        assertEquals("pump-report.pdf|" + stored.getPath(), one("select FileName||'|'||FilePath from tblUnplannedTask where TId=1"));
    }

    @Test
    public void attachmentOpensViewsRenamesAndDeletes() throws Exception {
        unplannedtask a = openNew();
        File f = file("photo.jpg", 100);
        attach(a, f);

        attachmentMenu(a, 0, R.id.OpenAttachment);
        // Open shows the attachment's absolute path in a toast.
        assertEquals(f.getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        attachmentMenu(a, 0, R.id.ViewAttachment);
        Intent view = shadowOf(app).getNextStartedActivity();
        // If no activity started, the message is the latest toast. The started intent must carry a
        // content Uri and the MIME type for a .jpg.
        assertNotNull(ShadowToast.getTextOfLatestToast(), view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("image/jpeg", view.getType());

        attachmentMenu(a, 0, R.id.RenameAttachment);
        PopupWindow rename = shadowOf(app).getLatestPopupWindow();
        TextView name = rename.getContentView().findViewById(R.id.txtFileReName);
        // Rename offers the name without its extension.
        assertEquals("photo", name.getText().toString());
        name.setText("pump/1");
        rename.getContentView().findViewById(R.id.btnRename).performClick();
        // "pump/1" is refused: the field gets an error, the popup stays open and the list keeps
        // photo.jpg; a plain name is accepted and the extension kept.
        assertNotNull(name.getError());
        assertTrue(rename.isShowing());
        assertEquals(List.of("photo.jpg"), listTexts(a, R.id.lstAttachment, R.id.txtFileName));
        name.setText("pump");
        rename.getContentView().findViewById(R.id.btnRename).performClick();
        assertFalse(rename.isShowing());
        assertEquals(List.of("pump.jpg"), listTexts(a, R.id.lstAttachment, R.id.txtFileName));

        attachmentMenu(a, 0, R.id.DeleteAttachment);
        // Delete removes the only attachment.
        assertEquals(0, ((ListView) a.findViewById(R.id.lstAttachment)).getAdapter().getCount());
    }

    @Test
    public void rowOpensTheWorkOrderForEdit() throws Exception {
        File stored = new File(app.getFilesDir(), "PMS/UnplannedTask/1.jpg");
        stored.getParentFile().mkdirs();
        // The file named in the seeded row is created, empty, at the stored path before the form
        // opens.
        stored.createNewFile();
        seedWithFile("1", "41", "2", "Belt slipping", "belt.jpg", stored.getPath(), "Tensioned belt");
        openList();
        phone.play("row:0");
        Activity a = phone.front();
        // Opening a row lists the stored attachment by its FileName and preselects each spinner
        // from the stored ids.
        assertEquals(List.of("belt.jpg"), listTexts(a, R.id.lstAttachment, R.id.txtFileName));
        assertEquals("Edit Unplanned work order", title(a));
        assertEquals("Ventilation Fan", selected(a, R.id.spnAssetType));
        assertEquals("VF-01", selected(a, R.id.spnSapEquipNo));
        assertEquals("Leak", selected(a, R.id.spnType));
        assertEquals("Belt slipping", ((TextView) a.findViewById(R.id.txtComment)).getText().toString());
        assertEquals(List.of("1. Tensioned belt"), listTexts(a, R.id.lstNotes, R.id.oDesc));

        // Within Ventilation Fan, position 2 is VF-02, asset 42.
        phone.play("spnSapEquipNo=2");
        phone.play("txtComment=Belt replaced");
        phone.play("menu:action_save");
        // Editing updates TId 1 instead of adding a second order; the file fields and the note
        // stay as they were.
        assertEquals("1", one("select count(*) from tblUnplannedTask"));
        assertEquals("42|Belt replaced|belt.jpg|" + stored.getPath(),
                one("select AssetId||'|'||Comments||'|'||FileName||'|'||FilePath from tblUnplannedTask where TId=1"));
        assertEquals("Tensioned belt", one("select group_concat(Notes) from tblUnplannedTask_Has_Notes where TId=1"));
    }

    @Test
    public void deleteRemovesTheWorkOrderAfterAsking() throws Exception {
        seed("1", "11", "1", "", "A note");
        openList();
        phone.play("row:0");
        // An existing order shows delete.
        assertTrue(menu(phone.front()).findItem(R.id.action_delete).isVisible());
        phone.play("menu:action_delete");
        // dialog:-2 is the negative button, so nothing is deleted; the second try confirms with
        // -1.
        phone.play("dialog:-2");
        assertEquals("1", one("select count(*) from tblUnplannedTask"));
        phone.play("menu:action_delete");
        phone.play("dialog:-1");
        assertEquals("Data deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", one("select count(*) from tblUnplannedTask"));
        // Deleting the order also removes its notes, and the screen returns to an empty list.
        assertEquals("0", one("select count(*) from tblUnplannedTask_Has_Notes"));
        assertTrue(phone.front() instanceof search_unplannedtask_recyclerview);
        assertEquals(0, rows().size());
    }

    @Test
    public void missingFieldShowsTheMandatoryMessage() throws Exception {
        openNew();
        phone.play("spnAssetType=1");
        phone.play("spnSapEquipNo=1");
        // spnType stays unset, so save is refused with a toast, the form stays in front and
        // nothing is written.
        phone.play("menu:action_save");
        assertEquals("Please fill all the mandatory fields.", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.front() instanceof unplannedtask);
        assertEquals("0", one("select count(*) from tblUnplannedTask"));

        // Saving an empty note shows the same message in the screen's snackbar and adds no note.
        phone.play("click:btnNoteSave");
        assertEquals("Please fill all the mandatory fields.",
                ((TextView) ((BaseValidation) phone.front()).snackBar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertEquals(0, ((ListView) phone.front().findViewById(R.id.lstNotes)).getAdapter().getCount());
    }

    @Test
    public void uploadedWorkOrderOpensReadOnly() throws Exception {
        seed("1", "11", "1", "Won't start", "Checked fuel");
        // Status 1 makes the form open titled Uploaded, with save hidden, the inputs disabled and
        // Add attachment gone.
        db.UPDATEtblUnplannedTaskStatus("1", "1");
        openList();
        phone.play("row:0");
        Activity a = phone.front();
        assertEquals("Uploaded", title(a));
        assertFalse(menu(a).findItem(R.id.action_save).isVisible());
        assertFalse(a.findViewById(R.id.spnAssetType).isEnabled());
        assertFalse(a.findViewById(R.id.spnSapEquipNo).isEnabled());
        assertFalse(a.findViewById(R.id.spnType).isEnabled());
        assertFalse(a.findViewById(R.id.txtComment).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.btnAddAttachment).getVisibility());
        // Even after a note is tapped, its save and delete buttons stay hidden.
        tapListRow(a, R.id.lstNotes, 0);
        assertEquals(View.GONE, a.findViewById(R.id.btnNoteSave).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btnNoteDelete).getVisibility());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void editedAttachmentIsStoredUnderItsOwnWorkOrder() throws Exception {
        seed("1", "41", "2", "Belt slipping");
        seed("2", "11", "1", "Won't start");
        openList();
        tapRowOf("1");
        // follow brings up the edit form opened by the row tap.
        phone.follow();
        attach(phone.front(), file("belt.pdf", 1000));
        phone.play("menu:action_save");
        // A later new work order (TId 3) with its own file must not take the edited one's place.
        phone.play("menu:action_add");
        // After the save the list is in front again and its add menu opens a new form; the new
        // order gets TId 3, after the seeded 1 and 2.
        phone.play("spnAssetType=1");
        phone.play("spnSapEquipNo=1");
        phone.play("spnType=1");
        attach(phone.front(), file("starter.pdf", 3000));
        phone.play("menu:action_save");

        // Each order keeps its own file: TId 1's stored file is the 1000-byte belt.pdf and TId 3's
        // is the 3000-byte starter.pdf.
        File edited = new File(one("select FilePath from tblUnplannedTask where TId=1"));
        assertEquals("belt.pdf", one("select FileName from tblUnplannedTask where TId=1"));
        assertEquals(1000, edited.length());
        assertEquals(3000, new File(one("select FilePath from tblUnplannedTask where TId=3")).length());
    }

    @Test
    public void changingAssetTypeDropsTheChosenEquipment() throws Exception {
        Activity a = openNew();
        phone.play("spnAssetType=2");
        phone.play("spnSapEquipNo=2");
        phone.play("spnType=1");
        // Changing the asset type resets the equipment spinner to -- SELECT ONE --, so the save
        // then fails on a mandatory field.
        phone.play("spnAssetType=3");
        assertEquals("-- SELECT ONE --", selected(a, R.id.spnSapEquipNo));
        phone.play("menu:action_save");
        assertEquals("Please fill all the mandatory fields.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", one("select count(*) from tblUnplannedTask"));
    }

    @Test
    public void refusedPicksAddNothing() throws Exception {
        unplannedtask a = openNew();
        Intent chooser = pick(a, R.id.imgFileManager);
        // A cancelled pick with no data only shows a toast.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        phone.follow();
        assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast());

        // 5120 * 1024 + 1 is 5,242,881 bytes, one byte over the 5120 KB limit, so the file is
        // refused and nothing is listed.
        attach(a, file("huge.pdf", 5120 * 1024 + 1));
        assertEquals("Some of the selected File size exceeded the limit!Maximum allowed file size is 5120 Kb", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), listTexts(a, R.id.lstAttachment, R.id.txtFileName));

        // The form takes one attachment, so the second pick is refused and first.pdf stays alone.
        attach(a, file("first.pdf", 10));
        attach(a, file("second.pdf", 10));
        assertEquals("Sorry, You exceeded the limit,Can add only 1 attachments.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("first.pdf"), listTexts(a, R.id.lstAttachment, R.id.txtFileName));
    }
}
