/*
 * Static data-access layer over two SQLite databases on Android: a writable app database built by
 * DBHelper, and a prebuilt POI database that POIDBHelper copies out of the app's assets. Calls on
 * the app database wrap their work in open() and close(), which share one helper and a reference
 * count, so the helper closes only when the last caller leaves. Calls on the POI database first
 * run openPOIDb() to create its helper once, then close the database they got themselves. Entities
 * are written as ContentValues and read back by column position, so the column order in the schema
 * code matters.
 */
package com.ralvirex.premium.taxipro.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.ralvirex.premium.taxipro.model.entities.Account;
import com.ralvirex.premium.taxipro.model.entities.AutoLogin;
import com.ralvirex.premium.taxipro.model.entities.BookingEvent;
import com.ralvirex.premium.taxipro.model.entities.Level1POI;
import com.ralvirex.premium.taxipro.model.entities.Level2POI;
import com.ralvirex.premium.taxipro.model.entities.PointOfInterest;
import com.ralvirex.premium.taxipro.model.entities.PushNotificationId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DAL
{
    /**
     * Set to the database handed to onCreate or onUpgrade of either helper, whichever ran last;
     * updateV7 writes through it, so it must be assigned before the update steps run.
     */
    private static SQLiteDatabase dbInstance;
    private static Context sContext;

	/**
	 * Created lazily by open() and never reset to null, so after close() shuts it, the next
	 * getReadableDatabase or getWritableDatabase call reopens the same helper.
	 */
	private static SQLiteOpenHelper helper = null;
    /**
     * Number of callers between open() and close(); both methods are synchronized, so the
     * increment, decrement and test do not interleave.
     */
    private static int mHelperCounter = 0;
	
	/**
	 * Raising this makes SQLiteOpenHelper call DBHelper.onUpgrade with the old number, which picks
	 * the update steps to run; onCreate also stamps this value directly.
	 */
	private static final int MAIN_DB_VERSION = 10;
    private static String poiDBName = "POIs.sqlite";
    private static POIDBHelper poiDBHelper = null;
    /**
     * Lowest user_version a file on disk may carry; checkDatabase treats a lower value as absent,
     * and the asset is copied over it.
     */
    private static final int POI_DB_VERSION = 2;

    /**
     * Must be paired with close() in a finally block; each method that takes a database from
     * helper calls this first.
     */
    private synchronized static void open()
    {
        mHelperCounter++;

        if (helper == null)
            helper = new DBHelper(ModelLibrary.getInstance().getApplicationContext(), "TaxiPro.db", null, MAIN_DB_VERSION);
    }

    /**
     * Closes the helper only when the count drops below one. For example, two overlapping callers
     * raise it to 2, the first close leaves 1 and only the second actually closes.
     */
    private synchronized static void close() 
    { 
        mHelperCounter--;

        if (mHelperCounter < 1) 
            helper.close();
    }

	/**
	 * Adds a row without removing earlier ones; autologinGet reads only the first row the query
	 * returns.
	 */
	public static void autologinInsert(AutoLogin autoLogin)
	{
		open();
		
		SQLiteDatabase db = helper.getWritableDatabase();

		try
		{
			ContentValues params = new ContentValues();
			
			params.put("Username", autoLogin.getUserName());
			params.put("Password", autoLogin.getPassword());
			
			db.insert("AutoLogin", null, params);
		}
		finally
		{
			close();
		}
	}
	
	/**
	 * Passes null as the where clause, so the new password goes into every AutoLogin row.
	 */
	public static void autologinUpdate(String password)
	{
		open();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		try
		{
			ContentValues params = new ContentValues();
			
			params.put("Password", password);
	
			db.update("AutoLogin", params, null, null);
		}
		finally
		{
			close();
		}
	}
	
	/**
	 * SQLite table names ignore case, so "Autologin" names the same table as "AutoLogin"; the null
	 * where clause deletes all rows.
	 */
	public static void autologinDelete()
	{
		open();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		try
		{
			db.delete("Autologin", null, null);
		}
		finally
		{
			close();
		}
	}
	
	/**
	 * Returns null when the query yields no row; otherwise it builds the entity from the first
	 * row, reading columns by their position in the columns array.
	 */
	public static AutoLogin autologinGet()
	{
		Cursor c = null;
		
		AutoLogin autoLogin = null;
		
		open();
		
		SQLiteDatabase db = helper.getReadableDatabase();
		
		try
		{
			// "UserName" matches the column created as Username, because SQLite column names
			// ignore case.
			String[] columns = new String[]{"UserName", "Password"};
			
			c = db.query("AutoLogin", columns, null, null, null, null, null);
			
			if (c.moveToFirst())
			{
				autoLogin = new AutoLogin();
				
				autoLogin.setUserName(c.getString(0));
				autoLogin.setPassword(c.getString(1));
			}
		}
		finally
		{
			if(c!=null)
				c.close();
			
			close();
		}
		
		return autoLogin;
	}

    /**
     * Ids grow by one per call, so ascending Id gives insertion order, which bookingEventCleanup
     * relies on to find the oldest rows.
     */
    public static void bookingEventAdd(BookingEvent evnt)
    {
        open();

        SQLiteDatabase db = helper.getWritableDatabase();

        try
        {
            // find last event id and add one in order to retain order
            Cursor cursor = db.rawQuery("SELECT MAX(Id) FROM BookingEvents", null);

            // An aggregate query always yields one row, so moveToFirst succeeds even on an empty
            // table, where MAX returns NULL.
            int newId = 0;

            if (cursor.moveToFirst())
                newId = cursor.getInt(0);

            cursor.close();

            String sql = String.format("INSERT INTO BookingEvents (Id, EventId) VALUES (%d, %d)", newId + 1, evnt.getEventId());

            db.execSQL(sql);
        }
        finally
        {
            close();
        }
    }

    /**
     * Keeps the table bounded once it passes 200 rows by deleting the oldest and shifting the
     * remaining ids down. Example with ids 1 to 250: 250 > 200, so rows 1 to 200 are deleted and
     * 201 to 250 become 1 to 50; the next bookingEventAdd then reads MAX 50 and inserts 51. This
     * depends on ids running without gaps from 1, as bookingEventAdd produces them; at exactly 200
     * rows nothing is removed.
     */
    public static void bookingEventCleanup()
    {
        open();

        SQLiteDatabase db = helper.getReadableDatabase();

        try
        {
            int numEvents = 0;
            final int maxNumEvents = 200;

            // find all events
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM BookingEvents", null);

            if (cursor.moveToFirst())
                numEvents = cursor.getInt(0);

            cursor.close();

            // if we have more than maxNumEvents, delete oldest ones and make the ids of the remaining events smaller
            if (numEvents > maxNumEvents)
            {
                String sql = "DELETE FROM BookingEvents WHERE Id <= " +  maxNumEvents;

                db.execSQL(sql);

                sql = "UPDATE BookingEvents SET Id = Id - " +  maxNumEvents;

                db.execSQL(sql);
            }
        }
        finally
        {
            close();
        }
    }

    /**
     * True when at least one row carries the event's EventId; only existence is checked, not how
     * many rows match.
     */
    public static boolean bookingEventExists(BookingEvent evnt)
    {
        open();

        SQLiteDatabase db = helper.getReadableDatabase();

        try
        {
            String sql = String.format("SELECT * FROM BookingEvents WHERE EventId = %d", evnt.getEventId());

            Cursor cursor = db.rawQuery(sql, null);

            boolean exists = cursor.moveToFirst();

            cursor.close();

            return exists;
        }
        finally
        {
            close();
        }
    }


	/**
	 * SELECT * returns columns in table order, so index 0 is RegistrationId and 1 is Version; null
	 * is returned when no row is stored.
	 */
	public static PushNotificationId pushNotificationGet()
	{
		open();

		SQLiteDatabase db = helper.getReadableDatabase();
		
		try
		{
			String sql = "SELECT * FROM PushNotifications";

			Cursor cursor = db.rawQuery(sql, null);

			PushNotificationId notificationId = null;

			if (cursor.moveToFirst())
			{
				notificationId = new PushNotificationId();

				notificationId.setRegistrationId(cursor.getString(0));
				notificationId.setVersion(cursor.getInt(1));
			}

			cursor.close();
			
			return notificationId;
		}
		finally
		{
			close();
		}
	}

	/**
	 * Deletes and then inserts, so after a successful call the table holds just the given
	 * registration, passed as bound arguments rather than formatted into the SQL. The two
	 * statements run separately, so if the insert throws, the table stays empty.
	 */
	public static void pushNotificationUpdate(PushNotificationId notificationId)
	{
		open();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		try
		{
			db.execSQL( "DELETE FROM PushNotifications" );

			db.execSQL( "INSERT INTO PushNotifications (RegistrationId, Version) VALUES (?, ?)", new Object[] { notificationId.getRegistrationId(), notificationId.getVersion() } );
		}
		finally
		{
			close();
		}
	}


    //<editor-fold desc="Popular POIs">
    public static void writePopularPOIs(List<PointOfInterest> l)
	{
		// Replaces the whole PopularPOI table: an empty where clause makes delete remove every
		// row, then each POI is inserted in list order, stamped with today's date.
		open();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		try
		{
			db.delete("PopularPOI", "", null);
			
			for (PointOfInterest poi : l)
				writePOI(db, "PopularPOI", poi);
		}
		finally
		{
			close();
		}
	}
	
	/**
	 * Same replace-all pattern as writePopularPOIs, but on Recents; an empty list leaves the table
	 * empty.
	 */
	public static void writeRecents(List<PointOfInterest> l)
	{
		open();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		try
		{
			db.delete("Recents", "", null);
			
			for (PointOfInterest poi : l)
				writePOI(db, "Recents", poi);
		}
		finally
		{
			close();
		}
	}
	
	/**
	 * Inserts one row into the named table through a database the caller already holds, so the
	 * caller owns opening and closing it. LastUpdate is the current local date as yyyy-MM-dd; the
	 * fixed locale keeps the digits in a format that getLastPOIUpdate can parse and sort.
	 */
	@SuppressLint("SimpleDateFormat")
	public static void writePOI(SQLiteDatabase db, String tablename, PointOfInterest poi)
	{
		Calendar now = Calendar.getInstance();
		
		String dateString = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(now.getTime());
		
		ContentValues params = new ContentValues();
		
		params.put("PointOfInterestId", poi.getPointOfInterestId());
		params.put("Address", poi.getText());
		params.put("Latitude", poi.getLatitude());
		params.put("Longitude", poi.getLongitude());
		params.put("Radius", poi.getRadius());
		params.put("AddressId", poi.getAddressId());
		params.put("HouseNumber", poi.getHouseNumberOrBusinessName());
		params.put("AddressText", poi.getAddressText());
		params.put("StreetText", poi.getStreetText());
		params.put("StreetName", poi.getStreetName());
		params.put("FullStreetName", poi.getFullStreetName());
		params.put("LastUpdate", dateString);
		
		db.insert(tablename, null, params);
	}

	/**
	 * Reads every PopularPOI row in the table's natural order; an empty table gives an empty list,
	 * not null.
	 */
	public static List<PointOfInterest> getPopularPOIs()
	{
		List<PointOfInterest> l = new ArrayList<PointOfInterest>();
		
		Cursor c = null;
		
		open();
		
		SQLiteDatabase db = helper.getReadableDatabase();
		
		try
		{
			// Passing null for the columns selects every column in declared order, which readPOI
			// depends on.
			c = db.query( "PopularPOI", null, "", null, null, null, null);
			
			if (c.moveToFirst())
			{
				do
				{
					PointOfInterest poi = readPOI(c);
					l.add(poi);
				} while (c.moveToNext());
			}
		}
		finally
		{
			c.close();
			
			close();
		}
	
		return l;
	}
	
	/**
	 * Same as getPopularPOIs, but over the Recents table.
	 */
	public static List<PointOfInterest> getRecents()
	{
		List<PointOfInterest> l = new ArrayList<PointOfInterest>();
		
		Cursor c = null;
		
		open();
		
		SQLiteDatabase db = helper.getReadableDatabase();
		
		try
		{
			c = db.query( "Recents", null, "", null, null, null, null);
			
			if (c.moveToFirst())
			{
				do
				{
					PointOfInterest poi = readPOI(c);
					l.add(poi);
				} while (c.moveToNext());
			}
		}
		finally
		{
			c.close();
			
			close();
		}
	
		return l;
	}
	
	/**
	 * Reads by position: indexes 0 to 10 follow the column order created by updateV2 and updateV3,
	 * from PointOfInterestId to FullStreetName, and LastUpdate at 11 is not read. Adding or
	 * reordering columns in those tables shifts these indexes.
	 */
	public static PointOfInterest readPOI(Cursor c)
	{
		PointOfInterest poi = new PointOfInterest();

		poi.setPointOfInterestId(c.getString(0));
		poi.setText(c.getString(1));
		poi.setLatitude(c.getDouble(2));
		poi.setLongitude(c.getDouble(3));
		poi.setRadius(c.getInt(4));
		poi.setAddressId(c.getString(5));
		poi.setHouseNumberOrBusinessName(c.getString(6));
		poi.setAddressText(c.getString(7));
		poi.setStreetText(c.getString(8));
		poi.setStreetName(c.getString(9));
		poi.setFullStreetName(c.getString(10));
		
		return poi;
	}
	
	/**
	 * Returns the newest LastUpdate in PopularPOI as a Calendar set to that day at local midnight.
	 * Returns null when the table is empty or the stored text does not parse.
	 */
	public static Calendar getLastPOIUpdate()
	{
		Cursor c = null;
		
		open();

		SQLiteDatabase db = helper.getReadableDatabase();

		try
		{
			// Sorting yyyy-MM-dd text in descending order puts the latest date first, because the
			// fixed-width fields compare in the same order as the dates they hold.
			c = db.query("PopularPOI", new String[] { "LastUpdate" }, "", null, null, null, "LastUpdate DESC");

			if (c != null)
			{
				if (c.moveToFirst())
				{
					Calendar lastUpdateCal = Calendar.getInstance();
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
					
					lastUpdateCal.setTime(sdf.parse(c.getString(0)));
					
					return lastUpdateCal;
				}
			}
		}
		catch (ParseException e)
		{
			return null;
		}
		finally 
		{
			if (c != null)
				c.close();
			
			close();
		}
		
		return null;
	}
    //</editor-fold>


    //<editor-fold desc="POI DB">
    private static class POIDBHelper extends SQLiteOpenHelper
    {
    	/**
    	 * Static, so they hold the path and name from the most recent constructor call; openPOIDb
    	 * builds only one instance.
    	 */
    	private static String DB_PATH ;
    	private static String DB_NAME ;

    	/**
    	 * Builds the absolute path of the databases folder where SQLiteOpenHelper keeps the file.
    	 * From Jelly Bean MR1 on, it comes from the app's data directory; earlier releases use the
    	 * fixed /data/data/<package> layout.
    	 */
    	@SuppressLint("SdCardPath") 
    	public POIDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) 
    	{
    		super(context, name, factory, version);

    		DB_NAME = name;

    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
    			DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
    		else
    			DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
    	}

    	/**
    	 * Opens the file read-only only to read its user_version, and closes it again before the
    	 * helper opens it.
    	 */
    	private boolean checkDatabase()
    	{
    		File dbFile = new File(DB_PATH + DB_NAME);
    		
    		if (!dbFile.exists())
    			return false;

    		// A file of an older version counts as missing, so the asset replaces it before the helper opens it
    		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    		int version = db.getVersion();
    		db.close();

    		return version >= POI_DB_VERSION;
    	}

    	/**
    	 * Copies the asset only when checkDatabase returns false. An IOException during the copy
    	 * is rethrown as an Error, which catch (Exception) blocks in callers do not catch.
    	 */
    	public void createDatabase()
    	{
    		boolean mDataBaseExist = checkDatabase();
    		
    		if (!mDataBaseExist)
    		{
    			try 
    			{
    				copyDatabase();
    			}
    			catch (IOException e)
    			{
    				throw new Error("ErrorCopyingDataBase");
    			}
    		}
    	}

    	/**
    	 * Because the copy runs before the super call, SQLiteOpenHelper finds the asset's file
    	 * already in place and opens it instead of creating an empty one.
    	 */
    	@Override
    	public SQLiteDatabase getWritableDatabase()
    	{
    		createDatabase();
    		
    		return super.getWritableDatabase();
    	}

    	@Override
    	public SQLiteDatabase getReadableDatabase()
    	{
    		createDatabase();
    		
    		return super.getReadableDatabase();
    	}

    	/**
    	 * Streams the asset named DB_NAME over the target file in 1 KB chunks, overwriting any
    	 * existing file; read returns -1 at the end of the stream, which ends the loop.
    	 */
    	private void copyDatabase() throws IOException
    	{
    		// Open the asset db as the input stream
    		InputStream mInput = ModelLibrary.getInstance().getAssets().open(DB_NAME);

    		// Open the empty db as the output stream
    		String outFileName = DB_PATH + DB_NAME;

    		OutputStream mOutput = new FileOutputStream(outFileName);

    		// Transfer bytes from the inputfile to the outputfile
    		byte[] mBuffer = new byte[1024];
    		int mLength;
    		while ((mLength = mInput.read(mBuffer)) > 0)
    			mOutput.write(mBuffer, 0, mLength);

    		// Close the streams
    		mOutput.flush();
    		mOutput.close();
    		mInput.close();
    	}

    	/**
    	 * SQLiteOpenHelper calls this only when the opened file reports version 0; it just stamps
    	 * POI_DB_VERSION so the file counts as current and no table is created.
    	 */
    	@Override
        public void onCreate(SQLiteDatabase db)
        {
    		dbInstance = db;
            dbInstance.setVersion(POI_DB_VERSION);
        }

        /**
         * Stamps newVersion without touching any table.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        	dbInstance = db;
        	
        	// The asset has already replaced the older file, before it was opened (checkDatabase)
        	dbInstance.setVersion(newVersion);
        }
    }

    /**
     * Returns every Level1POIs row ordered by SortOrder, reading the five columns by their
     * positions in cols. The finally block closes the database directly instead of calling
     * close(), since this database is outside the open()/close() count; the next call reopens it
     * through the same helper.
     */
    public static List<Level1POI> getLevel1POIs()
    {
        openPOIDb();

        SQLiteDatabase db = poiDBHelper.getReadableDatabase();

        List<Level1POI> pois = new ArrayList<Level1POI>();

        Cursor c = null;

        try
        {
            String cols[] = new String[] {"POIId", "Name", "SortOrder", "Description", "Image"};

            c = db.query("Level1POIs", cols, null, null, null, null, "SortOrder");

            if (c.moveToFirst())
            {
                do
                {
                    Level1POI poi = new Level1POI(c.getInt(0), c.getString(1), c.getInt(2), c.getString(3), c.getString(4));

                    pois.add(poi);
                } while (c.moveToNext());
            }
        }
        finally
        {
            c.close();

            db.close();
        }

        return pois;
    }

    /**
     * Returns the Name of the Level1POIs row whose POIId matches, or null if there is none; the
     * SortOrder ordering only decides which row wins when several share the id.
     */
    public static String getLevel1POIName(int level1POI)
    {
        openPOIDb();

        SQLiteDatabase db = poiDBHelper.getReadableDatabase();

        String name = null;

        Cursor c = null;

        try
        {
            String cols[] = new String[] {"Name"};

            String selection = "POIId = ?";

            String args[] = new String[] {String.valueOf(level1POI)};

            c = db.query("Level1POIs", cols, selection, args, null, null, "SortOrder");

            if (c.moveToFirst())
                name = c.getString(0);
        }
        finally
        {
            c.close();

            db.close();
        }

        return name;
    }

    /**
     * Returns the children of one Level1 entry, matched on POIId and sorted by Name; an id with no
     * children gives an empty list.
     */
    public static List<Level2POI> getLevel2POIs(int level1POI)
    {
        openPOIDb();

        SQLiteDatabase db = poiDBHelper.getReadableDatabase();

        List<Level2POI> pois = new ArrayList<Level2POI>();

        Cursor c = null;

        try
        {
            String cols[] = new String[] {"Level2POIId", "POIId", "Name", "Image", "Tag", "ServerPOIName"};

            String selection = "POIId = ?";

            String args[] = {String.valueOf(level1POI)};

            c = db.query("Level2POIs", cols, selection, args, null, null, "Name");

            if (c.moveToFirst())
            {
                do
                {
                    Level2POI poi = new Level2POI(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getInt(4), c.getString(5));

                    pois.add(poi);
                } while (c.moveToNext());
            }
        }
        finally
        {
            c.close();

            db.close();
        }

        return pois;
    }

    /**
     * Looks up Level2POIs by ServerPOIName and returns the Name of the first match in Name order,
     * or null when nothing matches.
     */
    public static String getPOILevel3TitleByServerName(String level3POIName)
    {
        openPOIDb();

        SQLiteDatabase db = poiDBHelper.getReadableDatabase();

        String name = null;

        Cursor c = null;

        try
        {
            String cols[] = new String[] {"Name"};

            String selection = "ServerPOIName = ?";

            String args[] = {level3POIName};

            c = db.query("Level2POIs", cols, selection, args, null, null, "Name");

            if (c.moveToFirst())
                name = c.getString(0);
        }
        finally
        {
            c.close();

            db.close();
        }

        return name;
    }

    /**
     * Orders by Name rather than SortOrder, which only matters when several rows share the POIId.
     */
    public static String getPOITitleById(int level1POI)
    {
        openPOIDb();

        SQLiteDatabase db = poiDBHelper.getReadableDatabase();

        String name = null;

        Cursor c = null;

        try
        {
            String cols[] = new String[] {"Name"};

            String selection = "POIId = ?";

            String args[] = {String.valueOf(level1POI)};

            c = db.query("Level1POIs", cols, selection, args, null, null, "Name");

            if (c.moveToFirst())
                name = c.getString(0);
        }
        finally
        {
            c.close();

            db.close();
        }

        return name;
    }

    /**
     * String.valueOf turns a null serverName into the text "null", so the query then searches for
     * that literal instead of failing.
     */
    public static String getPOITitleByServerName(String serverName)
    {
        openPOIDb();

        SQLiteDatabase db = poiDBHelper.getReadableDatabase();

        String name = null;

        Cursor c = null;

        try
        {
            String cols[] = new String[] {"Name"};

            String selection = "ServerPOIName = ?";

            String args[] = {String.valueOf(serverName)};

            c = db.query("Level2POIs", cols, selection, args, null, null, "Name");

            if (c.moveToFirst())
                name = c.getString(0);
        }
        finally
        {
            c.close();

            db.close();
        }

        return name;
    }

    /**
     * Creates the helper once and keeps it for the life of the process. It does not open the file;
     * that happens, along with any asset copy, on the first getReadableDatabase call.
     */
    public static void openPOIDb()
    {
        if (poiDBHelper == null)
            poiDBHelper = new POIDBHelper(ModelLibrary.getInstance().getApplicationContext(), poiDBName, null, POI_DB_VERSION);
    }
    //</editor-fold>


    //<editor-fold desc="Accounts">
    public static List<Account> getAccounts()
	{
		// Returns only rows with IsActive=1, that is, accounts named in the latest writeAccounts
		// call and not cleared since; the empty strings for groupBy, having and orderBy mean none.
		List<Account> l = new ArrayList<Account>();
		
		Cursor c = null;
		
		open();
		
		SQLiteDatabase db = helper.getReadableDatabase();
		
		try
		{
			c = db.query("Accounts", null, "IsActive=1", null, "", "", "");
			
			if (c.moveToFirst())
			{
				do 
				{
					Account a = getAccount(c);
					
					l.add(a);
				} while (c.moveToNext());
			}
		}
		finally
		{
			c.close();
			
			close();
		}
		
		return l;
	}

	/**
	 * Returns active accounts whose IsPurseAccount equals the bound "1". Rows holding NULL there
	 * match neither this method nor getNonPurseAccounts, though insertAccount and updateAccount
	 * always store 0 or 1.
	 */
	public static List<Account> getPurseAccounts()
	{
		List<Account> l = new ArrayList<>();

		Cursor c = null;

		open();

		SQLiteDatabase db = helper.getReadableDatabase();

		try
		{
			String where = "IsPurseAccount=? AND IsActive=1";

			String[] whereArgs = new String[]{"1"};

			c = db.query("Accounts", null, where, whereArgs, "", "", "");

			if (c == null)
				return l;

			if (c.moveToFirst())
			{
				do
				{
					Account account = getAccount(c);

					l.add(account);
				} while (c.moveToNext());
			}
		}
		finally
		{
			c.close();

			close();
		}

		return l;
	}

	public static List<Account> getNonPurseAccounts()
	{
		List<Account> l = new ArrayList<>();

		Cursor c = null;

		open();

		SQLiteDatabase db = helper.getReadableDatabase();

		try
		{
			String where = "IsPurseAccount=? AND IsActive=1";

			String[] whereArgs = new String[]{"0"};

			c = db.query("Accounts", null, where, whereArgs, "", "", "");

			if (c == null)
				return l;

			if (c.moveToFirst())
			{
				do
				{
					Account account = getAccount(c);

					l.add(account);
				} while (c.moveToNext());
			}
		}
		finally
		{
			c.close();

			close();
		}

		return l;
	}

	/**
	 * Reads by position over the Accounts layout from updateV8: AccountId, AccountName,
	 * CabExchangeIdentifier, ReferenceId, IsActive, BookingAccountId, IsPurseAccount. Index 4
	 * (IsActive) is skipped, and a NULL at index 5 or 6 leaves the Account's own defaults in
	 * place.
	 */
	private static Account getAccount(Cursor c)
	{
		Account a = new Account();
		
		a.setAccountId(c.getString(0));
		a.setAccountName(c.getString(1));
		
		if (c.isNull(2))
			a.setCabExchangeIdentifier(null);
		else
			a.setCabExchangeIdentifier(c.getString(2));
		
		if (c.isNull(3))
			a.setReferenceId(null);
		else
			a.setReferenceId(c.getString(3));

        if (!c.isNull(5))
            a.setBookingAccountId(c.getInt(5));

        if (!c.isNull(6))
            a.setPurseAccount(c.getInt(6) == 1);

		return a;
	}

	/**
	 * Soft sync: every row is first marked inactive, then each given account is inserted or
	 * updated with IsActive set back to 1. Rows missing from the list stay inactive and drop out
	 * of the get methods without being deleted; an empty list deactivates all of them.
	 */
	public static void writeAccounts(List<Account> l)
	{
		open();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		try
		{
			ContentValues params = new ContentValues();
			
			params.put("IsActive", "0");
			
			// The empty where clause makes update touch every row.
			db.update("Accounts", params, "", null);
			
			for (Account account : l)
			{
				if (!accountExists(db, account))
					insertAccount(db, account);
				else
					updateAccount(db, account);
			}
		}
		finally
		{
			close();
		}
	}
	
	/**
	 * Writes every column, marks the new row active and stores the purse flag as 1 or 0.
	 */
	private static void insertAccount(SQLiteDatabase db, Account a)
	{
		ContentValues params = new ContentValues();
		
		params.put("AccountId", a.getAccountId());
		params.put("AccountName", a.getAccountName());
		params.put("CabExchangeIdentifier", a.getCabExchangeIdentifier());
		params.put("ReferenceId", a.getReferenceId());
		params.put("IsActive", "1");
		params.put("BookingAccountId", a.getBookingAccountId());
		params.put("IsPurseAccount", a.isPurseAccount() ? 1 : 0);

		db.insert("Accounts", null, params);
	}
	
	/**
	 * Finds the row by AccountId, or by BookingAccountId when AccountId is null, empty or "0";
	 * AccountId is not in params, so it never changes. Example: an account with AccountId "0" and
	 * BookingAccountId 42 updates the row where BookingAccountId = 42.
	 */
	private static void updateAccount(SQLiteDatabase db, Account a)
	{
		ContentValues params = new ContentValues();
		
		params.put("AccountName", a.getAccountName());
		params.put("CabExchangeIdentifier", a.getCabExchangeIdentifier());
		params.put("ReferenceId", a.getReferenceId());
		params.put("IsActive", "1");
		params.put("BookingAccountId", a.getBookingAccountId());
		params.put("IsPurseAccount", a.isPurseAccount() ? 1 : 0);
		
		if (a.getAccountId() == null || a.getAccountId().equals("") || a.getAccountId().equals("0"))
		{
		    String whereArgs[] = new String[] { String.valueOf(a.getBookingAccountId()) };
			db.update("Accounts", params, "BookingAccountId = ?", whereArgs);
		}
		else
		{
		    String whereArgs[] = new String[] { String.valueOf(a.getAccountId()) };
			db.update("Accounts", params, "AccountId = ?", whereArgs);
		}
	}
	
	/**
	 * Picks the key the same way as updateAccount and deletes nothing when no row matches. Unlike
	 * writeAccounts and clearAccounts, which only deactivate rows, this removes the row outright.
	 */
	public static void deleteAccount(Account a)
	{
		open();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		try
		{
			if (accountExists(db, a))
			{
			    String where;
			    String whereArgs[];

                if (a.getAccountId() == null || a.getAccountId().equals("") || a.getAccountId().equals("0"))
                {
                    where = "BookingAccountId=?";
                    whereArgs = new String[] { String.valueOf(a.getBookingAccountId()) };
                }
                else
                {
                    where = "AccountId=?";
                    whereArgs = new String[] { String.valueOf(a.getAccountId()) };
                }

				db.delete("Accounts", where, whereArgs);
			}
		}
		finally
		{
			close();
		}
	}
	
	/**
	 * True when a row matches the key, chosen the same way as in updateAccount. Any exception,
	 * such as a failed query, yields false, which makes writeAccounts insert rather than update.
	 */
	private static boolean accountExists(SQLiteDatabase db, Account a)
	{
		try
		{
			Cursor c = null;
			
			String where;
			String[] whereArgs;

            if (a.getAccountId() == null || a.getAccountId().equals("") || a.getAccountId().equals("0"))
            {
                where = "BookingAccountId = ?";
                whereArgs = new String[] { String.valueOf(a.getBookingAccountId()) };
            }
            else
            {
                where = "AccountId = ?";
                whereArgs = new String[] { String.valueOf(a.getAccountId()) };
            }

			c = db.query("Accounts", null, where, whereArgs, "", "", "");
			
			return c.moveToFirst();
		}
		catch (Exception ex)
		{
			return false;
		}
	}

    /**
     * Marks every account inactive without deleting any, so the get methods return empty lists
     * until writeAccounts reactivates rows.
     */
    public static void clearAccounts()
    {
        open();

        SQLiteDatabase db = helper.getWritableDatabase();

        try
        {
            ContentValues values = new ContentValues();

            values.put("IsActive", "0");

            db.update("Accounts", values, "", null);
        }
        finally
        {
            close();
        }
    }
    //</editor-fold>


    private static class DBHelper extends SQLiteOpenHelper
    {
        public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
        {
            super(context, name, factory, version);

            sContext = context;
        }

        /**
         * Builds a fresh database by creating the base tables and then running the update steps an
         * upgrade would run, ending at MAIN_DB_VERSION.
         */
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Must stay first, because updateV7 recreates BookingEvents through dbInstance rather
            // than through db.
            dbInstance = db;
            dbInstance.execSQL("CREATE TABLE IF NOT EXISTS PushNotifications (RegistrationId TEXT, Version INT)");
            dbInstance.execSQL("CREATE TABLE IF NOT EXISTS AutoLogin (Username TEXT, Password TEXT)");
            dbInstance.execSQL("CREATE TABLE IF NOT EXISTS BookingEvents (Id INT, EventId INT)");
            dbInstance.execSQL("CREATE TABLE IF NOT EXISTS GlobalSettings (AlwaysShowPickupOptions INT, FirstRun INT)");

            updateV2(db);           // Popular POIs
            updateV3(db);           // Recent POIs
            updateV7(db);           // Booking events
            updateV8(db, true);     // Accounts
            updateV9(db);           // AutoLogin (delete)
            db.setVersion(MAIN_DB_VERSION);
        }

        /**
         * Each block tests the version being upgraded from, so an old file gets every step it
         * missed, in order. Example from version 5: updateV4_5 drops Accounts, updateV6 creates
         * it, updateV7 empties BookingEvents by recreating it, updateV8 drops and rebuilds
         * Accounts with BookingAccountId and IsPurseAccount, updateV9 drops AutoLogin, and the
         * final updateV2 makes sure PopularPOI exists. Stored accounts and booking events are lost
         * on such an upgrade.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            dbInstance = db;

            if (oldVersion < 2)     // Popular POIs
                updateV2(db);

            if (oldVersion < 3)     // Recent POIs
                updateV3(db);

            // Only files last at version 4 or 5 reach this step; it expects Accounts to exist,
            // since DROP TABLE without IF EXISTS throws otherwise.
            if (oldVersion == 4 || oldVersion == 5)
                updateV4_5(db);

            if (oldVersion < 6)
                updateV6(db);

            if (oldVersion < 7)     // Booking events
                updateV7(db);

            if (oldVersion < 8)     // Accounts
                updateV8(db, oldVersion >= 4);

            if (oldVersion < 9)     // AutoLogin (delete)
                updateV9(db);

            // Re-runs the PopularPOI step; IF NOT EXISTS in createTable makes it do nothing when
            // the table is already there.
            if (oldVersion < 10)
                updateV2(db);

            db.setVersion(newVersion);
        }

        private void updateV2(SQLiteDatabase db)    // Version 1 -> version 2
        {
            // readPOI reads these columns by position, and writePOI fills LastUpdate with
            // yyyy-MM-dd text.
            createTable(db, "PopularPOI",
                    "PointOfInterestId INT",
                    "Address TEXT",
                    "Latitude NUMBER",
                    "Longitude NUMBER",
                    "Radius INT",
                    "AddressId STRING",
                    "HouseNumber TEXT",
                    "AddressText TEXT",
                    "StreetText TEXT",
                    "StreetName TEXT",
                    "FullStreetName TEXT",
                    "LastUpdate TEXT");
        }

        private void updateV3(SQLiteDatabase db)    // Version 2 -> version 3
        {
            createTable(db, "Recents",
                    "PointOfInterestId INT",
                    "Address TEXT",
                    "Latitude NUMBER",
                    "Longitude NUMBER",
                    "Radius INT",
                    "AddressId STRING",
                    "HouseNumber TEXT",
                    "AddressText TEXT",
                    "StreetText TEXT",
                    "StreetName TEXT",
                    "FullStreetName TEXT",
                    "LastUpdate TEXT");
        }

        private void updateV4(SQLiteDatabase db)
        {
            createTable(db, "Accounts",
                    "AccountId INT",
                    "AccountName TEXT",
                    "AgentId INT",
                    "VendorId INT",
                    "IsActive INT");
        }

        private void updateV4_5(SQLiteDatabase db)
        {
            db.execSQL("DROP TABLE Accounts");
        }

        private void updateV5(SQLiteDatabase db)
        {
            createTable(db, "Accounts",
                    "AccountId TEXT",
                    "AccountName TEXT",
                    "AgentId INT",
                    "VendorId INT",
                    "IsActive INT");
        }

        private void updateV6(SQLiteDatabase db)
        {
            createTable(db, "Accounts",
                    "AccountId TEXT",
                    "AccountName TEXT",
                    "CabExchangeIdentifier TEXT",
                    "ReferenceId TEXT",
                    "IsActive INT");
        }

        /**
         * Drops Accounts before recreating it, so this step resets the table whatever shape it had
         * before; getAccount reads the column order defined here by position.
         */
        private void updateV8(SQLiteDatabase db, boolean fromOtherThanV4)
        {
            db.execSQL("DROP TABLE IF EXISTS Accounts");

            createTable(db, "Accounts",
                    "AccountId TEXT",
                    "AccountName TEXT",
                    "CabExchangeIdentifier TEXT",
                    "ReferenceId TEXT",
                    "IsActive INT",
                    "BookingAccountId INT",
                    "IsPurseAccount INT");
        }


        private void updateV9(SQLiteDatabase db)
        {
            // IF EXISTS keeps this from failing when AutoLogin was never created.
            db.execSQL("DROP TABLE IF EXISTS AutoLogin");
        }

        /**
         * Recreating the table empties it, so booking events recorded before this step are gone;
         * the create runs through dbInstance, which onCreate and onUpgrade set to db beforehand.
         */
        private void updateV7(SQLiteDatabase db)
        {
            db.execSQL("DROP TABLE IF EXISTS BookingEvents");

            dbInstance.execSQL("CREATE TABLE IF NOT EXISTS BookingEvents (Id INT, EventId INT)");
        }

        /**
         * Joins the column definitions into one statement; for example, createTable(db, "T", "A
         * INT", "B TEXT") produces CREATE TABLE IF NOT EXISTS T (A INT, B TEXT). It needs at least
         * one column, since the opening parenthesis is written before the first one, and it leaves
         * an existing table as it is even if its columns differ.
         */
        private void createTable(SQLiteDatabase db, String tableName, String... columns)
        {
            StringBuilder sb = new StringBuilder();

            String sep = " (";

            sb.append("CREATE TABLE IF NOT EXISTS ");
            sb.append(tableName);

            for (String col : columns)
            {
                sb.append(sep);
                sb.append(col);
                sep = ", ";
            }

            sb.append(")");

            String sql = sb.toString();

            db.execSQL(sql);
        }
    }
}
