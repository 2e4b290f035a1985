/*
 * Plain data holder for one album: its name, image count and image list.
 */
package raldatec.esmply.imageselect.util;

import java.util.List;

public class ImageBucket {
	
	public int count = 0;//相册中的图片数量
	public String bucketName;//相册名称
	public List<ImageItem> imageList; //图片列表
}
