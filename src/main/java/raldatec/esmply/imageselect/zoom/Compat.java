/*
 * Posts a runnable to a view after about one 60 fps frame, 1000 / 60 = 16 ms in integer math.
 */
package raldatec.esmply.imageselect.zoom;

import android.view.View;

public class Compat {

	// Emulate 60fps
	private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

	public static void postOnAnimation(View view, Runnable runnable) {

		view.postDelayed(runnable, SIXTY_FPS_INTERVAL);

	}

}
