/*
 * Shows unplanned task records as list rows and forwards row taps to a listener. The constructor
 * stores the context, the record list and the listener. onCreateViewHolder inflates the row
 * layout, and the holder finds each text view once. onBindViewHolder copies the fields of the
 * record at the bound index into those views. A click on a row hands its adapter position to the
 * listener, which is shared through a static field.
 */
package com.lanmedor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.aegispms.R;
import com.lanmedor.model.UnplannedTaskProp;

import java.util.List;

public class RecyclerViewUnplannedTaskAdapter extends RecyclerView.Adapter<RecyclerViewUnplannedTaskAdapter.MyViewHolder>{
    /**
     * This field is static, so all holders of all instances of this adapter call the listener
     * given to the last adapter constructed.
     */
    private static OnUnplannedTaskListener mOnUnplannedTaskListener;
    private Context mContext;
    public RecyclerViewUnplannedTaskAdapter(Context mContext, List<UnplannedTaskProp> mData, OnUnplannedTaskListener onUnplannedTaskListener) {
        this.mContext = mContext;
        // The caller's list is held by reference, so items added to or removed from it show up
        // after the adapter is notified.
        this.mData = mData;
        this.mOnUnplannedTaskListener = onUnplannedTaskListener;
    }

    private List<UnplannedTaskProp> mData;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.search_unplannedtask_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        myViewHolder.assetType.setText(mData.get(i).getAssetType());
        myViewHolder.sapequipNo.setText(mData.get(i).getEquipmentId());
        // The createdAt view shows the record's timestamp.
        myViewHolder.createdAt.setText(mData.get(i).getTimestamp());
        myViewHolder.status.setText(mData.get(i).getStatus());
        myViewHolder.uptype.setText(mData.get(i).getUnplannedType());
        myViewHolder.assetCatType.setText(mData.get(i).getAssetTypeCategory());
        // The task id goes through String.valueOf, so setText always gets text.
        myViewHolder.tid.setText(String.valueOf(mData.get(i).getTId()));

    }
    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView assetType,sapequipNo,createdAt, uptype, status, assetCatType, tid;
        ImageView imgshow;

        public MyViewHolder(View itemView) {
            super(itemView);
            tid=itemView.findViewById(R.id.tid);
            sapequipNo=itemView.findViewById(R.id.sapequipNo);
            assetType=itemView.findViewById(R.id.assetType);
            uptype=itemView.findViewById(R.id.uptype);
            createdAt=itemView.findViewById(R.id.createdAt);
            status=itemView.findViewById(R.id.status);
            assetCatType=itemView.findViewById(R.id.assetCatType);
            imgshow=itemView.findViewById(R.id.imgshow);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position may be RecyclerView.NO_POSITION if the row is not bound at
                    // click time. The listener receives it unchanged.
                    mOnUnplannedTaskListener.OnUnplannedTaskClick(getAdapterPosition());
                }
            });
        }


    }
    public interface OnUnplannedTaskListener
    {
        void OnUnplannedTaskClick(int position);
    }
}
