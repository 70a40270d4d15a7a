/*
 * Holds one saved server connection, either network (IP with TCP and UDP ports) or Bluetooth. It
 * can copy itself into the default shared preferences that hold the current connection settings,
 * or be matched against them. Equality and compareTo check different sets of fields, and neither
 * looks at id, user, password or the connected flag.
 */
package at.lorvavik.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Server implements Comparable<Server>
{
    private int id = 0;
	private String name="";
	private String ip="";
    private boolean isBluetooth = false;
	private String port_tcp="";
    private String port_udp="";
    private String mac= "";

    private boolean isConnected = false;

    private String user = "";
    private String password = "";

    public Server(int id, String name, String ip, String port_tcp, String port_udp, String mac, boolean isBluetooth,String user,String password)
    {
        this.id = id;
        this.name = name;
        this.ip = ip;
        this.isBluetooth = isBluetooth;
        this.mac = mac;
        this.port_tcp = port_tcp;
        this.port_udp = port_udp;
        this.user = user;
        this.password = password;
    }

    public int getId(){return id;}
    public boolean isBluetooth(){return isBluetooth;}
    public int getKey(){return id;}
    public String getName(){return name;}
    public String getMAC(){return mac;}
	public String getIP(){return ip;}
    public String getPortTCP(){return port_tcp;}
    public String getPortUDP(){return port_udp;}
	/**
	 * Bluetooth servers show no ports; otherwise TCP then UDP, e.g. "1234/5678".
	 */
	public String getPorts(){return isBluetooth?"":port_tcp + "/" + port_udp;}
	
	public boolean equals(Object o)
	{
		if(o instanceof Server)
		{
			Server s = (Server) o;
			// Two entries with the same name and IP are equal even when their ports, MAC or
			// Bluetooth flag differ.
			if(name.equals(s.getName()) && ip.equals(s.getIP())){return true;}
		}
		
		return false;
	}

	@Override
	public int compareTo(Server another)
	{
		// Returns 0 only when the Bluetooth flag, name, IP, MAC and both ports all match, and -1
		// otherwise, so it works as an equality test rather than an order.
		return (isBluetooth == another.isBluetooth && getName().equals(another.getName()) && getIP().equals(another.getIP()) && getMAC().equals(another.getMAC()) && getPortTCP().equals(another.getPortTCP())  && getPortUDP().equals(another.getPortUDP())) ? 0 : -1;
	}

    public boolean isConnected() {return isConnected;}

    public void setIsConnected(boolean b) {this.isConnected = b;}

    public String getPassword() {return this.password;}
    public String getUser() {return this.user;}
	
	public void set(Context context)
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();

        editor.putString("ip",this.getIP());
        editor.putString("user",this.getUser());
        editor.putString("password",this.getPassword());

		// For Bluetooth servers the stored port values are left as they were.
		if(!isBluetooth())
		{
			editor.putString("port_rest",getPortTCP());
			editor.putString("port_mouse",getPortUDP());
		}

		// connection mode: 1 = bluetooth, 0 = network
		editor.putString("connection",isBluetooth()?Integer.toString(1):Integer.toString(0));
		editor.putString("wol_mac", getMAC());
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	public boolean isServerSelected(Context context)
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Bluetooth needs connection mode "1" and the same IP; network needs mode "0" plus the
		// same IP, both ports and MAC. A missing "connection" key defaults to the server's own
		// mode in each branch, so with no saved mode any server whose other stored values match
		// counts as selected.
		return (isBluetooth() && settings.getString("connection",Integer.toString(1)).equals(Integer.toString(1))
				 && settings.getString("ip","192.168.0.1").equals(getIP())) || (!isBluetooth() && settings.getString("connection",Integer.toString(0)).equals(Integer.toString(0)) 
					&&  settings.getString("ip","192.168.0.1").equals(getIP())  && settings.getString("port_rest","8655").equals(getPortTCP()) && settings.getString("port_mouse","8755").equals(getPortUDP()) &&  settings.getString("wol_mac","00:00:00:00:00:00").equals(getMAC()));
	}
}
