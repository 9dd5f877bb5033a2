package com.lh.spooler_client;

/**
 * Drag source of the job tree in PrintJobTable. Dragging is not switched on there
 * (initDragAndDrop is empty), so nothing is asked of it yet.
 */
public class TreeDragSource {
}
