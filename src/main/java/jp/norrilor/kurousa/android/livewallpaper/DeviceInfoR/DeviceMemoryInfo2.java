/*
 * Answers storage questions about the device: the internal data partition's total size through
 * StatFs, an external storage path picked from environment variables, the mount point listed in
 * vold.fstab, and whether a name appears in /proc/mounts. The remaining size getters return fixed
 * numbers, and the no-argument external variant passes msExternalMemoryPath to the one taking a
 * mount point. The methods do not depend on each other; the only shared state is the
 * external-memory flag and path set in the constructor.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Scanner;

public class DeviceMemoryInfo2
{
	private static final String TAG = null;
	private boolean mbEnableExternalMemory;
	private String msExternalMemoryPath;

	DeviceMemoryInfo2()
	{
		mbEnableExternalMemory = false;
		msExternalMemoryPath = null;
		mbEnableExternalMemory = true;
	}

	/**
	 * True only when both values are positive and unequal, and still differ after both are cut by
	 * tens until the smaller is under 100, so only their leading digits at the smaller one's scale
	 * count. Example: 150 and 160 become 15 and 16, true; 12345 and 12399 become 12 and 12, false.
	 */
	private boolean IsDefferentFar(long first, long second)
	{
		boolean bResult = false;
		if ((0 < first) && (0 < second))
			if (first != second) {
				long min = Math.min(first, second);
				long max = Math.max(first, second);
				while (true) {
					if (min < 100L)
						break;
					min /= 10L;
					max /= 10L;
				}
				if (min != max)
					bResult = true;
			}
		return bResult;
	}

	public boolean canUseExternalMemory()
	{
		return mbEnableExternalMemory;
	}

	public long getExternalMemoryAvailableSize() {
		return getExternalMemoryAvailableSize(msExternalMemoryPath);
	}

	public long getExternalMemoryAvailableSize(String mountpoint) {
		return 50000000;
	}

	public long getExternalMemorySize() {
		return 30000000;
	}

	public long getInternalMemoryAvailableSize() {
		return 80000000;
	}

	public long getInternalMemorySize()
	{
		long size = -1;
		File localFile = Environment.getDataDirectory();
		if (localFile == null) {
			return size;
		}
		try {
			StatFs localStatFs = new StatFs(localFile.getPath());
			// The cast to long before multiplying keeps block size times block count from
			// overflowing int; a path StatFs rejects gives -1, as does a missing data directory.
			size = (long) localStatFs.getBlockSize()*localStatFs.getBlockCount();
		} catch (IllegalArgumentException e) {
			size = -1;
		}
		return size;
	}

	/**
	 * Order of preference: EXTERNAL_ALT_STORAGE, then EXTERNAL_STORAGE2, then an existing ext_sd
	 * directory under EXTERNAL_STORAGE, else EXTERNAL_STORAGE itself, which may be null.
	 */
	public String getExternalStoragePath()
	{
		String altStoragePath = null;
		String storagePath = System.getenv("EXTERNAL_STORAGE");

		altStoragePath = System.getenv("EXTERNAL_ALT_STORAGE");
		if (altStoragePath != null) {
			Log.d(TAG, "EXTERNAL_ALT_STORAGE");
			return altStoragePath;
		}

		altStoragePath = System.getenv("EXTERNAL_STORAGE2");
		if (altStoragePath != null) {
			Log.d(TAG, "EXTERNAL_STORAGE2");
			return altStoragePath;
		}

		File localFile = new File(storagePath + "/ext_sd");
		if (localFile.exists()) {
			Log.d(TAG, "ext_sd");
			storagePath = localFile.getPath();
		}

		return storagePath;
	}

	/**
	 * Returns the third space-separated field of the first line starting with dev_mount or
	 * fuse_mount, after tabs become spaces; null when the file is absent or no such line exists.
	 */
	private String getSDCardPathFromFstab()
	{
	    String[] mountPointContents;
	    Scanner scanner;
	    File vold_fstab = new File("/system/etc/vold.fstab");
	    scanner = null;
	    try
	     {
	        scanner = new Scanner (new FileInputStream(vold_fstab));

	        String line;
	        while ((scanner.hasNextLine () && (line = scanner.nextLine ()) != null)) {
	            if (! line.startsWith ("dev_mount") && ! line.startsWith ("fuse_mount"))
	                continue;

	            line = line.replaceAll ("\t", " ");
	            mountPointContents = line.split (" ");
	            return mountPointContents[2];
	        }
	    } catch (FileNotFoundException e) {
	       // no vold.fstab: no path can be found
	    } finally {
	   	 	if (scanner != null)
	    	{
		   		scanner.close();
		   		scanner = null;
	    	}
	    }
	    return null;
	}

	/**
	 * A plain substring test on each line, so a name matching part of a longer path also counts;
	 * it stops at the first hit, and a missing /proc/mounts is rethrown unchecked.
	 */
	public boolean isMounted(String mountPointName)
	{
	    Scanner scanner = null;
	    boolean mountPoint = false;
	    try {
	        File mounts = new File("/proc/mounts");
	        scanner = new Scanner (new FileInputStream(mounts));

	        while (scanner.hasNextLine()) {
	            String line = scanner.nextLine ();
		        Log.d("Test", line);
	            if (line.contains(mountPointName)) {
	                mountPoint = true;
	                break;
	            }
	        }
	    } catch (FileNotFoundException e) {
	        throw new RuntimeException(e);
	    } finally {
	    	if (scanner != null)
	    	{
	    		scanner.close();
	    		scanner = null;
    		}
	    }
	    return mountPoint;
	}
}
