/*
 * Edits one oil analysis record. onCreate runs the steps in a fixed order: AssignControl binds the
 * views, and LoadList builds one numeric input per oil analysis component. In edit mode,
 * DisplayData then loads the saved record. FillSpinner runs last and fills the four lookup
 * spinners, preselecting the ids that DisplayData stored in each spinner's tag. Each spinner's tag
 * holds the id of its current selection, and saveupdate reads those tags and the inputs to save
 * the record (draft or pending upload); edit mode can also delete it.
 */
package com.lanmedor.aegispms;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.lanmedor.model.AryObjClassess;
import com.lanmedor.model.DataStatusKey;
import com.lanmedor.model.OilAnalysisProp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class OilAnalysis extends BaseValidation {

    private EditText txtDateAnalysed,txtConsumption,txtMachineHours,txtOilHours;
    CheckBox chkDraft;
    /**
     * The tag of each spinner holds the id of its current selection. DisplayData sets it to the
     * saved id before FillSpinner runs, and the item listeners overwrite it whenever the selection
     * changes.
     */
    private Spinner spnAssetType,spnSapEquipNo,spnOilType,spnColorIndicator;

    private final Handler handler = new Handler();
    //ActionBar
    ActionBar ab;

    //Spinner Data
    protected  static AryObjClassess.AryMaster [] aryAssetTypes,aryEquipments,aryOilType,aryColorIndicator;
    protected  static String[] aryMasterItems;
    protected  static Integer aryMasterItemsSelectedIndex;

    /**
     * This stays "0" unless DisplayData finds an uploaded record. onCreateOptionsMenu checks it to
     * hide save and delete.
     */
    public String strStatusId ="0";
    private int pageMode=1; //1 new 2-edit

    /**
     * Maps each component id to its name, filled by LoadList. saveupdate loops over its keys to
     * find the inputs tagged "OACId_<id>".
     */
    Map<Integer, String> components;
    private LinearLayout llComponants;

    private Button btnSubmit;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Add, search and filter are always hidden. Save is hidden only for uploaded records, and
        // delete is turned back on below for edited records.
        inflater.inflate(R.menu.actionbar_menu, menu);

        menu.findItem(R.id.action_add).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_filter).setVisible(false);
        if(strStatusId.equals(DataStatusKey.Uploaded.toString())){
            menu.findItem(R.id.action_save).setVisible(false);
            menu.findItem(R.id.action_delete).setVisible(false);
        }
        // Delete is shown for every edited record but an uploaded one.
        if (pageMode==2 && !strStatusId.equals(DataStatusKey.Uploaded.toString())){
            menu.findItem(R.id.action_delete).setVisible(true);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Both actions stay on this screen until their work ends: save closes it only after it
            // passes validation, and delete only after the user confirms.
            case R.id.action_save:
                saveupdate();
                return true;

            case R.id.action_delete:
                DeleteData();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. LoadList must build the component inputs before DisplayData looks
        // them up by tag, and FillSpinner must run after DisplayData so its lookups can preselect
        // the saved ids held in the tags.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oilanalysis);
        ab = getSupportActionBar();
        contextDate= this;
        ab.setTitle("Add New Oil Analysis");
        AssignControl();
        LoadList();
        Intent intent= getIntent();
        // The presence of the OAId extra alone switches the screen to edit mode (pageMode 2).
        if (intent.hasExtra("OAId")){
            ab.setTitle("Edit Oil Analysis");
            pageMode=2;
            DisplayData();
        }
        FillSpinner();
    }

    private void saveupdate() {
        // Sums the results of the eight field checks. Any total above zero stops the save before a
        // record is built.
        if((
                ValidateTextView(txtConsumption,false,false)
                        +ValidateTextView(txtOilHours,false,false)
                        +ValidateTextView(txtMachineHours,false,false)
                        +ValidateSpinner(spnColorIndicator,false,false)
                        +ValidateTextView(txtDateAnalysed,false,false)
                        +ValidateSpinner(spnOilType,false,false)
                        +ValidateSpinner(spnSapEquipNo,false,false)
                        +ValidateSpinner(spnAssetType,false,false))>0){
            Toast.makeText(getApplicationContext(),"Please fill all the mandatory fields.", Toast.LENGTH_SHORT).show();
            return;
        }

        OilAnalysisProp propOilAnalysis =new OilAnalysisProp();
        // Ids come from the spinner tags kept by the item listeners, not from the visible spinner
        // text.
        propOilAnalysis.setAssetId(spnSapEquipNo.getTag().toString());
        propOilAnalysis.setOTId(spnOilType.getTag().toString());
        propOilAnalysis.setDateAnalysed(txtDateAnalysed.getText().toString());
        propOilAnalysis.setCIId(spnColorIndicator.getTag().toString());
        propOilAnalysis.setMachineHours(txtMachineHours.getText().toString());
        propOilAnalysis.setOilHours(txtOilHours.getText().toString());
        propOilAnalysis.setConsumption(txtConsumption.getText().toString());
        // A ticked draft box saves the record as Draft. Otherwise it is queued as Upload_Pending.
        String strStatusID = (chkDraft.isChecked())? DataStatusKey.Draft.toString() : DataStatusKey.Upload_Pending.toString();
        propOilAnalysis.setStatusId(strStatusID);

        List<OilAnalysisProp.OilAnalysisDetail> detailList = new ArrayList<>();

        // Builds one detail row per component, pairing its id with the trimmed text of the input
        // whose tag is "OACId_"+id. Hashtable keys come out in no set order.
        for (Integer key :components.keySet()){
            EditText E = llComponants.findViewWithTag("OACId_"+key.toString());
            OilAnalysisProp.OilAnalysisDetail oilAnalysisDetail = new OilAnalysisProp.OilAnalysisDetail(key.toString(),E.getText().toString().trim());
            detailList.add(oilAnalysisDetail);
        }
        propOilAnalysis.setOilAnalysisDetailList(detailList);
        SingleDataAccess daOilAnalysis =new SingleDataAccess(this);
        // The same data access call saves both cases. An edited record passes its id from the
        // intent, and a new one passes "0".
        if (pageMode==2){
            propOilAnalysis.setOAId(String.valueOf(getIntent().getIntExtra("OAId",0)));
        }else{
            propOilAnalysis.setOAId("0");
        }
        daOilAnalysis.INSERTINTOtblOilAnalysis(propOilAnalysis);
        this.finish();
    }

    private void DeleteData() {
        try{
            // Nothing is deleted until the user taps Yes. No just closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Oil Analysis");
            builder.setMessage("Are you sure to delete this data?")
                    .setCancelable(true)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    try{
                                        SingleDataAccess daOilAnalysis =new SingleDataAccess(OilAnalysis.this);
                                        // The record id comes from the OAId extra, with 0 as the
                                        // fallback. The screen closes before the success toast,
                                        // which still shows because it uses the activity as its
                                        // context.
                                        daOilAnalysis.DELETEtblOilAnalysis(getIntent().getIntExtra("OAId",0));
                                        OilAnalysis.this.finish();
                                        Toast.makeText(OilAnalysis.this, "Data deleted successfully.", Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception ex){
                                        Toast.makeText(OilAnalysis.this, "Unable to process your request.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            })
                    .setNegativeButton("No",null);
            AlertDialog alert = builder.create();
            alert.show();

        }catch (Exception ex){
            Toast.makeText(this, "Error while deleting data.", Toast.LENGTH_LONG).show();
        }

    }


    private void AssignControl(){
        chkDraft=findViewById(R.id.chkDraft);
        spnAssetType=findViewById(R.id.spnAssetType);
        spnSapEquipNo=findViewById(R.id.spnSapEquipNo);
        spnOilType=findViewById(R.id.spnOilType);

        txtDateAnalysed=findViewById(R.id.txtDateAnalysed);
        // Tapping the date field runs the click listener from the base class, not free typing.
        txtDateAnalysed.setOnClickListener(mDateOnClickListener);

        spnColorIndicator=findViewById(R.id.spnColorIndicator);
        txtMachineHours=findViewById(R.id.txtMachineHours);
        txtOilHours=findViewById(R.id.txtOilHours);
        txtConsumption=findViewById(R.id.txtConsumption);

        llComponants=findViewById(R.id.llComponants);
    }

    private void FillSpinner(){
        // The last argument is the saved asset type id held in the tag. getMasterObject uses it to
        // find which row to preselect.
        aryAssetTypes=getMasterObject("tblPMSAssetType"," AssetTypeId in(Select AssetTypeId from tblAssetBase)","AssetType",1,"AssetTypeId,AssetType",Integer.parseInt(spnAssetType.getTag().toString()));
        ArrayAdapter<String> adapterAssetTypes = new ArrayAdapter<String>( getApplicationContext(),R.layout.spinner_item, aryMasterItems);
        spnAssetType.setAdapter(adapterAssetTypes);

        spnAssetType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Stores the asset type id of the chosen row in the tag. Row 0 is the "-- SELECT
                // ONE --" entry, so its id is 0.
                spnAssetType.setTag(aryAssetTypes[position].Value);
                // Each change of asset type reloads the equipment list, filtered to that type. It
                // preselects the equipment whose id matches the current equipment tag, or the
                // placeholder row if none matches.
                aryEquipments=getMasterObject("tblAssetBase","AssetTypeId="+Integer.parseInt(aryAssetTypes[position].Value.toString()),"EquipmentId",1,"AssetId,EquipmentId",Integer.parseInt(spnSapEquipNo.getTag().toString()));
                ArrayAdapter<String> adapterEquipments = new ArrayAdapter<String>( getApplicationContext(),R.layout.spinner_item, aryMasterItems);
                spnSapEquipNo.setAdapter(adapterEquipments);
                spnSapEquipNo.setSelection(aryMasterItemsSelectedIndex);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
        // aryMasterItemsSelectedIndex still holds the index found by the asset type lookup above,
        // because no other lookup has run since.
        spnAssetType.setSelection(aryMasterItemsSelectedIndex);

        // Fills the equipment spinner once for the current asset type tag. This gives the spinner
        // an adapter and a selected index even before the asset type listener runs.
        aryEquipments=getMasterObject("tblAssetBase","AssetTypeId="+Integer.parseInt(spnAssetType.getTag().toString()),"EquipmentId",1,"AssetId,EquipmentId",Integer.parseInt(spnSapEquipNo.getTag().toString()));
        ArrayAdapter<String> adapterEquipments = new ArrayAdapter<String>( getApplicationContext(),R.layout.spinner_item, aryMasterItems);
        spnSapEquipNo.setAdapter(adapterEquipments);
        spnSapEquipNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // This tag is stored as a String, while the other spinner tags hold the Integer
                // ids. saveupdate calls toString on every tag, so either form works.
                spnSapEquipNo.setTag(aryEquipments[position].Value.toString());
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
        spnSapEquipNo.setSelection(aryMasterItemsSelectedIndex);

        // An empty where clause lists all oil types. The saved oil type id in the tag chooses the
        // preselected row.
        aryOilType=getMasterObject("tblOilType","","OilType",1,"OTId,OilType",Integer.parseInt(spnOilType.getTag().toString()));
        ArrayAdapter<String> adapteroilTypes = new ArrayAdapter<String>( getApplicationContext(),R.layout.spinner_item, aryMasterItems);
        spnOilType.setAdapter(adapteroilTypes);
        spnOilType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                spnOilType.setTag(aryOilType[position].Value);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
        spnOilType.setSelection(aryMasterItemsSelectedIndex);

        // Follows the same pattern as the oil type spinner, using the color indicator table and
        // the CIId tag.
        aryColorIndicator=getMasterObject("tblColorIndicator","","ColorIndicator",1,"CIId,ColorIndicator",Integer.parseInt(spnColorIndicator.getTag().toString()));
        ArrayAdapter<String> adapterColorIndicator = new ArrayAdapter<String>( getApplicationContext(),R.layout.spinner_item, aryMasterItems);
        spnColorIndicator.setAdapter(adapterColorIndicator);
        spnColorIndicator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                spnColorIndicator.setTag(aryColorIndicator[position].Value);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
        spnColorIndicator.setSelection(aryMasterItemsSelectedIndex);
    }

    public void DisplayData(){
        SingleDataAccess dataAccess =new SingleDataAccess(getApplicationContext());
        // Reads the record from the view by the OAId extra. If no row matches, every field keeps
        // its default and the screen still opens in edit mode.
        Cursor cursor =dataAccess.getAllData("vwOilAnalysisGet","","OAId ="+getIntent().getIntExtra("OAId",0),"");
        if (cursor.moveToFirst()){
            // Spinners are not filled yet, so these ids go into the tags. FillSpinner turns them
            // into selections later.
            spnAssetType.setTag(cursor.getString(cursor.getColumnIndex("AssetTypeId")));
            spnSapEquipNo.setTag(cursor.getString(cursor.getColumnIndex("AssetId")));
            spnOilType.setTag(cursor.getString(cursor.getColumnIndex("OTId")));
            txtDateAnalysed.setText(cursor.getString(cursor.getColumnIndex("DateAnalysed")));
            spnColorIndicator.setTag(cursor.getString(cursor.getColumnIndex("CIId")));
            txtMachineHours.setText(cursor.getString(cursor.getColumnIndex("MachineHours")));
            txtOilHours.setText(cursor.getString(cursor.getColumnIndex("OilHours")));
            txtConsumption.setText(cursor.getString(cursor.getColumnIndex("Consumption")));
            // The draft box is ticked only when the saved status equals Draft.
            chkDraft.setChecked(cursor.getString(cursor.getColumnIndex("StatusId")).equals(DataStatusKey.Draft.toString()));
            Cursor detailCursor = dataAccess.getAllData("tblOilAnalysisDetail","", "OAId ="+getIntent().getIntExtra("OAId",0)," OACId asc");
            if (detailCursor.moveToFirst()){
                do {
                    // Each saved detail value goes into the input that LoadList tagged with the
                    // same component id, replacing its default "0".
                    EditText txt = llComponants.findViewWithTag("OACId_"+detailCursor.getString(detailCursor.getColumnIndex("OACId")));
                    txt.setText(detailCursor.getString(detailCursor.getColumnIndex("Value")));
                } while (detailCursor.moveToNext());
            }
            // For an uploaded record, the status is stored and every input is disabled, including
            // each child of the component layout (labels and inputs alike). With strStatusId set,
            // onCreateOptionsMenu hides save and delete, so the record becomes read-only.
            if(Integer.parseInt(cursor.getString(cursor.getColumnIndex("StatusId")))==DataStatusKey.Uploaded.intValue()){
                strStatusId=cursor.getString(cursor.getColumnIndex("StatusId"));
                ab.setTitle("Uploaded");
                chkDraft.setEnabled(false);
                spnAssetType.setEnabled(false);
                spnSapEquipNo.setEnabled(false);
                spnOilType.setEnabled(false);
                txtDateAnalysed.setEnabled(false);
                spnColorIndicator.setEnabled(false);
                txtMachineHours.setEnabled(false);
                txtOilHours.setEnabled(false);
                for (int i = 0; i < llComponants.getChildCount(); i++) llComponants.getChildAt(i).setEnabled(false);
                txtConsumption.setEnabled(false);
            }
            detailCursor.close();
        }
        cursor.close();
    }

    public void LoadList(){
        SingleDataAccess oilAnalysisData =new SingleDataAccess(this);
        // Components are read in ascending OACId order, so the labels and inputs appear in that
        // order on screen.
        Cursor cursor = oilAnalysisData.getAllData("tblOilAnalysisComponent","","", " OACId asc");
        if(cursor!=null){

            components =new Hashtable<>();

            LinearLayout.LayoutParams lnprmstxtView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams lnprmstxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // All the inputs share this one params object, with a 100-pixel margin on the left and
            // right.
            lnprmstxt.setMargins(100,5,100,5);
            if (cursor.moveToFirst()) do{
                // The OACId is parsed as an integer for the map key. The input tag below uses the
                // raw string, so both must spell the id the same way (for example "3", not "03").
                components.put(Integer.parseInt(cursor.getString(cursor.getColumnIndex("OACId"))),cursor.getString(cursor.getColumnIndex("Component")));

                TextView txtLabel = new TextView(this);
                txtLabel.setText(cursor.getString(cursor.getColumnIndex("Component")));
                txtLabel.setPadding(50,10,0,0);
                txtLabel.setTypeface(null, Typeface.BOLD);
                txtLabel.setLayoutParams(lnprmstxtView);
                llComponants.addView(txtLabel);

                final EditText txt = new EditText(this);
                txt.setLayoutParams(lnprmstxt);
                txt.setPadding(20,5,5,5);
                txt.setBackground(getDrawable(R.drawable.edittext_border));
                // Each input takes numbers only, is capped at 10 characters, and starts at "0", so
                // an untouched component still saves a value.
                txt.setInputType(InputType.TYPE_CLASS_NUMBER);
                txt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                txt.setTag("OACId_"+cursor.getString(cursor.getColumnIndex("OACId")));
                txt.setText("0");
                llComponants.addView(txt);
            }while (cursor.moveToNext());
            cursor.close();
        }
    }

    /**
     * Builds the spinner data from a table query. The first selected column must be an integer id
     * and the second the display text. When Initial is 1, a placeholder row with Value 0 comes
     * first.
     */
    AryObjClassess.AryMaster[] getMasterObject( String TableName , String Where ,String OrderBy,Integer Initial ,String Fields,Integer selectedIndex){
        SingleDataAccess dataAccess =new SingleDataAccess(getApplicationContext());
        Cursor lbCursor =dataAccess.getAllData(TableName,Fields,Where,OrderBy);
        Integer counts=0;
        // The arrays are sized as row count plus Initial. With Initial 1 and three rows, both hold
        // four entries, and rows go into slots 1 to 3.
        AryObjClassess.AryMaster[] aryMaster = new AryObjClassess.AryMaster[lbCursor.getCount()+Initial];
        aryMasterItems=new String[lbCursor.getCount()+Initial];
        // Resets to 0 so that, when no row matches selectedIndex, the placeholder (or the first
        // row, when Initial is 0) stays selected.
        aryMasterItemsSelectedIndex=0;
        if(Initial==1){
            AryObjClassess.AryMaster obj =new AryObjClassess.AryMaster();
            obj.Value=0;obj.Text="-- SELECT ONE --";
            aryMasterItems[counts]="-- SELECT ONE --";
            aryMaster[counts]=obj;
        }
        if (lbCursor.moveToFirst()){
            do{
                AryObjClassess.AryMaster obj =new AryObjClassess.AryMaster();
                obj.Value=Integer.parseInt(lbCursor.getString(0));
                obj.Text=lbCursor.getString(1);

                aryMasterItems[counts+Initial]=lbCursor.getString(1);
                aryMaster[counts+Initial]=obj;
                // Compares the row id with the wanted id. With Initial 1, ids 4, 7 and 9, and
                // selectedIndex 7, the match is the second row (counts 1), so the selected index
                // becomes 1+1 = 2. This == works because the parsed int unboxes selectedIndex.
                if(selectedIndex==Integer.parseInt(lbCursor.getString(0))){
                    aryMasterItemsSelectedIndex=counts+Initial;
                }
                counts++;
            }while (lbCursor.moveToNext());
        }
        lbCursor.close();
        return aryMaster;
    }
}
