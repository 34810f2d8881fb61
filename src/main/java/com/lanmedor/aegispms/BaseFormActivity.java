/*
 * Turns picker and camera results into readable local files, records them as new AttachmentProp
 * entries, and opens, counts and checks attachments for the form screens built on it.
 * GetResultCode gives the request code for the picker and GetAttachmentParentGroupResultCode maps
 * it back. onAttachmentActivityResult then fills IMAGE_PATH_LIST, copying content URIs into the
 * cache. AttachmentItemPush turns that list into entries in oblListAttachmentProp. cameraFilePath
 * is static and is taken and cleared by the next onAttachmentActivityResult call, so it must be
 * set before the camera starts.
 */
package com.lanmedor.aegispms;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lanmedor.Attachments.AttachmentParentGroup;
import com.lanmedor.adapters.ImageGridAdapter;
import com.lanmedor.model.AttachmentProp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Attachment handling shared by the form screens. The Attachments helper is built with new, so
 * nothing here may need an attached Context except the methods the activity itself calls.
 */
public class BaseFormActivity extends BaseValidation {

    public enum AttachmentMode { MASTER }

    // Static: the helper instance sets them and the activity instance reads them.
    protected static boolean ImagePopUpIsVisible = false;
    /**
     * Path of the file the camera is to write; read and reset to null at the start of
     * onAttachmentActivityResult whatever the outcome.
     */
    protected static String cameraFilePath = null;

    /**
     * Replaced by a new list on every onAttachmentActivityResult call; it holds paths only after
     * that call returned 0.
     */
    protected ArrayList<String> IMAGE_PATH_LIST = new ArrayList<>();
    /**
     * New entries get SlNo = size + 1, so they are numbered from 1 in the order added.
     */
    protected ArrayList<AttachmentProp> oblListAttachmentProp = new ArrayList<>();
    protected ArrayList<HashMap<String, String>> list = new ArrayList<>();
    protected ImageGridAdapter grdAdapterImage;
    protected GridAdapter grdAdapter;
    protected View ecView1, ecView2;
    protected String ObjectId = "0";

    private static final String PROVIDER_AUTHORITY = "com.lanmedor.aegispms.provider";
    private static final int PERMISSIONS_REQUEST_CODE = 200;
    /**
     * Matches backslash, slash, colon, star, question mark, double quote, angle brackets, pipe and
     * the control characters U+0000 to U+001F and U+007F.
     */
    private static final Pattern INVALID_FILE_NAME_CHARS = Pattern.compile("[\\\\/:*?\"<>|\\x00-\\x1F\\x7F]");

    /** Also the request code of the picker, so it must fit in 16 bits. */
    protected int GetResultCode(AttachmentParentGroup group) {
        // Null and unknown groups give -1; 100 and 101 are the only codes
        // GetAttachmentParentGroupResultCode maps back.
        if (group == null) return -1;
        switch (group) {
            case ScheduleTask:
                return 100;
            case UnplannedTask:
                return 101;
            default:
                return -1;
        }
    }

    protected AttachmentParentGroup GetAttachmentParentGroupResultCode(int requestCode) {
        switch (requestCode) {
            case 100:
                return AttachmentParentGroup.ScheduleTask;
            case 101:
                return AttachmentParentGroup.UnplannedTask;
            default:
                return null;
        }
    }

