package com.lh.spooler;

import java.util.EventObject;

/**
 * Change of a job. Action: 0 update, 1 remove, 2 create, 3 remove of several jobs (getIDs,
 * getTreeIndexs), 4 move in a queue. Type 1: job table.
 */
public class JobChangeEvent extends EventObject {
    private byte action;
    private byte type;
    private int treeIndex = -1;
    private int oldTreeIndex = -1;
    private int infoJobCount;
    private String ids;
    private String treeIndexs;

    public JobChangeEvent(AbstractJob source, byte action, byte type) {
        super(source);
        this.action = action;
        this.type = type;
    }

    public byte getAction() {
        return action;
    }

    public void setAction(byte action) {
        this.action = action;
    }

    public byte getType() {
        return type;
    }

    /**
     * @return the position of the job in the job tree or queue
     */
    public int getTreeIndex() {
        return treeIndex;
    }

    public void setTreeIndex(int treeIndex) {
        this.treeIndex = treeIndex;
    }

    public int getOldTreeIndex() {
        return oldTreeIndex;
    }

    public void setOldTreeIndex(int oldTreeIndex) {
        this.oldTreeIndex = oldTreeIndex;
    }

    public void setInfoJobCount(int infoJobCount) {
        this.infoJobCount = infoJobCount;
    }

    /**
     * @return the ";"-separated job ids of a remove of several jobs
     */
    public String getIDs() {
        return ids;
    }

    /**
     * @return the ";"-separated tree indexes of a remove of several jobs
     */
    public String getTreeIndexs() {
        return treeIndexs;
    }
}
