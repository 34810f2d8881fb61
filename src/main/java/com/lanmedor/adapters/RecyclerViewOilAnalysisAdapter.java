/*
 * Shows oil analysis records as list rows and reports taps back to the screen that owns the list.
 * The constructor keeps the context, the record list and a click listener. onCreateViewHolder
 * inflates one row layout, and the holder looks up its text views once. onBindViewHolder fills
 * those views from the record at the given index. Each row's click handler passes the row's
 * current adapter position to the listener, which sits in a static field.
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
import com.lanmedor.model.OilAnalysisProp;

import java.util.List;

public class RecyclerViewOilAnalysisAdapter extends RecyclerView.Adapter<RecyclerViewOilAnalysisAdapter.MyViewHolder> {
    private Context mContext;
    private List<OilAnalysisProp> mData;
    /**
     * Because this field is static, every holder of every instance of this adapter calls the
     * listener stored by the most recently constructed adapter.
     */
    private static OnOilAnalysisListener mOnOilAnalysisListener;

    public RecyclerViewOilAnalysisAdapter(Context mContext, List<OilAnalysisProp> mData,OnOilAnalysisListener onOilAnalysisListener) {
        this.mContext = mContext;
        // The list is kept by reference, not copied, so rows follow later changes to it once the
        // adapter is notified.
        this.mData = mData;
        this.mOnOilAnalysisListener = onOilAnalysisListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.search_oilanalysis_row, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {
        myViewHolder.assetType.setText(mData.get(i).getAssetType());
        myViewHolder.EquipmentId.setText(mData.get(i).getEquipmentId());
        myViewHolder.createdAt.setText(mData.get(i).getCreatedAt());
        myViewHolder.OilType.setText(mData.get(i).getOilType());
        myViewHolder.status.setText(mData.get(i).getStatus());
        myViewHolder.assetCatType.setText(mData.get(i).getAssetTypeCategory());
        // String.valueOf turns the id into text, so setText receives a string whatever type the
        // getter returns.
        myViewHolder.OAId.setText(String.valueOf(mData.get(i).getOAId()));

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView assetType, EquipmentId, createdAt, OilType, status, assetCatType, OAId;
        ImageView imgshow;

        public MyViewHolder(View itemView) {
            super(itemView);
            OAId=itemView.findViewById(R.id.OAId);
            EquipmentId=itemView.findViewById(R.id.EquipmentId);
            assetType=itemView.findViewById(R.id.assetType);
            OilType=itemView.findViewById(R.id.OilType);
            createdAt=itemView.findViewById(R.id.createdAt);
            status=itemView.findViewById(R.id.status);
            assetCatType=itemView.findViewById(R.id.assetCatType);
            imgshow=itemView.findViewById(R.id.imgshow);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION while the row is
                    // being removed or has not yet been laid out. The value is passed to the
                    // listener as is.
                    mOnOilAnalysisListener.OnOilAnalysisClick(getAdapterPosition());
                }
            });
        }


    }
    public interface OnOilAnalysisListener
    {
        void OnOilAnalysisClick(int position);
    }
}
