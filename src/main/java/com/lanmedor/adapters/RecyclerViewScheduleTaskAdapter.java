/*
 * Shows the items of one scheduled task and writes each user edit straight back into the
 * ScheduleTaskItems list it was given, so the caller reads the edits through getList(). The
 * constructor loads extra allowed job position ids from tblParameter once and turns null or "null"
 * comments and readings into empty text. onBindViewHolder fills a holder from one item and enables
 * input only when the status and the job position check both allow it. Each holder's listeners
 * write back only once binding has set holder.item. Row clicks go to the
 * OnScheduleTaskItemsListener by adapter position.
 */
package com.lanmedor.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.aegispms.Global;
import com.lanmedor.aegispms.R;
import com.lanmedor.aegispms.SingleDataAccess;
import com.lanmedor.model.ScheduleTaskItems;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the items of one scheduled task. Ticks, comments and readings are written into the items
 * themselves, so getList() gives them back to the save.
 */
public class RecyclerViewScheduleTaskAdapter extends RecyclerView.Adapter<RecyclerViewScheduleTaskAdapter.MyViewHolder> {
    private Context mContext;
    private List<ScheduleTaskItems> mData;
    private OnScheduleTaskItemsListener mOnScheduleTaskItemsListener;
    /**
     * Trimmed ids from ParaValue of every tblParameter row with ParaId=1; filled once in the
     * constructor and consulted by isJobPositionAllowed on every bind.
     */
    private List<String> lstParaJobPositionIds = new ArrayList<>();

