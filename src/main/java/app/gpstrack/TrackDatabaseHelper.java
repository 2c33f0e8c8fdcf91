/*
 * SQLite helper for the database "my_track" at schema version 4, which holds a track table and a
 * share_uuid table. onCreate builds the version-4 layout directly, while onUpgrade chains step
 * methods from the old version up to the new one. Two of those steps rebuild track by renaming it
 * to _temp_table, creating the new layout, copying the rows over and dropping the temporary table.
 * The static helpers read every track into TrackBean objects, insert one track from parsed
 * TrackMetaData while skipping duplicate start times, and gather .gpx files from a folder tree.
 */
package app.gpstrack;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

public final class TrackDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared by both rebuild steps; the rename fails if _temp_table already exists, so each
     * rebuild must run its drop before the next one starts.
     */
    public final String renameTempSql;
    public final String dropTempSql;
    public final String copyTrackSql;
    public final String shareUuidSql;
    public final String copyWithTitleSql;

    public TrackDatabaseHelper(Context context) {
        super(context, "my_track", null, 4);
        this.renameTempSql = "alter table track rename to _temp_table";
        this.dropTempSql = "drop table _temp_table";
        // Copies the version-1 columns and fills the new description column with the row's
        // start_time.
        this.copyTrackSql = "insert into track(vehicle,start_time,end_time,time_elapased,avg_speed,max_speed,distance,start_lantitude,start_longitude,end_lantitude,end_longitude,description) select vehicle,start_time,end_time,time_elapased,avg_speed,max_speed,distance,start_lantitude,start_longitude,end_lantitude,end_longitude,start_time from _temp_table";
        // "if not exists" lets both onCreate and the version 2 to 3 step run this statement
        // without conflict.
        this.shareUuidSql = "create table if not exists share_uuid(_id INTEGER not null primary key autoincrement,track_id INTEGER,uuid varchar(64))";
        // Keeps description and fills the new title column from start_time; start_address and
        // end_address stay null for the copied rows.
        this.copyWithTitleSql = "insert into track(vehicle,start_time,end_time,time_elapased,avg_speed,max_speed,distance,start_lantitude,start_longitude,end_lantitude,end_longitude,description,title) select vehicle,start_time,end_time,time_elapased,avg_speed,max_speed,distance,start_lantitude,start_longitude,end_lantitude,end_longitude,description,start_time from _temp_table";
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase database) {
        // This string is only printed; the statement actually run is the identical createTableSql.
        String sql = "create table if not exists track(_id INTEGER not null primary key autoincrement,vehicle varchar(5),start_time varchar(19),end_time varchar(19),time_elapased varchar(9),avg_speed float,max_speed float,distance float,start_lantitude double,start_longitude double,end_lantitude double,end_longitude double,description text,title varchar(60),start_address text,end_address text)";
        System.out.println(sql);
        String createTableSql = "create table if not exists track(_id INTEGER not null primary key autoincrement,vehicle varchar(5),start_time varchar(19),end_time varchar(19),time_elapased varchar(9),avg_speed float,max_speed float,distance float,start_lantitude double,start_longitude double,end_lantitude double,end_longitude double,description text,title varchar(60),start_address text,end_address text)";
        database.execSQL(createTableSql);
        String uuidSql = this.shareUuidSql;
        System.out.println(uuidSql);
        database.execSQL(uuidSql);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        System.out.println("update a Database:");
        System.out.println("oldVersion:" + oldVersion);
        System.out.println("newVersion:" + newVersion);
        // Dispatch goes first by newVersion, then by oldVersion, running each step in order; e.g.
        // old 2 and new 4 run the 2→3 and 3→4 steps. Pairs that are not listed do nothing.
        // newVersion 2 runs the 1→2 step whatever oldVersion is.
        if (newVersion == 2) {
            upgradeFromV1ToV2(database);
            return;
        }
        if (newVersion == 3) {
            if (oldVersion == 1) {
                upgradeFromV1ToV2(database);
                upgradeFromV2ToV3(database);
                return;
            } else {
                if (oldVersion != 2) {
                    return;
                }
                upgradeFromV2ToV3(database);
                return;
            }
        }
        if (newVersion != 4) {
            return;
        }
        // No return is needed here because the method ends after this branch.
        if (oldVersion == 1) {
            upgradeFromV1ToV2(database);
            upgradeFromV2ToV3(database);
            upgradeFromV3ToV4(database);
        } else {
            if (oldVersion == 2) {
                upgradeFromV2ToV3(database);
                upgradeFromV3ToV4(database);
                return;
            }
            if (oldVersion != 3) {
                return;
            }
            upgradeFromV3ToV4(database);
        }
    }

    /**
     * The rename must come first, because the create uses "if not exists" and would otherwise keep
     * the old table. The copy must run before the drop, or the rows are lost.
     */
    public final void upgradeFromV1ToV2(SQLiteDatabase database) {
        System.out.println("upgradeFromV1ToV2:");
        String renameSql = this.renameTempSql;
        database.execSQL(renameSql);
        System.out.println(renameSql);
        // Version-2 layout: it has no title or address columns, so copyTrackSql writes only the
        // columns listed here.
        String createSql = "create table if not exists track(_id INTEGER not null primary key autoincrement,vehicle varchar(5),start_time varchar(19),end_time varchar(19),time_elapased varchar(9),avg_speed float,max_speed float,distance float,start_lantitude double,start_longitude double,end_lantitude double,end_longitude double,description text)";
        database.execSQL(createSql);
        System.out.println(createSql);
        String copySql = this.copyTrackSql;
        database.execSQL(copySql);
        System.out.println(copySql);
        String dropSql = this.dropTempSql;
        database.execSQL(dropSql);
        System.out.println(dropSql);
    }

    /**
     * Adds only the share_uuid table; track rows are untouched.
     */
    public final void upgradeFromV2ToV3(SQLiteDatabase database) {
        System.out.println("upgradeFromV2ToV3:");
        String uuidSql = this.shareUuidSql;
        System.out.println(uuidSql);
        database.execSQL(uuidSql);
    }

    public final void upgradeFromV3ToV4(SQLiteDatabase database) {
        System.out.println("upgradeFromV3ToV4:");
        String renameSql = this.renameTempSql;
        database.execSQL(renameSql);
        System.out.println(renameSql);
        // Same layout as in onCreate, so upgraded and newly created databases match.
        String createSql = "create table if not exists track(_id INTEGER not null primary key autoincrement,vehicle varchar(5),start_time varchar(19),end_time varchar(19),time_elapased varchar(9),avg_speed float,max_speed float,distance float,start_lantitude double,start_longitude double,end_lantitude double,end_longitude double,description text,title varchar(60),start_address text,end_address text)";
        database.execSQL(createSql);
        System.out.println(createSql);
        String copySql = this.copyWithTitleSql;
        // This copy reads description from _temp_table, so the source table must already have the
        // version-2 or later layout.
        database.execSQL(copySql);
        System.out.println(copySql);
        String dropSql = this.dropTempSql;
        database.execSQL(dropSql);
        System.out.println(dropSql);
    }

    /**
     * Every track row, newest first, so the tracks of one day stay together.
     */
    public static ArrayList<TrackBean> queryTracks(SQLiteDatabase database) {
        ArrayList<TrackBean> tracks = new ArrayList<>();
        // Null columns select every column. start_time is text, so the ordering is by string
        // comparison.
        Cursor cursor = database.query("track", null, null, null, null, null, "start_time desc");
        while (cursor.moveToNext()) {
            TrackBean bean = new TrackBean();
            bean.id = cursor.getInt(cursor.getColumnIndex("_id"));
            bean.vehicle = cursor.getString(cursor.getColumnIndex("vehicle"));
            bean.startTime = cursor.getString(cursor.getColumnIndex("start_time"));
            bean.endTime = cursor.getString(cursor.getColumnIndex("end_time"));
            bean.timeElapsed = cursor.getString(cursor.getColumnIndex("time_elapased"));
            bean.distance = cursor.getFloat(cursor.getColumnIndex("distance"));
            bean.maxSpeed = cursor.getFloat(cursor.getColumnIndex("max_speed"));
            bean.avgSpeed = cursor.getFloat(cursor.getColumnIndex("avg_speed"));
            bean.startLatitude = cursor.getDouble(cursor.getColumnIndex("start_lantitude"));
            bean.startLongitude = cursor.getDouble(cursor.getColumnIndex("start_longitude"));
            bean.endLatitude = cursor.getDouble(cursor.getColumnIndex("end_lantitude"));
            bean.endLongitude = cursor.getDouble(cursor.getColumnIndex("end_longitude"));
            bean.description = cursor.getString(cursor.getColumnIndex("description"));
            // title and the address columns exist only in the version-4 layout; getColumnIndex
            // returns -1 on an older table.
            bean.title = cursor.getString(cursor.getColumnIndex("title"));
            bean.startAddress = cursor.getString(cursor.getColumnIndex("start_address"));
            bean.endAddress = cursor.getString(cursor.getColumnIndex("end_address"));
            tracks.add(bean);
        }
        cursor.close();
        return tracks;
    }

    /**
     * Adds the track a gpx file describes, unless a row with its start time exists. Returns false
     * when it was already there. The distance goes in as km and the speeds as km/h.
     */
    public static boolean insertTrack(SQLiteDatabase database, TrackMetaData metaData) {
        // Duplicates are detected by the start_time string alone; any existing row with the same
        // text blocks the insert.
        Cursor cursor = database.query("track", new String[]{"_id"}, "start_time=?", new String[]{metaData.time}, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        if (exists) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("vehicle", metaData.vehicle);
        values.put("start_time", metaData.time);
        values.put("end_time", metaData.endTime);
        values.put("time_elapased", metaData.duration);
        // The file holds speeds as m/s and distance as m; e.g. avgSpeed "10" is stored as 36.0 and
        // distance "2500" as 2.5. Missing or unparsable values become 0.
        values.put("avg_speed", parseNumber(metaData.avgSpeed) * 3.6);
        values.put("max_speed", parseNumber(metaData.maxSpeed) * 3.6);
        values.put("distance", parseNumber(metaData.distance) / 1000.0);
        values.put("start_lantitude", parseNumber(metaData.startLat));
        values.put("start_longitude", parseNumber(metaData.startLng));
        values.put("end_lantitude", parseNumber(metaData.endLat));
        values.put("end_longitude", parseNumber(metaData.endLng));
        // A missing description or title falls back to the start-time string.
        values.put("description", metaData.description != null ? metaData.description : metaData.time);
        values.put("title", metaData.title != null ? metaData.title : metaData.time);
        // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise.
        return database.insert("track", null, values) != -1;
    }

    /**
     * Returns 0 for null or non-numeric text instead of throwing; e.g. "abc" gives 0 and " 1.5"
     * gives 1.5, since surrounding whitespace is trimmed.
     */
    public static double parseNumber(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Adds the gpx files under dir, those of its subfolders included, to files.
     */
    public static void collectGpxFiles(File dir, ArrayList<File> files) {
        // listFiles returns null for a non-directory or on an I/O error; then nothing is added.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectGpxFiles(child, files);
            } else if (child.getName().endsWith(".gpx")) {
                files.add(child);
            }
        }
    }
}
