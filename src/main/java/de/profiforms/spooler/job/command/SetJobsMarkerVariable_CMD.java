package de.profiforms.spooler.job.command;

import com.lh.spooler.JobLocator;
import java.io.Serializable;
import java.util.List;

/**
 * Sets the marker variable of jobs to a value; RESET_VALUE removes the mark.
 */
public class SetJobsMarkerVariable_CMD implements Serializable {

    /** Marks the jobs. */
    public static final String DEFAULT_VALUE = "1";

    /** Removes the mark. */
    public static final String RESET_VALUE = "";

    private List<JobLocator> locators;
    private String value;

    public SetJobsMarkerVariable_CMD(List<JobLocator> aLocators) {
        locators = aLocators;
    }

    public List<JobLocator> getLocators() {
        return locators;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String aValue) {
        value = aValue;
    }
}
