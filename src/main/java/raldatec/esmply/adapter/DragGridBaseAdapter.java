/*
 * Interface with two operations: move an item between positions and hide one position.
 */
package raldatec.esmply.adapter;

public interface DragGridBaseAdapter {
	 public abstract void reorderItems(int oldPosition, int newPosition);

	 public abstract void setHideItem(int hidePosition);
	 
}
