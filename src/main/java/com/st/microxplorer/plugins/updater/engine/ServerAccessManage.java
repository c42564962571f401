/*
 * Downloads update files over HTTP(S) or anonymous FTP through the proxy and credentials that are
 * read again from the settings store before each connection. readHttpFile opens a connection
 * through openHttpConnexion, which stores it in the shared urlConnection field. It then streams
 * the data into a .tmp file while feeding an MD5 digest and firing progress events, and finally
 * renames the temp file over the target. FTP use needs the order openFtpConnexion, readFtpFile,
 * closeFtpConnexion, and all three share ftpClient. Proxy choices are applied as JVM-wide system
 * properties and a default Authenticator, so they affect later connections across the whole
 * process.
 */
package com.st.microxplorer.plugins.updater.engine;

import com.st.microxplorer.plugins.updater.gui.GuiConstants;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;

import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownServiceException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPHTTPClient;

//##################################################
public class ServerAccessManage implements EngineConstants, GuiConstants {

	// Constants
	private final static String MXBrowserHTTPAgentCte = "User-Agent";
	private final static String MXBrowserAgentIDCte = "STM32CubeMX/4.x";
	/**
	 * Connect timeout in milliseconds; the read timeout below applies to each blocking read, so a
	 * slow but steady transfer does not hit it.
	 */
	private final static int DefaultHttpConnectionTiemout = 45 * 1000;		//45s
	private final static int DefaultHttpReadTimeout = 15 * 1000;			//15s
	
	// Private Attibutes
	private ParameterSetting iniFileInfo;
	private FTPClient ftpClient;
	/**
	 * Last connection opened by openHttpConnexion; readHttpFile and getHttpFileSize read it right
	 * after opening, so interleaved calls on one instance would replace it.
	 */
	private URLConnection urlConnection;
	private MessageDigest messageMD5;
	private String httpProxyName, httpProxyPort, userLoggin, userPassword, ftpProxyName, ftpProxyPort, errorSentence, openErrorSentence;
	private int proxyType, proxyUse, proxyAuth;
	private boolean hashPossible;
	/**
	 * volatile so that a call to stopReadHttpFile from a different thread is seen by the download
	 * loop in readHttpFile.
	 */
	private volatile boolean stopDownLoad;
	/**
	 * Digest of the last HTTP download, set in readHttpFile's finally block even when the download
	 * failed or was cancelled; getLastMD5 formats it.
	 */
	private byte[] byteHashCode;

	//************************************************
	public ServerAccessManage(ParameterSetting iniFile) {
		iniFileInfo = iniFile;
		ftpClient = null;
		urlConnection = null;
		errorSentence = "";
		byteHashCode = null;
		hashPossible = false;
		stopDownLoad = false;
		// If the MD5 algorithm is unavailable, hashing stays disabled and getLastMD5 returns an
		// empty string instead of failing.
		try {
			messageMD5 = MessageDigest.getInstance("MD5");
			hashPossible = true;
		}
		catch(NoSuchAlgorithmException e) {System.err.println("[Updater] MD5 Calculation is not possible.");}
	}
	
