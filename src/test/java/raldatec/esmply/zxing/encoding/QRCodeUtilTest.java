/*
 * Writes a QR image with a logo to a temporary file through QRCodeUtil.createQRImage, reads the
 * file back as a bitmap, and decodes it with zxing's QRCodeReader. Native graphics mode gives real
 * pixels to decode, and the decoded text must equal the input.
 */
package raldatec.esmply.zxing.encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The QR image written to the given file reads back, with zxing, to the text it was made from,
 * logo and all.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeUtilTest {
	/**
	 * The folder and the code.jpg inside it are deleted after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theWrittenCodeReadsBackToTheSameText() throws Exception {
		// Mixes ASCII symbols with Chinese characters, so a wrong character set would change the
		// decoded text.
		String text = "q2Xk9+/AbC0=设备码";
		// A solid red 48×48 logo; decoding must still succeed with it in the image.
		Bitmap logo = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		logo.eraseColor(Color.RED);
		File file = new File(folder.getRoot(), "code.jpg");

		// Returns true only once the image is written to the path.
		assertTrue(QRCodeUtil.createQRImage(text, 400, 400, logo, file.getPath()));

		Bitmap image;
		InputStream in = new FileInputStream(file);
		try {
			image = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		int w = image.getWidth();
		int h = image.getHeight();
		int[] pixels = new int[w * h];
		// Copies the pixels row by row, with a stride of w, into the ARGB ints that
		// RGBLuminanceSource takes.
		image.getPixels(pixels, 0, w, 0, 0, w, h);
		Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
		// UTF-8 is needed for the Chinese characters; TRY_HARDER makes the reader spend more
		// effort finding the code.
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		String read = new QRCodeReader()
				.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
		assertEquals(text, read);
	}
}
