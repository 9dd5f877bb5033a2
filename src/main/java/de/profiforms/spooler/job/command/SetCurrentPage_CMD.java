package de.profiforms.spooler.job.command;

import java.io.Serializable;

/**
 * Selects the page (counted from 0) of the job scope to show.
 */
public class SetCurrentPage_CMD implements Serializable {

    private int page;

    public SetCurrentPage_CMD(int aPage) {
        page = aPage;
    }

    public int getPage() {
        return page;
    }
}
