/*
 * Binds a list of MileStoneProp objects to search_milestone_row rows in a RecyclerView. Holders
 * find their views once. onBindViewHolder copies the asset type, equipment number, creation time,
 * milestone, status, category and id into them on each bind. A row tap sends the holder's current
 * adapter position to the static listener.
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
import com.lanmedor.model.MileStoneProp;

import java.util.List;

public class RecyclerViewMileStoneAdapter extends RecyclerView.Adapter<RecyclerViewMileStoneAdapter.MyViewHolder>{
    private Context mContext ;
    private List<MileStoneProp> mData ;
    /**
     * The listener is static so that the static holder can reach it. A newer adapter of this class
     * replaces it for all holders.
     */
    private static OnMileStoneListener mOnMileStoneListener ;

    public RecyclerViewMileStoneAdapter(Context mContext, List<MileStoneProp> mData, OnMileStoneListener onMileStoneListener) {
        this.mContext = mContext;
        this.mData = mData;
        this.mOnMileStoneListener = onMileStoneListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // The parent is passed with attachToRoot false so the row takes the parent's layout params
        // and RecyclerView attaches it.
        view = mInflater.inflate(R.layout.search_milestone_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.assetType.setText(mData.get(position).getAssetType());
        holder.sapequipNo.setText(mData.get(position).getSapequipNo());
        holder.createdAt.setText(mData.get(position).getCreatedAt());
        holder.milestone.setText(mData.get(position).getMilestone());
        holder.status.setText(mData.get(position).getStatus());
        holder.assetCatType.setText(mData.get(position).getAssetTypeCategory());
        // The id goes through String.valueOf so it is shown as text.
        holder.msid.setText(String.valueOf(mData.get(position).getMsid()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnMileStoneListener{
        void OnMileStoneClick(int position);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView msid;
        TextView sapequipNo;
        TextView assetType;
        TextView milestone;
        TextView createdAt;
        TextView status;
        TextView assetCatType;
        /**
         * imgshow is looked up but nothing in this adapter sets it.
         */
        ImageView imgshow;

        public MyViewHolder(View itemView) {
            super(itemView);
            msid = itemView.findViewById(R.id.msid);
            sapequipNo = itemView.findViewById(R.id.sapequipNo);
            assetType = itemView.findViewById(R.id.assetType) ;
            milestone = itemView.findViewById(R.id.milestone) ;
            createdAt = itemView.findViewById(R.id.createdAt);
            status = itemView.findViewById(R.id.status) ;
            assetCatType = itemView.findViewById(R.id.assetCatType) ;
            imgshow = itemView.findViewById(R.id.imgshow) ;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens. It can be
                    // RecyclerView.NO_POSITION (-1), which reaches the listener as is.
                    mOnMileStoneListener.OnMileStoneClick(getAdapterPosition());
                }
            });
        }
    }
}
