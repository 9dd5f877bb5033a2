/*
 * Tree table model that re-sorts the root's direct children for a chosen header column, using a
 * single JobViewComparator whose column is swapped on each sortColumn call. Only the root's child
 * list is reordered; deeper nodes keep their order. After sorting, nodeStructureChanged notifies
 * listeners of the new order.
 */
package com.lh.spooler_client.job;

import com.sun.gui.TreeTableModel;
import com.sun.gui.TreeTableNode;

import java.util.Collections;

public class SortedJobTableModel extends TreeTableModel
{
    private JobViewComparator comparator;

    public SortedJobTableModel(
        TreeTableNode root,
        Class[] classes,
        String[] names)
    {
        super(root, classes, names);
        // Starts with no column, which the comparator treats as ascending by job ID.
        comparator = new JobViewComparator(null);
    }

    private void sort(JobView parent)
    {
        // Only the root is sorted, and only when it has a child list; any other parent is ignored.
        // The child list must be a modifiable List for Collections.sort.
        if(parent.equals(getRoot()) &&
            (parent.getChilds() != null))
        {
            Collections.sort(parent.getChilds(), comparator);
            
            // inform jtree that nodes have been re-ordered
            nodeStructureChanged(parent);
        }
    }    

    /**
     * Synchronized so two sortColumn calls cannot interleave setting the column on the shared
     * comparator and sorting with it. The root must be a JobView, or the cast throws
     * ClassCastException.
     */
    public synchronized void sortColumn(HeaderColumn col)
    {
        JobView root = (JobView) getRoot();
        comparator.setHeaderColumn(col);
        sort(root);
    }
    
    protected JobViewComparator getComparator()
    {
        return comparator;
    }
    
    protected void setComparator(JobViewComparator comparator)
    {
        this.comparator = comparator;
    }

}
