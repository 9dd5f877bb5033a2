package com.lh.spooler_client.job;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the most recent historySize items in insertion order, oldest first.
 */
public class TextFieldHistory
{
    private final int HISTORY_SIZE = 2;
    private int historySize;
    private List history;
    
    /**
     * Constructs a new <code>TextFieldHistory</code>
     * with the {@link #HISTORY_SIZE} as number of 
     * buffered entries.
     */
    public TextFieldHistory() {
        super();
        historySize = HISTORY_SIZE;
        history = new ArrayList();

    }
        
    /**
     * Constructs a new <code>TextFieldHistory</code> with history entries specified by
     * <code>historySize</code>. 
     * @param historySize number of buffered entries
     */
    public TextFieldHistory(int historySize) {
        super();
        this.historySize = historySize;
        history = new ArrayList();

    }
            
    /**
     * Provides transparent access to all historical data 
     * @return an <code>Object</code> array containing history items.
     */
    public Object[] getAllHistoryItems()
    {
        return history.toArray();
    }
    
    /**
     * Provides the last entry inserted into history buffer.
     * @return an <code>Object</code> that's the last inserted history element.
     */
    public Object getLastHistoryItem()
    {
        // Throws IndexOutOfBoundsException while the history is empty.
        return history.get(history.size()-1);
    }
    
    /**
     * Inserts an entry into history buffer and removes an older entry to keep the
     * buffer as big as passed through the constructor.    
     * @param item object to insert.
     */
    public synchronized void addHistoryItem(Object item)
    {
        // Adds first, then drops the oldest: with a size of 2, adding a, b, c leaves [b, c]. A
        // size of 0 or less keeps nothing, because the new item is removed at once.
        history.add(item);
        if (history.size()> historySize)
        history.remove(0);
    }

}
