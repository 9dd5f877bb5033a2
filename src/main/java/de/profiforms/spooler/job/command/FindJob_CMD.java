package de.profiforms.spooler.job.command;

import java.io.Serializable;
import java.util.Map;

/**
 * Searches the job whose variables match the given ones; answered by JobSearchSucced_CMD or
 * JobSearchFailed_CMD.
 */
public class FindJob_CMD implements Serializable {

    private Map<String, String> variables;
    private String searchID;

    public FindJob_CMD(Map<String, String> aVariables, String aSearchID) {
        variables = aVariables;
        searchID = aSearchID;
    }

    public Map<String, String> getVariables() {
        return variables;
    }

    public String getSearchID() {
        return searchID;
    }
}
