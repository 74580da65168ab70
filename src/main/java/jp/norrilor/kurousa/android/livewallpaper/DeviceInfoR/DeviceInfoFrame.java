package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * This is the class of frame for device information
 * Contains implementation for draw devive information in GL
 * @see DrawFrame 
 */
public class DeviceInfoFrame extends DrawFrame {
	
	private int		mEnable;		/* If 1,enable to draw device information,otherwise 0 */ 
	private int		mCx;			/* the position of X for scan lines */
	private int		mCy;			/* the position of Y for scan lines */
	/**
	 * Each row holds glyph codes: 0-25 letters, 100-199 digits, 200-299 symbols, -1 a blank cell
	 * and -2 the end of the row's text.
	 */
	private int[][]	mScArr;			/* array of characters for scan lines */
	private int		mScWid;			/* width of scan lines */
	private int		mScHei;			/* height of scan lines */
	private int		mMakeStrCnt;	/* counter for adding message sentences */
	private int		mNextStrAddTime;/* next time for adding sentences */
	private ArrayList<String> mLstString;	/* device informatin */
	private Object3D		mFrmIcon;	/* 3D object for frame symbol */
	private Random		mRnd;			/* generator of random values */
	private int[]	mTxIdxDeviceInfo;
	private int		mFirstStr;		/* Current stage of the information sentences to add */
	private	SettingInfo mSettingInfo = null;	/* Manager for setting information */
	private	int		mStrWriteSpeed;				/* New string write speed */
	private	SystemInfo	mSystemInfo = null;		/* Help for system information */	
	private int		mScanLineX = 0;	/* Position counter of X for scan lines */
	private int 	mCount;
	
