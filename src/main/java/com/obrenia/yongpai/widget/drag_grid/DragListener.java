package com.obrenia.yongpai.widget.drag_grid;

/**
 * Hears a DragGrid's drags: the start, each move of the dragged item to a new position, and the
 * drop, with the position the item started at and the one it ended at.
 */
public interface DragListener {
    void onDragStart();

    void onDragMove(int fromPosition, int toPosition);

    void onItemSwapped(int fromPosition, int toPosition);
}
