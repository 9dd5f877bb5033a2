package de.profiforms.spooler.job.command;

import java.io.Serializable;

/**
 * Whether the job view follows the last page; sent in both directions.
 */
public class SetFollowLastPage_CMD implements Serializable {

    private boolean followLastPage;

    public SetFollowLastPage_CMD(boolean aFollowLastPage) {
        followLastPage = aFollowLastPage;
    }

    public boolean isFollowLastPage() {
        return followLastPage;
    }
}
