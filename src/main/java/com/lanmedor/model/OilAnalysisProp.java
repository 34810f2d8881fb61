/*
 * Mutable record of one oil analysis for an asset: oil type, analysis date, machine and oil hours,
 * consumption, status and category, plus a list of detail rows. Each OilAnalysisDetail row holds a
 * component id and its value, tied back to the analysis only through the OAId string. No
 * constructor is declared, so instances start with every String null and an empty detail list,
 * then get filled through setters.
 */
package com.lanmedor.model;

import java.util.ArrayList;
import java.util.List;

public class OilAnalysisProp {
    String OAId;
    String OTId;
    String AssetId;
    String DateAnalysed;
    String CIId;
    /**
     * Hours and consumption are held as text; nothing here parses them or checks their range.
     */
    String MachineHours;
    String OilHours;
    String Consumption;
    String StatusId;
    String OilType;

    /**
     * Returns the live list, not a copy, so adding or removing rows through it changes this
     * analysis.
     */
    public List<OilAnalysisDetail> getOilAnalysisDetailList() {
        return oilAnalysisDetailList;
    }

    /**
     * Stores the given list itself; passing null replaces the empty default and makes
     * getOilAnalysisDetailList return null.
     */
    public void setOilAnalysisDetailList(List<OilAnalysisDetail> oilAnalysisDetailList) {
        this.oilAnalysisDetailList = oilAnalysisDetailList;
    }

    public String getOilType() {
        return OilType;
    }

    public void setOilType(String oilType) {
        OilType = oilType;
    }

    public String getEquipmentId() {
        return EquipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        EquipmentId = equipmentId;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        CreatedAt = createdAt;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Declared after the accessors that use them, which Java allows anywhere in the class.
     */
    String EquipmentId;
    String assetType;
    String CreatedAt;
    String Status;

    public String getAssetTypeCategory() {
        return AssetTypeCategory;
    }

    public void setAssetTypeCategory(String assetTypeCategory) {
        AssetTypeCategory = assetTypeCategory;
    }

    String AssetTypeCategory;

    /**
     * Static, so a row holds no reference to its parent; the link is only the OAId value.
     */
    public static class OilAnalysisDetail{
        /*
        Id 	OAId 	OACId 	Value
         */

        String Id;
        String OAId;
        String OACId;
        String Value;

        /**
         * Leaves Id and OAId null until set.
         */
        public OilAnalysisDetail(String OACId, String value) {
            this.OACId = OACId;
            Value = value;
        }

        /**
         * Sets all four columns; the arguments are all Strings, so their order must match id,
         * OAId, OACId, value.
         */
        public OilAnalysisDetail(String id, String OAId, String OACId, String value) {
            Id = id;
            this.OAId = OAId;
            this.OACId = OACId;
            Value = value;
        }

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getOAId() {
            return OAId;
        }

        public void setOAId(String OAId) {
            this.OAId = OAId;
        }

        public String getOACId() {
            return OACId;
        }

        public void setOACId(String OACId) {
            this.OACId = OACId;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            Value = value;
        }
    }
    /**
     * Starts empty so rows can be added without a null check.
     */
    List<OilAnalysisDetail> oilAnalysisDetailList=new ArrayList<>();

    public String getOAId() {
        return OAId;
    }

    public void setOAId(String OAId) {
        this.OAId = OAId;
    }

    public String getOTId() {
        return OTId;
    }

    public void setOTId(String OTId) {
        this.OTId = OTId;
    }

    public String getAssetId() {
        return AssetId;
    }

    public void setAssetId(String assetId) {
        AssetId = assetId;
    }

    public String getDateAnalysed() {
        return DateAnalysed;
    }

    public void setDateAnalysed(String dateAnalysed) {
        DateAnalysed = dateAnalysed;
    }

    public String getCIId() {
        return CIId;
    }

    public void setCIId(String CIId) {
        this.CIId = CIId;
    }

    public String getMachineHours() {
        return MachineHours;
    }

    public void setMachineHours(String machineHours) {
        MachineHours = machineHours;
    }

    public String getOilHours() {
        return OilHours;
    }

    public void setOilHours(String oilHours) {
        OilHours = oilHours;
    }

    public String getConsumption() {
        return Consumption;
    }

    public void setConsumption(String consumption) {
        Consumption = consumption;
    }

    public String getStatusId() {
        return StatusId;
    }

    public void setStatusId(String statusId) {
        StatusId = statusId;
    }


}
