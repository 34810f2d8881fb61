/*
 * Links an asset type id, asset id, equipment id and category, all Strings; the no-argument
 * constructor leaves them null and the four-argument one sets each in that order.
 */
package com.lanmedor.model;

public class SapEquipNo {
    String AssetTypeId;
    String AssetId;
    String EquipmentId;
    String AssetTypeCategory;

    public SapEquipNo() {
    }

    public SapEquipNo(String assetTypeId, String assetId, String equipmentId, String assetTypeCategory) {
        AssetTypeId = assetTypeId;
        AssetId = assetId;
        EquipmentId = equipmentId;
        AssetTypeCategory = assetTypeCategory;
    }

    public String getAssetTypeId() {
        return AssetTypeId;
    }

    public void setAssetTypeId(String assetTypeId) {
        AssetTypeId = assetTypeId;
    }

    public String getAssetId() {
        return AssetId;
    }

    public void setAssetId(String assetId) {
        AssetId = assetId;
    }

    public String getEquipmentId() {
        return EquipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        EquipmentId = equipmentId;
    }

    public String getAssetTypeCategory() {
        return AssetTypeCategory;
    }

    public void setAssetTypeCategory(String assetTypeCategory) {
        AssetTypeCategory = assetTypeCategory;
    }

    /**
     * Returns only EquipmentId, so text built from this object shows just that id; when
     * EquipmentId is null the method returns null.
     */
    @Override
    public String toString() {
        return EquipmentId;
    }

}
