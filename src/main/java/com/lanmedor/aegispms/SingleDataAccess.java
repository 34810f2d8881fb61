/*
 * Keeps the app's on-device SQLite database for asset maintenance records. It creates and migrates
 * a schema of tables and reporting views, and upserts reference lists such as units, tasks, asset
 * types, assets, parameters and oil lookups. It also stores field entries, each carrying a
 * StatusId: daily readings, milestones, unplanned tasks, oil analyses and scheduled task items.
 * The get* methods gather rows in a pending status into JSON arrays, and the UPDATE*Status methods
 * then move those rows to a new status. Many methods open the database through this one helper and
 * close it before returning; the only mutable field, tSql, is scratch text used by onCreate and
 * onUpgrade.
 */
package com.lanmedor.aegispms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Settings;

import com.lanmedor.model.AssetOffset;
import com.lanmedor.model.AssetScheduleTask;
import com.lanmedor.model.AssetType;
import com.lanmedor.model.AssetUpcomingScheduleTask;
import com.lanmedor.model.ColorIndicator;
import com.lanmedor.model.Config;
import com.lanmedor.model.DailyReading;
import com.lanmedor.model.DataStatusKey;
import com.lanmedor.model.MileStoneProp;
import com.lanmedor.model.Milestone;
import com.lanmedor.model.OilAnalysisComponent;
import com.lanmedor.model.OilAnalysisProp;
import com.lanmedor.model.OilType;
import com.lanmedor.model.ParameterProp;
import com.lanmedor.model.SapEquipNo;
import com.lanmedor.model.ScheduleTaskItems;
import com.lanmedor.model.Task;
import com.lanmedor.model.Unit;
import com.lanmedor.model.UnplannedTaskNoteProp;
import com.lanmedor.model.UnplannedTaskProp;
import com.lanmedor.model.UnplannedType;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SQLiteOpenHelper subclass: the first getReadableDatabase or getWritableDatabase call runs
 * onCreate when no database file exists, and runs onUpgrade when the file was created with a lower
 * DATABASE_VERSION.
 */
public class SingleDataAccess extends SQLiteOpenHelper {

    /**
     * File name handed to SQLiteOpenHelper; changing it makes the app start from a fresh, empty
     * database instead of migrating the existing file.
     */
    public static final String DATABASE_NAME = "PMSDB.sqlite";
    /**
     * SQLiteOpenHelper compares this with the file's stored schema version to decide whether
     * onUpgrade runs, and onUpgrade also writes it into tblVersion as Code and as the "1.0.N"
     * Name.
     */
    public static final int DATABASE_VERSION = 21;
    private static final String TAG = "DataBase.SingleDataAccess";

    /**
     * Kept only so getConfig can reach the content resolver and read the device's ANDROID_ID.
     */
    Context context;

    /**
     * Scratch SQL text reused by onCreate and onUpgrade; its value between calls carries no
     * meaning.
     */
    private String tSql = "";

