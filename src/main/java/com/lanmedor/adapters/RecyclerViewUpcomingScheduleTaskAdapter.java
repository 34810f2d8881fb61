/*
 * Lists the task items of an upcoming schedule task, each with a checkbox whose visibility and
 * enabled state depend on the item and on the user's job position. When a holder is created, the
 * adapter reads a parameter value from the local tblParameter table into strParaValue. Binding
 * then combines that value with the job position held by the Global application object to decide
 * whether the checkbox may be ticked. getList returns the same list the rows are drawn from.
 */
package com.lanmedor.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.lanmedor.aegispms.Global;
import com.lanmedor.aegispms.R;
import com.lanmedor.aegispms.SingleDataAccess;
import com.lanmedor.model.ScheduleTaskItems;

import java.util.List;

public class RecyclerViewUpcomingScheduleTaskAdapter extends RecyclerView.Adapter<RecyclerViewUpcomingScheduleTaskAdapter.MyViewHolder> {
    private Context mContext;
    private List<ScheduleTaskItems> mData;
    private SQLiteDatabase PMSDB;
    /**
     * Static, so one listener is shared by all instances of this adapter.
     */
    private static OnUpcomingScheduleTaskItemsListener mOnScheduleTaskItemsListener;
    private static RequestQueue requestQueue;
    /**
     * onCreateViewHolder sets this value, and it always runs before a row is bound;
     * onBindViewHolder reads it. While it is empty, the parameter-list check in binding is
     * skipped.
     */
    public String strParaValue = "";
    Global gv;

    public RecyclerViewUpcomingScheduleTaskAdapter(Context mContext, List<ScheduleTaskItems> mData, OnUpcomingScheduleTaskItemsListener onScheduleTaskItemsListener) {
        this.mContext = mContext;
        this.mData = mData;
        this.mOnScheduleTaskItemsListener = onScheduleTaskItemsListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        SingleDataAccess objDa;
        objDa = new SingleDataAccess(mContext.getApplicationContext());
        // This selects the rows whose ParaId is 1. The loop keeps column 1 (ParaValue) of the last
        // row, so with several matches only the last one counts, and with no match the earlier
        // value stays. The query runs again for every new holder.
        Cursor c = objDa.getAllData("tblParameter", "ParaName,ParaValue", "ParaId=1", "");
        if (c.moveToFirst()) {
            do {
                strParaValue = c.getString(1);
            } while (c.moveToNext());
        }
        c.close();

        View view;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.upcomingscheduletask, parent, false);

        return new MyViewHolder(view);
    }
    /**
     * Returns the adapter's own list, not a copy, so callers see and change the rows being shown.
     */
    public List<ScheduleTaskItems> getList() {
        return mData;
    }
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int i) {

        // The application object must be a Global, or this cast throws ClassCastException.
        gv=((Global)mContext.getApplicationContext());

        // Holders are reused, so the checkbox is made visible again before the child check can
        // hide it.
        myViewHolder.chkclick.setVisibility(View.VISIBLE);

        myViewHolder.txtTaskItemName.setText(mData.get(i).getTaskItemNameA());
        myViewHolder.taskItemId.setText(mData.get(i).getTaskItemId());
        myViewHolder.jobPositionId.setText(mData.get(i).getJobPositionId());
        myViewHolder.isChildExist.setText(mData.get(i).getIsChildExist());
        // An item with child items gets no visible checkbox. INVISIBLE still keeps the checkbox's
        // space in the row layout.
        if(mData.get(i).getIsChildExist().equals("true")) myViewHolder.chkclick.setVisibility(View.INVISIBLE);
        myViewHolder.specificJobPositionId.setText(mData.get(i).getSpecificJobPositionId());
        myViewHolder.typeId.setText(mData.get(i).getTypeId());

        // Items bound to specific job positions can only be ticked by the user's own
        // job position or by one listed in the stored parameter value.
        myViewHolder.chkclick.setEnabled(true);
        // A value of "0" means no specific job position. Wrapping both sides in commas makes each
        // match a whole entry. For example, with the item list "3,12" and the user's position 1,
        // ",3,12," does not contain ",1,", so 1 is not taken to match 12.
        if(!mData.get(i).getSpecificJobPositionId().equals("0")) {
            myViewHolder.chkclick.setEnabled(false);
            if((","+mData.get(i).getJobPositionId()+",").indexOf(","+gv.getJobPositionId()+",") != -1) {
                myViewHolder.chkclick.setEnabled(true);
            }else if(!strParaValue.equals("")){
                String[] strPPM = strParaValue.split(",");
                String strJPID = mData.get(i).getSpecificJobPositionId();
                strJPID= ","+strJPID+",";
                for (int x = 0; x < (strPPM.length); x++) {
                    if (strJPID.contains("," + strPPM[x] + ",")) {
                        myViewHolder.chkclick.setEnabled(true);
                        break;
                    }
                }
            }
        }

        // Every bound row starts unticked, so a reused holder never carries a tick from another
        // item.
        myViewHolder.chkclick.setChecked(false);
    }

    /**
     * Only the last dot counts: "report.v2.pdf" becomes "report.v2", and "notes" comes back
     * unchanged.
     */
    static String stripExtension (String str)
    {
        // Handle null case specially.

        if (str == null) return null;

        // Get position of last '.'.

        int pos = str.lastIndexOf(".");
        // If there wasn't any '.' just return the string as is.
        if (pos == -1) return str;

        // Otherwise return the string, up to the dot.
        return str.substring(0, pos);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView taskItemId,jobPositionId,specificJobPositionId,typeId,txtTaskItemName,isChildExist;
        CheckBox chkclick;

        public MyViewHolder(View itemView) {
            super(itemView);

            taskItemId = itemView.findViewById(R.id.taskItemId);
            jobPositionId = itemView.findViewById(R.id.jobPositionId);
            specificJobPositionId = itemView.findViewById(R.id.specificJobPositionId);
            typeId = itemView.findViewById(R.id.typeId);
            chkclick = itemView.findViewById(R.id.chkclick);
            txtTaskItemName = itemView.findViewById(R.id.txtTaskItemName);
            isChildExist = itemView.findViewById(R.id.isChildExist);
        }
    }
    public interface OnUpcomingScheduleTaskItemsListener {
        void OnUpcomingScheduleTaskItemsListener(int position);
    }
}
