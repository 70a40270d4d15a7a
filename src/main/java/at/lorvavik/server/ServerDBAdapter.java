/*
 * Stores saved servers in one SQLite table and turns its rows into Server objects. The inner
 * SQLiteOpenHelper creates the table and adds the user and password columns on upgrade. Callers
 * must call open before createNewServer, updateServer, deleteServer, fetchAllServer and
 * fetchServer by address. fetchAllServer2 and fetchServer by key open and close the database
 * themselves. The Bluetooth flag is kept as text and read back as true only when it equals "true".
 */
package at.lorvavik.server;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

// handles access to the server database
public class ServerDBAdapter 
{
	/**
	 * Set by open; the helper owns mDb, and close shuts it through the helper.
	 */
	private ServerSQLiteHandler mDbHelper;
	private SQLiteDatabase mDb;
	private final Context context;
	
	public ServerDBAdapter(Context ctx) 
	{        
		this.context = ctx;
	}

	public ServerDBAdapter open() throws SQLException 
	{
		mDbHelper = new ServerSQLiteHandler(context);
		mDb=mDbHelper.getWritableDatabase();
		return this;
	}
	
	
	public void close() 
	{
		mDbHelper.close();
	}
	
	/**
	 * Returns the new row id, or -1 if the insert fails; isBluetooth is stored exactly as given,
	 * and readers treat only "true" as Bluetooth.
	 */
	public long createNewServer(String name, String ip,String port_tcp,String port_udp,String isBluetooth,String mac,String user,String pass)
	{
        ContentValues initialValues = new ContentValues();
        initialValues.put("name", name);
        initialValues.put("ip", ip);
        initialValues.put("tcp_port", port_tcp);
        initialValues.put("udp_port", port_udp);
        initialValues.put("is_bluetooth", isBluetooth);
        initialValues.put("mac", mac);
        initialValues.put("user", user);
        initialValues.put("password", pass);

        return mDb.insert("serverWithBluetooth", null, initialValues);
	}

    public boolean updateServer(Server server)
    {
        ContentValues args = new ContentValues();
        args.put("name", server.getName());
        args.put("ip", server.getIP());
        args.put("tcp_port", server.getPortTCP());
        args.put("udp_port", server.getPortUDP());
        // Writes "true" or "false", the text the fetch methods compare against.
        args.put("is_bluetooth", String.valueOf(server.isBluetooth()));
        args.put("mac", server.getMAC());
        args.put("user", server.getUser());
        args.put("password", server.getPassword());

        // Matches the row by the server's id; returns true when at least one row changed.
        return mDb.update("serverWithBluetooth", args, "_id=" + server.getKey(), null) > 0;
    }


	public boolean deleteServer(long key) {
		// Returns true when any row was deleted.
		return mDb.delete("serverWithBluetooth", "_id=\'"+key+"\'", null) > 0;
	}


    public class ServerSQLiteHandler extends SQLiteOpenHelper
    {

        private static final String DB_NAME = "dbServerWithBluetooth";
        /**
         * Raising this version makes Android call onUpgrade on existing databases.
         */
        private static final int DB_VERSION = 3;

        private ServerSQLiteHandler(Context context)
        {
            super(context, DB_NAME, null, DB_VERSION);
        }


        @Override
        public void onCreate(SQLiteDatabase db)
        {
            String sql = "CREATE TABLE serverWithBluetooth (_id INTEGER PRIMARY KEY,ip TEXT,name TEXT,tcp_port TEXT,udp_port TEXT,mac TEXT,user TEXT,password TEXT,is_bluetooth TEXT);";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // The ALTERs add columns to tables created without them; an exception stops the
            // remaining statement and is swallowed, so the upgrade itself never fails.
            if (oldVersion < newVersion)
            {

                try {
                    db.execSQL("ALTER TABLE serverWithBluetooth ADD COLUMN user TEXT");
                    db.execSQL("ALTER TABLE serverWithBluetooth ADD COLUMN password TEXT");
                } catch (Exception e) {

                }
            }
        }
    }


