package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Scanner;

/*
 * This is the class for access to strage device information
 */
public class DeviceMemoryInfo {

	/**
	 * The log calls below use this tag.
	 */
	private static final String TAG = null;
	private boolean mbEnableExternalMemory = false;	/* If true, external memory available */
	private String msExternalMemoryPath = null;		/* External memory path */	
	/**
	 * The empty string ends the loop in the constructor; it must stay last.
	 */
	private String[] mlstSDCardPath ={"/removable/MicroSD/",
			"/storage/extSdCard/",
			"/storage/sdcard1/",
			"/storage/ext_sd/",
			"/storage/external_SD/",
			"/storage/removable/sdcard1/",
			"/storage/sdcard0/external_sd/",
			"/mnt/sdcard/",
			"/mnt/ext_card/",
			"/mnt/external_sd/",
			"/mnt/sdcard/external_sd/",
			"/mnt/sdcard/ext_sd/",
			"/mnt/sdcard-ext/",
			""};		/* End of the candidate list */
	
	/**
	 * Looks for external storage in this order: the Environment directory, vold.fstab, environment
	 * variables, then the fixed candidate list. A path is accepted only when its size clearly
	 * differs from internal storage, so a path that reports the internal volume again is rejected.
	 */
	DeviceMemoryInfo()
	{
		long lTotalInternal = getInternalMemorySize();	/* Total internal memory size */
		long lAvailableInternal = getInternalMemoryAvailableSize();	/* Available internal memory size */
		String path = Environment.getExternalStorageDirectory().getPath();
		/* The path is assumed to be of external memory */
		if(path != null)
		{
			long lTotalExternal = getExternalMemorySize(path);	/* Total eternal memory size */
			long lAvailableExternal = getExternalMemoryAvailableSize(path);	/* Available external memory size */
			if(IsDefferentFar(lTotalInternal,lTotalExternal)
				|| IsDefferentFar(lAvailableInternal,lAvailableExternal))
			{
				/* There, if differently */
				msExternalMemoryPath = path;	/* The path is assumed to be of strage interface memory */
			}
		}
		if (msExternalMemoryPath == null)
		{
			/*================================*/
			/* AVAILABLE PATH CHECK IS FAILED */
			/*================================*/
			/* Get "/system/etc/vold.fstab" and check the open */
			path = getSDCardPathFromFstab();
			if(path != null)
			{
				long lTotalExternal = getExternalMemorySize(path);	/* Total eternal memory size */
				long lAvailableExternal = getExternalMemoryAvailableSize(path);	/* Available external memory size */
				if(IsDefferentFar(lTotalInternal,lTotalExternal)
					|| IsDefferentFar(lAvailableInternal,lAvailableExternal))
				{
					/* Differently */
					msExternalMemoryPath = path;	/* The path is assumed to be of strage interface memory */
				}
			}
			if(msExternalMemoryPath == null)
			{
				/* CHECK ENVIRONMENTS FOR PATH */
				String sd_str = getExternalStoragePath();
				if(sd_str != null)
				{
					/* Check the open */
					long lTotalExternal = getExternalMemorySize(sd_str);	/* Total eternal memory size */
					long lAvailableExternal = getExternalMemoryAvailableSize(sd_str);	/* Available external memory size */
					if(IsDefferentFar(lTotalInternal,lTotalExternal)
						|| IsDefferentFar(lAvailableInternal,lAvailableExternal))
					{
						/* Romm memory size is differently */
						msExternalMemoryPath = sd_str;	/* The path is assumed to be of strage interface memory */
					}
				}
				if(msExternalMemoryPath == null)
				{
					/*======================*/
					/* CHECK StandardPath */
					/*======================*/
					int idx = 0;
					String file_path;
					do
					{
						file_path = mlstSDCardPath[idx];
						/* Check the open */
						long lTotalExternal = getExternalMemorySize(file_path);	/* Total eternal memory size */
						long lAvailableExternal = getExternalMemoryAvailableSize(file_path);	/* Available external memory size */
						// Candidates must also exceed 1 MB, unlike the earlier checks.
						if((IsDefferentFar(lTotalInternal,lTotalExternal)
								|| IsDefferentFar(lAvailableInternal,lAvailableExternal))
							&& lTotalExternal > 1024*1024)	/* Total external memory size is more than 1MB */
						{
							msExternalMemoryPath = file_path;	/* The path is assumed to be of strage interface memory */
							break;				/* Roop is finished */
						}
						idx++;
					}while(file_path != "");	/* Until the last candidate has been checked */
				}
			}
		}
		if(msExternalMemoryPath != null)
		{
			mbEnableExternalMemory = true;	/* If available ,this is enable */
		}			
	}
	/**
	 * True when both sizes are positive and they differ after both are cut to the smaller one's
	 * two leading digits. For example, 16000000000 and 15800000000 become 16 and 15, so they
	 * differ. 1600 and 1650 both become 16, so they do not.
	 */
	private boolean IsDefferentFar(long big,long small)
	{
		/* 
		 * In real world ,
		 * the internal memory size is not equal to the external one.
		 * There are something far different between them.
		 */
		
		if(big <= 0 || small <= 0)
			return false;

		if(big == small)
			return false;

		long tmp = small;
		small = Math.min(big, small);
		big = Math.max(big, tmp);
		
		/* Search the time to become 2 figures */
		while(small >= 100)
		{
			small = small / 10;
			big = big / 10;
		}
		
		if(small == big)	/* The leading figures are equal */
			return false;

		/* Smaller is 2 figures */
		return true;
	}
	
