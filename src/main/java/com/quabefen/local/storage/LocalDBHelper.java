/*
 * Keeps per-video playback progress in one SQLite table whose rows hold a video id, a YES/NO
 * played flag and the last stop position. One shared helper comes from getInstance. Callers first
 * insert a row with saveVideoPlayTimeTrack, and updatePlayStatus and updateVideoTimeTrack then
 * change that row in place. Both updates do nothing when no row exists yet. The two readers fall
 * back to NO and 0 when the id has no row, so an unseen video reads as unplayed with no saved
 * position.
 */
package com.quabefen.local.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quabefen.model.VideosaveTimeTrackModel;

public class LocalDBHelper extends SQLiteOpenHelper
{
    /**
     * Values written to and read back from the play_status column; NO is also the answer for a
     * video that has no row.
     */
    public static final String NO = "NO";
    public static final String YES = "YES";

    // Database Version
    public static final int DATABASE_VERSION = 1;

    // Database Name
    public static final String DATABASE_NAME = "mvplayer_database";

    // Table Names
    public static final String VIDEO_PLAY_TRACK_TABLE = "video_time_track";

    // Column names
    public static final String VIDEO_ID = "video_id";
    public static final String PLAYED_STATUS = "play_status";
    public static final String LAST_STOP = "last_stop";


    // Table Create Statements
    // Setting table columns
    public static final String VIDEO_TIME_TABLE_CREATE_SCRIPT = "CREATE TABLE "
            + VIDEO_PLAY_TRACK_TABLE + "( " + VIDEO_ID + " TEXT NOT NULL,"
            + PLAYED_STATUS + " TEXT NOT NULL,"
            + LAST_STOP + " LONG NOT NULL" +
            ");";

    /**
     * Created lazily inside the class-locked getInstance, so every caller shares one helper and
     * one underlying database.
     */
    private static LocalDBHelper mInstance;

    private LocalDBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized LocalDBHelper getInstance(Context context)
    {
        if (mInstance == null)
        {
            // Stores the application context rather than the caller's, so a short-lived Activity
            // passed in is not kept alive by this static field.
            mInstance = new LocalDBHelper(context.getApplicationContext());
        }
        return mInstance;
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // create video time track table
        db.execSQL(VIDEO_TIME_TABLE_CREATE_SCRIPT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any version change drops the table, which loses all stored progress, and then rebuilds
        // it empty through onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + VIDEO_PLAY_TRACK_TABLE);
        onCreate(db);
    }


    /* Save the video time track, if the video is not stored yet */
    public void saveVideoPlayTimeTrack(VideosaveTimeTrackModel videosaveTimeTrackModel)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + VIDEO_PLAY_TRACK_TABLE + " WHERE "
                + VIDEO_ID + " LIKE '" + String.valueOf(videosaveTimeTrackModel.getId()) + "'";
        // The lookup and the insert below share one writable handle. The row is inserted only when
        // this query returns nothing, so calling again for an id that is already stored leaves its
        // status and position unchanged.
        Cursor c = db.rawQuery(selectQuery, null);
        if (!c.moveToFirst())
        {
            ContentValues values = new ContentValues();
            values.put(VIDEO_ID, videosaveTimeTrackModel.getId());
            values.put(LAST_STOP, videosaveTimeTrackModel.getLastWatchTime());
            values.put(PLAYED_STATUS, videosaveTimeTrackModel.getPlayed_status());
            db.insert(VIDEO_PLAY_TRACK_TABLE, null, values);
        }
        c.close();
    }


    public String videoPrePlayOrNot(int video_id)
    {
        String workId_tmp = String.valueOf(video_id);
        String selectQuery = "SELECT  " + PLAYED_STATUS + " FROM " + VIDEO_PLAY_TRACK_TABLE + " WHERE "
                + VIDEO_ID + " LIKE '" + workId_tmp + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try
        {
            // Gives the status of the first matching row. For example, id 7 that was never saved
            // gives NO rather than null.
            if (c.moveToFirst())
            {
                // stored play status
                return c.getString(c.getColumnIndex(PLAYED_STATUS));
            }
            else
            {
                // not played
                return NO;
            }
        }
        finally
        {
            c.close();
        }
    }

    /* Update play status */
    public void updatePlayStatus(int video_id, String status)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PLAYED_STATUS, status);
        // The id is matched by equality with a bound argument. If the id has no row, nothing is
        // changed and no row is created.
        db.update(VIDEO_PLAY_TRACK_TABLE, values, VIDEO_ID + " = ?",
                new String[]{String.valueOf(video_id)});
    }

    /* Update last stop time */
    public void updateVideoTimeTrack(int video_id, long last_time)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LAST_STOP, last_time);
        db.update(VIDEO_PLAY_TRACK_TABLE, values, VIDEO_ID + " = ?",
                new String[]{String.valueOf(video_id)});
        Log.d("ID", "update: " + video_id);
    }

    /* Get video Last time Track */
    public long getVideoLastPlayTimeTrack(int video_id)
    {
        Log.d("ID", "getting: " + video_id);
        String workId_tmp = String.valueOf(video_id);
        String selectQuery = "SELECT  * FROM " + VIDEO_PLAY_TRACK_TABLE + " WHERE "
                + VIDEO_ID + " LIKE '" + workId_tmp + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try
        {
            // Reads last_stop from the first matching row through getInt and widens it to the long
            // return type. With no row the result is 0.
            if (c.moveToFirst())
            {
                // video track found
                return c.getInt(c.getColumnIndex(LAST_STOP));
            }

            // video track not found
            return 0;
        }
        finally
        {
            c.close();
        }
    }

    /* Delete a video */
    public void deletVideo(int id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes all rows for the id, so later reads return NO and 0, the same as for a video
        // never saved.
        String selectQuery = "DELETE FROM " + VIDEO_PLAY_TRACK_TABLE + " WHERE "
                + VIDEO_ID + " LIKE '" + String.valueOf(id) + "'";
        db.execSQL(selectQuery);
    }
}
