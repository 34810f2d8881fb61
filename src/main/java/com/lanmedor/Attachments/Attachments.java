/*
 * Lets a form screen attach files to a schedule or unplanned task. A bottom popup offers camera,
 * gallery or file manager, and each option launches an intent through the host activity with a
 * request code taken from the current group. Other methods copy a picked file, or save a bitmap as
 * JPEG, into a per-group folder under "PMS/". The context, group, attachment type and counts are
 * static, so they are shared by all instances, and the four-argument constructor must run before
 * the pickers because they use the activity it stores.
 */
package com.lanmedor.Attachments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lanmedor.aegispms.BaseFormActivity;
import com.lanmedor.aegispms.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Attachments extends BaseFormActivity {

    /**
     * Chooses which MIME list GetAllowedDataType returns: DOCUMENTS covers office files, plain
     * text, PDF and zip, and BOTH is the images followed by those.
     */
    public enum ATT_TYPE {
        IMAGES,
        DOCUMENTS,
        BOTH
    }

    private static final int pic_id = 123;
    /**
     * Static, so it is shared by every instance; each constructor call overwrites it through
     * SetATT_TYPE.
     */
    static ATT_TYPE objATT_TYPE = ATT_TYPE.IMAGES;
    /**
     * Held statically, so a count set through one instance's setter is read back by every other
     * instance.
     */
    static int MAX_COUNT = 0;
    /**
     * Relative prefix that GetFolderPath extends and callers place under a base directory, e.g.
     * base + "/" + "PMS/ScheduleTask".
     */
    static String root = "PMS/";
    static int CURRENT_COUNT;
    /**
     * Group and context are static but written through the constructor, so the most recently built
     * instance decides the folder and request code for all instances.
     */
    static AttachmentParentGroup objAttachmentParentGroups;
    static Context context;
    /**
     * Per-instance host that launches the pickers and receives their results; the no-argument
     * constructor leaves it null.
     */
    Activity objactivity;
    /**
     * Sent as EXTRA_ALLOW_MULTIPLE by the gallery and document pickers.
     */
    Boolean PICK_IMAGE_MULTIPLE = false;
    public static long maxlength;

    public Attachments() {
    }

    /**
     * Overwrites the shared context and group, then derives the attachment type from the group
     * before storing the multiple-pick flag.
     */
    public Attachments(Activity objactivity, Context context, AttachmentParentGroup objAttachmentParentGroups, Boolean isMultiple) {

        this.context = context;
        this.objAttachmentParentGroups = objAttachmentParentGroups;
        this.objactivity = objactivity;
        SetATT_TYPE(objAttachmentParentGroups);
        this.PICK_IMAGE_MULTIPLE = isMultiple;

    }

    /**
     * Returns the text after the last dot, or "" when there is no dot or the only dot is first:
     * "report.pdf" gives "pdf", "a.tar.gz" gives "gz", ".hidden" gives "".
     */
    public static String getFileExtension(File file) {

        String name = file.getName();
        if (name.lastIndexOf(".") != -1 && name.lastIndexOf(".") != 0)
            return name.substring(name.lastIndexOf(".") + 1);
        else return "";
    }

    /**
     * Maps a group to a path relative to a caller's base directory, e.g. ScheduleTask gives
     * "PMS/ScheduleTask"; the default branch only runs for a group not listed and yields root plus
     * "/temp".
     */
    public static String GetFolderPath(AttachmentParentGroup objAttachmentParentGroups) {

        switch (objAttachmentParentGroups) {
            case ScheduleTask:
                return root + "ScheduleTask";
            case UnplannedTask:
                return root + "UnplannedTask";
            default:
                return root + "/temp";
        }
    }

    /**
     * Copies src into directoryLocation/PMS/<group>, naming the copy newfilename plus src's
     * extension, and returns the new File; e.g. "42" with "scan.png" gives
     * ".../PMS/UnplannedTask/42.png", a file already there is overwritten, and an extensionless
     * src gives a name ending in a dot.
     */
    public File copyToSysLocation(String newfilename, File src, String directoryLocation, AttachmentParentGroup objAttachmentParentGroups) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        directoryLocation = directoryLocation + "/" + GetFolderPath(objAttachmentParentGroups);
        File objDir = new File(directoryLocation);
        if (!objDir.exists())
            objDir.mkdirs();
        newfilename = newfilename + "." + getFileExtension(src);
        File objFile = new File(objDir, newfilename);
        in = new FileInputStream(src);
        try {
            out = new FileOutputStream(objFile);
            try {
                // Copies in 1 KB chunks, writing only the len bytes each read returned; read gives
                // -1 at end of file, which ends the loop.
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } catch (IOException e) {
                throw e;
            } finally {
                // The output is closed here and the input in the outer finally, so both handles
                // are released whether the copy succeeds or throws.
                out.close();
            }
        } catch (IOException e) {
            throw e;
        } finally {
            in.close();
        }
        return objFile;
    }

    public int GetCurrentCount() {
        return CURRENT_COUNT;
    }

    /**
     * Writes the static field, so the new value is seen through every instance.
     */
    public void SetCurrentCount(int count) {
        CURRENT_COUNT = count;
    }

    public int GetMaximumCount() {
        return MAX_COUNT;
    }

    public void SetMaximumCount(int count) {
        MAX_COUNT = count;
    }

    /**
     * Every branch sets BOTH, so the resulting type does not depend on which group is passed.
     */
    private void SetATT_TYPE(AttachmentParentGroup objAttachmentParentGroups) {

        switch (objAttachmentParentGroups) {
            case ScheduleTask:
                objATT_TYPE = ATT_TYPE.BOTH;
                break;
            case UnplannedTask:
                objATT_TYPE = ATT_TYPE.BOTH;
                break;
            default:
                objATT_TYPE = ATT_TYPE.BOTH;
                break;
        }
    }

    /**
     * Builds a fresh array on each call; the pickers use its length to choose between one type and
     * a '|'-joined list.
     */
    private String[] GetAllowedDataType(ATT_TYPE objMytype) {

        switch (objMytype) {

            /*Return Allowed Documents Only*/
            case DOCUMENTS:
                return new String[]{"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                        "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "text/plain",
                        "application/pdf", "application/zip"};

            /*Return Allowed Images Only*/
            case IMAGES:
                return new String[]{"image/bmp", "image/gif", "image/jfif", "image/jpeg", "image/jpg", "image/png"};

            /*Return Allowed and Supported Documents and Images*/
            case BOTH:
                return new String[]{"image/bmp", "image/gif", "image/jfif", "image/jpeg", "image/jpg", "image/png", "application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-powerpoint",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "text/plain", "application/pdf",
                        "application/zip"};
            default:
                return new String[]{"*/*"};
        }
    }

    /**
     * Shows the three-option popup at the bottom of anchorView's window unless the shared flag
     * says one is already open; each button starts its action, dismisses the popup and clears the
     * flag so another can be opened.
     */
    public void showPictureDialog(View anchorView, LayoutInflater inflater, int popupwidth, int popupheight, boolean focusable, boolean isDocument) {

        if (ImagePopUpIsVisible)
            return;
        View popupView = inflater.inflate(R.layout.alertdialog, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, popupwidth, popupheight, focusable);

        ImageView imgCamera = popupView.findViewById(R.id.imgCamera);
        ImageView imgGallery = popupView.findViewById(R.id.imgGallery);
        ImageView imgFileManager = popupView.findViewById(R.id.imgFileManager);
        Button btnCancel = popupView.findViewById(R.id.btnCancel);

        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ImagePopUpIsVisible = false;

            }
        });

        imgCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TakePhoto();
                popupWindow.dismiss();
                ImagePopUpIsVisible = false;

            }
        });
        imgGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                choosePhotoFromGallery();
                popupWindow.dismiss();
                ImagePopUpIsVisible = false;

            }
        });

        imgFileManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isDocument decides whether the file manager offers documents and images or
                // images only.
                chooseDocuments(isDocument);
                popupWindow.dismiss();
                ImagePopUpIsVisible = false;

            }
        });

        // Set after the popup is shown, so the early return above blocks a second popup until a
        // button handler clears it.
        ImagePopUpIsVisible = true;
    }

    /**
     * Creates an empty file named "JPEG_" plus the yyyyMMdd_HHmmss time, an underscore and a
     * random part, ending ".jpg", in public DCIM/Camera, and keeps its absolute path in
     * cameraFilePath; IOException means the file could not be created.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");

        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        cameraFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Asks the camera app to write the full-size photo into the file from createImageFile, shared
     * as a FileProvider content URI under the given authority; if that file cannot be created the
     * IOException is swallowed and no camera opens.
     */
    private void TakePhoto() {

        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(objactivity, "com.lanmedor.aegispms.provider", createImageFile()));
            objactivity.startActivityForResult(Intent.createChooser(imageCaptureIntent, "Select a File to Upload"), GetResultCode(objAttachmentParentGroups));

        } catch (IOException e) {

        }

    }

    /**
     * Opens an image picker limited to the IMAGES list; on KitKat and later EXTRA_MIME_TYPES
     * carries the list and the multiple-pick flag is added, while older versions get only the
     * joined type string.
     */
    private void choosePhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        String ImageType = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            for (String obj : GetAllowedDataType(ATT_TYPE.IMAGES)) {
                // Each type gets a trailing '|', which the substring then trims, so {"image/bmp",
                // "image/gif"} becomes "image/bmp|image/gif".
                ImageType += obj + "|";
            }

            // A single allowed type is used as is; with more, the joined string is set.
            intent.setType(GetAllowedDataType(ATT_TYPE.IMAGES).length == 1 ? GetAllowedDataType(ATT_TYPE.IMAGES)[0] : ImageType.substring(0, ImageType.length() - 1));
            if (GetAllowedDataType(ATT_TYPE.IMAGES).length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, GetAllowedDataType(ATT_TYPE.IMAGES));
            }
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, PICK_IMAGE_MULTIPLE);
        } else {
            for (String obj : GetAllowedDataType(ATT_TYPE.IMAGES)) {
                ImageType += obj + "|";
            }
            intent.setType(ImageType.substring(0, ImageType.length() - 1));
        }
        try {
            objactivity.startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), GetResultCode(objAttachmentParentGroups));
        } catch (ActivityNotFoundException ex) {
            // Shown when no installed app can handle the chooser intent.
            Toast.makeText(objactivity, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses ACTION_OPEN_DOCUMENT, sending the request code of the current group like the other
     * pickers.
     */
    private void chooseDocuments(boolean isDocument) {
        Intent intent = new Intent();
        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, PICK_IMAGE_MULTIPLE);
        String Type = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            for (String obj : GetAllowedDataType(ATT_TYPE.BOTH)) {
                Type += obj + "|";
            }

            intent.setType(GetAllowedDataType(ATT_TYPE.BOTH).length == 1 ? GetAllowedDataType(ATT_TYPE.BOTH)[0] : Type.substring(0, Type.length() - 1));
            if (GetAllowedDataType(ATT_TYPE.BOTH).length > 0) {
                if (isDocument) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, GetAllowedDataType(ATT_TYPE.BOTH));
                } else {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, GetAllowedDataType(ATT_TYPE.IMAGES));
                    intent.setType("image/*");
                }
            }
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, PICK_IMAGE_MULTIPLE);
        } else {
            if (isDocument) {
                for (String obj : GetAllowedDataType(ATT_TYPE.BOTH)) {
                    Type += obj + "|";
                }
            } else {
                intent.setType("image/*");
            }
            intent.setType(Type.substring(0, Type.length() - 1));
        }
        try {
            objactivity.startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), GetResultCode(objAttachmentParentGroups));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(objactivity, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Compresses the bitmap to JPEG at quality 90 in memory, writes it to the files directory
     * under PMS/<group>, asks the media scanner to index it, and returns the absolute path, or ""
     * on any IOException.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File attachmentDirectory = new File(getFilesDir() + "/" + GetFolderPath(objAttachmentParentGroups));
        if (!attachmentDirectory.exists()) {
            attachmentDirectory.mkdirs();
        }
        try {
            // Named by epoch milliseconds; if two saves share a millisecond, createNewFile returns
            // false and the stream overwrites the earlier file.
            File f = new File(attachmentDirectory, Calendar.getInstance()
                    .getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
                MediaScannerConnection.scanFile(this,
                        new String[]{f.getPath()},
                        new String[]{"image/jpeg"}, null);
            } finally {
                // Closed in finally so the handle is released even if the write fails.
                fo.close();
            }
            Log.d("TAG", "File Saved::---&gt;" + f.getAbsolutePath());

            return f.getAbsolutePath();
        } catch (IOException e1) {
            // Callers must treat an empty path as a failed save, since no exception reaches them.
            return "";
        }
    }
}
