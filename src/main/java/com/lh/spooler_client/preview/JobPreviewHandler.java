/*
 * Downloads a job preview from a URL into a preview directory and opens it with a viewer program
 * chosen from the user's settings. showPreview opens the connection, stops on HTTP responses other
 * than 200, and when the server flags the stream as trimmed asks the user to keep it, reload from
 * the unlimited URL, or cancel. It then picks the viewer by content type, chooses a file name that
 * does not clash, and copies the body either through a zip stream or raw, updating a progress
 * dialog. The dialog's cancel button sets a shared RuntimeController flag that the copy loops
 * check, and the finally block either starts the viewer on its own thread or deletes the partial
 * file.
 */
package com.lh.spooler_client.preview;

import com.lh.spooler.DataTyp;
import com.lh.spooler.User;
import com.lh.spooler_client.spooler_client;
import com.lh.util.Util;

import de.profiforms.util.RuntimeController;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class JobPreviewHandler {
	private static final Logger log = Logger.getLogger( "spooler.client.preview-handler" );

	private static final String COMPRESSED_TRANSFER_KEY = "common.compressedTransfer";
	private static final String COMPRESSED_TRANSFER = "!Compressed transfer";

	private URL urlWithLimit;
	private URL urlWithNoLimit;
	private final File previewDirectory;
	private final spooler_client client;


	/**
	 * Constructs a JobPreviewHandler object. This constructor is the same as
	 * calling this(aUrl, aUrl);
	 * 
	 * @param aUrl
	 * @throws IllegalArgumentException
	 */
	public JobPreviewHandler( URL aUrl, File aPreviewDirectory, spooler_client aClient ) {
		// Passing the same URL twice means choosing "complete" after a trim warning fetches that
		// same URL again.
		this( aUrl, aUrl, aPreviewDirectory, aClient );
	}


	/**
	 * Constructs a JobPreviewHandler object.
	 * 
	 * @param aUrlWithLimit
	 * @param aUrlWithNoLimit
	 * @param aPreviewDirectory
	 * @param aClient
	 * @throws IllegalArgumentException
	 */
	public JobPreviewHandler( URL aUrlWithLimit, URL aUrlWithNoLimit, File aPreviewDirectory, spooler_client aClient ) {
		if( aUrlWithLimit == null || aUrlWithNoLimit == null )
			throw new IllegalArgumentException( "urls can't be NULL" );

		this.urlWithLimit = aUrlWithLimit;
		this.urlWithNoLimit = aUrlWithNoLimit;

		this.client = aClient;
		this.previewDirectory = aPreviewDirectory;

		// mkdirs also creates any missing parent directories.
		if( !this.previewDirectory.exists() )
			this.previewDirectory.mkdirs();
	}


	/**
	 * The download and its dialogs run on a new thread, so the calling thread returns at once.
	 */
	public void showPreviewAssync() {
		new Thread( new Runnable() {
			public void run() {
				JobPreviewHandler.this.showPreview();
			}
		} ).start();
	}


	public boolean isCompressed() {
		return this.client.getUser().isCompressCommunication();
	}


	public long getMaxViewSize() {
		return this.client.getUser().getMaxViewSize();
	}


	/**
	 * A missing header yields null, which is not equal to "TRUE", so the stream counts as
	 * untrimmed.
	 */
	private boolean isStreamTrimmed( URLConnection aConnection ) {
		String trimFlag = aConnection.getHeaderField( "OMS-TRIM" );
		return "TRUE".equalsIgnoreCase( trimFlag );
	}


	private URL removeLimitFromURL( URL aURL ) throws Exception {
		String url = aURL.toString();

		int posLimit = url.indexOf( "limit" );

		if( posLimit >= 0 ) {
			int posAnd = url.indexOf( "&", posLimit );
			if( posAnd >= 0 ) {
				url = url.substring( 0, posLimit ) + url.substring( ( posAnd + 1 ), url.length() );
			}
			else {
				url = url.substring( 0, ( posLimit - 1 ) );
			}
		}

		return new URL( url );
	}


	public void showPreview() {
		this.showPreview( this.urlWithLimit );
	}


	/**
	 * previewFile, showPreview and applicationPath are set inside the try so the finally block can
	 * decide between launching and cleanup.
	 */
	private void showPreview( URL aUrl ) {

		File previewFile = null;
		boolean showPreview = false;
		String applicationPath = null;
		int dataType = 0;

		RuntimeController runtimeController = new RuntimeController();

		// onCancel sets the flag that the copy loops check after every read, so cancelling stops
		// the download at the next buffer.
		PreviewProgressDialog progressDialog = new PreviewProgressDialog( client.getSpoolerFrame(), client.getResourceBundle() ) {
			@Override
			public void onCancel() {
				super.onCancel();
				runtimeController.setCanceled( true );
			}
		};

		try {
			URLConnection connection = aUrl.openConnection();
			connection.setDoOutput( true );
			connection.setConnectTimeout( client.getConfig().getHttpConnectionTimeout() );
			connection.setReadTimeout( client.getConfig().getHttpReadTimeout() );

			try {
				connection.connect();
			}
			catch( IOException e ) {
				// Wrapping adds the URL to the message; the general catch below logs it and the
				// preview is abandoned.
				throw new IOException( "can't establish connection to url[" + aUrl + "]", e );
			}

			if( connection instanceof HttpURLConnection ) {
				HttpURLConnection httpConnection = (HttpURLConnection)connection;
				// On this early return previewFile is still null, so the finally block only hides
				// the dialog.
				if( httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK ) {
					JOptionPane.showMessageDialog( client.getSpoolerFrame(), httpConnection.getResponseMessage(), spooler_client.res.getString( "Error" ),
							JOptionPane.ERROR_MESSAGE );
					return;
				}
			}

			if( isStreamTrimmed( connection ) ) {
				Object[] possibleValues = new Object[] { spooler_client.res.getString( "ViewManager_Warningmsg_limit_trim" ),
						spooler_client.res.getString( "ViewManager_Warningmsg_limit_complete" ), spooler_client.res.getString( "ViewManager_Warningmsg_limit_cancel" ) };
				int choice = JOptionPane.showOptionDialog( client.getSpoolerFrame(), spooler_client.res.getString( "ViewManager_Warningmsg_limit" ),
						spooler_client.res.getString( "Warning" ), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, possibleValues,
						possibleValues[ 0 ] );

				// Option indices map to the JOptionPane constants: 0 keeps the trimmed data, 1
				// (NO_OPTION) reloads complete, 2 (CANCEL_OPTION) and -1 (CLOSED_OPTION) abort.
				// Every choice except keeping closes the current stream first.
				if( choice != 0 ) {
					try {
						connection.getInputStream().close();
					}
					catch( IOException e ) {
						log.warn( "can't close connection to url[" + aUrl + "]", e );
					}
				}

				if( choice == JOptionPane.NO_OPTION ) {
					// Recursion with the unlimited URL; if that response is also flagged as
					// trimmed, the user is asked again.
					this.showPreview( this.urlWithNoLimit );
					return;
				}
				else if( choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION ) {
					return;
				}
			}

			boolean compressed = isCompressed();
			String contentLength = connection.getHeaderField( "Content-Length" );
			String dataTypeString = connection.getHeaderField( "Content-type" );
			dataType = DataTyp.getType( dataTypeString );
			// The viewer is resolved before any file is written, so a missing viewer aborts with
			// no download and no file to delete.
			applicationPath = getPreviewApplicationPath( dataType );

			progressDialog.setVisible( true );

			String host = aUrl.getHost().toString();
			String fileExtension = DataTyp.getTypeExtension( dataType );
			
			// The config flag decides whether the server's Content-Disposition name is tried
			// first; either path falls back to the host name and the type's extension.
			String fileName = client.getConfig().getJobPreviewUseContentDisposition() 
					? createFileName( connection.getHeaderField( "Content-Disposition" ), host, fileExtension )
					: createFileName( host, fileExtension );

			previewFile = new File( this.previewDirectory, fileName );
			// A missing or blank Content-Length is shown as Integer.MAX_VALUE in the progress
			// dialog.
			contentLength = ( ( contentLength == null || contentLength.trim().length() == 0 ) ? String.valueOf( Integer.MAX_VALUE ) : contentLength );
			progressDialog.setFileSize( contentLength );

			if( compressed ) {
				this.getCompressedData( connection, previewFile, runtimeController, progressDialog );
			}
			else {
				this.getData( connection, previewFile, runtimeController, progressDialog );
			}

			// A cancelled download leaves a partial file; showPreview stays false so the finally
			// block deletes it.
			showPreview = !runtimeController.isCanceled();

		}
		catch( NoSuitableViewerException e ) {
			showPreview = false;
			log.error( "Can't preview; no suitable viewer defined", e );
			JOptionPane.showMessageDialog( client.getSpoolerFrame(), spooler_client.res.getString("ViewManager_Errormsg_no_viewer_defined"), spooler_client.res.getString( "Error" ),
					JOptionPane.WARNING_MESSAGE );
		}
		catch( Exception e ) {
			showPreview = false;
			log.error( "can't show preview", e );
		}
		finally {
			if( showPreview ) {
				runPreviewProcess( previewFile, applicationPath );
			}
			else {
				if( previewFile != null ) {
					previewFile.delete();
				}
			}

			progressDialog.setVisible( false );
		}
	}


	private String createFileName( String aDisposition, String aName, String aExtension ) {

		String name = null;
		String extension = null;

		// a missing Content-Disposition header falls back to the defaults
		if( aDisposition != null ) {
			// Example: filename="C:\docs\report.pdf" gives group 1 "C:\docs\report" and group 2
			// "pdf", and baseName reduces them to "report" and "pdf". With no dot in the name
			// group 2 is null and the given extension is used.
			Matcher m = Pattern.compile( ".*filename=\"(.*?)(?:\\.([^.]*))?\"" ).matcher( aDisposition );

			if( m.find() ) {
				name = baseName( m.group( 1 ) );
				extension = baseName( m.group( 2 ) );
			}
		}

		return createFileName( ifNotBlank(name, aName), ifNotBlank(extension, aExtension) );
	}


	private String baseName( String aPath ) {
		// Backslashes become slashes so File.getName keeps only the last segment of both Windows
		// and Unix style paths, placing the file directly in the preview directory.
		return aPath == null ? null : new File( aPath.replace( '\\', '/' ) ).getName();
	}


	/**
	 * Null, empty or whitespace-only values fall back to the default.
	 */
	private String ifNotBlank( String aString, String aDefault ) {
		return aString != null && aString.trim().length() > 0 ? aString : aDefault;
	}

	
	/**
	 * For "report" and "pdf" the first try is "report_preview.pdf"; while a file of that name
	 * exists it waits 100 ms and tries "report_preview_rnd<random>.pdf".
	 */
	private String createFileName( String aName, String aExtension ) {
		
		String fileName = aName + "_preview" + "." + aExtension;

		File previewFile = new File( this.previewDirectory, fileName );

		while( previewFile.exists() ) {
			Util.sleep( 100 );
			int rnd = (int)( Math.random() * Integer.MAX_VALUE );
			fileName = aName + "_preview_rnd" + rnd + "." + aExtension;
			previewFile = new File( this.previewDirectory, fileName );
		}

		return fileName;
	}


	private void getCompressedData( URLConnection aConnection, File aFile, RuntimeController aController, PreviewProgressDialog aDialog ) throws Exception {
		OutputStream out = null;
		ZipInputStream in = null;

		// Compressed size is unknown in advance, so the dialog shows an indeterminate bar and a
		// text label in place of the size.
		aDialog.setInfiniteProgress( true );
		aDialog.setFileSize( aDialog.getResource( COMPRESSED_TRANSFER_KEY, COMPRESSED_TRANSFER ) );

		try {
			in = new ZipInputStream( aConnection.getInputStream() );
			out = new BufferedOutputStream( new FileOutputStream( aFile ) );

			byte[] buffer = new byte[ 4096 ];
			int count = 0;
			int n = 0;
			int i = 0;

			// Only the first zip entry is read; read returns -1 at the end of that entry.
			in.getNextEntry();

			while( -1 != ( n = in.read( buffer ) ) && !aController.isCanceled() ) {
				out.write( buffer, 0, n );
				count += n;

				// Progress is refreshed every tenth buffer to limit dialog updates; the call after
				// the loop always reports the final total.
				if( i % 10 == 0 ) {
					aDialog.setCurrentFileSize( String.valueOf( count ) );
				}

				i++;
			}

			aDialog.setCurrentFileSize( String.valueOf( count ) );
		}
		finally {
			// The output is closed before the input, and an exception from either close propagates
			// to showPreview.
			if( out != null )
				out.close();
			if( in != null )
				in.close();
		}
	}


	private void getData( URLConnection aConnection, File aFile, RuntimeController aController, PreviewProgressDialog aDialog ) throws Exception {
		OutputStream out = null;
		InputStream in = null;

		// A determinate bar is used here because the total size was already given from
		// Content-Length.
		aDialog.setInfiniteProgress( false );

		try {
			in = new BufferedInputStream( aConnection.getInputStream() );
			out = new BufferedOutputStream( new FileOutputStream( aFile ) );
			byte[] buffer = new byte[ 4096 ];
			int count = 0;
			int n = 0;

			while( -1 != ( n = in.read( buffer ) ) && !aController.isCanceled() ) {
				out.write( buffer, 0, n );
				count += n;

				// Updates fire only when the running byte total is a multiple of 10, so how often
				// they fire depends on the read sizes; the final total is always set after the
				// loop.
				if( count % 10 == 0 ) {
					aDialog.setCurrentFileSize( String.valueOf( count ) );
				}

			}

			aDialog.setCurrentFileSize( String.valueOf( count ) );

		}
		finally {
			if( out != null ) {
				out.close();
			}
			if( in != null ) {
				in.close();
			}
		}
	}


	private String getPreviewApplicationPath( int aDataType ) throws NoSuitableViewerException {
		User user = this.client.getUser();

		StringBuffer applicationPath = new StringBuffer();

		// data type codes: 1 = PCL, 2 = PDF, 3 = PS, 8 = XML, 11 = AFP
		switch( aDataType ) {
			case 11:
				if( user.getAFPViewer().trim().length() > 0 )
					applicationPath.append( user.getAFPViewer() );
				break;
			case 2:
				if( user.getPDFViewer().trim().length() > 0 )
					applicationPath.append( user.getPDFViewer() );
				break;
			case 3:
				if( user.getPSViewer().trim().length() > 0 )
					applicationPath.append( user.getPSViewer() );
				break;
			case 1:
				if( user.getPCLViewer().trim().length() > 0 )
					applicationPath.append( user.getPCLViewer() );
				break;
			case 8:
				if( user.getXMLViewer().trim().length() > 0 )
					applicationPath.append( user.getXMLViewer() );
				break;
		}

		// Falls back to the standard viewer when the type-specific viewer is blank or the type
		// matches no case. The getters are trimmed without null checks, so they must return
		// non-null strings.
		if( applicationPath.toString().trim().length() <= 0 ) {
			if( user.getStandardViewer().trim().length() > 0 )
				applicationPath.append( user.getStandardViewer() );
		}

		if( applicationPath.length() == 0 )
			throw new NoSuitableViewerException( "no suitable viewer defined for data type " + aDataType );

		return applicationPath.toString();
	}


	private void runPreviewProcess( final File aFile, final String aPreviewApplicationPath ) {
		if( aFile == null )
			throw new IllegalArgumentException( "preview file can't be NULL" );

		if( aPreviewApplicationPath == null || aPreviewApplicationPath.trim().length() <= 0 )
			throw new IllegalArgumentException( "preview application path can't be NULL" );

		Thread thread = new Thread() {
			public void run() {
				try {
					Runtime rt = Runtime.getRuntime();
					// Passing an argument array runs the viewer with the file path as a single
					// argument, so spaces in either path are not split.
					Process proc = rt.exec( new String[] { aPreviewApplicationPath, aFile.getAbsolutePath() } );
					// waitFor keeps this thread alive until the viewer exits; a failure to start
					// shows the error dialog from this background thread.
					proc.waitFor();
				}
				catch( Exception e ) {
					log.error( "can't start preview process", e );
					JOptionPane.showMessageDialog( client.getSpoolerFrame(), spooler_client.res.getString( "ViewManager_Errormsg_not_started", new String[] { aPreviewApplicationPath } ),
							spooler_client.res.getString( "Error" ), JOptionPane.WARNING_MESSAGE );
				}
			}
		};

		thread.setName( "PreviewThread@" + thread.hashCode() );
		thread.start();
	}

	private class NoSuitableViewerException extends RuntimeException {
		public NoSuitableViewerException( String message ) {
			super( message );
		}
	}
}