    /**
     * Stores the context and passes name and version to the base class; no database is opened
     * until the first get*Database call.
     */
    public SingleDataAccess(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs only when no database file exists and builds the current schema directly, so none of
     * the Upgrade blocks run on a fresh install. Any table or view change therefore has to be made
     * both here and in a new Upgrade block.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tblVersion(Code INTEGER,Name VARCHAR,UpdatedAt DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')));");
        // The version row is written with the literal '21' rather than DATABASE_VERSION, so this
        // text has to be raised together with the constant. onUpgrade reads this Code back to
        // choose which Upgrade blocks run.
        tSql = "INSERT INTO tblVersion (Code,Name) SELECT * FROM (SELECT '21','1.0.21') LIMIT 1;";
        db.execSQL(tSql);
        // tblLogin declares no key; INSERTINTOtblLogin empties it before each insert so it holds
        // at most one row, which getConfig requires.
        db.execSQL("CREATE TABLE IF NOT EXISTS tblLogin ([Login_Id] INTEGER,[Login_Name] VARCHAR, [Password] VARCHAR, [UserRight] VARCHAR, [BU_Id] INTEGER, [JobPositionId] INTEGER, [Emp_Id] VARCHAR, [Emp_Name] VARCHAR, [EmailId] VARCHAR, [TenantId] INTEGER, [TenantName] VARCHAR, [TenantShortName] VARCHAR, [URL] VARCHAR);");
        // Reference tables like this one are filled by the INSERTINTOtblPMS* upserts, and the
        // views join against them to turn ids into names.
        db.execSQL("CREATE TABLE IF NOT EXISTS tblPMSUnit ([UnitId] INTEGER,[UnitName] VARCHAR,[Code] VARCHAR );");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblPMSTask ([TaskId] INTEGER,[TaskName] VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblPMSMilestone ([MilestoneId] INTEGER,[Milestone] VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblPMSAssetType ([AssetTypeId] INTEGER,[AssetType] VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblAssetBase ([AssetId] INTEGER,[AssetTypeId] INTEGER,EquipmentId VARCHAR,AssetTypeCategory VARCHAR);");
        // Like every table here without AUTOINCREMENT, this one declares no key.
        // INSERTINTOtblAssetScheduleTask keeps one row per Id by updating first and inserting only
        // when nothing matched.
        db.execSQL("CREATE TABLE IF NOT EXISTS tblAssetScheduleTask ([Id] INTEGER,[SDId] INTEGER,[AssetId] INTEGER,[TaskId] INTEGER,[TypeId] INTEGER,[DueAt] DATE,[CreatedAt] DATETIME,StatusId INTEGER,FileName VARCHAR,FilePath VARCHAR,FileStatusId INTEGER,Department VARCHAR,[DepartmentStatus]  VARCHAR,[WorkOrderNumber]  VARCHAR,[SafetyCriticalEquipment] INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblAssetScheduleTaskItems ([Id] INTEGER,TaskItemId INTEGER,TaskId INTEGER,TaskItemNameA VARCHAR,Comments VARCHAR,[Reader] VARCHAR,StatusId INTEGER,UnitId INTEGER,TypeId INTEGER,JobPositionId VARCHAR,isChildExist INTEGER,SortNo INTEGER,FileName VARCHAR,[UpdatedBy] INTEGER,UpdatedAt DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')),[SafetyCriticalEquipment] INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblAssetUpcomingScheduleTask ([Id] INTEGER,[AssetId] VARCHAR,[BU_ID] VARCHAR,[Event] VARCHAR,[DueAt] VARCHAR);");
        // DRId is generated by SQLite; callers of INSERTINTOtblDailyReading do not supply it, and
        // later calls address the row by it.
        db.execSQL("CREATE TABLE IF NOT EXISTS tblDailyReading (DRId INTEGER PRIMARY KEY AUTOINCREMENT,AssetId INTEGER,UnitId INTEGER,Reading INTEGER,StatusId INTEGER,Timestamp DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')));");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblMilestone (MSId INTEGER PRIMARY KEY AUTOINCREMENT,AssetId INTEGER,MilestoneId INTEGER,StatusId INTEGER,Timestamp DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')));");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblSync ([SyncId] INTEGER,[SyncDateTime] VARCHAR);");
        // Eleven sync slots, SyncId 0 to 10, are seeded with an empty time. UPDATEtblSync only
        // updates, so an id not seeded here never records a time.
        db.execSQL("INSERT INTO tblSync (SyncId,SyncDateTime) Values (0,''),(1,''),(2,''),(3,''),(4,''),(5,''),(6,''),(7,''),(8,''),(9,''),(10,'')");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblParameter (ParaId INTEGER,ParaName VARCHAR,ParaValue VARCHAR );");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblPMSUnplannedType ([UPTId] INTEGER,[UnplannedType] VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblUnplannedTask ([TId] INTEGER,[UPTId] INTEGER,[AssetId] INTEGER,[Comments] VARCHAR,FileName VARCHAR,FilePath VARCHAR,[StatusId] INTEGER,Timestamp DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')));");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblUnplannedTask_Has_Notes ([NId] INTEGER,[TId] INTEGER,[Notes] VARCHAR);");
        String str = "";
        // Readings are joined to their asset and asset type with inner joins. A reading whose
        // AssetId is missing from tblAssetBase, or whose type is missing from tblPMSAssetType,
        // does not appear in the view at all.
        str = "CREATE VIEW IF NOT EXISTS vwDailyReadingGet AS Select DRId, AB.AssetTypeId, AssetType, AB.AssetId, EquipmentId, UnitId,Timestamp,StatusId,Reading,";
        // StatusId 0 reads as New and 2 as Uploaded; every other value, including 1 and NULL, is
        // labelled Error.
        str += "Case when StatusId =0  then 'New' When StatusId =2 then 'Uploaded' else 'Error' end as [Status],";
        // AssetTypeCategoryID gives the text category a numeric rank: Critical 1, Major 2, Minor
        // 3, and 0 for any other text or NULL.
        str += "ab.AssetTypeCategory,case ab.AssetTypeCategory  when 'Critical' then 1 when 'Major' then 2 when 'Minor' then 3 else 0 end as AssetTypeCategoryID From tblDailyReading DR ";
        str += "INNER JOIN  tblAssetBase AB on DR.AssetId = AB.AssetId INNER JOIN  tblPMSAssetType AT on AB.AssetTypeId = AT.AssetTypeId";
        db.execSQL(str);
        str = "";
        str = "CREATE VIEW IF NOT EXISTS vwMileStoneGet AS Select MSId, AB.AssetTypeId, AssetType, AB.AssetId, EquipmentId,DR.MilestoneId,Milestone,StatusId,Timestamp,";
        str += "Case when StatusId =0  then 'New' When StatusId =2 then 'Uploaded' else 'Error' end as [Status],";
        str += "ab.AssetTypeCategory,case ab.AssetTypeCategory  when 'Critical' then 1 when 'Major' then 2 when 'Minor' then 3 else 0 end as AssetTypeCategoryID From tblMilestone DR ";
        // The extra join on tblPMSMilestone means a milestone entry also stays out of the view
        // until its MilestoneId has been loaded.
        str += "INNER JOIN  tblAssetBase AB on DR.AssetId = AB.AssetId INNER JOIN  tblPMSAssetType AT on AB.AssetTypeId = AT.AssetTypeId INNER JOIN  tblPMSMilestone MS on DR.MilestoneId=MS.MilestoneId";
        db.execSQL(str);
        str = "";
        // Open scheduled tasks with display labels. This definition matches the one the last
        // Upgrade block builds, and the two have to stay identical so fresh and migrated databases
        // behave alike.
        str = "CREATE VIEW IF NOT EXISTS vwAssetScheduleGet AS  Select ast.WorkOrderNumber, ast.Id, SDId, ast.AssetId, ast.TaskId, ab.EquipmentId,TaskName,AssetType,";
        str += "Case when ast.TypeId =1  then 'Meter' When ast.TypeId =2 then 'Calendar' When ast.TypeId =3 then 'Milestone' else '' end as [Type],";
        // For StatusId -1 the label depends on the date. DueAt and SQLite's 'now', which is UTC,
        // are both formatted as day-month-year text and compared. A DueAt on the same calendar day
        // shows Due Today, and any other day, earlier or later, shows Overdue.
        str += "Case when ast.StatusId =-1 then (Case when strftime('%d-%m-%Y',DUEAT)=strftime('%d-%m-%Y','now') then 'Due Today' else 'Overdue' end)";
        str += " when ast.StatusId =-3 then 'Reopen' when ast.StatusId =-4 then 'Upload Pending'";
        // -3 is Reopen, -4 and 0 are both Upload Pending, -2 is Partially Uploaded, 1 is Pending
        // by other, 2 is Closed and 3 is Error; a status outside these gives a NULL label.
        str += " When ast.StatusId =0  then 'Upload Pending' When ast.StatusId =-2 then 'Partially Uploaded' When ast.StatusId =1 then 'Pending by other' When ast.StatusId =2 then 'Closed' When ast.StatusId =3 then 'Error' end as [Status],";
        str += "ast.StatusId, CreatedAt,ast.Department,ast.DepartmentStatus,";
        str += "ab.AssetTypeCategory,case ab.AssetTypeCategory  when 'Critical' then 1 when 'Major' then 2 when 'Minor' then 3 else 0 end as AssetTypeCategoryID,";
        // Rows with StatusId 2 are filtered out, so closed tasks remain in the table but never
        // show in this view.
        str += "ast.SafetyCriticalEquipment from tblAssetScheduleTask ast Inner Join tblAssetBase ab on ast.[AssetId]=ab.AssetId INNER JOIN tblPMSTask pt on ast.TaskId=pt.TaskId Inner Join tblPMSAssetType pa on ab.AssetTypeId=pa.AssetTypeId where ast.StatusId<>2";
        db.execSQL(str);
        str = "";
        str = "CREATE VIEW IF NOT EXISTS vwAssetUpcomingScheduleGet AS Select ast.Id, ast.AssetId, ast.BU_ID, ab.EquipmentId,TaskName,AssetType, strftime('%d-%m-%Y',DueAt) as DueAt,Event,ab.AssetTypeCategory,case ab.AssetTypeCategory  when 'Critical' then 1 when 'Major' then 2 when 'Minor' then 3 else 0 end as AssetTypeCategoryID  ";
        // The Id column of tblAssetUpcomingScheduleTask is joined to tblPMSTask.TaskId, so that Id
        // holds a task id. Its text AssetId is compared with the integer AssetId of tblAssetBase.
        str += "from tblAssetUpcomingScheduleTask ast Inner Join  tblAssetBase ab on ast.[AssetId]=ab.AssetId INNER JOIN  tblPMSTask pt on ast.Id=pt.TaskId Inner Join  tblPMSAssetType pa on ab.AssetTypeId=pa.AssetTypeId";
        db.execSQL(str);
        str = "";
        // Here StatusId 0 is Upload Pending, 1 is Uploaded and anything else is Error, a different
        // numbering from readings and milestones, where 2 means Uploaded.
        str = "CREATE VIEW IF NOT EXISTS vwUnplannedTaskGet AS Select TId, AB.AssetTypeId, AssetType, ut.AssetId, EquipmentId, ut.UPTId,UnplannedType,Timestamp,StatusId,Comments,";
        str += "Case when StatusId =0  then 'Upload Pending' When StatusId =1 then 'Uploaded' else 'Error' end as [Status],FileName, FilePath,";
        str += "ab.AssetTypeCategory,case ab.AssetTypeCategory  when 'Critical' then 1 when 'Major' then 2 when 'Minor' then 3 else 0 end as AssetTypeCategoryID  ";
        str += " From tblUnplannedTask ut INNER JOIN  tblAssetBase AB on ut.AssetId = AB.AssetId INNER JOIN  tblPMSAssetType AT on AB.AssetTypeId = AT.AssetTypeId INNER JOIN  tblPMSUnplannedType put on ut.UPTId=put.UPTId";
        db.execSQL(str);

        // One offset per AssetId and UnitId pair, written by INSERTINTOtblAssetOffset and read by
        // getAssetOffsetValue.
        db.execSQL("CREATE TABLE IF NOT EXISTS tblAssetOffset ([AssetId] INTEGER,UnitId INTEGER,[OffsetValue] VARCHAR);");
        // Item definitions for upcoming tasks, keyed in practice by TaskId and TaskItemId through
        // INSERTINTOtblPMSTaskItemsUpcomingTask.
        db.execSQL("CREATE TABLE IF NOT EXISTS tblPMSTaskItemsUpcomingTask (TaskItemId INTEGER,TaskId INTEGER,TaskItemNameA VARCHAR,UnitId INTEGER,TypeId INTEGER,SpecificJobPositionId INTEGER,JobPositionId VARCHAR, ParentId INTEGER,LevelId INTEGER,SortNo INTEGER,isChildExist INTEGER,FileName VARCHAR);");

        // Oil type, colour indicator and component lists are lookups for oil analysis; the first
        // two are inner-joined by vwOilAnalysisGet.
        db.execSQL("CREATE TABLE IF NOT EXISTS tblOilType ([OTId] INTEGER,[OilType] VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblColorIndicator ([CIId] INTEGER,[ColorIndicator] VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblOilAnalysisComponent ([OACId] INTEGER,[Component] VARCHAR);");
        // OAId is generated here, and INSERTINTOtblOilAnalysis reads it back with MAX(OAId) to key
        // the detail rows in tblOilAnalysisDetail.
        db.execSQL("CREATE TABLE IF NOT EXISTS tblOilAnalysis ([OAId] INTEGER PRIMARY KEY AUTOINCREMENT,[OTId] INTEGER ,[AssetId] INTEGER ,[DateAnalysed] DATE ,[CIId] INTEGER ,[MachineHours] INTEGER ,[OilHours] INTEGER ,[Consumption] INTEGER ,StatusId INTEGER,[Timestamp] DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')));");
        db.execSQL("CREATE TABLE IF NOT EXISTS tblOilAnalysisDetail (Id INTEGER PRIMARY KEY AUTOINCREMENT,OAId INTEGER,OACId INTEGER,Value VARCHAR);");

        str = "";
        str = "CREATE VIEW IF NOT EXISTS vwOilAnalysisGet AS ";
        str += "Select OAId,oa.AssetId,ab.AssetTypeId,AssetType,ab.EquipmentId,ot.OilType ,oa.OTId,DateAnalysed,oa.CIId,ci.ColorIndicator,MachineHours,OilHours,Consumption,StatusId,";
        // This CASE has no ELSE branch, so a StatusId outside 0 to 3 gives a NULL Status.
        str += "case StatusId WHEN 0 THEN 'DRAFT' WHEN 1 THEN 'UPLOAD PENDING' WHEN 2 THEN 'UPLOADED' WHEN 3 THEN 'ERROR' END as Status,oa.Timestamp,ab.AssetTypeCategory, ";
        str += "case ab.AssetTypeCategory  when 'Critical' then 1 when 'Major' then 2 when 'Minor' then 3 else 0 end as AssetTypeCategoryID  ";
        str += "From tblOilAnalysis oa ";
        str += "INNER JOIN tblAssetBase ab on ab.AssetId=oa.AssetId ";
        str += "INNER JOIN tblPMSAssetType pa on ab.AssetTypeId=pa.AssetTypeId ";
        str += "INNER JOIN tblOilType ot on oa.OTId=ot.OTId ";
        // Analyses whose oil type or colour indicator id has not been loaded drop out through
        // these inner joins. getOilAnalysis reads this view, so it misses them too.
        str += "INNER JOIN tblColorIndicator ci on oa.CIId=ci.CIId";
        db.execSQL(str);
    }

    /**
     * The Code stored in tblVersion, not oldVersion, chooses the migration steps, and tblVersion
     * is then rewritten with the current version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Cursor cursor = db.rawQuery("select * from tblVersion", null);
        // A database without a version row skips Upgrade entirely; only the rewrite in the second
        // block below still applies.
        if (cursor.getCount() > 0) {
            //Move Cursor to First Row.
            cursor.moveToFirst();
            // Code is stored as text such as '21' and parsed back; a non-numeric Code throws
            // NumberFormatException out of onUpgrade.
            Upgrade(db, Integer.parseInt(cursor.getString(cursor.getColumnIndex("Code"))));
            tSql = "DELETE from tblVersion";
            db.execSQL(tSql);
            tSql = "INSERT INTO tblVersion (Code,Name) SELECT * FROM (SELECT '" + DATABASE_VERSION + "','1.0." + DATABASE_VERSION + "') LIMIT 1;";
            db.execSQL(tSql);
        }

        // SQLiteOpenHelper calls onUpgrade when the version rose, so this block normally repeats
        // the delete and insert. Either way, tblVersion ends with exactly one row holding
        // DATABASE_VERSION.
        if (newVersion > oldVersion) {
            tSql = "DELETE from tblVersion";
            db.execSQL(tSql);
            tSql = "INSERT INTO tblVersion (Code,Name) SELECT * FROM (SELECT '" + DATABASE_VERSION + "','1.0." + DATABASE_VERSION + "') LIMIT 1;";
            db.execSQL(tSql);
        }

    }

    /**
     * Migrations are cumulative thresholds, not exact steps: every block whose bound exceeds
     * OldVersion runs, from top to bottom. A database at 12 runs the <16 and <19 blocks, and one
     * at 8 runs all six blocks.
     */
    public void Upgrade(SQLiteDatabase db, int OldVersion) {


        if (OldVersion < 9) {
            // Later blocks drop and rebuild this view again, so for any old version the definition
            // from the last block that runs is the one that stays.
            db.execSQL("DROP VIEW IF EXISTS vwAssetScheduleGet");
            String str = "";
            str = "CREATE VIEW IF NOT EXISTS vwAssetScheduleGet AS Select ast.Id, SDId, ast.AssetId, ast.TaskId, ab.EquipmentId,TaskName,AssetType, ";
            str += "Case when ast.TypeId =1  then 'Meter' When ast.TypeId =2 then 'Calendar' When ast.TypeId =3 then 'Milestone' else '' end as [Type], ";
            str += "Case when ast.StatusId =-1 then (Case when strftime('%d-%m-%Y',DUEAT)=strftime('%d-%m-%Y','now') then 'Due Today' else 'Overdue' end)";
            str += " When ast.StatusId =0  then 'Upload Pending' When ast.StatusId =1 then 'Uploaded' When ast.StatusId =2 then 'Closed' When ast.StatusId =3 then 'Error' end as [Status], ";
            str += "ast.StatusId, CreatedAt from  tblAssetScheduleTask ast Inner Join tblAssetBase ab on ast.[AssetId]=ab.AssetId INNER JOIN  tblPMSTask pt on ast.TaskId=pt.TaskId Inner Join  tblPMSAssetType pa on ab.AssetTypeId=pa.AssetTypeId where ast.StatusId<>2";
            db.execSQL(str);
        }

        if (OldVersion < 10) {
            // Dropping and recreating empties tblParameter; its rows have to be loaded again
            // through INSERTINTOtblParameter after this upgrade.
            db.execSQL("DROP TABLE IF EXISTS tblParameter");
            db.execSQL("CREATE TABLE IF NOT EXISTS tblParameter (ParaId INTEGER,ParaName VARCHAR,ParaValue VARCHAR );");
        }

        if (OldVersion < 11) {
            // tblPMSTaskItemsAll is dropped again by the <19 block, so a database that finishes
            // migrating to the current version never keeps it.
            db.execSQL("DROP TABLE IF EXISTS tblPMSTaskItemsAll");
            db.execSQL("CREATE TABLE IF NOT EXISTS tblPMSTaskItemsAll (TaskItemId INTEGER,TaskId INTEGER,TaskItemNameA VARCHAR,UnitId INTEGER,TypeId INTEGER,SpecificJobPositionId INTEGER,JobPositionId VARCHAR, ParentId INTEGER,LevelId INTEGER,SortNo INTEGER,isChildExist INTEGER,FileName VARCHAR);");
        }

        if (OldVersion < 12) {
            // CREATE with IF NOT EXISTS leaves an existing object untouched, so this view gets its
            // current definition only from the drop and rebuild in the <19 block.
            db.execSQL("CREATE TABLE IF NOT EXISTS tblAssetUpcomingScheduleTask ([Id] INTEGER,[AssetId] VARCHAR,[BU_ID] VARCHAR,[Event] VARCHAR,[DueAt] VARCHAR);");
            db.execSQL("CREATE VIEW IF NOT EXISTS vwAssetUpcomingScheduleGet AS Select ast.Id, ast.AssetId, ast.BU_ID, ab.EquipmentId,TaskName,AssetType, strftime('%d-%m-%Y',DueAt) as DueAt,Event from  tblAssetUpcomingScheduleTask ast Inner Join tblAssetBase ab on ast.[AssetId]=ab.AssetId INNER JOIN  tblPMSTask pt on ast.Id=pt.TaskId Inner Join  tblPMSAssetType pa on ab.AssetTypeId=pa.AssetTypeId");
            db.execSQL("DROP VIEW IF EXISTS vwAssetScheduleGet");
            String str = "";
            str = "";
            str = "CREATE VIEW IF NOT EXISTS vwAssetScheduleGet AS Select ast.Id, SDId, ast.AssetId, ast.TaskId, ab.EquipmentId,TaskName,AssetType, ";
            str += "Case when ast.TypeId =1  then 'Meter' When ast.TypeId =2 then 'Calendar' When ast.TypeId =3 then 'Milestone' else '' end as [Type], ";
            str += "Case when ast.StatusId =-1 then (Case when strftime('%d-%m-%Y',DUEAT)=strftime('%d-%m-%Y','now') then 'Due Today' else 'Overdue' end)";
            str += " When ast.StatusId =0  then 'Upload Pending' When ast.StatusId =-2 then 'Partially Uploaded' When ast.StatusId =1 then 'Pending by other' When ast.StatusId =2 then 'Closed' When ast.StatusId =3 then 'Error' end as [Status], ";
            str += "ast.StatusId, CreatedAt from  tblAssetScheduleTask ast Inner Join tblAssetBase ab on ast.[AssetId]=ab.AssetId INNER JOIN  tblPMSTask pt on ast.TaskId=pt.TaskId Inner Join  tblPMSAssetType pa on ab.AssetTypeId=pa.AssetTypeId where ast.StatusId<>2";
            db.execSQL(str);
        }

        // Adds the unplanned-task tables and view; the <19 block later replaces the view with one
        // that carries the asset category columns.
        if (OldVersion < 16) {
            db.execSQL("CREATE TABLE IF NOT EXISTS tblPMSUnplannedType ([UPTId] INTEGER,[UnplannedType] VARCHAR);");
            db.execSQL("CREATE TABLE IF NOT EXISTS tblUnplannedTask ([TId] INTEGER,[UPTId] INTEGER,[AssetId] INTEGER,[Comments] VARCHAR,FileName VARCHAR,FilePath VARCHAR,[StatusId] INTEGER,Timestamp DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')));");
            db.execSQL("CREATE TABLE IF NOT EXISTS tblUnplannedTask_Has_Notes ([NId] INTEGER,[TId] INTEGER,[Notes] VARCHAR);");
            String str = "";
            str = "CREATE VIEW IF NOT EXISTS vwUnplannedTaskGet AS Select TId, AB.AssetTypeId, AssetType, ut.AssetId, EquipmentId, ut.UPTId,UnplannedType,Timestamp,StatusId,Comments,";
            str += "Case when StatusId =0  then 'Upload Pending' When StatusId =1 then 'Uploaded' else 'Error' end as [Status],FileName, FilePath";
            str += " From tblUnplannedTask ut INNER JOIN  tblAssetBase AB on ut.AssetId = AB.AssetId INNER JOIN  tblPMSAssetType AT on AB.AssetTypeId = AT.AssetTypeId INNER JOIN  tblPMSUnplannedType put on ut.UPTId=put.UPTId";
            db.execSQL(str);
        }

        // Brings any database older than 19 to the current schema. It adds columns, creates the
        // offset, upcoming-item and oil analysis tables, and rebuilds every view with
        // AssetTypeCategory and AssetTypeCategoryID.
        if (OldVersion < 19) {
            db.execSQL("CREATE TABLE IF NOT EXISTS tblAssetOffset ([AssetId] INTEGER,UnitId INTEGER,[OffsetValue] VARCHAR);");

            // SQLite has no ADD COLUMN IF NOT EXISTS and rejects a duplicate column, so each ALTER
            // is guarded by isColumnExists; this lets the block run on a database that already has
            // some of the columns.
            if (!isColumnExists(db, "tblAssetScheduleTask", "Department"))
                db.execSQL("ALTER TABLE tblAssetScheduleTask ADD COLUMN Department VARCHAR ;");
            if (!isColumnExists(db, "tblAssetScheduleTask", "DepartmentStatus"))
                db.execSQL("ALTER TABLE tblAssetScheduleTask ADD COLUMN DepartmentStatus VARCHAR ;");
            if (!isColumnExists(db, "tblAssetScheduleTask", "WorkOrderNumber"))
                db.execSQL("ALTER TABLE tblAssetScheduleTask ADD COLUMN WorkOrderNumber VARCHAR ;");
            if (!isColumnExists(db, "tblAssetScheduleTask", "SafetyCriticalEquipment"))
                db.execSQL("ALTER TABLE tblAssetScheduleTask ADD COLUMN SafetyCriticalEquipment INTEGER ;");

            // This column has to exist before the views below are rebuilt, because each of them
            // selects ab.AssetTypeCategory.
            if (!isColumnExists(db, "tblAssetBase", "AssetTypeCategory"))
                db.execSQL("ALTER TABLE tblAssetBase ADD COLUMN AssetTypeCategory VARCHAR ;");

            db.execSQL("DROP TABLE IF EXISTS tblPMSTaskItemsAll");

            // A task-items table that lacks TaskItemNameA is dropped and recreated rather than
            // altered, which discards its rows. A table that already has the column keeps its
            // data.
            if (!isColumnExists(db, "tblAssetScheduleTaskItems", "TaskItemNameA")) {
                db.execSQL("DROP TABLE IF EXISTS tblAssetScheduleTaskItems");
                db.execSQL("CREATE TABLE IF NOT EXISTS tblAssetScheduleTaskItems ([Id] INTEGER,TaskItemId INTEGER,TaskId INTEGER,TaskItemNameA VARCHAR,Comments VARCHAR,[Reader] VARCHAR,StatusId INTEGER,UnitId INTEGER,TypeId INTEGER,JobPositionId VARCHAR,isChildExist INTEGER,SortNo INTEGER,FileName VARCHAR,[UpdatedBy] INTEGER,UpdatedAt DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')),SafetyCriticalEquipment INTEGER );");
            }

            // The view is rebuilt only after the ALTERs above, because it reads Department,
            // DepartmentStatus, WorkOrderNumber and SafetyCriticalEquipment.
            db.execSQL("DROP VIEW IF EXISTS vwAssetScheduleGet ;");
            String str = "";
            str = "CREATE VIEW IF NOT EXISTS vwAssetScheduleGet AS  ";
            str += "Select ast.WorkOrderNumber, ast.Id, SDId, ast.AssetId, ast.TaskId, ab.EquipmentId,TaskName,AssetType,";
            str += "Case when ast.TypeId =1  then 'Meter' When ast.TypeId =2 then 'Calendar' When ast.TypeId =3 then 'Milestone' else '' end as [Type],";
            str += "Case when ast.StatusId =-1 then (Case when strftime('%d-%m-%Y',DUEAT)=strftime('%d-%m-%Y','now') then 'Due Today' else 'Overdue' end)";
            str += " when ast.StatusId =-3 then 'Reopen' when ast.StatusId =-4 then 'Upload Pending'";
            str += " When ast.StatusId =0  then 'Upload Pending' When ast.StatusId =-2 then 'Partially Uploaded' When ast.StatusId =1 then 'Pending by other' When ast.StatusId =2 then 'Closed' When ast.StatusId =3 then 'Error' end as [Status],";
            str += "ast.StatusId, CreatedAt,ast.Department,ast.DepartmentStatus,";
            // The concatenation yields "end  AssetTypeCategoryID"; SQLite accepts an alias without
            // AS, so the column gets the same name as in onCreate.
            str += "ab.AssetTypeCategory,case ab.AssetTypeCategory  when 'Critical' then 1 when 'Major' then 2 when 'Minor' then 3 else 0 end " + "" + " AssetTypeCategoryID,";
            str += "ast.SafetyCriticalEquipment from tblAssetScheduleTask ast Inner Join tblAssetBase ab on ast.[AssetId]=ab.AssetId INNER JOIN tblPMSTask pt on ast.TaskId=pt.TaskId Inner Join tblPMSAssetType pa on ab.AssetTypeId=pa.AssetTypeId where ast.StatusId<>2";
            db.execSQL(str);

            db.execSQL("CREATE TABLE IF NOT EXISTS tblPMSTaskItemsUpcomingTask (TaskItemId INTEGER,TaskId INTEGER,TaskItemNameA VARCHAR,UnitId INTEGER,TypeId INTEGER,SpecificJobPositionId INTEGER,JobPositionId VARCHAR, ParentId INTEGER,LevelId INTEGER,SortNo INTEGER,isChildExist INTEGER,FileName VARCHAR);");

            db.execSQL("CREATE TABLE IF NOT EXISTS tblOilType ([OTId] INTEGER,[OilType] VARCHAR);");
            db.execSQL("CREATE TABLE IF NOT EXISTS tblColorIndicator ([CIId] INTEGER,[ColorIndicator] VARCHAR);");
            db.execSQL("CREATE TABLE IF NOT EXISTS tblOilAnalysisComponent ([OACId] INTEGER,[Component] VARCHAR);");
            db.execSQL("CREATE TABLE IF NOT EXISTS tblOilAnalysis ([OAId] INTEGER PRIMARY KEY AUTOINCREMENT,[OTId] INTEGER ,[AssetId] INTEGER ,[DateAnalysed] DATE ,[CIId] INTEGER ,[MachineHours] INTEGER ,[OilHours] INTEGER ,[Consumption] INTEGER ,StatusId INTEGER,[Timestamp] DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')));");
            db.execSQL("CREATE TABLE IF NOT EXISTS tblOilAnalysisDetail (Id INTEGER PRIMARY KEY AUTOINCREMENT,OAId INTEGER,OACId INTEGER,Value VARCHAR);");
            str = "";
            str = "CREATE VIEW IF NOT EXISTS vwOilAnalysisGet AS ";
            str += "Select OAId,oa.AssetId,ab.AssetTypeId,AssetType,ab.EquipmentId,ot.OilType ,oa.OTId,DateAnalysed,oa.CIId,ci.ColorIndicator,MachineHours,OilHours,Consumption,StatusId,";
            str += "case StatusId WHEN 0 THEN 'DRAFT' WHEN 1 THEN 'UPLOAD PENDING' WHEN 2 THEN 'UPLOADED' WHEN 3 THEN 'ERROR' END as Status,oa.Timestamp,ab.AssetTypeCategory, ";
            str += "case ab.AssetTypeCategory  when 'Critical' then 1 when 'Major' then 2 when 'Minor' then 3 else 0 end as AssetTypeCategoryID  ";
            str += "From tblOilAnalysis oa ";
            str += "INNER JOIN tblAssetBase ab on ab.AssetId=oa.AssetId ";
            str += "INNER JOIN tblPMSAssetType pa on ab.AssetTypeId=pa.AssetTypeId ";
            str += "INNER JOIN tblOilType ot on oa.OTId=ot.OTId ";
            str += "INNER JOIN tblColorIndicator ci on oa.CIId=ci.CIId";
            db.execSQL(str);

            // Deleting and then inserting leaves exactly one SyncId 10 row with an empty time,
            // whether that slot was missing, present once or duplicated.
            db.delete("tblSync", " SyncId = ? ", new String[]{"10"});
            db.execSQL("INSERT INTO tblSync (SyncId,SyncDateTime) Values (10,'')");

            // Each view below is dropped first, because CREATE VIEW IF NOT EXISTS would otherwise
            // keep the older definition without the category columns.
            db.execSQL("DROP VIEW IF EXISTS vwDailyReadingGet ;");
            str = "";
            str = "CREATE VIEW IF NOT EXISTS vwDailyReadingGet AS Select DRId, AB.AssetTypeId, AssetType, AB.AssetId, EquipmentId, UnitId,Timestamp,StatusId,Reading,";
            str += "Case when StatusId =0  then 'New' When StatusId =2 then 'Uploaded' else 'Error' end as [Status],";
            str += "ab.AssetTypeCategory,case ab.AssetTypeCategory  when 'Critical' then 1 when 'Major' then 2 when 'Minor' then 3 else 0 end " + "" + " AssetTypeCategoryID From tblDailyReading DR ";
            str += "INNER JOIN  tblAssetBase AB on DR.AssetId = AB.AssetId INNER JOIN  tblPMSAssetType AT on AB.AssetTypeId = AT.AssetTypeId";
            db.execSQL(str);

            db.execSQL("DROP VIEW IF EXISTS vwMileStoneGet ;");
            str = "";
            str = "CREATE VIEW IF NOT EXISTS vwMileStoneGet AS Select MSId, AB.AssetTypeId, AssetType, AB.AssetId, EquipmentId,DR.MilestoneId,Milestone,StatusId,Timestamp,";
            str += "Case when StatusId =0  then 'New' When StatusId =2 then 'Uploaded' else 'Error' end as [Status],";
            str += "ab.AssetTypeCategory,case ab.AssetTypeCategory  when 'Critical' then 1 when 'Major' then 2 when 'Minor' then 3 else 0 end as AssetTypeCategoryID From tblMilestone DR ";
            str += "INNER JOIN  tblAssetBase AB on DR.AssetId = AB.AssetId INNER JOIN  tblPMSAssetType AT on AB.AssetTypeId = AT.AssetTypeId INNER JOIN  tblPMSMilestone MS on DR.MilestoneId=MS.MilestoneId";
            db.execSQL(str);

            db.execSQL("DROP VIEW IF EXISTS vwAssetUpcomingScheduleGet;");
            str = "";
            str = "CREATE VIEW IF NOT EXISTS vwAssetUpcomingScheduleGet AS ";
            str += "Select ast.Id, ast.AssetId, ast.BU_ID, ab.EquipmentId,TaskName,AssetType, strftime('%d-%m-%Y',DueAt) as DueAt,Event,";
            str += "ab.AssetTypeCategory,case ab.AssetTypeCategory  when 'Critical' then 1 when 'Major' then 2 when 'Minor' then 3 else 0 end as AssetTypeCategoryID  ";
            str += "from tblAssetUpcomingScheduleTask ast Inner Join  tblAssetBase ab on ast.[AssetId]=ab.AssetId INNER JOIN  tblPMSTask pt on ast.Id=pt.TaskId Inner Join  tblPMSAssetType pa on ab.AssetTypeId=pa.AssetTypeId";
            db.execSQL(str);

            db.execSQL("DROP VIEW IF EXISTS vwUnplannedTaskGet;");
            str = "";
            str = "CREATE VIEW IF NOT EXISTS vwUnplannedTaskGet AS Select TId, AB.AssetTypeId, AssetType, ut.AssetId, EquipmentId, ut.UPTId,UnplannedType,Timestamp,StatusId,Comments,";
            str += "Case when StatusId =0  then 'Upload Pending' When StatusId =1 then 'Uploaded' else 'Error' end as [Status],FileName, FilePath,";
            str += "ab.AssetTypeCategory,case ab.AssetTypeCategory  when 'Critical' then 1 when 'Major' then 2 when 'Minor' then 3 else 0 end as AssetTypeCategoryID  ";
            str += " From tblUnplannedTask ut INNER JOIN  tblAssetBase AB on ut.AssetId = AB.AssetId INNER JOIN  tblPMSAssetType AT on AB.AssetTypeId = AT.AssetTypeId INNER JOIN  tblPMSUnplannedType put on ut.UPTId=put.UPTId";
            db.execSQL(str);
        }

    }

    /**
     * Replaces the stored login: DELETEtblConfig empties tblLogin, then one row is inserted from
     * cfg, so getConfig's single-row check holds afterwards. Any exception, including one thrown
     * by a cfg getter, is swallowed and the method returns false; by then the delete has already
     * happened.
     */
    public boolean INSERTINTOtblLogin(Config cfg) {
        boolean success = false;
        try {
            DELETEtblConfig();
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Login_Id", cfg.getLogin_Id());
            contentValues.put("Login_Name", cfg.getLogin_Name());
            contentValues.put("Password", cfg.getPassword());
            contentValues.put("UserRight", cfg.getUserRight());
            contentValues.put("BU_Id", cfg.getBU_Id());
            contentValues.put("JobPositionId", cfg.getJobPositionId());
            contentValues.put("Emp_Id", cfg.getEmp_Id());
            contentValues.put("Emp_Name", cfg.getEmp_Name());
            contentValues.put("EmailId", cfg.getEmailId());
            contentValues.put("TenantId", cfg.getTenantId());
            contentValues.put("TenantName", cfg.getTenantName());
            contentValues.put("TenantShortName", cfg.getTenantShortName());
            contentValues.put("URL", cfg.getURL());

            db.insert("tblLogin", null, contentValues);
            db.close();
            success = true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }
        return success;

    }

    /**
     * Returns null unless tblLogin holds exactly one row, so zero rows, several rows or any
     * exception all give null. All thirteen columns are read as strings, and the device's
     * ANDROID_ID is passed as the last constructor argument.
     */
    public Config getConfig() {
        Config cfg = null;

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            Cursor cursor = db.rawQuery("select  [Login_Id] ,[Login_Name] , [Password] , [UserRight] , [BU_Id] , [JobPositionId] , [Emp_Id] , [Emp_Name] , [EmailId] , [TenantId] , [TenantName] , [TenantShortName] , [URL]  from tblLogin", null);
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                cfg = new Config(cursor.getString(cursor.getColumnIndex("Login_Id")), cursor.getString(cursor.getColumnIndex("Login_Name")), cursor.getString(cursor.getColumnIndex("Password")), cursor.getString(cursor.getColumnIndex("UserRight")), cursor.getString(cursor.getColumnIndex("BU_Id")), cursor.getString(cursor.getColumnIndex("JobPositionId")), cursor.getString(cursor.getColumnIndex("Emp_Id")), cursor.getString(cursor.getColumnIndex("Emp_Name")), cursor.getString(cursor.getColumnIndex("EmailId")), cursor.getString(cursor.getColumnIndex("TenantId")), cursor.getString(cursor.getColumnIndex("TenantName")), cursor.getString(cursor.getColumnIndex("TenantShortName")), cursor.getString(cursor.getColumnIndex("URL")), androidId);
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cfg;
    }

    /**
     * With an empty where clause, SQLiteDatabase.delete removes every row; the return value is the
     * number of rows removed.
     */
    public Integer DELETEtblAssetUpcomingScheduleTask() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("tblAssetUpcomingScheduleTask", "", new String[]{});
    }

    /**
     * "Login_Id = Login_Id" is true for every row whose Login_Id is not NULL, so those rows are
     * removed; a row with a NULL Login_Id does not match.
     */
    public Integer DELETEtblConfig() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("tblLogin", "Login_Id = Login_Id ", new String[]{});
    }

    /**
     * The empty where clause updates every row.
     */
    public boolean UPDATEtblLogin(String Password, String LoginId, String UserRight, String BU_Id, String JobPositionId, String Emp_Id, String Emp_Name, String TenantName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only Password, Login_Id, UserRight, BU_Id, JobPositionId, Emp_Id, Emp_Name and
        // TenantName are overwritten; Login_Name, EmailId, TenantId, TenantShortName and URL keep
        // their stored values.
        ContentValues contentValues = new ContentValues();
        Calendar.getInstance().getTime();
        contentValues.put("Password", Password);
        contentValues.put("Login_Id", LoginId);
        contentValues.put("UserRight", UserRight);
        contentValues.put("BU_Id", BU_Id);
        contentValues.put("JobPositionId", JobPositionId);
        contentValues.put("Emp_Id", Emp_Id);
        contentValues.put("Emp_Name", Emp_Name);
        contentValues.put("TenantName", TenantName);
        db.update("tblLogin", contentValues, "", new String[]{});
        db.close();
        return true;
    }

    /**
     * Returns the number of rows removed, which is 0 when no reading has that DRId.
     */
    public Integer DELETEtblDailyReading(int DRId) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("tblDailyReading", "DRId =" + DRId, new String[]{});
    }

    /**
     * Notes are removed before the task so that no note row is left for a TId that no longer
     * exists; the return value counts only task rows.
     */
    public Integer DELETEtblUnplannedTask(String TId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("tblUnplannedTask_Has_Notes", "TId = ?", new String[]{TId});
        return db.delete("tblUnplannedTask", "TId = ?", new String[]{TId});
    }

    public Integer DELETEtblMilestone(int MSId) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("tblMilestone", "MSId =" + MSId, new String[]{});
    }