	//************************************************
	public boolean readHttpFile(String serverFileAddress, String fullFileName, float fileSize, PropertyChangeSupport signalSupport) {
		BufferedOutputStream bufferWriter = null;
		BufferedInputStream bufferReader =  null;
		byte[] byteBuffer = new byte[2048];
		boolean found = false;
		float fTotalCount = 0;
		// A caller-supplied size of 0 means unknown; the Content-Length header is tried next (-1
		// when absent), and if that also gives nothing the progress bar switches to indeterminate
		// mode.
		float fTotalSize = fileSize;
		String fileName = "", totalSize = "";
		Integer count = 0, progressBarNumber = 0, percent = 1;
		if(signalSupport != null) {
			// The name is taken after the last '/'; with no slash lastIndexOf gives -1, +1 gives
			// 0, and the whole string is used.
			fileName = fullFileName.substring(fullFileName.lastIndexOf("/") + 1);
			signalSupport.firePropertyChange("Dialog_SetText", progressBarNumber, "Connection to HTTP Server ...");
		}
		// Data goes to a sibling .tmp file first so an interrupted download does not overwrite an
		// existing copy; it is renamed only on success.
		String fullTempFileName = fullFileName + ".tmp";

		// open Connection
		errorSentence = "";
		stopDownLoad = false;
		found = openHttpConnexion(serverFileAddress);
		if(found == true) {
			found = false;
			if(signalSupport != null) {
				if(fTotalSize == 0) {
					fileSize = urlConnection.getContentLengthLong();
					if(fileSize != -1) fTotalSize = fileSize;
				}
				if(fTotalSize == 0) signalSupport.firePropertyChange("Dialog_SetInde", progressBarNumber, true);
				else {
					signalSupport.firePropertyChange("Dialog_SetProgress", progressBarNumber, percent);
					totalSize = " / " + valueString(fTotalSize, false);
					String sizeDisplay = "0 Bytes" + totalSize;
					signalSupport.firePropertyChange("Dialog_SetProgressText", progressBarNumber, sizeDisplay);
				}
			}
			try {
				String sentence = "Download File " + fileName;
				System.out.println("[Updater] " + sentence);
				if(signalSupport != null) signalSupport.firePropertyChange("Dialog_SetText", true, sentence);
				
				// Reset the hash
				if(hashPossible == true) messageMD5.reset();
				
				// Read
				bufferReader = new BufferedInputStream(urlConnection.getInputStream());
				bufferWriter = new BufferedOutputStream(new FileOutputStream(new File(fullTempFileName)));
				do {
					count = bufferReader.read(byteBuffer);
					if(count != -1) {
						bufferWriter.write(byteBuffer, 0, count);
						if(hashPossible == true) messageMD5.update(byteBuffer, 0, count);
						if(signalSupport != null) {
							fTotalCount += count;
							if(signalSupport != null) {
								if(fTotalSize != 0) {
									// Worked example: 512000 of 2048000 bytes gives
									// (512000*100)/2048000 = 25 percent.
									percent = (int) ((fTotalCount * 100) / fTotalSize);
									signalSupport.firePropertyChange("Dialog_SetProgress", progressBarNumber, percent);
									String sizeDisplay = valueString(fTotalCount, false) + totalSize;
									signalSupport.firePropertyChange("Dialog_SetProgressText", progressBarNumber, sizeDisplay);
								}
							}
						}
					}
				} while (count != -1 && stopDownLoad == false);
				if(stopDownLoad == false) found = true;
			}
			catch(Exception clException) { errorSentence = "Problem during Download of File"; }
			finally {
				if((signalSupport != null) && (found == true)) {
					percent = 100;
					signalSupport.firePropertyChange("Dialog_SetProgress", progressBarNumber, percent);
					signalSupport.firePropertyChange("Dialog_SetProgressText", progressBarNumber, "");
				}
				// This runs whether or not the download completed, so getLastMD5 matches the whole
				// file only when this method returned true.
				if(hashPossible == true) byteHashCode = messageMD5.digest();
				
				// The writer is flushed and closed before the rename so all buffered bytes are on
				// disk and the file handle is released.
				try { if(bufferWriter != null) {
					bufferWriter.flush();
					bufferWriter.close();
				}}
				catch(Exception clException) { clException.printStackTrace(); }
				try { if(bufferReader != null) { bufferReader.close(); }}
				catch(Exception clException) { clException.printStackTrace(); }
				File tempFile = new File(fullTempFileName);
				// The existing target is deleted first because File.renameTo can fail when the
				// destination exists; if either step fails, found becomes false and the .tmp file
				// is left in place.
				if((tempFile.exists() == true) && (found == true)) {
					File clFile = new File(fullFileName);
					if(clFile.exists() == true) found = clFile.delete();
					if(found == true) found = tempFile.renameTo(clFile);
					if(found == false) errorSentence = "Cannot save downloaded File";
				}
				else tempFile.delete();
				// A cancel message replaces any error text set earlier in this call.
				if (stopDownLoad == true) errorSentence = "User Cancel Download";
			}
		}
		else {
			// Prefer the specific message from openHttpConnexion, such as file not found, over the
			// generic proxy hint.
			if(!openErrorSentence.isEmpty()) errorSentence = openErrorSentence;
			else errorSentence="Error during Access to HTTP Server.\nPlease check Proxy settings under 'Help > Updater Settings > Connection Parameters'.";
		}
		if(!errorSentence.isEmpty()) System.err.println("[Updater] Error " + errorSentence +" : " + fileName + ".");
		
		return found;
	}
	
