/*
 * Supplies the id/description rows for the FilterCheckboxList dialog, with a visible checkbox per
 * row in multi-selection. Each row's starting tick comes from its Checked key being "1". Once any
 * checkbox changes, isToggled stops getView from resetting the on-screen state from the data.
 * arlistCurrData then keeps the user's ticks as rows are rebuilt. In single selection this code
 * leaves the checkbox visibility to the layout and enlarges the description text of a preselected
 * row.
 */
package com.lanmedor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanmedor.aegispms.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiSelectCheckBoxAdapter extends BaseAdapter {

    /**
     * Paired with getItemViewType returning the position, each row gets its own view type. An
     * empty list reports 1, because ListView rejects less.
     */
    public int getViewTypeCount() {
        if(this.getCount() == 0) return 1;
        return this.getCount();
    }
    Activity activity;
    public ArrayList<HashMap<String, String>> list;
    /**
     * arlistPreData holds the state from the data, and arlistCurrData holds the state on screen;
     * in multi-selection arlistCurrData starts from Checked, so rows not yet shown keep their tick.
     * Both are sized once here, so the list length must not change afterwards, or indexing throws
     * and a blank row is returned.
     */
    public Boolean [] arlistPreData,arlistCurrData;
    /**
     * isToggled is adapter-wide: one change on any row makes every later getView keep
     * arlistCurrData.
     */
    public Boolean isToggled = false;
    public boolean isMultiSelection = false;
    public MultiSelectCheckBoxAdapter(Activity activity, ArrayList<HashMap<String, String>> list, boolean isMultiSelectionParam){
        super();
        this.activity = activity;
        this.list = list;
        this.isMultiSelection = isMultiSelectionParam;

        arlistPreData = new Boolean[list.size()];
        arlistCurrData = new Boolean[list.size()];

        for(int i = 0; i < list.size(); i++ ){
            arlistPreData[i] = false;
            // Using "1".equals tolerates a missing Checked key here. In single selection every
            // entry starts false.
            arlistCurrData[i] = isMultiSelection && "1".equals(list.get(i).get("Checked"));
        }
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

    /**
     * These view fields are shared across rows and hold only the row currently being built.
     */
    TextView oObjectId, oDesc;
    CheckBox oCheckBox;
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row;
        try {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(R.layout.multiselectcheckbox_row, null);

            oObjectId = row.findViewById(R.id.oObjectId);
            oDesc = row.findViewById(R.id.oDesc);
            oCheckBox = row.findViewById(R.id.oCheckBox);

            HashMap<String, String> map = list.get(position);
            oObjectId.setText(map.get("ObjectId"));
            oDesc.setText(map.get("Desc"));
            if (this.isMultiSelection == true) {
                oCheckBox.setVisibility(View.VISIBLE);
                // getView calls equals on the Checked value, so a row without that key throws and
                // comes back blank.
                oCheckBox.setChecked(map.get("Checked").equals("1") ? true : false);
                arlistPreData[position] = map.get("Checked").equals("1") ? true : false;
                if (!isToggled) {
                    arlistCurrData[position] = map.get("Checked").equals("1") ? true : false;
                }
            } else {
                if (map.get("Checked").equals("1")) {
                    // The text size is only ever raised, never reset, because each call inflates a
                    // fresh row.
                    oDesc.setTextSize(19);
                }
            }

            // The listener is registered after the data-driven setChecked calls, so those calls do
            // not fire it. The setChecked calls below fire it only when the state differs, and
            // then it writes back the same value.
            oCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    isToggled = true;
                    // A tap relayed by FilterCheckboxList's item click lands here through
                    // setChecked and is stored by position.
                    arlistCurrData[position] = isChecked;
                    if (arlistPreData[position] != arlistCurrData[position]) {
                        arlistCurrData[position] = isChecked;
                    }
                }
            });

            // The stored on-screen state has the final say over the data tick. For example, a row
            // whose data says "1" but that the user unticked after a toggle is shown unticked.
            if (arlistCurrData != null && arlistCurrData.length > 0) {
                if (arlistCurrData[position] == true) {
                    oCheckBox.setVisibility(View.VISIBLE);
                    oCheckBox.setChecked(true);
                } else {
                    oCheckBox.setChecked(arlistCurrData[position]);
                }
            }
        } catch(Exception ex){
            // The fallback row is inflated empty, with no data filled in.
            row = activity.getLayoutInflater().inflate(R.layout.multiselectcheckbox_row, null);
        }

        return row;
    }
}