    public RecyclerViewScheduleTaskAdapter(Context mContext, List<ScheduleTaskItems> mData, OnScheduleTaskItemsListener onScheduleTaskItemsListener) {
        this.mContext = mContext;
        this.mData = mData;
        this.mOnScheduleTaskItemsListener = onScheduleTaskItemsListener;

        // Job positions that may tick any restricted item.
        SingleDataAccess objDa = new SingleDataAccess(mContext.getApplicationContext());
        // Index 1 of the cursor is ParaValue, the second name in the projection string.
        Cursor c = objDa.getAllData("tblParameter", "ParaName,ParaValue", "ParaId=1", "");
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    lstParaJobPositionIds.addAll(splitIds(c.getString(1)));
                } while (c.moveToNext());
            }
            c.close();
        }
        objDa.close();

        // The save calls toString() on both, so rows never shown must not hold null either.
        if (mData != null) {
            for (ScheduleTaskItems item : mData) {
                item.setComments(clean(item.getComments()));
                item.setReader(clean(item.getReader()));
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.scheduletask, parent, false);

        return new MyViewHolder(view);
    }

    public List<ScheduleTaskItems> getList() {
        return mData;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int i) {
        ScheduleTaskItems item = mData.get(i);
        // Cleared first: the setChecked and setText calls below fire the holder's listeners, and a
        // recycled holder still points at its previous item, which would otherwise receive this
        // row's values.
        myViewHolder.item = null;

        myViewHolder.txtTaskItemName.setText(item.getTaskItemNameA());

        // clean maps null and "null" to "", so the equals calls below cannot throw.
        String status = clean(item.getStatusId());
        // Status "2" is ticked and enabled, "1" ticked but disabled, "0" or empty unticked and
        // enabled, any other value unticked and disabled; enabling also needs
        // isJobPositionAllowed.
        myViewHolder.chkclick.setChecked(status.equals("1") || status.equals("2"));
        boolean enabled = (status.equals("0") || status.equals("") || status.equals("2")) && isJobPositionAllowed(item);
        myViewHolder.chkclick.setEnabled(enabled);

        myViewHolder.txtComments.setText(item.getComments());
        myViewHolder.txtReader.setText(item.getReader());
        myViewHolder.txtComments.setEnabled(enabled);
        myViewHolder.txtReader.setEnabled(enabled);

        String unitCode = item.getUnitcode();
        String offSetValue = clean(item.getOffSetValue());
        // For example, unit "bar" with offset "0.5" shows "bar (offset 0.5)", unit "bar" with no
        // offset shows "bar", and a null unit shows empty text.
        myViewHolder.txtUnitCode.setText(unitCode == null ? "" : offSetValue.equals("") ? unitCode : unitCode + " (offset " + offSetValue + ")");

        // Main items group their children and take no input.
        boolean isMainItem = "true".equals(item.getIsChildExist());
        // INVISIBLE keeps the checkbox's space in the layout, while the GONE fields take none.
        myViewHolder.chkclick.setVisibility(isMainItem ? View.INVISIBLE : View.VISIBLE);
        myViewHolder.txtComments.setVisibility(isMainItem ? View.GONE : View.VISIBLE);
        // Reader and unit code are shown only for non-main items that have a unit code.
        int readerVisibility = !isMainItem && unitCode != null ? View.VISIBLE : View.GONE;
        myViewHolder.txtReader.setVisibility(readerVisibility);
        myViewHolder.txtUnitCode.setVisibility(readerVisibility);

        // Set last, after every view holds this item's values, so only later user edits reach the
        // item.
        myViewHolder.item = item;
    }

    /**
     * "0" means no restriction. Otherwise the user's job position, or one from tblParameter, must
     * be a whole id in the item's JobPositionId list.
     */
    private boolean isJobPositionAllowed(ScheduleTaskItems item) {
        // "0" returns before any id list is built; a null restriction does not match it and goes
        // on to the id checks.
        if ("0".equals(item.getSpecificJobPositionId())) return true;
        List<String> itemIds = splitIds(item.getJobPositionId());
        Context app = mContext.getApplicationContext();
        // The user's id comes from the application only when it is a Global; otherwise only the
        // tblParameter ids can allow the item. With item ids "3, 12", user "1" fails because whole
        // ids are compared, not substrings.
        String userId = app instanceof Global ? ((Global) app).getJobPositionId() : null;
        if (userId != null && itemIds.contains(userId.trim())) return true;
        for (String paraId : lstParaJobPositionIds) {
            if (itemIds.contains(paraId)) return true;
        }
        return false;
    }

    /**
     * Splits on commas, trims and drops blanks; null gives an empty list. For example " 4,,7 "
     * gives ["4", "7"].
     */
    private static List<String> splitIds(String ids) {
        List<String> result = new ArrayList<>();
        if (ids == null) return result;
        for (String id : ids.split(",")) {
            if (!id.trim().equals("")) result.add(id.trim());
        }
        return result;
    }

    /**
     * The literal text "null" is treated like a null reference.
     */
    private static String clean(String value) {
        return value == null || value.equals("null") ? "" : value;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Listeners are attached once per holder and act on whichever item is bound at the time of the
     * event.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTaskItemName, txtUnitCode;
        CheckBox chkclick;
        EditText txtComments, txtReader;
        // The bound item; null while binding, so the listeners ignore the values being set.
        ScheduleTaskItems item;

        public MyViewHolder(View itemView) {
            super(itemView);

            txtTaskItemName = (TextView) itemView.findViewById(R.id.txtTaskItemName);
            chkclick = (CheckBox) itemView.findViewById(R.id.chkclick);
            txtComments = (EditText) itemView.findViewById(R.id.txtComments);
            txtReader = (EditText) itemView.findViewById(R.id.txtReader);
            txtUnitCode = (TextView) itemView.findViewById(R.id.txtUnitCode);

            chkclick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ticking sets "2" and unticking sets "", so a row that started at "0" comes
                    // back as "" after tick and untick.
                    if (item != null) item.setStatusId(isChecked ? "2" : "");
                }
            });
            txtComments.addTextChangedListener(new AfterTextChangedWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (item != null) item.setComments(s.toString());
                }
            });
            txtReader.addTextChangedListener(new AfterTextChangedWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (item != null) item.setReader(s.toString());
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnScheduleTaskItemsListener != null) {
                        // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while the list
                        // is changing; it is passed on unchanged.
                        mOnScheduleTaskItemsListener.OnScheduleTaskItemsClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Empty before/on methods leave afterTextChanged abstract, so each watcher supplies only that.
     */
    private abstract static class AfterTextChangedWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
        }
    }

    public interface OnScheduleTaskItemsListener {
        void OnScheduleTaskItemsClick(int position);
    }
}