    public Cursor fetchAllServer()
	{
		// The database must be open; the caller owns the returned cursor and must close it.
		return mDb.query("serverWithBluetooth", new String[] {"_id", "ip","name","tcp_port","udp_port","is_bluetooth","mac","user","password"}, null, null, null, null, null);
	}


    public List<Server> fetchAllServer2()
    {
        List<Server> list = new ArrayList<Server>();
        // Opens its own connection and closes it before returning, so the adapter's database is
        // closed afterwards.
        open();
        Cursor c =  mDb.query("serverWithBluetooth", new String[] {"_id", "ip","name","tcp_port","udp_port","is_bluetooth","mac","user","password"}, null, null, null, null, null);


        if(c != null)
        {
            // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list is returned.
            c.moveToFirst();

            while(!c.isAfterLast())
            {
                String address = c.getString(c.getColumnIndex("ip"));
                String _name = c.getString(c.getColumnIndex("name"));
                String port_tcp = c.getString(c.getColumnIndex("tcp_port"));
                String port_udp = c.getString(c.getColumnIndex("udp_port"));
                String mac = c.getString(c.getColumnIndex("mac"));
                String user = c.getString(c.getColumnIndex("user"));
                String pass = c.getString(c.getColumnIndex("password"));
                int id = c.getInt(c.getColumnIndex("_id"));
                boolean isBluetooth = (c.getString(c.getColumnIndex("is_bluetooth"))).equals("true");
                Server s = new Server(id,_name,address,port_tcp,port_udp,mac,isBluetooth,user,pass);
                list.add(s);
                c.moveToNext();
            }
        }

        c.close();
        close();

        return list;
    }


    public Server fetchServer(String address)
	{ 
		// If several rows share this IP, only the first is used.
		Cursor c =  mDb.query("serverWithBluetooth", new String[] {"_id","ip","name","tcp_port","udp_port","is_bluetooth","mac","user","password"}, "ip= ?", new String[] {address}, null, null, null);
		if (c != null) 
		{
			c.moveToFirst();
		}
		
		String ad = c.getString(c.getColumnIndex("ip"));
		String name = c.getString(c.getColumnIndex("name"));
		String port_tcp = c.getString(c.getColumnIndex("tcp_port"));
		String port_udp = c.getString(c.getColumnIndex("udp_port"));
		String mac = c.getString(c.getColumnIndex("mac"));
        String user = c.getString(c.getColumnIndex("user"));
        String pass = c.getString(c.getColumnIndex("password"));

		
		String bluetooth = c.getString(c.getColumnIndex("is_bluetooth"));
		
		int id = c.getInt(c.getColumnIndex("_id"));
		c.close();
		
		// Bluetooth is true only for the exact text "true"; null gives false.
		return new Server(id, name, ad, port_tcp,port_udp,mac,"true".equals(bluetooth),user,pass);
	}


	public Server fetchServer(int key)
	{
        open();
		// The key is an int, so the concatenated clause holds only digits.
		Cursor c =  mDb.query("serverWithBluetooth", new String[] {"_id","ip","name","tcp_port","udp_port","is_bluetooth","mac","user","password"}, "_id= " + key, null, null, null, null);
        Server server = null;

        try {

            if (c != null) {
                c.moveToFirst();
            }

            String ad = c.getString(c.getColumnIndex("ip"));
            String name = c.getString(c.getColumnIndex("name"));
            String port_tcp = c.getString(c.getColumnIndex("tcp_port"));
            String port_udp = c.getString(c.getColumnIndex("udp_port"));
            String mac = c.getString(c.getColumnIndex("mac"));
            String user = c.getString(c.getColumnIndex("user"));
            String pass = c.getString(c.getColumnIndex("password"));

            String bluetooth = c.getString(c.getColumnIndex("is_bluetooth"));

            int id = c.getInt(c.getColumnIndex("_id"));

            server = new Server(id, name, ad, port_tcp, port_udp, mac, "true".equals(bluetooth), user, pass);
        }
        catch(Exception e)
        {

        }
        finally
        {
            // Closed on every path, also when no row has this key.
            c.close();
            close();
        }

		// null when no row has this key or reading the row threw.
		return server;
	}
}