	//************************************************
	public void stopReadHttpFile() {
		stopDownLoad = true;
	}

	//************************************************
	public long getHttpFileSize(String serverFileAddress) {
		// Returns -1 when the connection fails or the server sends no Content-Length; this reuses
		// and replaces urlConnection.
		long size = -1;
		boolean found = openHttpConnexion(serverFileAddress);
		if(found == true) size = urlConnection.getContentLengthLong();
		return size;
	}

	//************************************************
	public String getErrorMessage() { return errorSentence; }
	public boolean getHashPossible() { return hashPossible; }
	public String getLastMD5() {
		String md5Code = "";
		if(hashPossible == true) {
			for (int counter = 0; counter < byteHashCode.length; counter++) {
				// Integer.toHexString sign-extends negative bytes (byte -13 gives "fffffff3"), so
				// only the last two digits are kept; one-digit results such as "a" get a leading
				// zero, giving 32 characters for the 16-byte digest.
				String hexa = Integer.toHexString(byteHashCode[counter]);
				if(hexa.length() == 1) md5Code += "0" + hexa;
				else md5Code += hexa.substring(hexa.length() - 2);
		    }
		}
		return md5Code;	
	}	

	//************************************************
	public boolean openFtpConnexion(String serverAddress, PropertyChangeSupport signalSupport) {
		SimpleAuthenticator simpleAuth = null;
		boolean found = false;

		// Check if already open
		if((ftpClient != null) && (ftpClient.isConnected() == true)) {
			try { ftpClient.disconnect(); }
			catch(Exception exception) { exception.printStackTrace(); }
		}
		
		// Read the last proxy parameters
		readProxyParameters();
		// An empty address falls back to a fixed default host.
		if(serverAddress.isEmpty() == true) serverAddress = "ftp.updates.example";
		
		// Create the client
		if((proxyUse == ProxyUse_AllUseCte) || (proxyType == ProxyType_NoProxyCte)) {
			if(proxyType == ProxyType_ManualProxyCte) {
				System.setProperty("ftp.proxyHost", ftpProxyName);
				System.setProperty("ftp.proxyPort", ftpProxyPort);
				System.setProperty("fttp.proxySet", "true");
			}
			if(proxyAuth == ProxyAuth_UserAuthCte) {
				simpleAuth = new SimpleAuthenticator(userLoggin, userPassword);
				Authenticator.setDefault(simpleAuth);
			}
			System.out.println("[Updater] Protocol FTP");
			ftpClient = new FTPClient();
		}
		else {
			System.out.println("[Updater] Protocol FTP over HTTP");
			// httpProxyPort must be numeric; a non-number throws NumberFormatException here,
			// outside the try block, so it reaches the caller.
			ftpClient = new FTPHTTPClient(httpProxyName, new Integer(httpProxyPort), userLoggin, userPassword);
		}
		FTPClientConfig ftpClientConfig = new FTPClientConfig("UNIX");
		ftpClient.configure(ftpClientConfig);

		// signalSupport must be non-null here, unlike in readHttpFile where null disables progress
		// events.
		signalSupport.firePropertyChange("Dialog_SetText", true, "Connection to FTP Server ...");
		// Open FTP Connection
		try {
		  ftpClient.connect(serverAddress);					// Connect to server
		  System.out.println("[Updater] Connected to " + serverAddress);
		  // Empty user and password are sent for anonymous login; a refusal jumps to the catch and
		  // the method returns false.
		  if (!ftpClient.login("", "")) throw new IOException("FTP login refused");	// Login as anonymous user
		  // Passive mode is set after login so the client opens the data connections itself.
		  ftpClient.enterLocalPassiveMode();
		  System.out.println("[Updater] FTP Server connection OK");
		  found = true;
		}
		catch(Exception clException) {
		  clException.printStackTrace();
		}
		if(found == true) signalSupport.firePropertyChange("Dialog_SetText", true, "Connection to FTP Server OK");
		return found;
	}
	
