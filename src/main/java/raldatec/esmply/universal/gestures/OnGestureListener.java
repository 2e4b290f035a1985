/*
 * Callbacks for drag deltas, fling start and velocity, and pinch scale with its focus point.
 */
package raldatec.esmply.universal.gestures;

public interface OnGestureListener {

	public void onDrag (float dx, float dy);

	public void onFling (float startX, float startY, float velocityX, float velocityY);

	public void onScale (float scaleFactor, float focusX, float focusY);

}