    /**
     * Puts the picked files into IMAGE_PATH_LIST as readable paths. Returns 0 when done, -2 when
     * a file is over maxKb, -3 when nothing was picked and -1 on failure.
     */
    protected int onAttachmentActivityResult(Activity act, int resultCode, Intent data, Boolean multiple, long maxKb) {
        IMAGE_PATH_LIST = new ArrayList<>();
        // The static path is taken and cleared before any return, so a later result never reuses
        // it.
        File camera = TextUtils.isEmpty(cameraFilePath) ? null : new File(cameraFilePath);
        cameraFilePath = null;
        // The camera's target is created empty before the camera starts.
        if (camera != null && camera.length() == 0) {
            camera.delete();
            camera = null;
        }
        // Any result other than RESULT_OK gives -3, after the empty camera file has been removed.
        if (resultCode != Activity.RESULT_OK) return -3;

        ArrayList<File> copies = new ArrayList<>();
        // Starts at -1, so every early return inside the try reports failure and the finally
        // removes the copies.
        int result = -1;
        try {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data == null ? null : data.getClipData();
            if (clip != null) {
                // In single mode only the first clip item is taken: three picked items with
                // multiple false give one URI.
                int count = Boolean.TRUE.equals(multiple) ? clip.getItemCount() : Math.min(1, clip.getItemCount());
                for (int i = 0; i < count; i++) {
                    if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
                }
            }
            // getData is used only when ClipData gave no URI, so a single pick is not listed
            // twice.
            if (uris.isEmpty() && data != null && data.getData() != null) uris.add(data.getData());

            ArrayList<File> files = new ArrayList<>();
            // The camera file is used only when the intent carries no URI at all.
            if (uris.isEmpty()) {
                if (camera == null) {
                    result = -3;
                    return result;
                }
                files.add(camera);
            }
            for (int i = 0; i < uris.size(); i++) {
                Uri uri = uris.get(i);
                File file;
                // Content URIs have no readable path, so they are copied into the cache; each copy
                // is tracked for deletion on failure.
                if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                    file = copyToCache(act, uri, i);
                    copies.add(file);
                } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
                    file = new File(uri.getPath());
                } else {
                    // Any other scheme, such as http, ends the call with -1.
                    return result;
                }
                if (!file.isFile() || !file.canRead()) return result;
                files.add(file);
            }