	public DeviceInfoFrame()
	{
		super();
		mCx = 0;
		mCy = 0;
		mScArr = null;
		mScWid = 0;
		mScHei = 0;
		mMakeStrCnt = 0;
		mEnable = 0;
		mNextStrAddTime = 0;
		mLstString = null;
		mFrmIcon = null;
		mRnd = null;
		// Nothing in this class reads these indices.
		mTxIdxDeviceInfo = new int[]{3, 4, 21, 8, 2, 4, -1, 8, 13, 5, 14};
	}
	public void init(DataManager3D data_man,float x,float y,float w,float h,float alpha,String name,SettingInfo setting_info)
	{
		super.init(data_man,x,y,w,h,alpha,name,setting_info, 24);

		mCx		= 0;
		// Writing always happens on the bottom row, 4 = mScHei - 1; scroll_one_line clears this
		// row before each new string.
		mCy		= 4;
		mMakeStrCnt = 0;
		mNextStrAddTime = 0;
		mRnd	= new Random();
		mFirstStr = 1;	/* First sentences have not yet written */
		mStrWriteSpeed = 1;	/* Speed is slow */
		mSettingInfo = setting_info;
		mScHei = 5;				/* 5 lines for scan lines */
		mScWid = 42;	/* Width is 42 characters */
		
		/* Get character array list */
		mScArr = new int[mScHei][mScWid];
		// -1 means no string is being written; Draw starts the next one when the queue is not
		// empty.
		mScanLineX = -1;			/* Suspend a scanner */
		
		/* Make a string list */
		mLstString = new ArrayList<String>(10);	/* Initial capacity of 10 sentences */
		
		/* Cleare scan line array */
		for(int i=0;i<mScHei;i++)
		{
			for(int j=0;j<mScWid;j++)
			{
				// Because rows are all -2, Draw stops each row at its first cell.
				mScArr[i][j] = -2;	/* -2 means that nothing displayed */
			}
		}

		mEnable = 1;
	}
	@Override
	public void onSettingChanged(SettingInfo setting_info)
	{
		super.onSettingChanged(setting_info);
	}
	/**
	 * Upper-cases and splits text into chunks of mScWid characters so that no row index runs past
	 * the array. With width 42, a 90 character string gives pieces of 42, 42 and 6. An empty
	 * string is queued as a blank line.
	 */
	public void AddString(String str)
	{
		/* Simple addition of sentence strings */
		str = str.toUpperCase();
		// A string of exactly mScWid characters also takes this branch, and the recursion then
		// queues an empty line after it.
		if(str.length() > mScWid - 1)
		{
			/* Cut a substring of "mScWid" and add it to list */
			mLstString.add(str.substring(0, mScWid));
			/* Add the rest recursively */
			AddString(str.substring(mScWid,str.length()));
		}
		else
		{
			mLstString.add(str);
		}
	}
	/* Control the drawing count and color of string */
	public void Draw(GLScene scene,ArrayList<Object3D> object_lst,long step_time,SystemInfo system_info)
	{
		float scx,scy,scz,tx,ty,tz;
		float sc_scale;
		
		super.Draw(scene, object_lst, step_time);		/* Draw a frame background */
		
		
			/*===============================*/
			/* Draw scan line character list */
			scx	= fx + mTw / 2 + mTw;
			scy	= fy - mTh / 2 - mTh;
			scz = fz;
			sc_scale = 0.6f;
			Object3D obj;
			for(int i=0;i<mScHei;i++)
			{
				for(int j=0;j<mScWid;j++)
				{
					// -2 marks the end of written text in a row, so later cells are never drawn.
					if(mScArr[i][j] == -2)
					{
						break;	/* If arriving in the last character,go down to the lower line */
					}
					if(mScArr[i][j] == -1){
						continue;
					}
					// Glyph code ranges map onto object_lst: digits from index 0, letters from
					// index 12, symbols from index 38. object_lst must hold at least 52 objects
					// for the symbol range.
					if(mScArr[i][j] >= 100 && mScArr[i][j] < 200)
					{
						/* Numbers and symbols */
						obj	= object_lst.get(mScArr[i][j]-100);
					}
					else if(mScArr[i][j] >= 0 && mScArr[i][j] < 26)	/* Alphabets */
					{
						obj	= object_lst.get(mScArr[i][j]+12);
					}
					else if(mScArr[i][j] >= 200 && mScArr[i][j] < 300)	/* Symbols */
					{
						obj	= object_lst.get(mScArr[i][j]-200+38);
					}
					else	/* Otherwise use the first object */
					{
						obj	= object_lst.get(0);
					}
					obj.SetAlpha(fa - 0.2f);
					obj.SetScale(mTw * sc_scale,mTh * sc_scale);
					// Columns are spaced at 0.9 of the cell width and rows at 1.1 of the cell
					// height, downward from the top-left origin.
					tx = scx + mTw * j * 0.9f;
					ty = scy - mTh * 1.1f * i;
					tz = scz;
					obj.SetPos(tx,ty,tz);
					scene.drawObject(obj);
				}
			}
			
			/*=======================*/
			/* Add scan line strings */
			/* Add new strings from the list */
				mCount ++;			
				// Wraps the counter so it cannot overflow.
				if(mCount > 100000) mCount = 0;
			if(SystemInfo.bSecChanged)
			{
				/* Add Characters per second */
				MakeStrings(system_info);
			}
			// A new string always starts on a freshly scrolled line, so each queued string takes
			// one row.
			if(mScanLineX == -1)
			{
				/* If the scanner is stopping now,start writing the next string */
				if(!mLstString.isEmpty())
				{
					mScanLineX = 0;
					// bQuickDraw stays true while characters are being written and is reset when
					// the string finishes.
					SystemInfo.bQuickDraw = true;
					scroll_one_line();
				}
			}
			// Speed mScWid writes a whole line in one frame; 1 or 2 writes that many characters
			// per frame.
			for(int i=0;i<mStrWriteSpeed;i++)
			{
				if(mScanLineX >= 0)
				{
					/* The process adds the characters */
					String str = mLstString.get(0);
					// The string is finished: it is dequeued and the scanner stops until the next
					// frame starts another.
					if(str.length() <= mScanLineX)
					{
						/* Finish writing sentences */
						mCx = mScanLineX -1;
						SystemInfo.bQuickDraw = false;
						mScanLineX = -1;
						mLstString.remove(0);	/* Erase the corresponding string list */
						break;
					}
					int nAdd = str.charAt(mScanLineX);	/* Get 1 chacter */
					mCx = mScanLineX++;
					// ASCII 'A'-'Z' give codes 0-25. '0'-':' give 100-110, e.g. '5' (53) -> 105.
					// '!'-'.' give 200-213. Anything else, including space and lower case, becomes
					// a blank cell.
					if( nAdd >= 65 && nAdd <= 90)
					{
						/* Alphabets */
						mScArr[mCy][mCx] = nAdd - 65;
					}
					else if(nAdd >= 48 && nAdd <= 58)
					{
						/* Numbers */
						mScArr[mCy][mCx] = nAdd + 52;
					}
					else if(nAdd >= 33 && nAdd <= 46)
					{
						/* Symbols */
						mScArr[mCy][mCx] = nAdd + 167;
					}
					else
					{
						/* Other characters is "no drawing"  */
						mScArr[mCy][mCx] = -1;
					}
				}
			}
	}
	