	//************************************************
	public boolean readFtpFile(String fileName, String destPathName, PropertyChangeSupport signalSupport) {
		boolean found = false;
		int index = 0;
		
	    // Works only on a connection left open by openFtpConnexion; otherwise it returns false at
	    // once.
	    if((ftpClient != null) && (ftpClient.isConnected() ==true) && (fileName.isEmpty() == false)) {
	    	signalSupport.firePropertyChange("Dialog_SetText", true, "Retrieve Informations from FTP Server ...");
	    	try {
	    		FTPFile[] ftpFilesList = ftpClient.listFiles();
	    		System.out.println("[Updater] FTP Server List File OK : " + ftpFilesList.length);
	    		if (ftpFilesList.length != 0) {
					while((found == false) && (index < ftpFilesList.length)) {
						String serverFileName = ftpFilesList[index++].getName();
						System.out.println("[Updater] File[" + index + "] : " + serverFileName);
						// Matching is by substring: the first listed entry whose name contains
						// fileName is downloaded but saved under fileName, and destPathName is
						// joined by plain concatenation, so it needs its own trailing separator.
						if (serverFileName.contains(fileName)) {
							signalSupport.firePropertyChange("Dialog_SetText", true, "Download File " + fileName + " ...");
							System.out.println("[Updater] FTP server File Download : " + serverFileName);
							try (FileOutputStream fileOutput = new FileOutputStream(destPathName+fileName)) {
								found = ftpClient.retrieveFile(serverFileName, fileOutput);
							}
							System.out.println("[Updater] File Downloaded : " + serverFileName);
						}
					}
	    		}
				// Logout happens after the search whether or not a file was found; the socket
				// stays connected until closeFtpConnexion.
				ftpClient.logout();
			}
			catch(Exception clException) { clException.printStackTrace(); }
	    }
		return found;
	}

	//************************************************
	public boolean closeFtpConnexion() {
		boolean found = false;
		
		if((ftpClient != null) && (ftpClient.isConnected() == true)) {
			try { ftpClient.disconnect(); }
			catch(Exception clException) { clException.printStackTrace(); }
			// Reports true once a disconnect was attempted, even if disconnect threw.
			found = true;
			System.out.println("[Updater] FTP Server Disconnected.");
		}
		return found;
	}
	
