package app.gpstrack;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.PrintStream;

/**
 * Track database "my_track" at schema version 4: the track table plus share_uuid.
 */
public final class TrackDatabaseHelper extends SQLiteOpenHelper {
    public final String renameTempSql;
    public final String dropTempSql;
    public final String copyTrackSql;
    public final String shareUuidSql;
    public final String copyWithTitleSql;

    public TrackDatabaseHelper(Context context) {
        // Version 4 must match the highest onUpgrade branch and the schema onCreate builds.
        super(context, "my_track", null, 4);
        this.renameTempSql = "alter table track rename to _temp_table";
        this.dropTempSql = "drop table _temp_table";
        // Used by the v1-to-v2 rebuild; description is filled from start_time.
        this.copyTrackSql = "insert into track(vehicle,start_time,end_time,time_elapased,avg_speed,max_speed,distance,start_lantitude,start_longitude,end_lantitude,end_longitude,description) select vehicle,start_time,end_time,time_elapased,avg_speed,max_speed,distance,start_lantitude,start_longitude,end_lantitude,end_longitude,start_time from _temp_table";
        this.shareUuidSql = "create table if not exists share_uuid(_id INTEGER not null primary key autoincrement,track_id INTEGER,uuid varchar(64))";
        // Used by the v3-to-v4 rebuild; title is filled from start_time, and start_address and
        // end_address stay null.
        this.copyWithTitleSql = "insert into track(vehicle,start_time,end_time,time_elapased,avg_speed,max_speed,distance,start_lantitude,start_longitude,end_lantitude,end_longitude,description,title) select vehicle,start_time,end_time,time_elapased,avg_speed,max_speed,distance,start_lantitude,start_longitude,end_lantitude,end_longitude,description,start_time from _temp_table";
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase database) {
        // Fresh installs get the full version 4 schema directly and never run the upgrade steps.
        // This copy is only printed.
        String sql = "create table if not exists track(_id INTEGER not null primary key autoincrement,vehicle varchar(5),start_time varchar(19),end_time varchar(19),time_elapased varchar(9),avg_speed float,max_speed float,distance float,start_lantitude double,start_longitude double,end_lantitude double,end_longitude double,description text,title varchar(60),start_address text,end_address text)";
        System.out.println(sql);
        String createTableSql = "create table if not exists track(_id INTEGER not null primary key autoincrement,vehicle varchar(5),start_time varchar(19),end_time varchar(19),time_elapased varchar(9),avg_speed float,max_speed float,distance float,start_lantitude double,start_longitude double,end_lantitude double,end_longitude double,description text,title varchar(60),start_address text,end_address text)";
        database.execSQL(createTableSql);
        PrintStream printStream = System.out;
        String uuidSql = this.shareUuidSql;
        printStream.println(uuidSql);
        database.execSQL(uuidSql);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        System.out.println("update a Database:");
        System.out.println("oldVersion:" + oldVersion);
        System.out.println("newVersion:" + newVersion);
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
     * Rebuilds track by renaming, recreating, copying and dropping. The rename must come first to
     * free the name, and the copy must precede the drop.
     */
    public final void upgradeFromV1ToV2(SQLiteDatabase database) {
        System.out.println("upgradeFromV1ToV2:");
        String renameSql = this.renameTempSql;
        database.execSQL(renameSql);
        System.out.println(renameSql);
        // The version 2 schema has no title or address columns.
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
     * Only adds share_uuid; "if not exists" makes it harmless when the table is already there.
     */
    public final void upgradeFromV2ToV3(SQLiteDatabase database) {
        System.out.println("upgradeFromV2ToV3:");
        PrintStream printStream = System.out;
        String uuidSql = this.shareUuidSql;
        printStream.println(uuidSql);
        database.execSQL(uuidSql);
    }

    /**
     * The same rebuild pattern, adding title, start_address and end_address.
     */
    public final void upgradeFromV3ToV4(SQLiteDatabase database) {
        System.out.println("upgradeFromV3ToV4:");
        String renameSql = this.renameTempSql;
        database.execSQL(renameSql);
        System.out.println(renameSql);
        String createSql = "create table if not exists track(_id INTEGER not null primary key autoincrement,vehicle varchar(5),start_time varchar(19),end_time varchar(19),time_elapased varchar(9),avg_speed float,max_speed float,distance float,start_lantitude double,start_longitude double,end_lantitude double,end_longitude double,description text,title varchar(60),start_address text,end_address text)";
        database.execSQL(createSql);
        System.out.println(createSql);
        String copySql = this.copyWithTitleSql;
        database.execSQL(copySql);
        System.out.println(copySql);
        String dropSql = this.dropTempSql;
        database.execSQL(dropSql);
        System.out.println(dropSql);
    }
}
