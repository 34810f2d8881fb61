/*
 * List adapter that renders each entry's GridAdapterChildItems object as one grid_row_child. Each
 * row has fixed Id, RowId and index text, plus one bold label and value pair added to GridRowLL
 * for each sub-item with non-blank Text. Each position has its own view type and a new row is
 * inflated on every call, so the pairs are never added twice to a reused row. Errors yield an
 * empty row.
 */
package com.lanmedor.aegispms;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmedor.model.AryObjClassess;

import java.util.ArrayList;
import java.util.HashMap;

public class GridAdapterChild extends BaseAdapter {

    Activity activity;
    public ArrayList<HashMap<String,AryObjClassess.GridAdapterChildItems>> list;
    TextView oId,oRowId,txtindex;

    public GridAdapterChild(Activity activity, ArrayList<HashMap<String,AryObjClassess.GridAdapterChildItems>> oGridAdapterChildItemsList) {
        super();
        this.activity = activity;
        list = oGridAdapterChildItemsList;

    }
    @Override
    public int getViewTypeCount() {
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
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            convertView = activity.getLayoutInflater().inflate(R.layout.grid_row_child, null);
            LinearLayout laLayout = convertView.findViewById(R.id.GridRowLL);
            oId = convertView
                    .findViewById(R.id.oId);
            oRowId = convertView
                    .findViewById(R.id.oRowId);
            txtindex = convertView
                    .findViewById(R.id.txtindex);

            // Each list map must hold its item under the key "GridAdapterChildItems"; if the entry
            // is missing, the next line throws and the catch returns a blank row.
            AryObjClassess.GridAdapterChildItems oGridAdapterChild = list.get(position).get("GridAdapterChildItems");
            oId.setText(  oGridAdapterChild.Id);
            oRowId.setText(  oGridAdapterChild.RowId);
            txtindex.setText(  oGridAdapterChild.RowIndex);
            for  (AryObjClassess.GridAdapterChildItemsSub oItem  :  oGridAdapterChild.GridAdapterChildItemsSubList) {
                // A sub-item whose Text is null or blank is skipped entirely, label included.
                if(oItem.Text != null && !oItem.Text.trim().equals("") ) {
                    LinearLayout.LayoutParams LLparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView myNewLabel = new TextView(convertView.getContext());
                    TextView myNewTextBox = new TextView(convertView.getContext());
                    myNewTextBox.setLayoutParams(LLparams);
                    myNewLabel.setTypeface(myNewLabel.getTypeface(), Typeface.BOLD);
                    // The one params object is given to both new views, so these margins, 10 above
                    // and 4 below, apply to the value as well as to the label.
                    LLparams.setMargins(0, 10, 0, 4);
                    myNewLabel.setLayoutParams(LLparams);
                    myNewLabel.setText(oItem.Label);
                    myNewTextBox.setText(oItem.Text);
                    laLayout.addView(myNewLabel);
                    laLayout.addView(myNewTextBox);
                }
            }

        } catch (Exception e) {
            convertView = activity.getLayoutInflater().inflate(R.layout.grid_row_child, null);

        }
        return convertView;
    }
}
