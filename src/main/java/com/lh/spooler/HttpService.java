/*
 * Serves a small HTTP API for the admin clients from a server bound at construction to the given
 * address on port 7080, with every path under /oms/ routed to handle. handle parses the query into
 * a map and answers spooler-info directly. For the other pages it looks up the job by its info and
 * job IDs through JobCommands.getJob, then dispatches on the path. preview streams the job's data
 * file, optionally cut and zipped, and appendHistory builds the history page recursively over sub
 * jobs. JobCommands builds the URLs that point here, so paths and parameter names must match on
 * both sides.
 */
package com.lh.spooler;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The HTTP service of the admin clients, on the address of the client port:
 * <ul>
 * <li>/oms/spooler-info: the server's name and version (the clients check that it answers);
 * <li>/oms/preview?info=&amp;job=&amp;compress=&amp;limit=: the data file of a job, cut after
 * limit bytes (header OMS-TRIM: TRUE), zipped when compress is true;
 * <li>/oms/job-history?info=&amp;job=: an HTML page with the history of the job and its sub jobs.
 * </ul>
 * info and job are the IDs of a job locator (see JobCommands).
 */
public class HttpService implements HttpHandler {
	/**
	 * The same port is used by JobCommands.getURL when it builds links to this service.
	 */
	public static final int PORT = 7080;

	private final Spooler spooler;

	public HttpService(Spooler spooler, InetAddress address) throws IOException {
		this.spooler = spooler;
		// Binds at construction with a backlog of 50; if the port cannot be bound, the constructor
		// throws IOException.
		HttpServer server = HttpServer.create(new InetSocketAddress(address, PORT), 50);
		server.createContext("/oms/", this);
		// A cached pool lets each request run on its own thread, so handle may run concurrently.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public void handle(HttpExchange exchange) throws IOException {
		// The finally closes the exchange on every path, including 404 answers and exceptions.
		try {
			String page = exchange.getRequestURI().getPath();
			Map parameters = new HashMap();
			String query = exchange.getRequestURI().getRawQuery();
			// The raw query is split on &; values are URL-decoded but keys are not, and a pair
			// without = or with an empty key is dropped. E.g. info=5&job=7&compress=true gives
			// three entries.
			String[] pairs = query == null ? new String[0] : query.split("&");
			for (int i = 0; i < pairs.length; i++) {
				int eq = pairs[i].indexOf('=');
				if (eq > 0)
					parameters.put(pairs[i].substring(0, eq), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
			}
			if (page.equals("/oms/spooler-info")) {
				send(exchange, "text/plain", "spooler " + OMSSpoolerVersion.getVersion() + " " + InetAddress.getLocalHost().getHostName());
				return;
			}
			SpoolJob job = null;
			// Both IDs are needed; with either missing, job stays null and the answer is 404.
			if (parameters.containsKey("info") && parameters.containsKey("job"))
				job = JobCommands.getJob(spooler.getJobHandler(), new JobLocator(Long.valueOf((String) parameters.get("info")),
						Long.valueOf((String) parameters.get("job"))));
			if (job == null) {
				exchange.sendResponseHeaders(404, -1);
			} else if (page.equals("/oms/preview")) {
				// The data job is used, so an info job's preview shows its start job's file.
				preview(exchange, JobCommands.getDataJob(job), parameters);
			} else if (page.equals("/oms/job-history")) {
				StringBuffer html = new StringBuffer("<html><body>");
				// For an info job, the page lists its sub jobs but not the info job's own history.
				if (job instanceof InfoJob) {
					Object[] subJobs = job.getSubSpooljobs().toArray();
					for (int i = 0; i < subJobs.length; i++)
						appendHistory(html, (SpoolJob) subJobs[i]);
				} else {
					appendHistory(html, job);
				}
				send(exchange, "text/html", html.append("</body></html>").toString());
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
		} finally {
			exchange.close();
		}
	}

	/**
	 * The length sent is the UTF-8 byte count, not the character count, so non-ASCII text is sized
	 * right.
	 */
	private void send(HttpExchange exchange, String type, String text) throws IOException {
		byte[] data = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(200, data.length);
		exchange.getResponseBody().write(data);
	}

	/** Sends the job's data file; a job with the variable noView=true is not shown. */
	private void preview(HttpExchange exchange, SpoolJob job, Map parameters) throws IOException {
		File file = new File(job.getSourceName());
		// The same 403 answer is sent for hidden jobs and for unreadable files.
		if ("true".equalsIgnoreCase(job.getVar("noView")) || !file.canRead()) {
			exchange.sendResponseHeaders(403, -1);
			return;
		}
		// A missing, zero or negative limit means the whole file; e.g. limit 1000 on a 5000-byte
		// file sends 1000 bytes with OMS-TRIM TRUE.
		long limit = parameters.containsKey("limit") ? Long.parseLong((String) parameters.get("limit")) : 0;
		long length = limit > 0 ? Math.min(limit, file.length()) : file.length();
		String name = job.getVar("Jobname") != null ? job.getVar("Jobname") : file.getName();
		exchange.getResponseHeaders().set("Content-Type", DataTyp.getTypName(job.getDataType()));
		exchange.getResponseHeaders().set("OMS-TRIM", length < file.length() ? "TRUE" : "FALSE");
		exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
		boolean compress = "true".equalsIgnoreCase((String) parameters.get("compress"));
		// Length 0 selects chunked transfer, needed when zipping because the compressed size is
		// not known in advance.
		exchange.sendResponseHeaders(200, compress ? 0 : length);
		OutputStream out = exchange.getResponseBody();
		if (compress) {
			out = new ZipOutputStream(out);
			((ZipOutputStream) out).putNextEntry(new ZipEntry(file.getName()));
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[64 * 1024];
			int n;
			// Each read asks for at most the remaining length, so output stops exactly at the
			// limit, or earlier if the file ends.
			while (length > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, length))) > 0) {
				out.write(buffer, 0, n);
				length -= n;
			}
		} finally {
			in.close();
		}
		// finish writes the zip trailer; the response stream itself is closed with the exchange in
		// handle.
		if (compress)
			((ZipOutputStream) out).finish();
	}

	/** The job's history as a table, headed by a link to its preview, then that of its sub jobs. */
	private void appendHistory(StringBuffer html, SpoolJob job) {
		// A new formatter is made per call, since SimpleDateFormat is not thread-safe and handle
		// may run on several threads.
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		// The link is relative, so from /oms/job-history it resolves to /oms/preview.
		html.append("<h3><a href=\"preview?info=").append(job.getInfoJobID()).append("&amp;job=").append(job.getJobID())
				.append("&amp;compress=false\">").append(job.getJobID()).append(' ').append(escape(job.getVar("ShowName")))
				.append("</a></h3><table>");
		Object[] history = job.getHistory().toArray();
		for (int i = 0; i < history.length; i++) {
			// Each history entry is a string array: milliseconds since the epoch, then the text.
			String[] event = (String[]) history[i];
			html.append("<tr><td>").append(format.format(new Date(Long.parseLong(event[0])))).append("</td><td>")
					.append(escape(event[1])).append("</td></tr>");
		}
		html.append("</table>");
		Object[] subJobs = job.getSubSpooljobs().toArray();
		for (int i = 0; i < subJobs.length; i++)
			appendHistory(html, (SpoolJob) subJobs[i]);
	}

	private static String escape(String text) {
		// Escapes &, < and > for HTML text; & is replaced first so the entities added afterwards
		// are not escaped again. Null becomes empty.
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
