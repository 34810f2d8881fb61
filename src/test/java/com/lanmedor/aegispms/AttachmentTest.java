/*
 * Robolectric tests that take the schedule task screen through the attachment flow. They answer
 * the picker with a downloaded file, a camera photo or a gallery content URI, then check the
 * attachment list, toasts, row menu actions, the saved copy and the tblAssetScheduleTask row.
 * choose and pick give every test the same path: tap the add button, tap a source, skip the
 * chooser and answer the activity started for result. seed clears FileProvider's static roots
 * before each test so URIs resolve against that test's folders. The last test signs in, uploads
 * and reopens the task against a PmsServer.
 */
package com.lanmedor.aegispms;

import static com.lanmedor.aegispms.TaskData.openTask;
import static com.lanmedor.aegispms.TaskData.text;
import static com.lanmedor.aegispms.TaskData.tick;
import static com.lanmedor.aegispms.TaskData.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.lanmedor.stubs.Phone;
import com.lanmedor.stubs.PmsServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {
    final Phone phone = new Phone();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Where the save puts the attachment of task row 1001; tests compare its bytes and FilePath
     * with it.
     */
    final File saved = new File(app.getFilesDir(), "PMS/ScheduleTask/1001.pdf");

    @Before
    public void seed() throws Exception {
        phone.rounds = 3;
        // FileProvider keeps its roots in a static map, which here outlives each test's storage folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // As on a phone: DCIM, Download and the rest lie in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Granted at the first pick; a later pick asks for nothing.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
    }

    void seedTasks() {
        TaskData.signIn("3");
        TaskData.masters();
        TaskData.scheduleTasks();
    }

    /** A file of kb KB in the phone's Download folder, as a file manager offers it. */
    static File download(String name, int kb) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File f = new File(dir, name);
        // Every byte equals the name's length, so "report.pdf" is filled with 10 and files of
        // different name lengths differ in content.
        byte[] data = new byte[kb * 1024];
        Arrays.fill(data, (byte) name.length());
        Files.write(f.toPath(), data);
        return f;
    }

    /** Taps the add button, then a source of the attachment popup; gives the picker the screen started. */
    IntentForResult choose(Activity a, int source) {
        a.findViewById(R.id.btnAddAttachment).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(source).performClick();
        // The chooser activity is dropped; the picker started for result is answered directly.
        shadowOf(app).getNextStartedActivity(); // the chooser, answered below rather than built
        // Its intent carries the inner picker intent under EXTRA_INTENT, which the first test
        // checks.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** The picker comes back with result (the file manager's, the gallery's or the camera's answer). */
    void pick(Activity a, int source, Intent result) throws Exception {
        IntentForResult picker = choose(a, source);
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, result);
        phone.follow();
    }

    static String attachments(Activity a) {
        ListView list = a.findViewById(R.id.lstAttachment);
        // Measure and layout create the row views that text() and getChildAt(0) read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);
        return text(list);
    }

    /** Taps attachment row 0 and picks item from its menu; gives the menu. */
    static PopupMenu menu(Activity a, int item) {
        ListView list = a.findViewById(R.id.lstAttachment);
        attachments(a);
        list.performItemClick(list.getChildAt(0), 0, 0);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 0 only opens the menu without choosing anything.
        if (item != 0) shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        return menu;
    }

    @Test
    public void pickedFileIsListedThenSavedWithTheTask() throws Exception {
        seedTasks();
        Activity items = openTask(phone, "WO-24001");
        File report = download("report.pdf", 40);
        IntentForResult picker = choose(items, R.id.imgFileManager);
        // 100 is the ScheduleTask request code from GetResultCode.
        assertEquals(100, picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(items).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
        phone.follow();
        assertTrue(attachments(items).startsWith("report.pdf\n"));
        // An attachment that has not been saved yet ends its row text with "new".
        assertTrue(attachments(items).endsWith("new\n"));

        tick(items, 0);
        tick(items, 2);
        phone.play("menu:action_save");
        assertTrue(items.isFinishing());
        // The saved file must be a byte-for-byte copy of the picked one.
        assertArrayEquals(Files.readAllBytes(report.toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals("report.pdf", value("tblAssetScheduleTask", "FileName", "Id=1001"));
        assertEquals(saved.getPath(), value("tblAssetScheduleTask", "FilePath", "Id=1001"));
    }

    @Test
    public void fileOverTheSizeOrCountLimitIsRefused() throws Exception {
        seedTasks();
        Activity items = openTask(phone, "WO-24001");
        // 5121 KB is one over the 5120 KB limit; the 5120 KB file below is accepted, so the limit
        // includes its own value.
        pick(items, R.id.imgFileManager, new Intent().setData(Uri.fromFile(download("big.pdf", 5121))));
        assertEquals("Some of the selected File size exceeded the limit!Maximum allowed file size is 5120 Kb",
                ShadowToast.getTextOfLatestToast());
        assertEquals("", attachments(items));

        pick(items, R.id.imgFileManager, new Intent().setData(Uri.fromFile(download("limit.pdf", 5120))));
        assertTrue(attachments(items).contains("limit.pdf"));
        // With one attachment already listed, a second file is refused by the count limit.
        pick(items, R.id.imgFileManager, new Intent().setData(Uri.fromFile(download("second.pdf", 1))));
        assertEquals("Sorry, You exceeded the limit,Can add only 1 attachments.", ShadowToast.getTextOfLatestToast());
        assertFalse(attachments(items).contains("second.pdf"));
    }

    @Test
    public void photoFromCameraOrGalleryIsAdded() throws Exception {
        seedTasks();
        Activity items = openTask(phone, "WO-24001");
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera").mkdirs();
        IntentForResult camera = choose(items, R.id.imgCamera);
        Uri output = ((Intent) camera.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's output URI must end with the file name kept in cameraFilePath.
        assertTrue(output.getPath().endsWith(new File(BaseFormActivity.cameraFilePath).getName()));
        // The camera writes its photo to the file behind that URI.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(BaseFormActivity.cameraFilePath));
        // No data means no URI, so the camera file becomes the attachment.
        shadowOf(items).receiveResult(camera.intent, Activity.RESULT_OK, null);
        phone.follow();
        // (?s) lets .* span line breaks in the row text.
        assertTrue(attachments(items), attachments(items).matches("(?s)JPEG_.*\\.jpg\\n.*new\\n"));

        menu(items, R.id.DeleteAttachment);
        assertEquals("You Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("", attachments(items));

        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "pump.png");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        // A content URI sends the gallery pick through copyToCache, which keeps the name pump.png.
        Uri content = FileProvider.getUriForFile(app, "com.lanmedor.aegispms.provider", photo);
        pick(items, R.id.imgGallery, new Intent().setData(content));
        assertTrue(attachments(items), attachments(items).contains("pump.png"));
    }

    @Test
    public void attachmentOpensViewsAndRenamesFromItsMenu() throws Exception {
        seedTasks();
        Activity items = openTask(phone, "WO-24001");
        File report = download("report.pdf", 1);
        pick(items, R.id.imgFileManager, new Intent().setData(Uri.fromFile(report)));

        menu(items, R.id.OpenAttachment);
        // Open shows the attachment's absolute path as a toast.
        assertEquals(report.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        menu(items, R.id.ViewAttachment);
        Intent view = shadowOf(items).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // View hands a content URI with the type taken from the .pdf extension.
        assertEquals("content", view.getData().getScheme());

        menu(items, R.id.RenameAttachment);
        View rename = shadowOf(app).getLatestPopupWindow().getContentView();
        EditText name = rename.findViewById(R.id.txtFileReName);
        assertEquals("report", name.getText().toString());
        // A colon is in the forbidden set, so the rename is refused with an error; the hyphenated
        // name is accepted and keeps its .pdf extension.
        name.setText("pump:1");
        rename.findViewById(R.id.btnRename).performClick();
        assertNotNull(name.getError());
        name.setText("pump-1");
        rename.findViewById(R.id.btnRename).performClick();
        assertTrue(attachments(items).contains("pump-1.pdf"));

        tick(items, 0);
        tick(items, 2);
        phone.play("menu:action_save");
        assertEquals("pump-1.pdf", value("tblAssetScheduleTask", "FileName", "Id=1001"));
    }

    @Test
    public void fileTheServiceHoldsIsDownloadedAndCannotBeRenamedOrDeleted() throws Exception {
        PmsServer server = Phone.startServer(app);
        try {
            Phone.switchOn(app);
            phone.launch(startup.class);
            phone.play("txtEmail=tech@example.com");
            phone.play("txtPassword=secret1");
            // Raised while sign-in and upload run, then put back to 3 for plain screen steps.
            phone.rounds = 20;
            phone.play("click:btnSignIn");
            phone.rounds = 3;
            phone.play("click:cardtask");
            Activity list = phone.front();
            TaskData.row(list, TaskData.rowWith(list, "WO-24001")).performClick();
            phone.follow();
            Activity items = phone.front();
            File report = download("report.pdf", 3);
            pick(items, R.id.imgFileManager, new Intent().setData(Uri.fromFile(report)));
            tick(items, 0);
            tick(items, 2);
            phone.play("menu:action_save");
            phone.play("back");
            phone.play("click:sync");
            phone.rounds = 20;
            phone.play("click:menuUploadScheduleTask");
            JSONObject uploaded = server.uploaded("ScheduleTask").getJSONObject(0);
            assertEquals("report.pdf", uploaded.getString("FileName"));
            // FileSize is in bytes: 3 KB gives 3 * 1024.
            assertEquals(3 * 1024, uploaded.getInt("FileSize"));
            assertEquals("1", value("tblAssetScheduleTask", "FileStatusId", "Id=1001"));

            // Deleting the local copy makes reopening the task fetch the file from the service.
            assertTrue(saved.delete());
            phone.rounds = 3;
            phone.play("back");
            phone.play("click:cardtask");
            list = phone.front();
            TaskData.row(list, TaskData.rowWith(list, "WO-24001")).performClick();
            phone.rounds = 10;
            phone.follow();
            items = phone.front();
            assertArrayEquals(Files.readAllBytes(report.toPath()), Files.readAllBytes(saved.toPath()));
            assertTrue(attachments(items).startsWith("report.pdf\n"));
            // A file the service holds shows no "new" mark, and the add button is hidden.
            assertFalse(attachments(items).contains("new"));
            assertEquals(View.INVISIBLE, items.findViewById(R.id.btnAddAttachment).getVisibility());
            PopupMenu menu = menu(items, 0);
            // Rename and delete are hidden for such a file, while view stays available.
            assertFalse(menu.getMenu().findItem(R.id.RenameAttachment).isVisible());
            assertFalse(menu.getMenu().findItem(R.id.DeleteAttachment).isVisible());
            assertTrue(menu.getMenu().findItem(R.id.ViewAttachment).isVisible());
        } finally {
            // The server is stopped even when an assertion above fails.
            server.stop();
        }
    }
}
