package raldatec.esmply.imageselect.util;

import android.graphics.Bitmap;

import raldatec.esmply.util.UtilFile;

/**
 * One picture of an album or of the current selection: its id, the file it comes from, and its
 * bitmap. A picture taken with the camera is stored with its path only; getBitmap then reads a
 * reduced copy from the file the first time it is asked for.
 */
public class ImageItem {
	// 缩略图最大边长（像素）
	private static final int THUMB_SIZE = 256;

	private String imageId;
	private String imagePath;
	private Bitmap bitmap;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			bitmap = UtilFile.getSmallBitmap(imagePath, THUMB_SIZE, THUMB_SIZE);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