    /**
     * Both keys have to match: Id names the scheduled task and TaskItemId the item within it, so
     * one call removes just that item.
     */
    public Integer DELETEtblAssetScheduleTaskItems(String AssetTaskId, String TaskItemId) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("tblAssetScheduleTaskItems", " TaskItemId= ? and Id = ?", new String[]{TaskItemId, AssetTaskId});

    }

    /**
     * Only the task row is removed; its rows in tblAssetScheduleTaskItems remain until
     * DELETEtblAssetScheduleTaskItems removes them one by one.
     */
    public Integer DELETEtblAssetScheduleTask(String AssetTaskId) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("tblAssetScheduleTask", " Id = ?", new String[]{AssetTaskId});

    }

    /**
     * Blanks Password in every login row and keeps the rest, so getConfig still returns the user's
     * details with an empty password.
     */
    public boolean ClearPasswordtblLogin() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        Calendar.getInstance().getTime();
        contentValues.put("Password", "");
        db.update("tblLogin", contentValues, "", new String[]{});
        db.close();
        return true;
    }

    /**
     * Stores the current time as locale-formatted text from Date.toLocaleString under the given
     * SyncId. Since it only updates, an id with no seeded row changes nothing and still returns
     * true.
     */
    public boolean UPDATEtblSync(String SyncId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        Calendar c = Calendar.getInstance();
        contentValues.put("SyncDateTime", c.getTime().toLocaleString());
        db.update("tblSync", contentValues, "SyncId = ? ", new String[]{SyncId});
        db.close();
        return true;
    }

    /**
     * Upsert without a key: rows with this UnitId are updated, and a row is inserted only when
     * none matched. CONFLICT_REPLACE has no unique constraint to act on, so it works as a plain
     * insert, and one row per id holds only while every write takes this update-first path. For
     * example, the first call for UnitId 4 inserts, and a second call updates that row and inserts
     * nothing.
     */
    public boolean INSERTINTOtblPMSUnit(Unit oUnit) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("UnitId", oUnit.getUnitId());
            contentValues.put("UnitName", oUnit.getUnitName());
            contentValues.put("Code", oUnit.getCode());

            int i = db.update("tblPMSUnit", contentValues, "UnitId=?", new String[]{oUnit.getUnitId()});
            if (i == 0) {
                db.insertWithOnConflict("tblPMSUnit", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.close();
            return true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Same update-then-insert pattern as INSERTINTOtblPMSUnit, keyed by UPTId; any exception makes
     * it return false.
     */
    public boolean INSERTINTOtblUnplannedType(UnplannedType oUnplannedType) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("UPTId", oUnplannedType.getUPTId());
            contentValues.put("UnplannedType", oUnplannedType.getUnplannedType());

            int i = db.update("tblPMSUnplannedType", contentValues, "UPTId=?", new String[]{oUnplannedType.getUPTId()});
            if (i == 0) {
                db.insertWithOnConflict("tblPMSUnplannedType", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.close();
            return true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Same pattern keyed by TaskId; the schedule views inner-join tblPMSTask for TaskName, so they
     * hide tasks whose id is not loaded here.
     */
    public boolean INSERTINTOtblPMSTask(Task oTask) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("TaskId", oTask.getTaskId());
            contentValues.put("TaskName", oTask.getTaskName());
            int i = db.update("tblPMSTask", contentValues, "TaskId=?", new String[]{oTask.getTaskId()});
            if (i == 0) {
                db.insertWithOnConflict("tblPMSTask", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.close();
            return true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Keyed by MilestoneId; vwMileStoneGet shows a local milestone entry only once its id exists
     * here.
     */
    public boolean INSERTINTOtblPMSMilestone(Milestone oMilestone) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("MilestoneId", oMilestone.getMilestoneId());
            contentValues.put("Milestone", oMilestone.getMilestone());
            int i = db.update("tblPMSMilestone", contentValues, "MilestoneId=?", new String[]{oMilestone.getMilestoneId()});
            if (i == 0) {
                db.insertWithOnConflict("tblPMSMilestone", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.close();
            return true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Keyed by AssetTypeId; every view inner-joins this table, so entries of a type missing here
     * are hidden from all of them.
     */
    public boolean INSERTINTOtblPMSAssetType(AssetType oAssetType) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("AssetTypeId", oAssetType.getAssetTypeId());
            contentValues.put("AssetType", oAssetType.getAssetType());
            int i = db.update("tblPMSAssetType", contentValues, "AssetTypeId=?", new String[]{oAssetType.getAssetTypeId()});
            if (i == 0) {
                db.insertWithOnConflict("tblPMSAssetType", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.close();
            return true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }

        return false;
    }

    /**
     * Keyed by AssetId; the AssetTypeCategory stored here drives the Critical, Major and Minor
     * rank in every view.
     */
    public boolean INSERTINTOtblPMSAssetBase(SapEquipNo oAssetBase) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("AssetId", oAssetBase.getAssetId());
            contentValues.put("AssetTypeId", oAssetBase.getAssetTypeId());
            contentValues.put("EquipmentId", oAssetBase.getEquipmentId());
            contentValues.put("AssetTypeCategory", oAssetBase.getAssetTypeCategory());

            int i = db.update("tblAssetBase", contentValues, "AssetId=?", new String[]{oAssetBase.getAssetId()});
            if (i == 0) {
                db.insertWithOnConflict("tblAssetBase", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.close();
            return true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Keyed by ParaId; ParaName and ParaValue are overwritten together.
     */
    public boolean INSERTINTOtblParameter(ParameterProp oParameter) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put("ParaId", oParameter.getParaId());
            contentValues.put("ParaName", oParameter.getParaName());
            contentValues.put("ParaValue", oParameter.getParaValue());

            int i = db.update("tblParameter", contentValues, "ParaId=?", new String[]{oParameter.getParaId()});
            if (i == 0)
                db.insertWithOnConflict("tblParameter", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

            db.close();
            return true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * A new reading starts at StatusId 0, which vwDailyReadingGet shows as New and getDailyReading
     * picks up for upload; DRId is generated by the table.
     */
    public boolean INSERTINTOtblDailyReading(DailyReading oDailyReading) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("AssetId", oDailyReading.getAssetId());
            contentValues.put("UnitId", oDailyReading.getUnitId());
            contentValues.put("Reading", oDailyReading.getReading());
            contentValues.put("StatusId", "0");
            db.insert("tblDailyReading", null, contentValues);
            db.close();
            return true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Changes the asset, unit and reading of one row but not its StatusId. "DrId" matches column
     * DRId because SQLite compares identifiers without regard to case, and with no try block,
     * errors reach the caller.
     */
    public boolean UPDATEtblDailyReading(DailyReading oDailyReading) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("AssetId", oDailyReading.getAssetId());
        contentValues.put("UnitId", oDailyReading.getUnitId());
        contentValues.put("Reading", oDailyReading.getReading());

        database.update("tblDailyReading", contentValues, "DrId=" + oDailyReading.getDRId(), null);
        return true;
    }

    /**
     * Rewrites one unplanned task and replaces all its notes: the notes for the TId are deleted,
     * then one row is inserted per array element, so an empty array leaves the task with no notes.
     * StatusId is not touched. With no try block, a null array or a database error reaches the
     * caller.
     */
    public boolean UPDATEtblUnplannedTask(UnplannedTaskProp oUnplannedTask, UnplannedTaskNoteProp[] arrModel) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("TId", oUnplannedTask.getTId());
        contentValues.put("AssetId", oUnplannedTask.getAssetId());
        contentValues.put("UPTId", oUnplannedTask.getUPTId());
        contentValues.put("Comments", oUnplannedTask.getComments());
        contentValues.put("FileName", oUnplannedTask.getFileName());
        contentValues.put("FilePath", oUnplannedTask.getFilePath());

        database.update("tblUnplannedTask", contentValues, "TId=" + oUnplannedTask.getTId(), null);

        database.execSQL("Delete from tblUnplannedTask_Has_Notes where TId=" + oUnplannedTask.getTId());

        for (int i = 0; i < arrModel.length; i++) {
            ContentValues contentValuesNote = new ContentValues();
            contentValuesNote.put("NId", arrModel[i].NId);
            contentValuesNote.put("TId", oUnplannedTask.getTId());
            contentValuesNote.put("Notes", arrModel[i].Notes);
            database.insert("tblUnplannedTask_Has_Notes", null, contentValuesNote);
        }

        return true;
    }

    /**
     * Inserts a task at StatusId 0, the state getUnplannedTask sends, plus one note row per array
     * element; the TId comes from the caller, not from the table. Each insert is its own
     * statement, so an exception partway through returns false and the rows written so far remain.
     */
    public boolean INSERTINTOtblUnplannedTask(UnplannedTaskProp oUnplannedTask, UnplannedTaskNoteProp[] arrModel) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put("TId", oUnplannedTask.getTId());
            contentValues.put("AssetId", oUnplannedTask.getAssetId());
            contentValues.put("UPTId", oUnplannedTask.getUPTId());
            contentValues.put("Comments", oUnplannedTask.getComments());
            contentValues.put("FileName", oUnplannedTask.getFileName());
            contentValues.put("FilePath", oUnplannedTask.getFilePath());
            contentValues.put("StatusId", "0");

            db.insert("tblUnplannedTask", null, contentValues);

            for (int i = 0; i < arrModel.length; i++) {
                ContentValues contentValuesNote = new ContentValues();
                contentValuesNote.put("NId", arrModel[i].NId);
                contentValuesNote.put("TId", oUnplannedTask.getTId());
                contentValuesNote.put("Notes", arrModel[i].Notes);
                db.insert("tblUnplannedTask_Has_Notes", null, contentValuesNote);
            }

            db.close();
            return true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Writes one checklist item identified by Id and TaskItemId. With UPDATE true, the row is
     * updated in place and inserted only if no row matched. With UPDATE false, i stays 0 and a row
     * is always inserted.
     */
    public boolean INSERTINTOtblAssetScheduleTaskItems(ScheduleTaskItems oScheduleTaskItems, boolean UPDATE) {
        try {
            // Keep an item that has already moved past status 0 from being reset to 0
            if (!"0".equals(getCurrentStatus(oScheduleTaskItems.getId(), oScheduleTaskItems.getTaskItemId())) && "0".equals(oScheduleTaskItems.getStatusId()))
                return true;

            // getCurrentStatus gives "0" for a missing row, so a brand-new item always reaches
            // this point. For example, a stored "2" with an incoming "0" returns true with nothing
            // written, while a stored "0" with an incoming "2" is written. getCurrentStatus closed
            // the database after reading, so it is opened again here.
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put("Id", oScheduleTaskItems.getId());
            contentValues.put("TaskItemId", oScheduleTaskItems.getTaskItemId());
            contentValues.put("TaskId", oScheduleTaskItems.getTaskId());
            contentValues.put("TaskItemNameA", oScheduleTaskItems.getTaskItemNameA());
            contentValues.put("Comments", oScheduleTaskItems.getComments());
            contentValues.put("Reader", oScheduleTaskItems.getReader());
            contentValues.put("StatusId", oScheduleTaskItems.getStatusId());
            contentValues.put("UnitId", oScheduleTaskItems.getUnitId());
            contentValues.put("TypeId", oScheduleTaskItems.getTypeId());
            contentValues.put("JobPositionId", oScheduleTaskItems.getJobPositionId());
            contentValues.put("isChildExist", oScheduleTaskItems.getIsChildExist());
            contentValues.put("SortNo", oScheduleTaskItems.getSortNo());
            contentValues.put("FileName", oScheduleTaskItems.getFilename());
            contentValues.put("UpdatedBy", oScheduleTaskItems.getUpdatedBy());
            contentValues.put("SafetyCriticalEquipment", oScheduleTaskItems.getSafetyCriticalEquipment());

            int i = 0;
            if (UPDATE)
                i = db.update("tblAssetScheduleTaskItems", contentValues, "Id=? AND TaskItemId=?", new String[]{oScheduleTaskItems.getId(), oScheduleTaskItems.getTaskItemId()});
            if (i == 0)
                db.insertWithOnConflict("tblAssetScheduleTaskItems", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            db.close();
            return true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Returns the stored StatusId of one item as text, and "0" when there is no row, more than one
     * row, or any exception. It closes the database in finally, so a caller that keeps working has
     * to open it again.
     */
    String getCurrentStatus(String Id, String TaskItemId) {
        Cursor rs = null;
        String strStatusId = "0";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            rs = db.rawQuery("select StatusId from tblAssetScheduleTaskItems Where Id= ? AND TaskItemId = ?", new String[]{Id, TaskItemId});

            if (rs.getCount() == 1) {
                rs.moveToFirst();
                strStatusId = rs.getString(rs.getColumnIndexOrThrow("StatusId"));
            }
            rs.close();
        } catch (Exception ex) {
            return strStatusId;
        } finally {
            db.close();
        }
        return strStatusId;
    }

    /**
     * Updates only the fields a user edits (comments, reader, status, file name and updater) and
     * leaves the item's definition alone; it returns true even when no row matched.
     */
    public boolean UPDATEtblAssetScheduleTaskItems(ScheduleTaskItems oScheduleTaskItems) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put("Comments", oScheduleTaskItems.getComments());
            contentValues.put("Reader", oScheduleTaskItems.getReader());
            contentValues.put("StatusId", oScheduleTaskItems.getStatusId());
            contentValues.put("FileName", oScheduleTaskItems.getFilename());
            contentValues.put("UpdatedBy", oScheduleTaskItems.getUpdatedBy());

            int i = db.update("tblAssetScheduleTaskItems", contentValues, "Id=? AND TaskItemId=?", new String[]{oScheduleTaskItems.getId(), oScheduleTaskItems.getTaskItemId()});

            db.close();
            return true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Upserts a scheduled task in two stages. The update touches only file status, department
     * fields, the safety flag and a non-empty FileName, so an existing task keeps its local
     * StatusId, due date and attached file name. Only when no row has this Id are identity,
     * schedule, status and file columns added and the row inserted.
     */
    public boolean INSERTINTOtblAssetScheduleTask(AssetScheduleTask oAssetScheduleTask) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put("FileStatusId", oAssetScheduleTask.getFileStatusId());
            contentValues.put("Department", oAssetScheduleTask.getDepartment());
            contentValues.put("DepartmentStatus", oAssetScheduleTask.getDepartmentStatus());
            contentValues.put("SafetyCriticalEquipment", oAssetScheduleTask.getSafetyCriticalEquipment());


            // An empty incoming name leaves the stored FileName as it is; for example, a stored
            // "a.jpg" with an incoming "" keeps "a.jpg". A null name throws, and the method
            // returns false.
            if (!oAssetScheduleTask.getFileName().equals(""))
                contentValues.put("FileName", oAssetScheduleTask.getFileName());

            int i = db.update("tblAssetScheduleTask", contentValues, "Id=?", new String[]{oAssetScheduleTask.getId()});
            if (i == 0) {
                contentValues.put("Id", oAssetScheduleTask.getId());
                contentValues.put("SDId", oAssetScheduleTask.getSDId());
                contentValues.put("DueAt ", oAssetScheduleTask.getDueAt());
                contentValues.put("AssetId", oAssetScheduleTask.getAssetId());
                contentValues.put("TaskId", oAssetScheduleTask.getTaskId());
                contentValues.put("TypeId", oAssetScheduleTask.getTypeId());
                contentValues.put("CreatedAt ", oAssetScheduleTask.getCreatedAt());
                contentValues.put("StatusId", oAssetScheduleTask.getStatusId());
                contentValues.put("FileName", oAssetScheduleTask.getFileName());
                contentValues.put("FilePath", oAssetScheduleTask.getFilePath());
                contentValues.put("WorkOrderNumber", oAssetScheduleTask.getWorkOrderNumber());

                db.insertWithOnConflict("tblAssetScheduleTask", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.close();
            return true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }

        return false;
    }

    public boolean INSERTINTOtblAssetUpcomingScheduleTask(AssetUpcomingScheduleTask oAssetUpcomingScheduleTask) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            contentValues.put("Id", oAssetUpcomingScheduleTask.getId());
            contentValues.put("AssetId", oAssetUpcomingScheduleTask.getAssetId());
            contentValues.put("BU_ID", oAssetUpcomingScheduleTask.getBU_ID());
            contentValues.put("Event", oAssetUpcomingScheduleTask.getEvent());
            contentValues.put("DueAt", oAssetUpcomingScheduleTask.getDueAt());

            // There is no update step, and the table has no key, so every call appends a row. The
            // table is emptied with DELETEtblAssetUpcomingScheduleTask.
            db.insertWithOnConflict("tblAssetUpcomingScheduleTask", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            db.close();
            return true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * TaskId and TaskItemId are added only on the insert path, because on the update path they
     * form the match condition. UnitId, TypeId, ParentId, LevelId and FileName are never written,
     * so inserted rows leave them NULL.
     */
    public boolean INSERTINTOtblPMSTaskItemsUpcomingTask(ScheduleTaskItems oScheduleTaskItems) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("TaskItemNameA", oScheduleTaskItems.getTaskItemNameA());
            contentValues.put("SpecificJobPositionId", oScheduleTaskItems.getSpecificJobPositionId());
            contentValues.put("JobPositionId", oScheduleTaskItems.getJobPositionId());
            contentValues.put("isChildExist", oScheduleTaskItems.getIsChildExist());
            contentValues.put("SortNo", oScheduleTaskItems.getSortNo());

            int i = db.update("tblPMSTaskItemsUpcomingTask", contentValues, "TaskId=? AND TaskItemId=?", new String[]{oScheduleTaskItems.getTaskId(), oScheduleTaskItems.getTaskItemId()});
            if (i == 0) {
                contentValues.put("TaskItemId", oScheduleTaskItems.getTaskItemId());
                contentValues.put("TaskId", oScheduleTaskItems.getTaskId());
                db.insertWithOnConflict("tblPMSTaskItemsUpcomingTask", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.close();
            return true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Keyed by the AssetId and UnitId pair, so an asset can hold one offset per unit;
     * getAssetOffsetValue reads it back.
     */
    public boolean INSERTINTOtblAssetOffset(AssetOffset oAssetOffset) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("AssetId", oAssetOffset.getAssetId());
            contentValues.put("UnitId", oAssetOffset.getUnitId());
            contentValues.put("OffsetValue", oAssetOffset.getOffsetValue());

            int i = db.update("tblAssetOffset", contentValues, "AssetId=? and UnitId=?", new String[]{oAssetOffset.getAssetId(), oAssetOffset.getUnitId()});
            if (i == 0)
                db.insertWithOnConflict("tblAssetOffset", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

            db.close();
            return true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Keyed by OTId; vwOilAnalysisGet shows an analysis only when its oil type is present here.
     */
    public boolean INSERTINTOtblOilType(OilType oOilType) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("OTId", oOilType.getOTId());
            contentValues.put("OilType", oOilType.getOilType());
            int i = db.update("tblOilType", contentValues, "OTId=?", new String[]{oOilType.getOTId()});
            if (i == 0)
                db.insertWithOnConflict("tblOilType", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            db.close();
            return true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Keyed by CIId; as with oil types, analyses whose indicator is missing here drop out of
     * vwOilAnalysisGet.
     */
    public boolean INSERTINTOtblColorIndicator(ColorIndicator oColorIndicator) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("CIId", oColorIndicator.getCIId());
            contentValues.put("ColorIndicator", oColorIndicator.getColorIndicator());

            int i = db.update("tblColorIndicator", contentValues, "CIId=?", new String[]{oColorIndicator.getCIId()});
            if (i == 0)
                db.insertWithOnConflict("tblColorIndicator", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

            db.close();
            return true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Keyed by OACId, the id that detail rows in tblOilAnalysisDetail carry.
     */
    public boolean INSERTINTOtblOilAnalysisComponent(OilAnalysisComponent oOilAnalysisComponent) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("OACId", oOilAnalysisComponent.getOACId());
            contentValues.put("Component", oOilAnalysisComponent.getComponent());

            int i = db.update("tblOilAnalysisComponent", contentValues, "OACId=?", new String[]{oOilAnalysisComponent.getOACId()});
            if (i == 0)
                db.insertWithOnConflict("tblOilAnalysisComponent", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

            db.close();
            return true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Deletes from any table using the caller's where text as given; an empty where removes every
     * row, and the return value is the count removed.
     */
    public Integer DELETEFromOilAnalysisTable(String strTableName, String strWhere) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(strTableName, strWhere, new String[]{});
    }

    /**
     * Saves an oil analysis header and replaces its details. OAId "0" marks a new record: it is
     * inserted and its generated OAId read back as MAX(OAId) through getAllData, while any other
     * OAId updates that row. In both cases the detail rows for the id are deleted and rebuilt from
     * the list, so the list has to be complete. For example, a new header saved when the highest
     * OAId is 6 gets 7, and its details are written with OAId "7".
     */
    public boolean INSERTINTOtblOilAnalysis(OilAnalysisProp oOilAnalysisProp) {
        try {
            String strOAId = "0";

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("AssetId", oOilAnalysisProp.getAssetId());
            contentValues.put("OTId", oOilAnalysisProp.getOTId());
            contentValues.put("DateAnalysed", oOilAnalysisProp.getDateAnalysed());
            contentValues.put("CIId", oOilAnalysisProp.getCIId());
            contentValues.put("MachineHours", oOilAnalysisProp.getMachineHours());
            contentValues.put("OilHours", oOilAnalysisProp.getOilHours());
            contentValues.put("Consumption", oOilAnalysisProp.getConsumption());
            contentValues.put("StatusId", oOilAnalysisProp.getStatusId());

            if (oOilAnalysisProp.getOAId().equals("0")) {

                db.insert("tblOilAnalysis", null, contentValues);

                Cursor dr = getAllData("tblOilAnalysis", " MAX(OAId) ", "", "OAId asc");
                if (dr != null) {
                    dr.moveToFirst();
                    // MAX over the table yields exactly one row, so the cursor lands on it, and
                    // that value is taken as the id of the row just inserted.
                    strOAId = dr.getString(0);
                    dr.close();
                }

            } else {
                db.update("tblOilAnalysis", contentValues, "OAId = ? ", new String[]{oOilAnalysisProp.getOAId()});
                strOAId = oOilAnalysisProp.getOAId();
            }

            // Clearing first means saving the same record twice leaves one set of details, not
            // two.
            db.delete("tblOilAnalysisDetail", " OAId = ?", new String[]{strOAId});

            for (OilAnalysisProp.OilAnalysisDetail oOilAnalysisDetail : oOilAnalysisProp.getOilAnalysisDetailList()) {
                ContentValues contentValuesDetail = new ContentValues();
                contentValuesDetail.put("OAId", strOAId);
                contentValuesDetail.put("OACId", oOilAnalysisDetail.getOACId());
                contentValuesDetail.put("Value", oOilAnalysisDetail.getValue());
                db.insert("tblOilAnalysisDetail", null, contentValuesDetail);
            }

            db.close();
            return true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Details are removed before the header, so no detail row is left pointing at a deleted OAId.
     */
    public Integer DELETEtblOilAnalysis(int OAId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("tblOilAnalysisDetail", "OAId =" + OAId, new String[]{});
        return db.delete("tblOilAnalysis", "OAId =" + OAId, new String[]{});
    }

    /**
     * Builds the upload payload for analyses whose StatusId equals DataStatusKey.Upload_Pending.
     * Each element holds OilAnalysisData with the header fields and OilAnalysisComponentData, an
     * array of detail rows that is empty when there are none. It returns null when no row matches
     * or when a JSON or number error occurs.
     */
    public JSONArray getOilAnalysis() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "";
        JSONArray jsonArray = new JSONArray();
        try {
            // Reading from the view means headers whose asset, asset type, oil type or colour
            // indicator is not loaded are skipped by its inner joins.
            query = "select OAId,OTId, AssetId, DateAnalysed, CIId, MachineHours, OilHours,Consumption from vwOilAnalysisGet where StatusId=" + DataStatusKey.Upload_Pending;
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        JSONObject obj = new JSONObject();

                        JSONObject objOilAnalysisGet = new JSONObject();
                        objOilAnalysisGet.put("OAId", cursor.getString(cursor.getColumnIndex("OAId")));
                        objOilAnalysisGet.put("AssetId", cursor.getString(cursor.getColumnIndex("AssetId")));
                        objOilAnalysisGet.put("OTId", cursor.getString(cursor.getColumnIndex("OTId")));
                        objOilAnalysisGet.put("DateAnalysed", cursor.getString(cursor.getColumnIndex("DateAnalysed")));
                        objOilAnalysisGet.put("CIId", cursor.getString(cursor.getColumnIndex("CIId")));
                        objOilAnalysisGet.put("MachineHours", cursor.getString(cursor.getColumnIndex("MachineHours")));
                        objOilAnalysisGet.put("OilHours", cursor.getString(cursor.getColumnIndex("OilHours")));
                        objOilAnalysisGet.put("Consumption", cursor.getString(cursor.getColumnIndex("Consumption")));

                        obj.put("OilAnalysisData", objOilAnalysisGet);

                        JSONArray jsonDetailArray = new JSONArray();

                        // Runs one detail query per header, keyed by the OAId just read from the
                        // outer cursor.
                        query = "select OAId,OACId,Value from tblOilAnalysisDetail where OAId  =" + cursor.getString(cursor.getColumnIndex("OAId"));
                        Cursor c = null;
                        try {
                            c = db.rawQuery(query, null);
                        } catch (NumberFormatException ex) {
                            return null;
                        }

                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            do {
                                JSONObject objOilAnalysisGetDetail = new JSONObject();

                                objOilAnalysisGetDetail.put("OAId", c.getString(c.getColumnIndex("OAId")));
                                objOilAnalysisGetDetail.put("OACId", c.getString(c.getColumnIndex("OACId")));
                                objOilAnalysisGetDetail.put("Value", c.getString(c.getColumnIndex("Value")));

                                jsonDetailArray.put(objOilAnalysisGetDetail);
                            } while (c.moveToNext());
                            obj.put("OilAnalysisComponentData", jsonDetailArray);
                        } else {
                            obj.put("OilAnalysisComponentData", jsonDetailArray);
                        }
                        c.close();

                        jsonArray.put(obj);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                return null;
            }
        } catch (NumberFormatException ex) {
            return null;
        } catch (JSONException ex) {
            return null;
        }
        db.close();
        return jsonArray;
    }

    /**
     * Sets StatusId on one analysis by bound OAId and returns true whether or not a row matched.
     */
    public boolean UPDATEtblOilAnalysisStatus(String OAId, String StatusId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("StatusId", StatusId);
        db.update("tblOilAnalysis", contentValues, "OAId=?", new String[]{OAId});
        db.close();
        return true;
    }

    /**
     * Returns the largest scheduled-task Id, or 0 for an empty table. MAX then yields NULL,
     * getString returns null, and Integer.parseInt(null) throws the NumberFormatException that is
     * caught here.
     */
    public Integer getMaxIdFromtblAssetScheduleTask() {
        SQLiteDatabase db = this.getReadableDatabase();
        Integer maxId = 0;
        try {
            Cursor cursor = db.rawQuery("select  max(Id) as max from tblAssetScheduleTask", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                maxId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("max")));
            }

        } catch (NumberFormatException ex) {
        }
        db.close();
        return maxId;
    }

    /**
     * Sets the status of several tasks given as comma-separated Ids. For example, "12, 15" is
     * split and trimmed to {"12","15"}, giving the clause "in(?,? )". An empty list becomes "0",
     * so only a task with Id 0 could match.
     */
    public boolean UPDATEtblAssetScheduleTaskStatus(String DataIds, String strStatusId) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (DataIds.equals("")) DataIds = "0";
        String[] ids = DataIds.split(",");
        for (int i = 0; i < ids.length; i++) ids[i] = ids[i].trim();
        String inClause = placeholders(ids.length);
        // With no explicit status, local states are promoted for upload: -3 (Reopen) becomes -4
        // and -1 (Due Today or Overdue) becomes 0, both of which the view shows as Upload Pending;
        // every other status stays unchanged.
        if (strStatusId.equals(""))
            db.execSQL("Update tblAssetScheduleTask set StatusId=case StatusId when -3 then -4 when -1 then 0 else StatusId end  Where Id in(" + inClause + " )", ids);
        else {
            // The status goes in args[0] because its placeholder comes before the Id placeholders
            // in the statement; the ids follow in their original order.
            Object[] args = new Object[ids.length + 1];
            args[0] = strStatusId;
            System.arraycopy(ids, 0, args, 1, ids.length);
            db.execSQL("Update tblAssetScheduleTask set StatusId=? Where Id in(" + inClause + " )", args);
        }

        db.close();
        return true;
    }

    /**
     * Returns count question marks separated by commas; for example, 3 gives "?,?,?" and 0 gives
     * an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(",");
            sb.append("?");
        }
        return sb.toString();
    }

    public boolean UPDATEtblAssetScheduleTaskAttachments(String DataIds, String strFileName, String strFilePath) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Overwrites FileName and FilePath on every listed task, replacing whatever file each one
        // held.
        ContentValues contentValues = new ContentValues();
        Calendar.getInstance().getTime();
        contentValues.put("FileName", strFileName);
        contentValues.put("FilePath", strFilePath);

        // Ids are split on commas and trimmed, one placeholder each, as in the status update.
        String[] ids = DataIds.split(",");
        for (int i = 0; i < ids.length; i++) ids[i] = ids[i].trim();
        db.update("tblAssetScheduleTask", contentValues, "Id in ( " + placeholders(ids.length) + " )", ids);
        db.close();
        return true;
    }

    /**
     * Builds the upload payload for scheduled tasks. A task qualifies when its StatusId is -4, -1,
     * -3, -2 or 0 and at least one of its items has StatusId 2, and only those status-2 items are
     * sent. Because of that subquery, every element gets a ScheduleTaskItems array with at least
     * one entry. It returns null when nothing qualifies or when a JSON error occurs.
     */
    public JSONArray getScheduleTask() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "";
        JSONArray jsonArray = new JSONArray();
        JSONObject obj = new JSONObject();
        JSONArray jsonDetailArray = new JSONArray();
        JSONObject objDetail = new JSONObject();
        Cursor c = null;
        try {

            query = "select Id ,AssetId ,FileName,FilePath,FileStatusId,StatusId from tblAssetScheduleTask where StatusId in (-4,-1,-3,-2,0) and Id in (select Id  from tblAssetScheduleTaskItems where StatusId=2)";

            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        obj = new JSONObject();

                        objDetail = new JSONObject();
                        objDetail.put("Id", cursor.getString(cursor.getColumnIndex("Id")));
                        objDetail.put("AssetId", cursor.getString(cursor.getColumnIndex("AssetId")));
                        objDetail.put("FileName", cursor.getString(cursor.getColumnIndex("FileName")));
                        objDetail.put("FilePath", cursor.getString(cursor.getColumnIndex("FilePath")));
                        objDetail.put("FileStatusId", cursor.getString(cursor.getColumnIndex("FileStatusId")));

                        //Set Status to Cloud Status
                        objDetail.put("StatusId", cursor.getString(cursor.getColumnIndex("StatusId")).equals("-4") ? "3" : "1");

                        // In the StatusId sent above, -4 becomes "3" and each other qualifying
                        // status (-1, -3, -2 or 0) becomes "1"; for example, a Reopen task at -3
                        // is sent as "1".
                        obj.put("ScheduleTask", objDetail);

                        jsonDetailArray = new JSONArray();

                        query = "select Id ,TaskItemId ,Comments,Reader from tblAssetScheduleTaskItems where StatusId=2 and Id=?";
                        c = null;
                        try {
                            c = db.rawQuery(query, new String[]{cursor.getString(cursor.getColumnIndex("Id"))});
                        } catch (NumberFormatException ex) {
                            return null;
                        }

                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            do {
                                objDetail = new JSONObject();

                                objDetail.put("Id", c.getString(c.getColumnIndex("Id")));
                                objDetail.put("TaskItemId", c.getString(c.getColumnIndex("TaskItemId")));
                                objDetail.put("Comments", c.getString(c.getColumnIndex("Comments")));
                                String reader = c.getString(c.getColumnIndex("Reader"));
                                // An empty or NULL Reader is sent as "0". Any other value is
                                // passed through as text.
                                objDetail.put("Reader", reader == null || reader.equals("") ? "0" : reader);

                                jsonDetailArray.put(objDetail);
                            } while (c.moveToNext());
                            obj.put("ScheduleTaskItems", jsonDetailArray);
                        }
                        c.close();
                        jsonArray.put(obj);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                return null;
            }
        } catch (NumberFormatException ex) {
            return null;
        } catch (JSONException ex) {
            return null;
        }
        db.close();
        return jsonArray;
    }

    /**
     * FileStatusId changes only when a non-empty value is passed; otherwise only StatusId is
     * written.
     */
    public boolean UPDATEtblScheduleTaskStatus(String Id, String StatusId, String strFileStatusId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("StatusId", StatusId);
        if (!strFileStatusId.equals("")) {
            contentValues.put("FileStatusId", strFileStatusId);
        }
        db.update("tblAssetScheduleTask", contentValues, "Id=?", new String[]{Id});
        db.close();
        return true;
    }

    /**
     * Sets StatusId on one unplanned task by bound TId; the status numbering follows
     * vwUnplannedTaskGet, where 1 reads as Uploaded.
     */
    public boolean UPDATEtblUnplannedTaskStatus(String TId, String StatusId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("StatusId", StatusId);

        db.update("tblUnplannedTask", contentValues, "TId=?", new String[]{TId});
        db.close();
        return true;
    }

    /**
     * Both Id and TaskItemId have to match, so only one item within one task changes status.
     */
    public boolean UPDATEtblAssetScheduleTaskItemsStatus(String Id, String TaskItemId, String StatusId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("StatusId", StatusId);
        db.update("tblAssetScheduleTaskItems", contentValues, "Id=? AND TaskItemId=?", new String[]{Id, TaskItemId});
        db.close();
        return true;
    }

    /**
     * Collects readings still at StatusId 0 as flat objects with DRId, AssetId, UnitId and
     * Reading, all as text. It reads the table rather than vwDailyReadingGet, so readings are sent
     * even when their asset is not loaded. It returns null when none is pending.
     */
    public JSONArray getDailyReading() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "";
        JSONArray jsonArray = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            query = "select DRId ,AssetId ,UnitId ,Reading from tblDailyReading where StatusId=0";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                HashMap[] arrModel = new HashMap[cursor.getCount()];

                cursor.moveToFirst();
                do {
                    obj = new JSONObject();
                    obj.put("DRId", cursor.getString(cursor.getColumnIndex("DRId")));
                    obj.put("AssetId", cursor.getString(cursor.getColumnIndex("AssetId")));
                    obj.put("UnitId", cursor.getString(cursor.getColumnIndex("UnitId")));
                    obj.put("Reading", cursor.getString(cursor.getColumnIndex("Reading")));
                    jsonArray.put(obj);
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();
                return null;
            }
        } catch (NumberFormatException ex) {
            return null;
        } catch (JSONException ex) {
            return null;
        }
        db.close();
        return jsonArray;
    }

    /**
     * Same effect as ClearPasswordtblLogin: every login row gets an empty Password.
     */
    public boolean UPDATEtblLoginPassword() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        db.execSQL("Update tblLogin set Password=''");
        db.close();
        return true;
    }

    /**
     * Sets StatusId on one reading; in vwDailyReadingGet, 2 reads as Uploaded and any value other
     * than 0 or 2 reads as Error.
     */
    public boolean UPDATEtblDailyReadingStatus(String DRId, String StatusId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        Calendar.getInstance().getTime();
        contentValues.put("StatusId", StatusId);
        db.update("tblDailyReading", contentValues, "DRId=?", new String[]{DRId});
        db.close();
        return true;
    }

    /**
     * A new milestone entry starts at StatusId 0, the state getMilestone sends; MSId is generated
     * by the table.
     */
    public boolean INSERTINTOtblMilestone(MileStoneProp oMileStone) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("AssetId", oMileStone.getAssetId());
            contentValues.put("MilestoneId", oMileStone.getMilestoneId());
            contentValues.put("StatusId", "0");
            db.insert("tblMilestone", null, contentValues);
            db.close();
            return true;
        } catch (android.database.sqlite.SQLiteException ex) {

        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Changes the asset and milestone of one entry by MSId and leaves StatusId. "msId" matches
     * column MSId because SQLite identifiers ignore case, and the database is not closed here.
     */
    public boolean UPDATEtblMilestone(MileStoneProp oMileStone) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("AssetId", oMileStone.getAssetId());
        contentValues.put("MilestoneId", oMileStone.getMilestoneId());

        database.update("tblMilestone", contentValues, "msId=" + oMileStone.getMsid(), null);

        return true;
    }

    /**
     * Collects milestone entries at StatusId 0 as objects with MSId, AssetId and MilestoneId, and
     * returns null when none is pending.
     */
    public JSONArray getMilestone() {

        SQLiteDatabase db = this.getReadableDatabase();
        String query;
        JSONArray jsonArray = new JSONArray();
        try {
            query = "select MSId ,AssetId ,MilestoneId from tblMilestone where StatusId=0";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {

                JSONObject objMileStoneGet;
                HashMap[] arrModel = new HashMap[cursor.getCount()];

                cursor.moveToFirst();
                do {
                    objMileStoneGet = new JSONObject();
                    objMileStoneGet.put("MSId", cursor.getString(cursor.getColumnIndex("MSId")));
                    objMileStoneGet.put("AssetId", cursor.getString(cursor.getColumnIndex("AssetId")));
                    objMileStoneGet.put("MilestoneId", cursor.getString(cursor.getColumnIndex("MilestoneId")));

                    jsonArray.put(objMileStoneGet);
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();
                return null;
            }
        } catch (NumberFormatException ex) {
            return null;
        } catch (JSONException ex) {
            return null;
        }
        db.close();
        return jsonArray;
    }

    /**
     * Builds the upload payload for unplanned tasks at StatusId 0, read through
     * vwUnplannedTaskGet, so tasks whose asset, asset type or unplanned type is missing are
     * skipped. Each element holds UnplannedTask and UnplannedTaskNotes; each note object carries
     * only its Notes text, and the array is empty when the task has no notes.
     */
    public JSONArray getUnplannedTask() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "";
        JSONArray jsonArray = new JSONArray();
        JSONObject obj = new JSONObject();
        JSONArray jsonDetailArray = new JSONArray();
        JSONObject objDetail = new JSONObject();
        Cursor c = null;
        try {
            query = "select TId, AssetId, UPTId, Comments, FileName, FilePath from vwUnplannedTaskGet where StatusId=0";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        obj = new JSONObject();

                        objDetail = new JSONObject();
                        objDetail.put("TId", cursor.getString(cursor.getColumnIndex("TId")));
                        objDetail.put("AssetId", cursor.getString(cursor.getColumnIndex("AssetId")));
                        objDetail.put("UPTId", cursor.getString(cursor.getColumnIndex("UPTId")));
                        objDetail.put("Comments", cursor.getString(cursor.getColumnIndex("Comments")));
                        objDetail.put("FileName", cursor.getString(cursor.getColumnIndex("FileName")));
                        objDetail.put("FilePath", cursor.getString(cursor.getColumnIndex("FilePath")));
                        obj.put("UnplannedTask", objDetail);

                        jsonDetailArray = new JSONArray();

                        // The TId read from the outer row is placed directly into the query text.
                        query = "select NId, TId, Notes from tblUnplannedTask_Has_Notes where TId=" + cursor.getString(cursor.getColumnIndex("TId"));
                        c = db.rawQuery(query, null);
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            do {
                                objDetail = new JSONObject();
                                objDetail.put("Notes", c.getString(c.getColumnIndex("Notes")));
                                jsonDetailArray.put(objDetail);
                            } while (c.moveToNext());
                            obj.put("UnplannedTaskNotes", jsonDetailArray);
                        } else {
                            obj.put("UnplannedTaskNotes", jsonDetailArray);
                        }
                        c.close();

                        jsonArray.put(obj);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                return null;
            }
        } catch (NumberFormatException ex) {
            return null;
        } catch (JSONException ex) {
            return null;
        }
        db.close();
        return jsonArray;
    }

    /**
     * Sets StatusId on one milestone entry by bound MSId; vwMileStoneGet shows 2 as Uploaded.
     */
    public boolean UPDATEtblMilestoneStatus(String MSId, String StatusId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("StatusId", StatusId);
        db.update("tblMilestone", contentValues, "MSId=?", new String[]{MSId});
        db.close();
        return true;
    }


    /**
     * Counts every row through DatabaseUtils.queryNumEntries; a name that is not a table or view
     * makes the query throw.
     */
    public int numberOfRows(String strTableName) {
        SQLiteDatabase db = this.getReadableDatabase();

        int numRows = (int) DatabaseUtils.queryNumEntries(db, strTableName);
        db.close();
        return numRows;
    }

    /**
     * Assembles "select <columns> from <table> Where <where> Order By <order>", dropping each
     * clause that is empty and using * for empty columns. For example, ("tblOilAnalysis", "
     * MAX(OAId) ", "", "OAId asc") runs "select   MAX(OAId)   from tblOilAnalysis  Order By  OAId
     * asc". The database stays open because the returned cursor reads from it; the caller closes
     * the cursor and gets null if the query failed.
     */
    public Cursor getAllData(String strTableName, String strColumns, String strWhere, String strOrder) {
        SQLiteDatabase db = this.getReadableDatabase();
        if (!strWhere.equals("")) strWhere = " Where " + strWhere;
        if (!strOrder.equals("")) strOrder = "  Order By  " + strOrder;
        if (strColumns.equals("")) strColumns = "*";
        Cursor res = null;
        try {
            res = db.rawQuery("select  " + strColumns + "  from " + strTableName + strWhere + strOrder, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;

    }

    /**
     * Wipes local data but keeps the schema. It empties every table listed in sqlite_master except
     * tblVersion, tblSync, android_metadata and internal sqlite_ tables; views are untouched
     * because only type 'table' is listed. It then sets every sync time back to empty while
     * keeping the sync rows, and returns false on any exception.
     */
    public boolean ClearAllDataTables() {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Empty every data table except version, sync and Android metadata
            Cursor cursor = db.rawQuery("SELECT name FROM     sqlite_master WHERE     type ='table' AND name not in('tblVersion','tblSync' ,'android_metadata') AND   name NOT LIKE 'sqlite_%';", null);
            cursor.moveToFirst();
            do {
                db.delete(cursor.getString(0), "", new String[]{});
            } while (cursor.moveToNext());
            // reset sync table
            ContentValues contentValues = new ContentValues();
            contentValues.put("SyncDateTime", "");
            db.update("tblSync", contentValues, "", new String[]{});

            db.close();
        } catch (android.database.sqlite.SQLiteException ex) {
            return false;
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    public boolean isColumnExists(SQLiteDatabase db, String TblName, String ColName) {
        boolean bln = false;
        Cursor res = db.rawQuery("PRAGMA table_info(" + TblName + ")", null);
        try {
            if (res != null) {
                while (res.moveToNext()) {
                    String strColName = res.getString(res.getColumnIndex("name"));
                    if (ColName.equalsIgnoreCase(strColName)) {
                        bln = true;
                        break;
                    }
                }
            }
        } finally {
            if (res != null && !res.isClosed()) {
                res.close();
            }
        }
        return bln;
    }

    /**
     * Returns the stored offset for one asset and unit as text. It gives "0" when no such pair
     * exists and the first row's value when several exist.
     */
    public String getAssetOffsetValue(String AssetId, String UnitId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String strOffsetValue = "0";
        try {
            Cursor cursor = db.rawQuery("select  OffsetValue from tblAssetOffset where AssetId=? AND UnitId=?", new String[]{AssetId, UnitId});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                strOffsetValue = cursor.getString(cursor.getColumnIndex("OffsetValue"));
            }

        } catch (NumberFormatException ex) {
        }
        db.close();
        return strOffsetValue;
    }

}