            // Checked only after every file was resolved, so one oversized file rejects the whole
            // pick with -2. With maxKb 5120 the limit is 5,242,880 bytes; one byte more fails.
            // maxKb of zero or less turns the check off.
            for (File file : files) {
                if (maxKb > 0 && file.length() > maxKb * 1024) {
                    result = -2;
                    return result;
                }
            }
            for (File file : files) IMAGE_PATH_LIST.add(file.getAbsolutePath());
            result = 0;
        } catch (Exception ex) {
            result = -1;
        } finally {
            // Copies are deleted on every result except 0, including -2 and exceptions, so only
            // accepted files stay in the cache.
            if (result != 0) {
                for (File copy : copies) copy.delete();
            }
        }
        return result;
    }

    /** Copies a content URI to its own folder under the cache, keeping the display name. */
    private File copyToCache(Activity act, Uri uri, int index) throws IOException {
        ContentResolver resolver = act.getContentResolver();
        String name = null;
        Cursor c = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst() && !c.isNull(0)) name = c.getString(0);
            } finally {
                c.close();
            }
        }
        if (TextUtils.isEmpty(name)) name = uri.getLastPathSegment();
        name = name == null ? "" : new File(name).getName();
        if (name.equals("")) name = "attachment";
        if (name.lastIndexOf(".") <= 0) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            if (extension != null) name = name + "." + extension;
        }

        // One folder per copy, named from the clock and the index, so two picked files with the
        // same name do not overwrite each other.
        File dir = new File(act.getCacheDir(), "attachments/" + System.currentTimeMillis() + "_" + index);
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        File file = new File(dir, name);
        InputStream in = resolver.openInputStream(uri);
        if (in == null) throw new IOException("Cannot open " + uri);
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            // Everything has been read by now, so a failing close loses nothing.
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
        return file;
    }

    /** Adds a new (Mode 0) entry for each picked path and returns the message to show. */
    protected String AttachmentItemPush(int requestCode, int result, long maxKb, AttachmentMode mode) {
        if (result != 0) return "No attachment added.";
        int added = 0, skipped = 0;
        for (String path : IMAGE_PATH_LIST) {
            File file = new File(path);
            if (!file.isFile() || (maxKb > 0 && file.length() > maxKb * 1024)) {
                skipped++;
                continue;
            }
            AttachmentProp prop = new AttachmentProp();
            prop.Mode = 0;
            prop.ParentCode = requestCode;
            prop.Name = file.getName();
            prop.Path = file.getAbsolutePath();
            prop.FileSizeInKb = file.length() / 1024;
            String mimeType = getMimeType(file);
            prop.DataType = mimeType != null ? mimeType : getExtension(file);
            prop.SlNo = oblListAttachmentProp.size() + 1;
            oblListAttachmentProp.add(prop);
            added++;
        }
        String message = added + " attachment(s) added";
        if (skipped > 0) message += ", " + skipped + " skipped";
        return message + ".";
    }

    /**
     * Counts every entry whose ParentCode matches, whatever its Mode.
     */
    protected int GetSingleAttachmentCount(int parentCode, AttachmentMode mode) {
        int count = 0;
        if (oblListAttachmentProp == null) return count;
        for (AttachmentProp prop : oblListAttachmentProp) {
            if (prop.ParentCode == parentCode) count++;
        }
        return count;
    }

    /** The destination already recorded for path, or "" (never null). */
    protected String GetPathIfExistsIntheList(Hashtable<String, String> map, String path) {
        if (map == null || path == null) return "";
        // The key is normalised by new File(path).getPath(), so "a//b.pdf" looks up "a/b.pdf"; the
        // map must be keyed the same way.
        String destination = map.get(new File(path).getPath());
        return destination == null ? "" : destination;
    }

    protected void openAttachmentsFile(File file) {
        if (file == null || !file.isFile()) {
            Toast.makeText(this, "File not found.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Uri uri = FileProvider.getUriForFile(this, PROVIDER_AUTHORITY, file);
            String mimeType = getMimeType(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "No application found to open this file.", Toast.LENGTH_SHORT).show();
        } catch (IllegalArgumentException ex) {
            // The file lies outside the provider's paths.
            Toast.makeText(this, "Unable to open this file.", Toast.LENGTH_SHORT).show();
        }
    }

    /** Asks for the camera and storage permissions not yet granted; results are not awaited. */
    protected void requestMultiplePermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        // READ_EXTERNAL_STORAGE is added up to API 32, WRITE_EXTERNAL_STORAGE up to API 28 and
        // READ_MEDIA_IMAGES from API 33.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) permissions.add(Manifest.permission.READ_MEDIA_IMAGES);

        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // Only the permissions not yet granted are requested, under request code 200.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }
    }

    /** 1 when the text holds a character not allowed in a file name; empty text is valid. */
    protected Integer ValidateSpecialCharacters(EditText Txt, Boolean Reset) {
        // Reset clears the error and returns 0 without checking; an exception leaves the count as
        // it was.
        Integer iCount = 0;
        try {
            Txt.setError(null);
            if (Boolean.TRUE.equals(Reset)) {
                return iCount;
            }
            if (INVALID_FILE_NAME_CHARS.matcher(Txt.getText().toString()).find()) {
                iCount = 1;
                Txt.setError("Special characters \\ / : * ? \" < > | are not allowed");
                Txt.requestFocus();
            }
        } catch (Exception ex) {

        }
        return iCount;
    }

    private static String getExtension(File file) {
        String name = file.getName();
        int pos = name.lastIndexOf(".");
        // pos <= 0 gives a name such as ".pdf" no extension; "Report.PDF" gives "pdf".
        return pos <= 0 ? "" : name.substring(pos + 1).toLowerCase();
    }

    private static String getMimeType(File file) {
        String extension = getExtension(file);
        // Null when the name has no extension or MimeTypeMap does not know it; callers then fall
        // back.
        return extension.equals("") ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
