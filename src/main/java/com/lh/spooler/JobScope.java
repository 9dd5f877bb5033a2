package com.lh.spooler;

import com.lh.rpc.RPCUtil;

import de.profiforms.common.GenericMessageProcessorInt;
import de.profiforms.spooler.filter.command.GetNextFilterID_CMD;
import de.profiforms.spooler.filter.command.SetNextFilterID_CMD;
import de.profiforms.spooler.job.command.SetCurrentPage_CMD;
import de.profiforms.spooler.job.command.SetFollowLastPage_CMD;
import de.profiforms.spooler.job.command.SetNavigationData_CMD;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The job table of a client connection. The job scope is the list of info jobs (by ID) that the
 * active filter of the user accepts; the client is shown one page of it, by default the last one.
 * Each job goes to the client as a &lt;job&gt; element whose children are its variables, followed
 * by the &lt;job&gt; elements of its sub jobs. Job changes are pushed as addJobs, updateJobs and
 * removeJobs. The columns are those of the user settings.
 */
public class JobScope implements GenericMessageProcessorInt {
	static final int PAGE_SIZE = 100;
	/** Variables computed like the column patterns of the old job table. */
	private static final String[] FORMATTED = {"size", "sent", "status", "fstate"};

	private final Connection connection;
	private Object filterID;
	private int page;
	private boolean followLastPage = true;
	/** The IDs of the info jobs on the client's page; null until the client loaded the scope. */
	private List shown;
	private SetNavigationData_CMD navigation;

	JobScope(Connection connection) {
		this.connection = connection;
		connection.addRPCTarget(this);
		connection.addProcessor(SetCurrentPage_CMD.class, this);
		connection.addProcessor(SetFollowLastPage_CMD.class, this);
		connection.addProcessor(GetNextFilterID_CMD.class, this);
	}

	private JobHandler getJobHandler() {
		return connection.spooler.getJobHandler();
	}

	// ---- columns

	public void getJobTableHeader(Element command) {
		Document doc = RPCUtil.createMessageDocument();
		Element columns = doc.createElement("columns");
		RPCUtil.addCommandNode(doc.getDocumentElement(), "setJobTableHeader").appendChild(columns);
		Vector list = connection.connectionUser.getColumns();
		for (int i = 0; i < list.size(); i++) {
			String[] c = (String[]) list.get(i);
			Element column = doc.createElement("column");
			column.setAttribute("name", c[0]);
			column.setAttribute("valuePattern", c[1]);
			column.setAttribute("defaultValue", c[2]);
			if (c[3] != null)
				column.setAttribute("size", c[3]);
			column.setAttribute("sortPattern", c[4]);
			column.setAttribute("sortAsString", c[5]);
			columns.appendChild(column);
		}
		connection.sendRPC(doc);
	}

	public void setJobTableHeader(Element command) {
		Vector columns = new Vector();
		Element list = (Element) command.getElementsByTagName("columns").item(0);
		for (Node n = list.getFirstChild(); n != null; n = n.getNextSibling())
			columns.add(toColumn((Element) n));
		connection.connectionUser.setColumns(columns);
		connection.connectionUser.save();
	}

	public void addJobTableHeaderColumn(Element command) {
		Element column = (Element) command.getFirstChild();
		int i = indexOf(column.getAttribute("previousColumnName"));
		if (i > -1)
			changeColumns(command, i + 1, toColumn(column));
	}

	public void updateJobTableHeaderColumn(Element command) {
		Element column = (Element) command.getFirstChild();
		int i = indexOf(column.getAttribute("name"));
		if (i > -1) {
			connection.connectionUser.removeColumn(i);
			changeColumns(command, i, toColumn(column));
		}
	}

	public void removeJobTableHeaderColumn(Element command) {
		int i = indexOf(((Element) command.getFirstChild()).getAttribute("name"));
		if (i > -1) {
			connection.connectionUser.removeColumn(i);
			changeColumns(command, -1, null);
		}
	}

	/** Inserts the column (if any), saves the user and returns the command to the client. */
	private void changeColumns(Element command, int index, String[] c) {
		User user = connection.connectionUser;
		if (c != null)
			user.addColumn(index, c[0], c[1], c[2], c[3], c[4], c[5]);
		user.save();
		Document doc = RPCUtil.createMessageDocument();
		doc.getDocumentElement().appendChild(doc.importNode(command, true));
		connection.sendRPC(doc);
	}