	public boolean canUseExternalMemory()
	{
		return mbEnableExternalMemory;
	}
	
	public long getExternalMemoryAvailableSize()
	{
		return getExternalMemoryAvailableSize(msExternalMemoryPath);
	}

	public long getExternalMemoryAvailableSize(String path)
	{
	    long size = -1;
	    try
	    {
	    	File f = new File(path);
			if(f.exists() == false)
			{
				return -1;
			}
	        final StatFs stats = new StatFs(path);
	        // The cast to long multiplies in 64 bits, which avoids int overflow on large volumes.
	        // The same applies to the other size getters.
	        size = stats.getBlockSize() * (long) stats.getAvailableBlocks();
	    }
	    catch (IllegalArgumentException e)
	    {
	    }
	    return size;
	}

	public long getExternalMemorySize()
	{
		return getExternalMemorySize(msExternalMemoryPath);
	}

	public long getExternalMemorySize(String path)
	{
		long size = -1;
	    try
	    {
	    	File f = new File(path);
			// Returns -1 for a missing path, and -1 also when StatFs rejects the path.
			if(f.exists() == false)
			{
				return -1;
			}
	        final StatFs stats = new StatFs(path);
	        size = stats.getBlockSize() * (long) stats.getBlockCount();
	    }
	    catch (IllegalArgumentException e)
	    {
	    }
	    return size;
	}

	public long getInternalMemoryAvailableSize()
	{
		long size = -1;
		File root = Environment.getDataDirectory();
		if(root != null)
		{
		    try
		    {
		        final StatFs stats = new StatFs(root.getPath());
		        size = stats.getBlockSize() * (long) stats.getAvailableBlocks();
		    }
		    catch (IllegalArgumentException e)
		    {
		    }
		}
		return size;
	}

	public long getInternalMemorySize()
	{
		long size = -1;
		File root = Environment.getDataDirectory();
		if(root != null)
		{
		    try
		    {
		        final StatFs stats = new StatFs(root.getPath());
		        size = stats.getBlockSize() * (long) stats.getBlockCount();
		    }
		    catch (IllegalArgumentException e)
		    {
		    }
		}
		return size;
	}
	
    public String getExternalStoragePath()
  	{
         String path = System.getenv("EXTERNAL_ALT_STORAGE");
         if (path != null)
         {
           Log.d(TAG, "EXTERNAL_ALT_STORAGE");
           return path;
         }

         path = System.getenv("EXTERNAL_STORAGE2");
         if (path != null)
         {
           Log.d(TAG, "EXTERNAL_STORAGE2");
           return path;
         }

         path = System.getenv("EXTERNAL_STORAGE");
  		// If EXTERNAL_STORAGE is unset, path is null and this checks "null/ext_sd". The method
  		// then returns null.
  		File f = new File(path + "/ext_sd");
  		if(f.exists())
  		{
  			Log.d(TAG,"ext_sd");
  			path = f.getPath();
  		}
  		return path;
  	}
  	
    private String getSDCardPathFromFstab()
  	{
    	// get device path
        String file = "/system/etc/vold.fstab";
        Scanner s = null;
        String value;
        try
		{
	         s = new Scanner(new FileInputStream(file));
	         
	         String line;
	         while (s.hasNextLine())
	         {
	        	 line = s.nextLine();
	        	 
		         // The mount point is taken as the third space-separated field of the first
		         // dev_mount or fuse_mount line. Tabs become spaces first so that they split too.
		         if(line.startsWith("dev_mount") || line.startsWith("fuse_mount"))
		         	{        	 
		        	 line = line.replaceAll("\t", " ");
		        	 String fields[] = line.split(" +");		         	 
		        	 value = fields[2]; 		        	 
		         	 return value;
	         	}
	         }
	         
         }
         catch (FileNotFoundException ex)
         {
         	// nothing to do
         }
         finally
         {
           	if (s != null) {
         		s.close();
         	}  
         	
         }  
        return null;
  	}
    
    public boolean isMounted (String path) {
        Scanner s = null;    	
    	try {
	         File f = new File("/proc/mounts");
	         s = new Scanner(new FileInputStream(f));
	         
	         String line;
	         while (s.hasNextLine()) {
	        	 line = s.nextLine();
	        	 Log.d("Test", line);
	        	 // A substring match, so a path that is a prefix of another mount also counts as
	        	 // mounted.
	        	 boolean contain = line.contains(path);	        	 	        	 
		         if(contain)
	        	 {
	        		 return true;
	        	} 
	         }
	         
	         return false;
	         
       }catch (FileNotFoundException ex) {
    		   throw new RuntimeException(ex);
       } 
       finally
       {
         	if (s != null) {
       		s.close();
       	}  
       }
    }
}
