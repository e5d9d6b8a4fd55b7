package com.gardarel.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The folder of scaled copies of the photos picked for a post (/zmkm/photos on external storage).
 * Each copy is saved as NAME.JPEG, deleted one by one as photos are removed, and the folder is
 * emptied when the post is done or dropped.
 */
public class FileUtils {

	public static final String SDPATH = Environment.getExternalStorageDirectory() + "/zmkm/photos/";

	/**
	 * Saves the bitmap as SDPATH + picName + ".JPEG".
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		writeBitmap(bm, new File(dir, picName + ".JPEG"), Bitmap.CompressFormat.JPEG, 90);
	}

	/**
	 * Writes the bitmap to the file in the format; a write failure is only logged.
	 */
	public static void writeBitmap(Bitmap bm, File f, Bitmap.CompressFormat format, int quality) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			bm.compress(format, quality, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Deletes SDPATH + fileName if it is there.
	 */
	public static void delFile(String fileName) {
		File file = new File(SDPATH + fileName);
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * Deletes every file in SDPATH; the folder itself stays.
	 */
	public static void deleteDir() {
		File dir = new File(SDPATH);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
