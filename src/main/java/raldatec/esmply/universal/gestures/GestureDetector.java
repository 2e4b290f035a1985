/*
 * Contract for detectors that turn touch events into gestures delivered to one listener.
 */
package raldatec.esmply.universal.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	public boolean onTouchEvent(MotionEvent ev);

	public boolean isScaling();

	public void setOnGestureListener(OnGestureListener listener);

}
