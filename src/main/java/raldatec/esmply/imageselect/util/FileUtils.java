/*
 * Saves bitmaps as JPEG files in the SDPATH folder on external storage and creates that folder
 * when it is missing; the helper checks take names relative to SDPATH.
 */
package raldatec.esmply.imageselect.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照和压缩后图片的存放目录 SDPATH 下的文件操作
 */
public class FileUtils {

	public static String SDPATH = Environment.getExternalStorageDirectory() + "/ESMP_Photo/";

	/**
	 * 把图片以 JPEG（质量 quality）存为 SDPATH + picName + ".JPEG"，成功返回 true
	 */
	public static boolean saveBitmap(Bitmap bm, String picName, int quality) {
		try {
			// An empty name checks SDPATH itself; a failed mkdirs throws, and the catch below
			// turns that into false.
			if (!isFileExist("")) {
				createSDDir("");
			}
			File f = new File(SDPATH, picName + ".JPEG");
			// An existing file with the same name is replaced.
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream out = new FileOutputStream(f);
			try {
				// The compress result is returned, so an encoding failure also gives false; the
				// stream is flushed and closed either way.
				return bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.flush();
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 在 SDPATH 下建目录（dirName 为空即 SDPATH 本身）
	 */
	public static File createSDDir(String dirName) throws IOException {
		File dir = new File(SDPATH + dirName);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir.getPath());
		}
		return dir;
	}

	/**
	 * SDPATH 下的文件（fileName 为空即 SDPATH 本身）是否存在
	 */
	public static boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}
}
