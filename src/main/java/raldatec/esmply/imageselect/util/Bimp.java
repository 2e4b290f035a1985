/*
 * Holds the picture selection shared between screens as one static list.
 */
package raldatec.esmply.imageselect.util;

import java.util.ArrayList;

/**
 * 当前选中（拍下）的图片，各个界面共用；新的一次选择开始前由调用者清空。
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();//选择的图片的临时列表
}
