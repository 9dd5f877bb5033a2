/*
 * Handles the job commands a client connection sends: the constructor registers this one object as
 * processor for thirteen command classes, and processMessage dispatches on the message's class.
 * Locators resolve through getJob against the spooler's JobHandler, and getJobs drops those that
 * resolve to no job. Eight of the commands first check a privilege with connection.isGranted and
 * do nothing, with no reply, when it is missing. Replies go back through connection.sendMessage,
 * and the preview and history URLs point at HttpService on the address the client connected to.
 */
package com.lh.spooler;

import de.profiforms.common.GenericMessageProcessorInt;
import de.profiforms.spooler.job.command.AbortJobs_CMD;
import de.profiforms.spooler.job.command.DeleteAllJobs_CMD;
import de.profiforms.spooler.job.command.DeleteJobs_CMD;
import de.profiforms.spooler.job.command.FindJob_CMD;
import de.profiforms.spooler.job.command.GetJobHomeProperty_CMD;
import de.profiforms.spooler.job.command.GetJobsProperty_CMD;
import de.profiforms.spooler.job.command.GetPreviewJobsURL_CMD;
import de.profiforms.spooler.job.command.GetRedirectJobsData_CMD;
import de.profiforms.spooler.job.command.GetRepeatJobsData_CMD;
import de.profiforms.spooler.job.command.JobProperty;
import de.profiforms.spooler.job.command.JobSearchFailed_CMD;
import de.profiforms.spooler.job.command.JobSearchSucced_CMD;
import de.profiforms.spooler.job.command.RedirectJobs_CMD;
import de.profiforms.spooler.job.command.RepeatJobs_CMD;
import de.profiforms.spooler.job.command.SetJobHomeProperty_CMD;
import de.profiforms.spooler.job.command.SetJobProperty_CMD;
import de.profiforms.spooler.job.command.SetJobsMarkerVariable_CMD;
import de.profiforms.spooler.job.command.SetPreviewJobsURL_CMD;
import de.profiforms.spooler.job.command.SetRedirectJobsData_CMD;
import de.profiforms.spooler.job.command.SetRepeatJobsData_CMD;
import de.profiforms.spooler.job.command.StopJobSearch_CMD;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The job commands of a client connection. A job locator whose job ID equals its info job ID
 * stands for the info job (a top-level row of the client's job table).
 */
public class JobCommands implements GenericMessageProcessorInt {
	/** The job variable SetJobsMarkerVariable_CMD sets. */
	static final String MARKER = "Marker";

	/**
	 * Source of the spooler, the client socket, the job scope, the privilege check and the reply
	 * channel.
	 */
	private final Connection connection;

	JobCommands(Connection connection) {
		this.connection = connection;
		// Only the classes listed here are routed to processMessage; a branch below for any other
		// class would never be reached.
		Class[] commands = {DeleteJobs_CMD.class, DeleteAllJobs_CMD.class, AbortJobs_CMD.class, GetRepeatJobsData_CMD.class,
				RepeatJobs_CMD.class, GetRedirectJobsData_CMD.class, RedirectJobs_CMD.class, SetJobsMarkerVariable_CMD.class,
				GetJobsProperty_CMD.class, GetJobHomeProperty_CMD.class, FindJob_CMD.class, StopJobSearch_CMD.class,
				GetPreviewJobsURL_CMD.class};
		for (int i = 0; i < commands.length; i++)
			connection.addProcessor(commands[i], this);
	}

	private JobHandler getJobHandler() {
		return connection.spooler.getJobHandler();
	}

	/** The job of the locator: the info job, or the spool job, or null. */
	static SpoolJob getJob(JobHandler jobHandler, JobLocator locator) {
		// Equal IDs mean the info job; e.g. locator (5,5) gives info job 5, while (5,8) gives
		// spool job 8, looked up by job ID alone.
		if (locator.getJobID().equals(locator.getInfoJobID()))
			return jobHandler.getInfoJobs(locator.getInfoJobID().longValue());
		return jobHandler.getSpoolJob(locator.getJobID().longValue());
	}

	/** The job that holds the data: the start job for an info job. */
	static SpoolJob getDataJob(SpoolJob job) {
		// For an info job, its start job holds the data; any other job is returned as it is.
		return job instanceof InfoJob ? ((InfoJob) job).StartJob : job;
	}

	/**
	 * Keeps the order of the locators; locators whose jobs no longer exist are skipped silently.
	 */
	private List getJobs(List locators) {
		List jobs = new ArrayList();
		for (Iterator it = locators.iterator(); it.hasNext();) {
			SpoolJob job = getJob(getJobHandler(), (JobLocator) it.next());
			if (job != null)
				jobs.add(job);
		}
		return jobs;
	}

	public void processMessage(Object message) throws Exception {
		if (message instanceof DeleteJobs_CMD) {
			// Without the privilege the command is ignored and no reply is sent.
			if (connection.isGranted("delete-job"))
				delete(getJobs(((DeleteJobs_CMD) message).getLocators()));
		} else if (message instanceof DeleteAllJobs_CMD) {
			// Deletes the whole current job scope of this connection, not a list chosen by the
			// client.
			if (connection.isGranted("delete-all-jobs"))
				delete(connection.jobScope.getScope());
		} else if (message instanceof AbortJobs_CMD) {
			if (connection.isGranted("abort-job"))
				for (Iterator it = getJobs(((AbortJobs_CMD) message).getLocators()).iterator(); it.hasNext();)
					((SpoolJob) it.next()).abortJob();
		} else if (message instanceof GetRepeatJobsData_CMD) {
			GetRepeatJobsData_CMD get = (GetRepeatJobsData_CMD) message;
			List jobs = getJobs(get.getLocators());
			// The dialog data come from the first resolved job only; without the privilege or with
			// no job resolved, nothing is sent.
			if (connection.isGranted("repeat-job") && !jobs.isEmpty()) {
				SpoolJob job = (SpoolJob) jobs.get(0);
				connection.sendMessage(new SetRepeatJobsData_CMD(get.getDialogID(), get.getLocators(), hasInfoJob(jobs),
						job.getDataType() == DataTyp.TYP_JETFORM, new Integer(job.getState()), job.getVar("Numberpages"),
						job.getVar("JobPrinter")));
			}
		} else if (message instanceof RepeatJobs_CMD) {
			RepeatJobs_CMD repeat = (RepeatJobs_CMD) message;
			if (connection.isGranted("repeat-job"))
				for (Iterator it = getJobs(repeat.getLocators()).iterator(); it.hasNext();)
					repeat((SpoolJob) it.next(), repeat.getPrinterID(), repeat.isPrinterFixed(), repeat.getPageFrom(),
							repeat.getPageTo(), repeat.getVariables());
		} else if (message instanceof GetRedirectJobsData_CMD) {
			GetRedirectJobsData_CMD get = (GetRedirectJobsData_CMD) message;
			List jobs = getJobs(get.getLocators());
			if (connection.isGranted("redirect-job") && !jobs.isEmpty()) {
				SpoolJob job = (SpoolJob) jobs.get(0);
				connection.sendMessage(new SetRedirectJobsData_CMD(get.getDialogID(), get.getLocators(), hasInfoJob(jobs),
						job.getDataType() == DataTyp.TYP_JETFORM, new Integer(job.getState()), job.getVar("Numberpages"),
						job.getVar("JobPrinter")));
			}
		} else if (message instanceof RedirectJobs_CMD) {
			// redirect checks its own privilege.
			redirect((RedirectJobs_CMD) message);
		} else if (message instanceof SetJobsMarkerVariable_CMD) {
			SetJobsMarkerVariable_CMD mark = (SetJobsMarkerVariable_CMD) message;
			// Setting the marker needs no privilege.
			for (Iterator it = getJobs(mark.getLocators()).iterator(); it.hasNext();)
				mark((SpoolJob) it.next(), mark.getValue());
		} else if (message instanceof GetJobsProperty_CMD) {
			GetJobsProperty_CMD get = (GetJobsProperty_CMD) message;
			// Works on the raw locators rather than getJobs, because each reply carries its own
			// locator; a locator with no job gets no reply.
			for (Iterator it = get.getLocators().iterator(); it.hasNext();) {
				JobLocator locator = (JobLocator) it.next();
				SpoolJob job = getJob(getJobHandler(), locator);
				if (job != null)
					connection.sendMessage(new SetJobProperty_CMD(get.getDialogID(), new JobProperty(locator,
							connection.jobScope.getVariables(job), getURL("job-history", locator, ""))));
			}
		} else if (message instanceof GetJobHomeProperty_CMD) {
			List homes = new ArrayList();
			for (Iterator it = getJobs(((GetJobHomeProperty_CMD) message).getLocators()).iterator(); it.hasNext();) {
				// The home folder is the data job's path with its job ID appended; e.g. ID 42
				// appends "42" to the job path, which is then made absolute.
				SpoolJob job = getDataJob((SpoolJob) it.next());
				homes.add(new File(job.getJobPath() + job.getJobID()).getAbsolutePath());
			}
			// Sent even when the list is empty.
			connection.sendMessage(new SetJobHomeProperty_CMD(homes));
		} else if (message instanceof FindJob_CMD) {
			find((FindJob_CMD) message);
		} else if (message instanceof GetPreviewJobsURL_CMD) {
			GetPreviewJobsURL_CMD get = (GetPreviewJobsURL_CMD) message;
			if (connection.isGranted("preview-job")) {
				List urls = new ArrayList();
				for (Iterator it = get.getLocators().iterator(); it.hasNext();) {
					JobLocator locator = (JobLocator) it.next();
					// Both URLs carry the compress flag; only the limited one adds
					// limit=maxViewSize, which HttpService uses to cut the file.
					String compress = "&compress=" + get.isCompressed();
					Map map = new HashMap();
					map.put("withLimit", getURL("preview", locator, compress + "&limit=" + get.getMaxViewSize()));
					map.put("withNoLimit", getURL("preview", locator, compress));
					urls.add(map);
				}
				connection.sendMessage(new SetPreviewJobsURL_CMD(urls));
			}
		}
		// StopJobSearch_CMD: a search ends before the next message is read, so none is left to stop.
	}

	/**
	 * True as soon as any job in the list is an InfoJob; false for an empty list.
	 */
	private static boolean hasInfoJob(List jobs) {
		for (Iterator it = jobs.iterator(); it.hasNext();)
			if (it.next() instanceof InfoJob)
				return true;
		return false;
	}

	/** The URL of the HTTP service page for the job, as the client reaches this server. */
	private URL getURL(String page, JobLocator locator, String parameters) throws Exception {
		// Uses the local address of the client's socket, so the URL names an address the client
		// already reaches; e.g. page preview, locator (5,8) and "&compress=false" give the path
		// /oms/preview?info=5&job=8&compress=false.
		return new URL("http://" + connection.client.getLocalAddress().getHostAddress() + ":" + HttpService.PORT + "/oms/"
				+ page + "?info=" + locator.getInfoJobID() + "&job=" + locator.getJobID() + parameters);
	}

	private void delete(List jobs) {
		for (Iterator it = jobs.iterator(); it.hasNext();) {
			SpoolJob job = (SpoolJob) it.next();
			// After each non-info job is removed, its info job gets fireSpooljobChange; removed
			// info jobs get no such call here.
			job.remove(getJobHandler());
			if (!(job instanceof InfoJob))
				job.getInfoJob().fireSpooljobChange();
		}
	}

	/**
	 * Prints the job (an info job: its start job) again through its task, with the page range
	 * (-1 for no limit), the printer (JobPrinter, kept against the task when fixed) and the variables.
	 */
	private void repeat(SpoolJob job, String printer, boolean printerFixed, long pageFrom, long pageTo, Map variables) {
		// Works on the data job, so for an info job it is the start job that is printed again.
		job = getDataJob(job);
		job.setReprint(true);
		// Page bounds are stored as text variables; -1 is stored as "-1".
		job.setVar("STARTPAGE", String.valueOf(pageFrom));
		job.setVar("ENDPAGE", String.valueOf(pageTo));
		// Client variables are applied before JobPrinter, so a JobPrinter entry among them is
		// replaced whenever printer is not null.
		if (variables != null)
			for (Iterator it = variables.entrySet().iterator(); it.hasNext();) {
				Map.Entry var = (Map.Entry) it.next();
				job.setVar((String) var.getKey(), (String) var.getValue());
			}
		job.setJobPrinter_fix(false);
		// With printer null, JobPrinter keeps its value and only the fix flag changes to
		// printerFixed.
		if (printer != null)
			job.setVar("JobPrinter", printer);
		job.setJobPrinter_fix(printerFixed);
		getJobHandler().rePrintSpoolJob(job);
	}

	/** Takes the jobs off their printer and prints the pages on the other one. */
	private void redirect(RedirectJobs_CMD redirect) {
		// A null or unknown target printer ends the command with nothing done.
		Printer to = redirect.getPrinterTo() == null ? null : connection.spooler.getConfig().getPrinter(redirect.getPrinterTo());
		if (!connection.isGranted("redirect-job") || to == null)
			return;
		for (Iterator it = getJobs(redirect.getLocators()).iterator(); it.hasNext();) {
			SpoolJob job = (SpoolJob) it.next();
			// Each job is aborted first, then printed again on the target printer with the printer
			// fixed, the given page range and no extra variables.
			job.abortJob();
			repeat(job, to.getName(), true, redirect.getFirstPage(), redirect.getLastPage(), null);
		}
	}

	/** Sets the marker variable of the job and its sub jobs. */
	private void mark(SpoolJob job, String value) {
		// Each job is saved before its sub jobs are marked, and its change is fired only after
		// theirs, so a parent's event follows its children's.
		job.setVar(MARKER, value);
		job.save();
		Object[] subJobs = job.getSubSpooljobs().toArray();
		for (int i = 0; i < subJobs.length; i++)
			mark((SpoolJob) subJobs[i], value);
		job.fireSpooljobChange();
	}

	/**
	 * Searches the scope for the first job (info job, then its sub jobs) whose variables have the
	 * given values and shows its page.
	 */
	private void find(FindJob_CMD find) {
		// The scope holds info jobs; the first one in scope order that contains a match wins, and
		// the client's view jumps to its page.
		List scope = connection.jobScope.getScope();
		for (Iterator it = scope.iterator(); it.hasNext();) {
			InfoJob info = (InfoJob) it.next();
			SpoolJob job = find(info, find.getVariables());
			if (job != null) {
				connection.jobScope.showPageOf(info);
				connection.sendMessage(new JobSearchSucced_CMD(find.getSearchID(),
						new JobLocator(new Long(info.getJobID()), new Long(job.getJobID()))));
				return;
			}
		}
		connection.sendMessage(new JobSearchFailed_CMD(find.getSearchID()));
	}

	private static SpoolJob find(SpoolJob job, Map variables) {
		// Every given variable must match, ignoring case; a job variable that is null never
		// matches, and an empty map matches the first job checked.
		boolean match = true;
		for (Iterator it = variables.entrySet().iterator(); it.hasNext();) {
			Map.Entry var = (Map.Entry) it.next();
			match &= ((String) var.getValue()).equalsIgnoreCase(job.getVar((String) var.getKey()));
		}
		// Depth first: the job itself before its sub jobs, each sub tree searched fully before the
		// next.
		if (match)
			return job;
		Object[] subJobs = job.getSubSpooljobs().toArray();
		for (int i = 0; i < subJobs.length; i++) {
			SpoolJob found = find((SpoolJob) subJobs[i], variables);
			if (found != null)
				return found;
		}
		return null;
	}
}
