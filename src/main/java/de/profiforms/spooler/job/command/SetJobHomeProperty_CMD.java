/*
 * Serializable message carrying job home directory paths as plain strings; the list is stored as
 * passed and returned unchanged by the single getter.
 */
package de.profiforms.spooler.job.command;

import java.io.Serializable;
import java.util.List;

/**
 * The home directory paths of jobs.
 */
public class SetJobHomeProperty_CMD implements Serializable {

    private List<String> jobHomeProperties;

    public SetJobHomeProperty_CMD(List<String> aJobHomeProperties) {
        jobHomeProperties = aJobHomeProperties;
    }

    public List<String> getJobHomeProperties() {
        return jobHomeProperties;
    }
}
