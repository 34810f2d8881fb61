/*
 * List adapter that shows each map in list as one grid_row, filling three text views from the Id,
 * RowId and Desc keys. Each position gets its own view type and a freshly inflated row, so rows
 * are never reused across positions. Any error yields an empty row.
 */
package com.lanmedor.aegispms;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class GridAdapter extends BaseAdapter {

    Activity activity;
    public ArrayList<HashMap<String, String>> list;
    TextView oId,oRowId,oDesc;
    public GridAdapter(Activity activity, ArrayList<HashMap<String, String>> oArrayMap) {
        super();
        this.activity = activity;
        list = oArrayMap;

    }
    @Override
    public int getViewTypeCount() {
        // Returns at least 1, because an adapter must report a positive number of view types even
        // when the list is empty.
        return getCount() != 0 ? getCount() : 1;
    }


    @Override
    public int getItemViewType(int position) {
        return position;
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


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
                convertView = activity.getLayoutInflater().inflate(R.layout.grid_row, null);

            oId = convertView
                    .findViewById(R.id.oId);
            oRowId = convertView
                    .findViewById(R.id.oRowId);
            oDesc = convertView
                    .findViewById(R.id.oDesc);


            HashMap<String, String> map = list.get(position);
            oId.setText(map.get("Id"));
            oRowId.setText(map.get("RowId"));
            oDesc.setText(map.get("Desc"));


        } catch (Exception e) {
            // The fallback row is inflated without being filled.
            convertView = activity.getLayoutInflater().inflate(R.layout.grid_row, null);

        }
        return convertView;
    }
}
