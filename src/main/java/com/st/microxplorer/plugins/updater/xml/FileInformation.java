/*
 * Describes one downloadable file for the updater: its name, size text and MD5 value, where it is
 * fetched from and where it is stored locally, how it is renamed or unzipped, and links to a
 * dependency file and a child file. The path helpers join the local folder or the server URL with
 * the file name. The version, number and byte-size getters pass the stored strings through the
 * static parsers at the end of the class, which turn dotted names and size texts such as "12.5KB"
 * into values.
 */
package com.st.microxplorer.plugins.updater.xml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileInformation implements UpdtXmlConstants
{
	/**
	 * Every string field starts empty rather than null, so the path helpers and isEmpty checks
	 * work on an instance built from a name alone.
	 */
	private String name = "";
	private String size = "";
	private String md5Value = "";
	
	private String fileName = "";
	private String computerPath = "";
	private String serverUrl = "";

	private String renameFileName = "";
	private String unzipFolderName = "";
	private String rootFolderName = "";
	
	private boolean softwareFile = false;
	
	private int downloadStatus = 0;
	
	private FileInformation dependencyFileInfo = null;
	private FileInformation childFileInfo = null;
	private int downloadMode;


	public FileInformation( String name ) 
	{ 
		this.name = name; 
	}

	public FileInformation( String name, String size, String md5Value ) 
	{ 
		this.name = name; 
		this.size = size;
		this.md5Value = md5Value;
	}

	public void setName( String name ) 
	{ 
		this.name = name; 
	}
	
	public String getName () 
	{ 
		return name; 
	}

	/**
	 * Returns the last three dot-separated parts of the name, or "" when it has fewer than three
	 * dots.
	 */
	public String getVersion () 
	{ 
		return extractVersion(name); 
	}
	
	public long getNumber () 
	{ 
		return extractNumber(name); 
	}
		
	public void setSize( String sSize ) 
	{ 
		size = sSize; 
	}
	
	public String getSize() 
	{ 
		return size; 
	}

	public float getSizeBytes() 
	{ 
		return extractFileSize(size); 
	}
	
	public void setMD5( String md5Value ) 
	{ 
		this.md5Value = md5Value; 
	}
	
	public String getMD5 () 
	{ 
		return this.md5Value; 
	}

	
	public void setSoftwareFile ( boolean softFile ) 
	{ 
		softwareFile = softFile; 
	}
	
	public boolean isSoftwareFile() 
	{ 
		return softwareFile; 
	}
	

	public void setFileName( String fileName ) 
	{ 
		this.fileName = fileName; 
	}
	
	public String getFileName() 
	{
		return fileName; 
	}

	public void setRenameFileName( String renameFileName ) 
	{ 
		this.renameFileName = renameFileName; 
	}
	
	public String getRenameFileName() 
	{
		return renameFileName; 
	}

	public void setUnzipFolderName( String unzipFolderName ) 
	{ 
		this.unzipFolderName = unzipFolderName; 
	}
	
	public String getUnzipFolderName() 
	{
		return unzipFolderName; 
	}
	
	public String getRootFolderName () 
	{
		return rootFolderName;
	}

	public void setRootFolderName ( String rootFolderName )
	{
		this.rootFolderName = rootFolderName;
	}
	
	public void setComputerPath( String computerPath ) 
	{ 
		this.computerPath = computerPath; 
	}
	
	public String getComputerPath() 
	{ 
		return this.computerPath; 
	}
		
	
	/**
	 * A set rename target takes precedence over fileName, so folder "dl" with rename "a.zip" gives
	 * "dl/a.zip". A "/" is always inserted, even when computerPath already ends with one.
	 */
	public String getComputerPathFileName () 
	{
		String sPathFileName = computerPath + "/";
		if ( !this.renameFileName.isEmpty() )
			sPathFileName += this.renameFileName;
		else
			sPathFileName += this.fileName;

		return sPathFileName;		
	}
	
	public void setServerUrl( String serverUrl ) 
	{ 		
		this.serverUrl = serverUrl; 
	}
	
	public String getServerUrl() 
	{ 
		return this.serverUrl; 		
	}
		
	/**
	 * Adds a "/" only when the URL lacks one, so "srv/dir" and "srv/dir/" with file "f.zip" both
	 * give "srv/dir/f.zip".
	 */
	public String getServerUrlFileName() 
	{
		String separator = "";
		if ( ! this.serverUrl.endsWith("/") )
			separator = "/";
		
		return this.serverUrl + separator + this.fileName; 
	}
	
	public void setDownloadStatus ( int downLoadStatus )
	{ 
		this.downloadStatus = downLoadStatus; 
	}
	
	public int getDownloadStatus ()
	{ 
		return this.downloadStatus; 
	}
	
	public void setDependencyFileInfo( FileInformation dependencyFileInfo ) 
	{ 
		this.dependencyFileInfo = dependencyFileInfo; 
	}
	
	public FileInformation getDependencyFileInfo() 
	{ 
		return this.dependencyFileInfo; 
	}

	public void setChildFileInfo( FileInformation childFileInfo ) 
	{ 
		this.childFileInfo = childFileInfo; 
	}
	
	public FileInformation getChildFileInfo() 
	{ 
		return this.childFileInfo; 
	}	
	
	public static String extractVersion( String stringVersion )
	{
		String numericVersion = "";
		int index = stringVersion.lastIndexOf(".");
		if ( index != -1 )
			index = stringVersion.lastIndexOf(".", index-1);
		
		if ( index != -1 )
			index = stringVersion.lastIndexOf(".", index-1);
		
		if ( index != -1 )
			numericVersion = stringVersion.substring(index+1);		
		
		return numericVersion;
	}
	
	public void setDownloadMode ( int downloadMode )
	{
		this.downloadMode = downloadMode;
	}
	
	public int getDownLoadMode ()
	{
		return this.downloadMode;
	}
	
	/**
	 * Packs the last three dot-separated fields into one long: the last times
	 * FileVersion_PatchShiftCte, the one before times FileVersion_MinorShiftCte and the one before
	 * that times FileVersion_MajorShiftCte. "x.1.2.3" with no suffix gives 1*Major + 2*Minor +
	 * 3*Patch. With no dot the result is 0, and with fewer dots the higher fields are dropped, so
	 * "1.2" gives 2*Patch.
	 */
	public static long extractNumber( String stringVersion )
	{
		long version = 0;
    
    String extension = "";
		
		int startIndex = stringVersion.lastIndexOf(".");
		if ( startIndex != -1 )
		{
		  String patchName = stringVersion.substring(startIndex+1);
      
      int stopIndex = startIndex;
  
      Pattern pattern = Pattern.compile(FileVersion_AlphaVersionExtensionsPattern);        
      Matcher matcher = pattern.matcher( patchName );
      // Suffix checks run in this order and the first match wins: the alpha pattern (group 2 is
      // the suffix text), then the beta, release and pack-release markers. Each adds its shift
      // constant, and pack-release uses the release shift.
      if ( matcher.find() )
      {
        extension = matcher.group(2);
        version += FileVersion_AlphaShiftCte;

      } 
      else if ( patchName.contains(FileVersion_BetaExtensionCte) )
      {
        extension = FileVersion_BetaExtensionCte;
        version += FileVersion_BetaShiftCte;
      }
      else if ( patchName.contains(FileVersion_ReleaseExtensionCte) )
      {
        extension = FileVersion_ReleaseExtensionCte;
        version += FileVersion_ReleaseShiftCte;
      }
      else if ( patchName.contains(PackFile_ReleaseExtensionCte) )
      {
        extension = PackFile_ReleaseExtensionCte;
        version += FileVersion_ReleaseShiftCte;
      }
      
      // The digits after the suffix, cut at any snapshot marker, are added as-is, and only the
      // text before the suffix stays as the patch field. Both must parse as longs, or new Long
      // throws NumberFormatException to the caller.
      if ( !extension.isEmpty() )
      {
        startIndex = patchName.indexOf(extension);
           
        int tempIndex = patchName.indexOf(SoftwareVersion_SnapshotCte, startIndex);
        if ( tempIndex != -1 )
        {
          patchName = patchName.substring(0, tempIndex);
        }
           
        String tmpExt = patchName.substring(startIndex+extension.length());
        version += new Long( tmpExt );
        
        patchName = patchName.substring(0, startIndex);
      }
      
			version += new Long ( patchName ) * FileVersion_PatchShiftCte;
			
			// stopIndex still marks the last dot, so the search resumes to its left for the minor
			// field.
			startIndex = stringVersion.lastIndexOf(".", stopIndex-1);
			if ( startIndex != -1 )
			{
			  String name = stringVersion.substring( startIndex+1, stopIndex );
				version += new Long ( name ) * FileVersion_MinorShiftCte;
				
				stopIndex = startIndex;
				startIndex = stringVersion.lastIndexOf(".", stopIndex-1);
				if ( startIndex != -1 )
				{
				  name = stringVersion.substring( startIndex+1, stopIndex );
					version += new Long ( name ) * FileVersion_MajorShiftCte;
				}
			}
		}
		
		return version;
	}
	
	/**
	 * Reads a number with an optional K or M before "B", in decimal units: "12.5KB" gives 12500,
	 * "3MB" gives 3000000 and "300B" gives 300.
	 */
	private static float extractFileSize( String stringSize  )
	{
		int multiplier = 1;
		int index;
		float size = 0;
		
		if ( !stringSize.isEmpty() )
		{
			index = stringSize.indexOf("B");
			// With no "B", or a "B" among the first two characters, the whole text is read as
			// megabytes: "7" gives 7000000, but "5B" fails to parse.
			if ( index > 1 )
			{
				String stringUnit = stringSize.substring(index-1, index);
				if ( stringUnit.equals("K") )
				{					
					multiplier = 1000;
					index--;
				} 
				else if ( stringUnit.equals("M") )
				{
					multiplier = 1000000;
					index--;
				} 
			}
			else
			{
				multiplier = 1000000;
				index = stringSize.length();
			}			
			
			
			// Unparsable text is reported on standard error and gives 0, the same result as an
			// empty size.
			try
			{
				size  = multiplier * Float.valueOf( stringSize.substring(0, index));
			}
			catch (NumberFormatException clException )
			{
				System.err.println("Bad File Size : " + stringSize );
			}			
		}
			
		return size;
	}
}
