/*
 * Builds one row per map in list, showing a thumbnail of the file at filePath, the file name, the
 * size in kb and a "new" marker. Each getView call inflates a fresh row and ignores convertView.
 * It fills the row from the Id, RowId, filePath, Mode, fileName and fileSize keys and decodes the
 * image at reduced resolution. Any exception while filling a row returns a blank row instead.
 */
package com.lanmedor.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmedor.aegispms.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageGridAdapter extends BaseAdapter {
    /**
     * Together with getItemViewType returning the position, this gives each position its own view
     * type. An empty list still reports 1, because ListView rejects a view type count below 1.
     */
    public int getViewTypeCount() {
        if(this.getCount() == 0) return 1;
        return this.getCount();
    }
    Activity activity;
    public ArrayList<HashMap<String, String>> list;
    public ImageGridAdapter(Activity activity, ArrayList<HashMap<String, String>> list){
        super();
        this.activity = activity;
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    /**
     * These view fields are shared by all rows and overwritten on each getView call, so they only
     * hold the row being built.
     */
    TextView oId, oRowId, oPath, txtNew, txtFileName, txtFileSize;
    ImageView imgImageView;
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        try {

            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(R.layout.image_grid_row, null);

            oId = row.findViewById(R.id.oId);
            oRowId = row.findViewById(R.id.oRowId);
            oPath = row.findViewById(R.id.oPath);
            txtNew = row.findViewById(R.id.txtNew);
            txtFileName = row.findViewById(R.id.txtFileName);
            txtFileSize = row.findViewById(R.id.txtFileSize);
            imgImageView = row.findViewById(R.id.imgImageView);


            HashMap<String, String> map = list.get(position);
            oId.setText(map.get("Id"));
            oRowId.setText(map.get("RowId"));
            oPath.setText(map.get("filePath"));

            // Mode "0" shows the new marker. A missing Mode key throws, and the catch then returns
            // a blank row.
            if(map.get("Mode").equals("0")) txtNew.setVisibility(View.VISIBLE);
            else txtNew.setVisibility(View.GONE);

            File file = new File(map.get("filePath"));
            // When the file is absent, the image view keeps whatever the layout sets.
            if (file.exists()) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPurgeable = true;
                opt.outHeight = 50;
                opt.outWidth = 50;
                // inSampleSize 4 keeps every fourth pixel on each axis, so a 4000x3000 image
                // decodes to 1000x750. outWidth and outHeight are output fields that the decode
                // overwrites.
                opt.inSampleSize = 4;

                Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
                // decodeFile returns null for a file it cannot decode as an image, so such files
                // show the ic_doc icon.
                if(myBitmap != null) {
                    imgImageView.setImageBitmap(myBitmap);
                } else {
                    imgImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_doc));
                }
            }

            txtFileName.setText(map.get("fileName"));
            // The value is shown as given without conversion. For example, fileSize "120" shows as
            // "(120 kb)".
            txtFileSize.setText("(" + map.get("fileSize") + " kb)");
        } catch(Exception ex){
            // The fallback row is inflated empty, with no data filled in.
            row = activity.getLayoutInflater().inflate(R.layout.image_grid_row, null);
        }
        return row;
    }
}