	//*************************************************
	//* Private Methods
	//*************************************************
	private boolean openHttpConnexion(String address) {
		boolean found = false;
		String sentence = "Connection to HTTP Server ...";
		System.out.println("[Updater] " + sentence);
		// Reset on each call so an old message is not reported for a new connection.
		openErrorSentence = "";
		
		if(urlConnection != null) {
		}
		
		// Read the last proxy parameters
		readProxyParameters();
	
		// Proxy
		switch(proxyType) {
			// System mode clears explicit hosts and then asks the default ProxySelector; when
			// several proxies are returned, the last one that has an address wins.
			case ProxyType_SystemProxyCte:		//Proxy System
				System.out.println("[Updater] System Proxy : HTTP");
				System.setProperty("java.net.useSystemProxies", "true");
				System.setProperty("http.proxyHost", "");
				System.setProperty("http.proxyPort", "");
				System.setProperty("https.proxyHost", "");
				System.setProperty("https.proxyPort", "");
				List<Proxy> proxyList = getSystemProxyList();
				if(proxyList != null) {
					for(Proxy proxyLoop: proxyList) {
						System.out.println("[Updater] System Proxy : " + proxyLoop.type());
						// DIRECT entries have a null address, so they leave the cleared properties
						// unchanged.
						InetSocketAddress socketAddress = (InetSocketAddress)proxyLoop.address();
						if(socketAddress != null) {
							httpProxyName = socketAddress.getHostName();
							httpProxyPort = Integer.toString(socketAddress.getPort());
							System.setProperty("http.proxyHost", httpProxyName);
							System.setProperty("http.proxyPort", httpProxyPort);
							System.setProperty("https.proxyHost", httpProxyName);
							System.setProperty("https.proxyPort", httpProxyPort);
						}
					}
				}
				break;
			case ProxyType_ManualProxyCte:		//Manual
				System.out.println("[Updater] Manual Proxy : HTTP");
				System.setProperty("http.proxyHost", httpProxyName);
				System.setProperty("http.proxyPort", httpProxyPort);
				System.setProperty("https.proxyHost", httpProxyName);
				System.setProperty("https.proxyPort", httpProxyPort);
				break;
			default:
				System.out.println("[Updater] No Proxy");
				System.setProperty("http.proxyHost", "");
				System.setProperty("http.proxyPort", "");
				System.setProperty("https.proxyHost", "");
				System.setProperty("https.proxyPort", "");
				break;			
		}
		
		// Authentification
		if(proxyAuth == ProxyAuth_UserAuthCte) {
			// The Authenticator is process-wide; it is cleared when no authentication is
			// configured so earlier credentials are not sent.
			Authenticator.setDefault(new SimpleAuthenticator(userLoggin, userPassword));

		}
		else Authenticator.setDefault(null);
				
		// Open URL Connection
		try {
			// Open
			URL url = new URL(address); 
			if(url.getProtocol().equalsIgnoreCase("HTTPS") == true) {
				// Default certificate validation for HTTPS
				SSLContext sslContext = SSLContext.getInstance("TLS");
				// Null managers make the context use the JVM's default key and trust managers, and
				// this factory becomes the default for all later HTTPS connections.
				sslContext.init(null, null, null);
				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
				urlConnection = (HttpsURLConnection)url.openConnection();
			}
			else urlConnection = url.openConnection();
			// Properties
			urlConnection.setConnectTimeout(DefaultHttpConnectionTiemout);
			urlConnection.setReadTimeout(DefaultHttpReadTimeout);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestProperty(MXBrowserHTTPAgentCte, MXBrowserAgentIDCte);
			urlConnection.connect();
			// getContent forces the request to be sent, so an HTTP 404 surfaces here as
			// FileNotFoundException instead of later in readHttpFile.
			urlConnection.getContent();
			found = true;
		}
		catch(UnknownServiceException unkException) {
			// getContent throws UnknownServiceException when no content handler exists for the
			// response type; the connection itself worked, so it counts as success.
			System.out.println("[Updater] Warning during Server Connexion : " + unkException.getMessage());
			found = true;
		}
		catch(FileNotFoundException fnfException) {
			System.err.println("[Updater] Problem file not found on Server"+fnfException.getMessage());
			openErrorSentence="Problem file not found on Server";
		}
		catch(Exception exception) {
			System.err.println("[Updater] Problem during Server Connexion : " + exception.getMessage());
		}
		
		return found;
	}
	
	//*************************************************
	private List<Proxy> getSystemProxyList() {
		List<Proxy> resultProxyList = null;
	    try {
	    	// The sample URI only asks the selector which proxies apply to HTTP; its host is not
	    	// contacted.
	    	resultProxyList = ProxySelector.getDefault().select(new URI("http://foo/bar"));
		}
	    catch(URISyntaxException e) { System.err.println("[Updater] Error during System Proxy read."); }
	    return resultProxyList;
	}

