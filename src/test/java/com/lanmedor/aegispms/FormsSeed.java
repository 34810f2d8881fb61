/*
 * Seeds the reference tables whose entries the daily-reading, milestone and oil-analysis forms
 * offer, and turns a list screen's rows into strings for assertions. Tests call masters in setup
 * before launching any screen.
 */
package com.lanmedor.aegispms;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.model.AssetOffset;
import com.lanmedor.model.AssetType;
import com.lanmedor.model.ColorIndicator;
import com.lanmedor.model.Milestone;
import com.lanmedor.model.OilAnalysisComponent;
import com.lanmedor.model.OilType;
import com.lanmedor.model.SapEquipNo;
import com.lanmedor.model.Unit;

/** The masters of the daily-reading, milestone and oil-analysis forms, and the rows of a list screen. */
final class FormsSeed {
    /**
     * Each equipment row's first value matches an asset type id (1, 2, 4). Assets 11, 21 and 41
     * are the ones the tests put on records. The single offset is for asset 21 with unit 1.
     */
    static void masters(Context app) {
        SingleDataAccess db = new SingleDataAccess(app);
        db.INSERTINTOtblPMSAssetType(new AssetType("1", "Diesel Generator"));
        db.INSERTINTOtblPMSAssetType(new AssetType("2", "Air Compressor"));
        db.INSERTINTOtblPMSAssetType(new AssetType("4", "Ventilation Fan"));
        db.INSERTINTOtblPMSAssetBase(new SapEquipNo("1", "11", "DG-01", "Critical"));
        db.INSERTINTOtblPMSAssetBase(new SapEquipNo("2", "21", "AC-01", "Major"));
        db.INSERTINTOtblPMSAssetBase(new SapEquipNo("4", "41", "VF-01", "Minor"));
        db.INSERTINTOtblPMSUnit(new Unit("1", "Running Hours", "HRS"));
        db.INSERTINTOtblPMSUnit(new Unit("2", "Pressure", "BAR"));
        db.INSERTINTOtblAssetOffset(new AssetOffset("21", "1", "1200"));
        db.INSERTINTOtblPMSMilestone(new Milestone("1", "Commissioned"));
        db.INSERTINTOtblPMSMilestone(new Milestone("2", "Major Overhaul Completed"));
        db.INSERTINTOtblOilType(new OilType("1", "Engine Oil SAE 15W-40"));
        db.INSERTINTOtblColorIndicator(new ColorIndicator("1", "Green"));
        db.INSERTINTOtblColorIndicator(new ColorIndicator("3", "Red"));
        db.INSERTINTOtblOilAnalysisComponent(new OilAnalysisComponent("1", "Iron (Fe)"));
        db.INSERTINTOtblOilAnalysisComponent(new OilAnalysisComponent("2", "Copper (Cu)"));
    }

    /** The texts of each row of the list screen in front, "|"-joined per row. */
    static String[] rows(Activity list) {
        RecyclerView rv = list.findViewById(R.id.recyclerviewid);
        // The fixed 1080 by 4000 layout makes the RecyclerView create holders.
        // findViewHolderForAdapterPosition returns null for a position not laid out, so a taller
        // list would throw.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        String[] out = new String[rv.getAdapter().getItemCount()];
        for (int i = 0; i < out.length; i++) out[i] = texts(rv.findViewHolderForAdapterPosition(i).itemView);
        return out;
    }

    /**
     * Walks the tree depth-first, appending each visible TextView's text plus "|". Hidden views
     * add nothing, children included, so AC-01 and Air Compressor give "AC-01|Air Compressor|".
     */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
