/*
 * Holds an asset type's id and name, both set once in the constructor and read through two
 * getters.
 */
package com.lanmedor.model;

public class AssetType {

    String AssetTypeId;
    String AssetType;

    public AssetType(String assetTypeId, String assetType) {
        AssetTypeId = assetTypeId;
        AssetType = assetType;
    }

    public String getAssetTypeId() {
        return AssetTypeId;
    }

    public String getAssetType() {
        return AssetType;
    }
}
