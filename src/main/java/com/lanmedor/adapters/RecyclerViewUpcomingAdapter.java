/*
 * Lists upcoming scheduled tasks for assets and tells a listener which row was tapped. The
 * constructor keeps the context, the task list and the listener. onCreateViewHolder inflates one
 * row layout, and the holder looks up its text views once. onBindViewHolder writes the id,
 * equipment, asset type, task name, due time, category and event of the task at the index into
 * them. Each row's click handler sends its adapter position to the listener, which is kept in a
 * static field.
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
import com.lanmedor.model.AssetUpcomingScheduleTask;

import java.util.List;

public class RecyclerViewUpcomingAdapter extends RecyclerView.Adapter<RecyclerViewUpcomingAdapter.MyViewHolder> {
    private Context mContext;
    private List<AssetUpcomingScheduleTask> mData;
    /**
     * Static, so every holder of every instance of this adapter reports to the listener set by the
     * newest adapter.
     */
    private static OnTaskListener mOnTaskListener;

    public RecyclerViewUpcomingAdapter(Context mContext, List<AssetUpcomingScheduleTask> mData,OnTaskListener onTaskListener) {
        this.mContext = mContext;
        // The list is stored by reference, so the caller's later edits to it are what the rows
        // show.
        this.mData = mData;
        this.mOnTaskListener = onTaskListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.search_upcomingtask_row, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {
        myViewHolder.id.setText(mData.get(i).getId());
        myViewHolder.equipmentid.setText(mData.get(i).getEquipmentId());
        myViewHolder.assetType.setText(mData.get(i).getAssetType());
        myViewHolder.task.setText(mData.get(i).getTaskName());
        myViewHolder.equipmentid.setText(mData.get(i).getEquipmentId());
        myViewHolder.DueAt.setText(mData.get(i).getDueAt());
        myViewHolder.assetCatType.setText(mData.get(i).getAssetTypeCategory());
        myViewHolder.event.setText(mData.get(i).getEvent());

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView id, equipmentid,assetType, event, task, DueAt, assetCatType;
        ImageView imgshow;

        public MyViewHolder(View itemView) {
            super(itemView);
           id=itemView.findViewById(R.id.id);
            equipmentid=itemView.findViewById(R.id.equipmentid);
            assetType=itemView.findViewById(R.id.assetType);
            event=itemView.findViewById(R.id.event);
            task=itemView.findViewById(R.id.task);
            DueAt=itemView.findViewById(R.id.DueAt);
            imgshow=itemView.findViewById(R.id.imgshow);
            assetCatType=itemView.findViewById(R.id.assetCatType);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position can be RecyclerView.NO_POSITION while the row is being removed.
                    // It is forwarded without a check.
                    mOnTaskListener.OnTaskClick(getAdapterPosition());
                }
            });

        }

    }
    public interface OnTaskListener
    {
        void OnTaskClick(int position);
    }
}
