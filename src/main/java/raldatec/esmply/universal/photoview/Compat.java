/*
 * Helpers for view animation and multi-touch input: posting a runnable roughly one frame later,
 * and pulling the pointer index out of a MotionEvent action.
 */
package raldatec.esmply.universal.photoview;

import android.annotation.TargetApi;
import android.view.MotionEvent;
import android.view.View;

public class Compat {

	/**
	 * Integer division gives 16 ms, a little under one 60 fps frame.
	 */
	private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

	public static void postOnAnimation (View view, Runnable runnable) {
			view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
	}

	public static int getPointerIndex (int action) {
		 return getPointerIndexEclair(action);
	}

	@TargetApi(5)
	private static int getPointerIndexEclair (int action) {
		// Masks out the pointer-index bits of the action and shifts them down to yield a plain
		// index.
		return  (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}

}