	private int indexOf(String name) {
		Vector columns = connection.connectionUser.getColumns();
		for (int i = 0; i < columns.size(); i++)
			if (((String[]) columns.get(i))[0].equals(name))
				return i;
		return -1;
	}

	private static String[] toColumn(Element c) {
		return new String[] {c.getAttribute("name"), c.getAttribute("valuePattern"), c.getAttribute("defaultValue"),
				c.hasAttribute("size") ? c.getAttribute("size") : null, c.getAttribute("sortPattern"),
				c.getAttribute("sortAsString")};
	}

	// ---- scope and pages

	public synchronized void getCurrentJobScope(Element command) {
		connection.sendMessage(new SetFollowLastPage_CMD(followLastPage));
		load();
	}

	public synchronized void setActiveFilter(Element command) {
		String id = command.getAttribute("filterID");
		filterID = id.equalsIgnoreCase("null") ? null : id;
		Document doc = RPCUtil.createMessageDocument();
		RPCUtil.addCommandNode(doc.getDocumentElement(), "setActiveFilter").setAttribute("filterID", id);
		connection.sendRPC(doc);
		load();
		doc = RPCUtil.createMessageDocument();
		RPCUtil.addCommandNode(doc.getDocumentElement(), "setFilterLoadingProgress").setAttribute("state", "loaded");
		connection.sendRPC(doc);
	}

	/** Sends the info jobs of the listed jobs again (updateJobs). */
	public void getFreshJobsView(Element command) {
		List jobs = new ArrayList();
		for (Node n = command.getFirstChild(); n != null; n = n.getNextSibling()) {
			InfoJob job = getJobHandler().getInfoJobs(Long.parseLong(((Element) n).getAttribute("infoJobID")));
			if (job != null && !jobs.contains(job))
				jobs.add(job);
		}
		send("updateJobs", jobs);
	}

	public synchronized void processMessage(Object message) throws Exception {
		if (message instanceof SetCurrentPage_CMD) {
			page = Math.max(0, ((SetCurrentPage_CMD) message).getPage());
			if (followLastPage && page != getLastPage(getScope().size())) {
				followLastPage = false;
				connection.sendMessage(new SetFollowLastPage_CMD(false));
			}
			load();
		} else if (message instanceof SetFollowLastPage_CMD) {
			followLastPage = ((SetFollowLastPage_CMD) message).isFollowLastPage();
			connection.sendMessage(new SetFollowLastPage_CMD(followLastPage));
			load();
		} else if (message instanceof GetNextFilterID_CMD) {
			connection.sendMessage(new SetNextFilterID_CMD(String.valueOf(connection.spooler.getVariables().getNewUniqueNumber("FilterID"))));
		}
	}

	/** The info jobs the active filter accepts, by ID. */
	synchronized List getScope() {
		ClientFilter filter = filterID == null ? null : connection.connectionUser.getFilterByID(filterID);
		Vector all = getJobHandler().getInfoJobs();
		List scope = new ArrayList();
		synchronized (all) {
			for (int i = 0; i < all.size(); i++)
				if (filter == null || filter.accept(all.get(i)))
					scope.add(all.get(i));
		}
		return scope;
	}

	private static int getLastPage(int size) {
		return Math.max(0, (size - 1) / PAGE_SIZE);
	}

	/** The jobs of the current page, which is the last one while it is followed. */
	private List getPage(List scope) {
		int last = getLastPage(scope.size());
		page = followLastPage ? last : Math.min(page, last);
		return scope.subList(Math.min(page * PAGE_SIZE, scope.size()), Math.min((page + 1) * PAGE_SIZE, scope.size()));
	}

	/** Shows the page that holds the info job, which must be in the scope. */
	synchronized void showPageOf(InfoJob job) {
		List scope = getScope();
		int pageOf = scope.indexOf(job) / PAGE_SIZE;
		if (shown == null || !shown.contains(new Long(job.getJobID()))) {
			if (followLastPage && pageOf != getLastPage(scope.size())) {
				followLastPage = false;
				connection.sendMessage(new SetFollowLastPage_CMD(false));
			}
			page = pageOf;
			load();
		}
	}

	/** Sends the current page (loadJobs) and the navigation data. */
	private void load() {
		List scope = getScope();
		List jobs = getPage(scope);
		send("loadJobs", jobs);
		shown = getIDs(jobs);
		navigation = null;
		sendNavigation(scope.size());
	}

