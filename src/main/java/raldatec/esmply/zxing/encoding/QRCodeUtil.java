/*
 * Turns text into a QR code image and writes it to a file as JPEG. createQRImage encodes the text
 * into a module matrix and paints it black on white into a bitmap. It passes that bitmap through
 * addLogo when a logo is given, and reports success as a boolean instead of throwing for encoding
 * or file errors.
 */
package raldatec.esmply.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码图片生成
 */
public class QRCodeUtil {

	/**
	 * 生成二维码图片（JPEG）并写到 filePath。
	 * 用最高纠错级别（H），logoBm 不为空时缩放到图宽的 1/5 画在正中，纠错足以读出被盖住的部分。
	 *
	 * @param content  二维码内容
	 * @param widthPix 图片宽度
	 * @param heightPix 图片高度
	 * @param logoBm   中间的图标，可为 null
	 * @param filePath 图片文件路径
	 * @return 写成功返回 true
	 */
	public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
		try {
			// Null or empty content writes nothing and returns false.
			if (content == null || "".equals(content)) {
				return false;
			}

			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 2);

			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			// Pixels are stored row by row: with widthPix 300, the module at x 5, y 2 goes to
			// index 2 * 300 + 5 = 605.
			int[] pixels = new int[widthPix * heightPix];
			// 按二维码的算法逐个生成二维码的图片：黑点为黑色，其余为白色
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * widthPix + x] = 0xff000000;
					} else {
						pixels[y * widthPix + x] = 0xffffffff;
					}
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

			if (logoBm != null) {
				bitmap = addLogo(bitmap, logoBm);
			}

			FileOutputStream out = new FileOutputStream(filePath);
			try {
				// A null bitmap, which addLogo returns for a zero-sized source, yields false; the
				// stream is closed in finally even if compress throws.
				return bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 在二维码中间添加 Logo 图案
	 */
	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();

		// A zero-sized source gives null, and a zero-sized logo leaves the code unchanged.
		if (srcWidth == 0 || srcHeight == 0) {
			return null;
		}
		if (logoWidth == 0 || logoHeight == 0) {
			return src;
		}

		// logo 大小为二维码整体大小的 1/5
		float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The code is drawn first so the logo lands on top of it.
		canvas.drawBitmap(src, 0, 0, null);
		// Scaling about the centre keeps the logo centred. A 500-wide code and a 200-wide logo
		// give 500 / 5 / 200 = 0.5, so the logo drawn from x 150 to 350 shrinks to 200 to 300,
		// which is 100 wide.
		canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
		canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
		return bitmap;
	}
}
