/*
 * Measures storage space on the primary volume and on removable volumes, keeping the latest
 * figures in four fields that start at -1 and are exposed by the getters. init must be called
 * first, because the update and the content-resolver lookups use the stored Context.
 * updateStorageSpace measures the primary volume first, then walks the removable app directories
 * and sums their StatFs sizes, stopping at the first error with a code. The remaining helpers
 * build volume paths and URIs and read filesystem stats through the documents provider or
 * environment variables.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import android.app.usage.StorageStatsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.system.Os;
import android.system.StructStatVfs;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class StorageHandler {
	private static final Pattern DIR_SEPORATOR = Pattern.compile("/");

	private Context mContext = null;
	private ContentResolver mContentResolver = null;

	private long mTotalSpaceInternal = -1;
	private long mUsedSpaceInternal = -1;
	private long mTotalSpaceExternal = -1;
	private long mUsedSpaceExternal = -1;

	public StorageHandler() {
	}

	public void init(Context con) {
		mContext = con;
		mContentResolver = mContext.getContentResolver();
	}

	public long getTotalSpaceInternal() { return mTotalSpaceInternal; }
	public long getUsedSpaceInternal() { return mUsedSpaceInternal; }
	public long getTotalSpaceExternal() { return mTotalSpaceExternal; }
	public long getUsedSpaceExternal() { return mUsedSpaceExternal; }


	// 戻り値：
	//   0: 正常終了
	//  10: StorageManager取得エラー 20: プライマリボリュームなし 30: UUID変換エラー
	//  40: StorageStatsManager取得エラー 45: 容量取得エラー
	// 100: 外部ストレージなし 110: 外部ストレージ容量取得エラー
	public int updateStorageSpace() {
		{
			// Below Android N this whole block is skipped and the internal figures keep their
			// previous values.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
				if (storageManager == null) {
					return 10; // 取得エラー
				}
				StorageVolume storageVolume = storageManager.getPrimaryStorageVolume();
				if ( storageVolume == null) {
					return 20; //プライマリボリュームなし
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					String strUUID = storageVolume.getUuid();
					UUID volUUID = null;
					try {
						// A volume with no UUID string is the default internal volume, which
						// StorageStatsManager addresses as UUID_DEFAULT.
						if (strUUID == null) {
							volUUID = StorageManager.UUID_DEFAULT;
						} else {
							volUUID = UUID.fromString(strUUID);
						}
					} catch (Exception e) {
						return 30; //UUID変換エラー
					}

					long total = -1;
					long available = -1;
					try {
						StorageStatsManager storageStatsManager = (StorageStatsManager) mContext.getSystemService(Context.STORAGE_STATS_SERVICE);
						if (storageStatsManager == null) {
							return 40; //取得エラー
						}
						available = storageStatsManager.getFreeBytes(volUUID);
						total = storageStatsManager.getTotalBytes(volUUID);
					} catch (Exception e) {
						return 45; //取得エラー
					}
					mTotalSpaceInternal = total;
					mUsedSpaceInternal = total - available;

				} else {
					// Before Android O the size comes from the filesystem holding the app's
					// external files directory; if that directory is unavailable, the internal
					// figures are left unchanged.
					File externalFilesDir = mContext.getExternalFilesDir(null);
					if (externalFilesDir != null) {
						long total = externalFilesDir.getTotalSpace();
						long available = externalFilesDir.getFreeSpace();
						mTotalSpaceInternal = total;
						mUsedSpaceInternal = total - available;
					}
				}
			}
		}

		{
			// Any early return above skips this part, so the external figures are refreshed only
			// when the internal step did not fail.
			List<String> lExStgList = getSdCardFilesDirPathListForLollipop(mContext);
			if ( lExStgList.size() == 0 ) {
				//何らかの条件で記憶領域が取得できなかった
				mTotalSpaceExternal = 0L;
				mUsedSpaceExternal = 0L;
				return 100;
			}
			long total = 0;
			long available = 0;
			for ( String path : lExStgList ) {
				StatFs stat = null;
				try {
					// Each volume contributes block size times block count; for example, 4096-byte
					// blocks and 1,000,000 blocks add 4,096,000,000 bytes. The sizes of all
					// removable volumes are summed into one total.
					stat = new StatFs(path);
					long bs = stat.getBlockSizeLong();
					total += (stat.getBlockCountLong() * bs);
					available += (stat.getAvailableBlocksLong() * bs);
				} catch (Exception e) {
					//StatFsの取得に失敗した場合
					mTotalSpaceExternal = 0L;
					mUsedSpaceExternal = 0L;
					return 110; // 取得エラー
				}
			}
			mTotalSpaceExternal = total;
			mUsedSpaceExternal = total - available;
		}

		return 0;
	}

	private void getSpace ( String path ) {
		StatFs stat = new StatFs(path);
		long bs = stat.getBlockSizeLong();
		long mbTotal = (stat.getBlockCountLong() * bs)/1024/1024;
		long mbAvailable = (stat.getAvailableBlocksLong() * bs)/1024/1024;
	}

	/**
	 * Opens the root document of the volume's tree URI and reads its filesystem stats, returning
	 * null when they cannot be read.
	 */
	private StructStatVfs GetVolumeStat(String strVol) {
		Uri targetUri = buildVolumeUriFromUuid (strVol);
		Uri rootUri = DocumentsContract.buildDocumentUriUsingTree(
				targetUri, DocumentsContract.getTreeDocumentId(targetUri));
		return getFileStats(rootUri);
	}

	private Uri buildVolumeUriFromUuid(String volUuid) {
		String ExternalStorageDocumentsUriAuthority = "com.android.externalstorage.documents";
		// The document id is the volume UUID followed by a colon, which names the root of that
		// volume.
		return DocumentsContract.buildTreeDocumentUri(
				ExternalStorageDocumentsUriAuthority, volUuid + ":");
	}

	private StructStatVfs getFileStats(Uri uri) {
		if (mContentResolver == null)
			return null;
		StructStatVfs stats = null;

		// Any failure in opening the file or in fstatvfs yields null instead of an exception.
		try (ParcelFileDescriptor pfd = mContentResolver.openFileDescriptor(uri, "r")) {
			if (pfd == null) {
				return null;
			}
			stats = Os.fstatvfs(pfd.getFileDescriptor());
		} catch (Exception e) {
			stats = null;
		}

		return stats;
	}


	/**
	 * getExternalFilesDirs can hold null entries for volumes that are not mounted. Those are
	 * skipped, only removable volumes are kept, and a repeated path is added once. An empty list
	 * means no removable storage was found.
	 */
	public static List<String> getSdCardFilesDirPathListForLollipop(Context context) {
		List<String> pathList = new ArrayList<>();

		File[] externalFileDirs = context.getExternalFilesDirs(null);
		for (File extFile : externalFileDirs) {
			String extFilePath = null;
			if (extFile != null) {
				extFilePath = extFile.getAbsolutePath();
				//取り外し可能なストレージだけを追加
				if ( Environment.isExternalStorageRemovable(extFile) ) {
					if (!pathList.contains(extFilePath)) {
						pathList.add(extFilePath);
					}
				}
			}
		}
		return pathList;
	}

	public static String[] getStorageDirectories() {
		// The HashSet drops duplicate paths, and the returned array has no particular order.
		final Set<String> rv = new HashSet<String>();

		final String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");
		final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
		final String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");

		if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
			if (TextUtils.isEmpty(rawExternalStorage)) {
				// Device has no emulated storage; return default path.
				rv.add("/storage/sdcard0");
			} else {
				rv.add(rawExternalStorage);
			}
		} else {
			// Device has emulated storage; external storage paths should have
			// userId burned into them.
			final String rawUserId;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				rawUserId = "";
			} else {
				final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				// Takes the last path segment and treats it as the user id only if it parses as an
				// integer. For example, /storage/emulated/0 gives 0, so the target plus /0 is
				// added; a non-numeric last segment adds the target unchanged.
				final String[] folders = DIR_SEPORATOR.split(path);
				final String lastFolder = folders[folders.length - 1];
				boolean isDigit = false;
				try {
					Integer.valueOf(lastFolder);
					isDigit = true;
				} catch (NumberFormatException ignored) {
				}
				rawUserId = isDigit ? lastFolder : "";
			}
			// /storage/emulated/0[1,2,...]
			if (TextUtils.isEmpty(rawUserId)) {
				rv.add(rawEmulatedStorageTarget);
			} else {
				rv.add(rawEmulatedStorageTarget + File.separator + rawUserId);
			}
		}
		// Add all secondary storages
		if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
			// All Secondary SD-CARDs split into array
			final String[] rawSecondaryStorages = rawSecondaryStoragesStr.split(File.pathSeparator);
			// The variable holds several paths separated by File.pathSeparator, a colon on
			// Android, and each one becomes its own entry.
			Collections.addAll(rv, rawSecondaryStorages);
		}
		return rv.toArray(new String[rv.size()]);
	}
}