	private void sendNavigation(int scopeSize) {
		SetNavigationData_CMD data = new SetNavigationData_CMD(page, getLastPage(scopeSize), scopeSize,
				getJobHandler().getInfoJobs().size());
		if (navigation == null || navigation.getCurrentPage() != data.getCurrentPage()
				|| navigation.getLastPage() != data.getLastPage()
				|| navigation.getJobsInScopeNumber() != data.getJobsInScopeNumber()
				|| navigation.getJobsNumber() != data.getJobsNumber())
			connection.sendMessage(data);
		navigation = data;
	}

	/**
	 * A job changed (JobHandler event): the jobs that left the client's page are removed, the new
	 * ones added and the changed info job is updated.
	 */
	synchronized void jobChanged(JobChangeEvent event) {
		if (shown == null)
			return;
		InfoJob changed = event.getAction() == 0 ? ((SpoolJob) event.getSource()).getInfoJob() : null;
		List scope = getScope();
		List jobs = getPage(scope);
		List ids = getIDs(jobs);
		Document doc = RPCUtil.createMessageDocument();
		Element removed = RPCUtil.addCommandNode(doc.getDocumentElement(), "removeJobs");
		for (int i = 0; i < shown.size(); i++)
			if (!ids.contains(shown.get(i)))
				RPCUtil.addCommandNode(removed, "job").setAttribute("id", shown.get(i).toString());
		if (removed.hasChildNodes())
			connection.sendRPC(doc);
		List added = new ArrayList();
		for (int i = 0; i < jobs.size(); i++)
			if (!shown.contains(ids.get(i)))
				added.add(jobs.get(i));
		if (!added.isEmpty())
			send("addJobs", added);
		if (changed != null && shown.contains(new Long(changed.getJobID())) && ids.contains(new Long(changed.getJobID()))) {
			List updated = new ArrayList();
			updated.add(changed);
			send("updateJobs", updated);
		}
		shown = ids;
		sendNavigation(scope.size());
	}

	private static List getIDs(List jobs) {
		List ids = new ArrayList();
		for (int i = 0; i < jobs.size(); i++)
			ids.add(new Long(((SpoolJob) jobs.get(i)).getJobID()));
		return ids;
	}

	// ---- jobs as XML

	private void send(String command, List jobs) {
		Document doc = RPCUtil.createMessageDocument();
		Element list = RPCUtil.addCommandNode(doc.getDocumentElement(), command);
		for (int i = 0; i < jobs.size(); i++)
			list.appendChild(createJobElement(doc, (SpoolJob) jobs.get(i)));
		connection.sendRPC(doc);
	}

	private Element createJobElement(Document doc, SpoolJob job) {
		Element element = doc.createElement("job");
		for (Iterator it = getVariables(job).entrySet().iterator(); it.hasNext();) {
			Map.Entry var = (Map.Entry) it.next();
			try {
				if (!"job".equalsIgnoreCase(var.getKey().toString()))
					RPCUtil.addCommandNode(element, var.getKey().toString()).setTextContent((String) var.getValue());
			} catch (DOMException e) {
				// a variable whose name is no XML name is left out
			}
		}
		Object[] subJobs = job.getSubSpooljobs().toArray();
		for (int i = 0; i < subJobs.length; i++)
			element.appendChild(createJobElement(doc, (SpoolJob) subJobs[i]));
		return element;
	}

	/**
	 * The variables of a job: the fixed ones (JobID, State, InfoJobID...), the job's own and the
	 * formatted SIZE, SENT, STATUS and FSTATE.
	 */
	synchronized Map getVariables(SpoolJob job) {
		Map vars = new LinkedHashMap();
		for (int i = 0; i < SpoolJob.FixedVars.length; i++)
			vars.put(SpoolJob.FixedVars[i], job.getVar(SpoolJob.FixedVars[i]));
		Object[] list = job.getVarList().toArray();
		for (int i = 0; i < list.length; i++) {
			Object[] var = (Object[]) list[i];
			vars.put(var[0].toString(), var[1] == null ? null : var[1].toString());
		}
		for (int i = 0; i < FORMATTED.length; i++)
			vars.put(FORMATTED[i].toUpperCase(), connection.getValue("@" + FORMATTED[i], job));
		for (Iterator it = vars.entrySet().iterator(); it.hasNext();) {
			Map.Entry var = (Map.Entry) it.next();
			if (var.getValue() == null)
				var.setValue("");
		}
		return vars;
	}
}
