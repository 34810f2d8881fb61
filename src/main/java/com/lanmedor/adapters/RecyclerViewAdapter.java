/*
 * Binds a list of ScheduleTask objects to task rows in a RecyclerView. onCreateViewHolder inflates
 * a row, and MyViewHolder looks up its views once. onBindViewHolder copies the task's fields into
 * those views on every bind, colours the asset category text and toggles a star for
 * safety-critical equipment. Row taps go through the static listener with the holder's current
 * adapter position.
 */
package com.lanmedor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.aegispms.R;
import com.lanmedor.model.ScheduleTask;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {

    private Context mContext ;
    private List<ScheduleTask> mData ;
    /**
     * The listener is static so that the static holder class can reach it. Each new adapter
     * therefore replaces it for the holders of every adapter of this class.
     */
    private static OnTaskListener mOnTaskListener ;

    public RecyclerViewAdapter(Context mContext, List<ScheduleTask> mData, OnTaskListener onTaskListener) {
        this.mContext = mContext;
        this.mData = mData;
        this.mOnTaskListener = onTaskListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Passing the parent with attachToRoot false applies the parent's layout params and leaves
        // attaching to RecyclerView.
        view = mInflater.inflate(R.layout.search_task_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.id.setText(mData.get(position).getId());
        holder.sdid.setText(mData.get(position).getSDId());
        holder.assetid.setText(mData.get(position).getAssetId());
        holder.assettypecategory.setText(mData.get(position).getAssetTypeCategory());

        // The category is compared in lower case, so "Critical" gives colorRequired, "MAJOR" gives
        // colorMajor and "minor" gives colorHITAGreen. Any other value keeps this default. The
        // category must not be null, because toLowerCase is called on it.
        int colorCode = this.mContext.getResources().getColor(R.color.design_default_color_primary_dark);
        if(mData.get(position).getAssetTypeCategory().toLowerCase().equals("critical")){
            colorCode = this.mContext.getResources().getColor(R.color.colorRequired);
        }else if(mData.get(position).getAssetTypeCategory().toLowerCase().equals("major")){
            colorCode = this.mContext.getResources().getColor(R.color.colorMajor);
        } else if(mData.get(position).getAssetTypeCategory().toLowerCase().equals("minor")){
            colorCode = this.mContext.getResources().getColor(R.color.colorHITAGreen);
        }
        // The colour is set on every bind, default included, so a reused holder never keeps the
        // colour from the previous task.
        holder.assettypecategory.setTextColor(colorCode);

        holder.taskid.setText(mData.get(position).getTaskId());
        // The work order number is shown in the view with id equipmentid, and EquipmentId below
        // goes in the view with id assettype.
        holder.WorkOrderNumber.setText(mData.get(position).getWorkOrderNumber());
        holder.taskname.setText(mData.get(position).getTaskName());
        holder.EquipmentId.setText((mData.get(position).getEquipmentId()));
        holder.type.setText(mData.get(position).getType());
        // String.valueOf turns any value into text, and a null object shows as "null".
        holder.createdAt.setText(String.valueOf(mData.get(position).getCreatedAt()));
        holder.status.setText(String.valueOf(mData.get(position).getStatus()));
        holder.txtDepartment.setText(String.valueOf(mData.get(position).getDepartment()));
        holder.txtDepartmentStatus.setText(String.valueOf(mData.get(position).getDepartmentStatus()));

        // The star shows only when the value's text is exactly "1". Both branches set visibility
        // so that reused holders are reset.
        if (String.valueOf(mData.get(position).getSafetyCriticalEquipment()).equals("1")) {
            holder.imgStarred.setVisibility(View.VISIBLE);
        } else {
            holder.imgStarred.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView id ;
        TextView sdid;
        TextView assetid;
        TextView assettypecategory;
        TextView taskid ;
        TextView WorkOrderNumber;
        TextView taskname;
        TextView EquipmentId;
        TextView type;
        TextView createdAt;
        TextView status;
        TextView txtDepartment;
        TextView txtDepartmentStatus;
        ImageView imgshow;
        ImageView imgStarred;

        public MyViewHolder(View itemView) {
            super(itemView);

            id = itemView.findViewById(R.id.id);
            sdid = itemView.findViewById(R.id.sdid);
            assetid = itemView.findViewById(R.id.assetid) ;
            assettypecategory = itemView.findViewById(R.id.assettypecategory) ;
            taskid = itemView.findViewById(R.id.taskid) ;
            WorkOrderNumber = itemView.findViewById(R.id.equipmentid) ;
            taskname = itemView.findViewById(R.id.taskname) ;
            EquipmentId = itemView.findViewById(R.id.assettype) ;
            type = itemView.findViewById(R.id.type);
            createdAt = itemView.findViewById(R.id.createdAt);
            status = itemView.findViewById(R.id.status) ;
            txtDepartment = itemView.findViewById(R.id.txtDepartment) ;
            txtDepartmentStatus = itemView.findViewById(R.id.txtDepartmentStatus) ;
            imgshow = itemView.findViewById(R.id.imgshow) ;
            imgStarred = itemView.findViewById(R.id.imgStarred);
            // The position is read at click time, so it follows moves. It can be
            // RecyclerView.NO_POSITION (-1), which the listener receives unchanged.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnTaskListener.OnTaskClick(getAdapterPosition());
                }
            });
        }
    }

    public interface OnTaskListener{
        void OnTaskClick(int position);
    }
}
