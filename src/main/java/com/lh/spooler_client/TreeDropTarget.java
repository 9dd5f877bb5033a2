package com.lh.spooler_client;

/**
 * Drop target of the job tree in PrintJobTable. Dropping is not switched on there
 * (initDragAndDrop is empty), so nothing is asked of it yet.
 */
public class TreeDropTarget {
}
