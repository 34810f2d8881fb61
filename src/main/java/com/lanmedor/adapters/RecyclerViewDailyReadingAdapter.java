/*
 * Binds a list of DailyReading objects to search_dailyreading_row rows in a RecyclerView. Each
 * holder looks up its views once. onBindViewHolder copies the reading's asset type, equipment
 * number, creation time, status, id and category into them on each bind. A row tap passes the
 * holder's current adapter position to the static listener.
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
import com.lanmedor.model.DailyReading;

import java.util.List;

public class RecyclerViewDailyReadingAdapter extends RecyclerView.Adapter<RecyclerViewDailyReadingAdapter.MyViewHolder>{
    private Context mContext ;
    private List<DailyReading> mData ;
    /**
     * The listener is static so that the static holder can reach it. Constructing another adapter
     * of this class replaces it for every existing holder.
     */
    private static OnDailyReadingListener mOnDailyReadingListener ;

    public RecyclerViewDailyReadingAdapter(Context mContext, List<DailyReading> mData, OnDailyReadingListener onDailyReadingListener) {
        this.mContext = mContext;
        this.mData = mData;
        this.mOnDailyReadingListener = onDailyReadingListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Passing the parent with attachToRoot false takes the parent's layout params and leaves
        // attaching to RecyclerView.
        view = mInflater.inflate(R.layout.search_dailyreading_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.assetType.setText(mData.get(position).getAssetType());
        holder.sapequipNo.setText(mData.get(position).getSapequipNo());
        holder.createdAt.setText(mData.get(position).getCreatedAt());
        holder.status.setText(mData.get(position).getStatus());
        // The id goes through String.valueOf before display, so it is shown as text.
        holder.drid.setText(String.valueOf(mData.get(position).getDRId()));
        holder.assetCatType.setText(mData.get(position).getAssetTypeCategory());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnDailyReadingListener{
        void OnDailyReadingClick(int position);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView drid;
        TextView sapequipNo;
        TextView assetType;
        TextView createdAt;
        TextView status;
        TextView assetCatType;
        /**
         * imgshow is looked up but never set by this adapter.
         */
        ImageView imgshow;

        public MyViewHolder(View itemView) {
            super(itemView);
            drid = itemView.findViewById(R.id.drid);
            sapequipNo = itemView.findViewById(R.id.sapequipNo);
            assetType = itemView.findViewById(R.id.assetType) ;
            createdAt = itemView.findViewById(R.id.createdAt);
            status = itemView.findViewById(R.id.status) ;
            assetCatType = itemView.findViewById(R.id.assetCatType) ;
            imgshow = itemView.findViewById(R.id.imgshow) ;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time. It can be RecyclerView.NO_POSITION (-1),
                    // which is passed on unchanged.
                    mOnDailyReadingListener.OnDailyReadingClick(getAdapterPosition());
                }
            });
        }
    }

}