	//*************************************************
	private class SimpleAuthenticator extends Authenticator {
		/**
		 * The same credentials are returned for every challenge, whether it comes from a proxy or
		 * a server.
		 */
		private String userName, password;

		public SimpleAuthenticator() { super(); }
		public SimpleAuthenticator(String userName, String password) { 
			this.userName = userName;
			this.password = password;
		}

		@Override
		public PasswordAuthentication getPasswordAuthentication() {
		      return new PasswordAuthentication(userName, password.toCharArray());
		}
	}
	
	//*************************************************
	private void readProxyParameters() {
		// The settings are read again before each connection so that edits made since the last one
		// take effect; a reload failure is only logged, and the previously loaded values are used.
		try { iniFileInfo.reload(); }
		catch(Exception clException) { System.err.println("[Updater] " + clException.getMessage()); }
		proxyType = iniFileInfo.getProperty("Proxy", "Type", Integer.valueOf(Default_ProxyTypeCte));
		httpProxyName = iniFileInfo.getProperty("Proxy", "HttpName");
		httpProxyPort = iniFileInfo.getProperty("Proxy", "HttpPort", Default_ProxyPortCte);
		proxyUse = iniFileInfo.getProperty("Proxy", "Authentification", Integer.valueOf(Default_ProxyUseCte));
		if(proxyUse == ProxyUse_AllUseCte) {
			ftpProxyName = iniFileInfo.getProperty("Proxy", "FtpName");
			ftpProxyPort = iniFileInfo.getProperty("Proxy", "FtpPort", Default_ProxyPortCte);
		}
		else if(httpProxyName.isEmpty() == true) proxyType = ProxyType_NoProxyCte;
		proxyAuth = iniFileInfo.getProperty("Proxy", "Authentification", Integer.valueOf(Default_ProxyAuthCte));
		int sessionAuth = iniFileInfo.getProperty("Proxy", "RememberAuth", Integer.valueOf(Default_RememberAuthCte));
		// Credentials come from session properties when not remembered and from stored properties
		// (password via getCryptedProperty) when remembered; any other value blanks them.
		switch(sessionAuth) {
			case RememberAuth_NoCte: userLoggin = iniFileInfo.getSessionProperty("Proxy", "User"); userPassword = iniFileInfo.getSessionProperty("Proxy", "Password"); break;
			case RememberAuth_YesCte:	userLoggin = iniFileInfo.getProperty("Proxy", "User"); userPassword = iniFileInfo.getCryptedProperty("Proxy", "Password"); break;
			default:	userLoggin = ""; userPassword = ""; break;
		}
	}
	
	//***************************************
	private String valueString(float value, boolean hexa) {
		String finalText = "";
		String unit = "Bytes";
		long megaDivider = 1000000;
		long kiloDivider = 1000;
		// hexa selects 1024-based units instead of 1000; the calls in this class pass false.
		if(hexa == true) {
			megaDivider = 1024 * 1024;
			kiloDivider = 1024;
		}
		if(value >= megaDivider) {
			// Rounded to one decimal place, e.g. 2456789 bytes gives round(24.56789) = 25, then
			// 2.5, so the result is "2.5 MBytes".
			value = Math.round(value * 10.0f / megaDivider) / 10.0f;
			finalText = value + " M" + unit;
		}
		else if(value >= kiloDivider) {
			value = Math.round(value * 10.0f / kiloDivider) / 10.0f;
			finalText = value + " K" + unit;
		}
		else {
			// Below the kilo divider the value stays in bytes with one decimal, e.g. 512 gives
			// "512.0 Bytes".
			value = Math.round(value * 10.0f) / 10.0f;
			finalText = value + " " + unit;
		}
		return finalText;
	}
}
