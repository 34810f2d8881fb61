/*
 * Groups small public-field holders: an entry with an Integer value, a string value and a text,
 * and a grid row item that owns a list of label and text sub-entries.
 */
package com.lanmedor.model;

import java.util.ArrayList;
import java.util.List;

public class AryObjClassess {

    public static class AryMaster{
        public Integer Value;
        public String ValueString;
        public String Text;
    }

    public static class GridAdapterChildItems{
        public String Id;
        public String RowId;
        public String RowIndex;
        /**
         * Starts empty, so sub-entries can be added at once without a null check.
         */
        public List<GridAdapterChildItemsSub> GridAdapterChildItemsSubList=new ArrayList<>();

        /**
         * Package-private, so only code in com.lanmedor.model can create these.
         */
        GridAdapterChildItems(){

        }
    }
    public static class GridAdapterChildItemsSub{
        public String Label;
        public String Text;
    }


}