	/**
	 * Moves rows 1..mScHei-1 up one row. Each copy stops at the first -2, so any old cells after
	 * it stay in the row but are never drawn. The bottom row is then cleared.
	 */
	public void scroll_one_line()
	{
		/* Scroll scanner array one line */
		mCx = -1;
		
		for(int i=0;i<mScHei-1;i++)
		{
			for(int j=0;j<mScWid;j++)
			{
				mScArr[i][j] = mScArr[i+1][j];
				if(mScArr[i][j] == -2)
				{
					break;
				}
			}
		}
		/* Add the last line with invisible characters */
		for(int i=0;i<mScWid;i++)
		{
			mScArr[mCy][i] = -2;	/* -2 means non-drawing character */
		}
	}
	
	/* Make new sentences */
	public void MakeStrings(SystemInfo system_info)
	{
		if(system_info == null || mRnd == null || mSettingInfo == null)
		{
			return;
		}
		/* Control string behavior per second */
		if(mMakeStrCnt >= mNextStrAddTime)
		{
			/* turn */
			mMakeStrCnt = 0;
			// Default wait of 20-29 seconds; most stages below replace it with a shorter one.
			mNextStrAddTime = mRnd.nextInt(10) + 20;
			if(mFirstStr == 1)
			{
				/* The device information was not yet displayed on the frame */
				/* Add the space between characters */
				AddString("");
				AddString("");

				/* Set the next stage */
				mFirstStr = 10;		/* Go into CPU display step */
				// mnSpeed 2 writes a whole line per frame.
				mStrWriteSpeed = (mSettingInfo.mnSpeed == 2)? mScWid:1;	/* Speed is fastest if the setting is "Max" */
				mNextStrAddTime = 10;
			}else
			if(mFirstStr == 2){
				/* Add the space between characters */
				AddString("");
				AddString("-----  DEVICE INFORMATION  -----");
				mFirstStr = 3;		/* Next stage */
				mStrWriteSpeed	= (mSettingInfo.mnSpeed == 2)? mScWid:2;	/* Speed is fastest if the setting is "Max" */
				mNextStrAddTime = 4;
			}else
			if(mFirstStr == 3){
				/* Add device information */
				AddString(" DEVICE NAME : " + Build.DEVICE );
				AddString(" BRAND NAME : " + Build.BRAND );
				AddString(" BOARD NAME : " + Build.BOARD );
				AddString(" MODEL NAME : " + Build.MODEL );
				mFirstStr = 4;		/* Next stage */
				mStrWriteSpeed	= mScWid;	/* "All of the same time" writing speed is not affected by settings*/
			}else 
			if(mFirstStr == 4){
				/* Add spaces between characters */
				AddString("");
				AddString("-----  PLATFORM INFORMATION  -----");
				mFirstStr = 5;
				mStrWriteSpeed = (mSettingInfo.mnSpeed == 2)? mScWid:2;	/* Speed is fastest if the setting is "Max" */
				mNextStrAddTime = 4;
			}else 
			if(mFirstStr == 5){
				/* Add operation information */
				AddString(" ANDROID VERSION : " + Build.VERSION.RELEASE );
				AddString(" SDK VERSION : " + Build.VERSION.SDK );
				AddString(" HOST NAME : " + Build.HOST );
				AddString(" CPU_ABI : " + Build.CPU_ABI );
				mFirstStr = 6;
				mStrWriteSpeed	= mScWid;	/* "All of the same time" writing speed is not affected by settings*/
			}else
			if(mFirstStr == 6){
				AddString("");
				AddString("-----  NETWORK STATUS  -----");
				mFirstStr = 7;
				mStrWriteSpeed = (mSettingInfo.mnSpeed == 2)? mScWid:2;	/* Speed is fastest if the setting is "Max" */
				mNextStrAddTime = 4;
			}else
			if(mFirstStr == 7){
				/* Add network information */
				NetworkInfo net_info = null;				
				if(SystemInfo.mConnectman == null){
					AddString(" FAILED TO GET NETWORK INFORMATION");
				}else{
					/* Get the active network */
					net_info = SystemInfo.mConnectman.getActiveNetworkInfo();
				}
				if(net_info == null)
				{
					AddString(" NOW NETWORK IS NOT AVAILABLE");
				}else{
					AddString(" NOW NETWORK IS AVAILABLE");
					AddString( " TYPE : " + net_info.getTypeName() );
					String state_str = "UNKNOWN";
					switch (net_info.getState()) {
					case CONNECTED:
						state_str = "CONNECTED";
						break;
					case CONNECTING:
						state_str = "CONNECTING";
						break;
					case DISCONNECTED:
						state_str = "DISCONNECTED";
						break;
					case SUSPENDED:
						state_str = "SUSPENDED";
						break;
					default:
						break;
					}
					AddString( " STATUS : " + state_str );
					AddString("");
				}
				
				mFirstStr = 8;
				mStrWriteSpeed	= mScWid;	/* "All of the same time" writing speed is not affected by settings*/
			}else
			if(mFirstStr == 8){
				if(SystemInfo.mWifiMan != null && SystemInfo.mWifiMan.getWifiState() == WifiManager.WIFI_STATE_ENABLED){
					/* Enable to get wifi information */
					AddString("-WIFI-");
					mFirstStr = 9;
				}else
				{
					/* Move to the CPU information */
					mFirstStr = 10;
				}
				mStrWriteSpeed = (mSettingInfo.mnSpeed == 2)? mScWid:2;	/* Speed is fastest if the setting is "Max" */
				mNextStrAddTime = 4;
			}else
			if(mFirstStr == 9){
				WifiInfo	wifi_info = null;
				if(SystemInfo.mWifiMan != null){
					wifi_info = SystemInfo.mWifiMan.getConnectionInfo();	/* Get wifi information */
					if(wifi_info != null){
						AddString(" SSID : " + wifi_info.getSSID());

						/* IP address */
						int ip = wifi_info.getIpAddress();
						// getIpAddress packs the first octet in the low byte, so the bytes are
						// read from low to high. For example, 0x0100A8C0 gives 192.168.0.1.
						String ip_str = ((ip >>  0) & 0xff) + "."
										+ ((ip >>  8) & 0xff) + "."
										+ ((ip >> 16) & 0xff) + "."
										+ ((ip >> 24) & 0xff);
						AddString(" IP ADDRESS : " + ip_str);
						/* MAC address */
						AddString(" MAC ADDRESS : " + wifi_info.getMacAddress());

						AddString(" LINK SPEED : " + wifi_info.getLinkSpeed());
					}
				}
				mFirstStr = 10;
				mStrWriteSpeed	= mScWid;	/* "All of the same time" writing speed is not affected by settings*/
			}else
			if(mFirstStr == 10){
					/* Display CPU information */
					String cpu_info = ReadFile("/proc/cpuinfo");
					// ReadFile returns "" when the file cannot be read, so the CPU section is
					// skipped.
					if(cpu_info.length() != 0){
						/* CPU status is acquired */
						AddString("");
						AddString("-----  CPU SPEC  -----");
						mFirstStr = 11;
					}else{
						mFirstStr = 12;
					}
					mStrWriteSpeed = (mSettingInfo.mnSpeed == 2)? mScWid:1;	/* Speed is fastest if the setting is "Max" */
					mNextStrAddTime = 4;
			}else
			if(mFirstStr == 11){
					String cpu_info = ReadFile("/proc/cpuinfo");
					// Only the first line of each file is read; its trailing newline becomes a
					// blank cell.
					AddString(cpu_info);

					String freq_info = ReadFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
					AddString("MAX FREQUENCY : " + freq_info +"KHZ");
		
					freq_info = ReadFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
					AddString("MIN FREQUENCY : " + freq_info +"KHZ");
		
					freq_info = ReadFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
					AddString("CURRENT FREQUENCY : " + freq_info +"KHZ");

					mFirstStr = 12;
					mStrWriteSpeed	= mScWid;	/* "All of the same time" writing speed is not affected by settings*/
			}else
			if(mFirstStr == 12){
				if(SystemInfo.mnSensorNum != 0){
					/* Display sensor information is available */
					AddString("");
					AddString("-----  SENSOR INFORMATION  -----");
					AddString(String.format("THE NUMBER OF SENSOR : %d", SystemInfo.mnSensorNum)); 
					mFirstStr = 13;
				}else{
					mFirstStr = 2;
				}
				mStrWriteSpeed = (mSettingInfo.mnSpeed == 2)? mScWid:1;	/* Speed is fastest if the setting is "Max" */
				mNextStrAddTime = 10;
			}else
			if(mFirstStr >= 13 && mFirstStr <= SystemInfo.mnSensorNum+13){
					/* Display sensor information */
					int sensor_idx = mFirstStr - 13;
					AddString("");
					AddString(String.format("- SENSOR%d -",(sensor_idx + 1)));
					if(SystemInfo.mszSensorName != null)
						AddString(" Name    : " + SystemInfo.mszSensorName[sensor_idx]);
					if(SystemInfo.mszSensorVendor != null)
						AddString(" Vendor  : " + SystemInfo.mszSensorVendor[sensor_idx]);
					if(SystemInfo.mszSensorVersion != null)
						AddString(" Version : " + SystemInfo.mszSensorVersion[sensor_idx]);
					if(SystemInfo.mszSensorPower != null)
						AddString(" Power   : " + SystemInfo.mszSensorPower[sensor_idx] + " MA");
					if(sensor_idx+1 < SystemInfo.mnSensorNum){
						mFirstStr++;
						mNextStrAddTime = 8;
					}else
					{
						mFirstStr=2;	/* At the end of all sensor information */
						mNextStrAddTime = 15;
					}
					mStrWriteSpeed	= mScWid;	/* "All at once" writing speed is not affected by settings */
			}
			
		}
		// Counts seconds since the last stage ran.
		mMakeStrCnt ++;
	}
	
	/**
	 * Returns the first line plus '\n', or "" if the file is empty, missing or any exception
	 * occurs.
	 */
	public String ReadFile(String fname)
	{
		String str="";
		try{
			BufferedReader br = new BufferedReader(new FileReader(fname));
			String line = br.readLine();
			if(line != null){
				str = line + '\n';
			}
			br.close();
		}catch(Exception e){
		}
		return str;
	}
}
