/*
 * Models one firmware pack entry on top of PackDescription and adds update bookkeeping.
 * checkPresence and checkUpdate compare this entry with others of the same family, the text
 * between the first two dots of the release name. They store a status code or bitmask and remember
 * the first newer release and patch found. The release-update and patch-update getters read from
 * those remembered entries, so clearCheckUpdate has to run before a fresh scan. Helpers build zip,
 * display and folder names from family and version, and the node constructor and addNode read and
 * write a Firmware XML element.
 */
package com.st.microxplorer.plugins.updater.xml;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Firmware extends PackDescription implements Comparable, UpdtXmlConstants, EngineConstants
{
	
	
	private static final String FwPackFileNameHeader = "STM32Cube_FW_";
	private static final String FwPackNameHeader = "STM32Cube FW_";
	private static final String FwPackVersionTag = "_V";

	
	private boolean selectedForUpdate = false;
	
	/**
	 * checkPresence holds 0, 1 or 2 as set by checkPresence(); checkUpdate accumulates
	 * CheckUpdate_ bits.
	 */
	private int checkPresence = 0;
	private int checkUpdate = 0;
	
	private int downloadType = DownLoadType_None;
	
	private String dataBaseRelease = "";
	private List<String> dataBaseList = new ArrayList<String> (); 
	
	/**
	 * Newer release and patch entries found by checkUpdate; they stay null until one is found and
	 * again after clearCheckUpdate.
	 */
	private Firmware releaseFirmware = null;
	private Firmware patchFirmware = null;

	
	public Firmware( String release, String patch )
	{
		super( release, patch);		
	}
	
	public Firmware( String release, String patch, Note note )
	{
		super( release, patch, note);		
	}

	public Firmware( PackDescription packDescription )
	{
		super( packDescription );				
	}

	public Firmware( PackDescription packDescription, String installPath )
	{
		super( packDescription );				
		setInstallPath( installPath );
	}

	/**
	 * The remembered release and patch entries are copied recursively and the database list is
	 * copied into this object's own list, so later changes to these in the copy do not reach the
	 * source.
	 */
	public Firmware( Firmware firmware )
	{
		super( firmware );
		
		this.selectedForUpdate = firmware.selectedForUpdate;
		
		this.checkPresence = firmware.checkPresence;
		this.checkUpdate = firmware.checkUpdate;
		
		this.downloadType = firmware.downloadType;
		
		this.dataBaseRelease = firmware.dataBaseRelease;
		setDataBaseList ( firmware.dataBaseList );

		if ( firmware.releaseFirmware != null )
			this.releaseFirmware = new Firmware ( firmware.releaseFirmware );
		
		if ( firmware.patchFirmware != null )
			this.patchFirmware = new Firmware ( firmware.patchFirmware );
	}

	/**
	 * Reads only child elements named PackDescription, handing each one to super.getNode; any
	 * other child is skipped.
	 */
	@SuppressWarnings("unchecked")
	public Firmware( Node node ) 
	{  
		NodeList subNodeList = node.getChildNodes();
		for (int counter = 0; counter < subNodeList.getLength(); counter++ ) 
		{
			Node subNode = subNodeList.item(counter);
			if (subNode.getNodeName().equals("PackDescription")) 
				super.getNode( subNode );		
		  
		}
	}

	/**
	 * Returns true only when both entries share the release and neither has a patch, recording 1.
	 * A matching release and patch records 2 but returns false, and any other case leaves the
	 * stored code unchanged.
	 */
	public boolean checkPresence( Firmware firmware )
	{
		boolean retStatus = false;
		
		if ( firmware != null )
		{
			if ( isSameRelease( firmware ) )
			{
				if ( isSameReleasePatch( firmware ) )
					checkPresence = 2;
				else if ( getPatchName().isEmpty() && firmware.getPatchName().isEmpty() )
				{
					checkPresence = 1;
					retStatus = true;
				}
			}
		}
			
		return retStatus;	
	}
	
	public int getCheckPresence()
	{
		return checkPresence;
	}
	
	/**
	 * Entries of different families are ordered by their family text; a null or non-Firmware
	 * argument gives -1.
	 */
	@Override
	public int compareTo( Object object ) 
	{
		int retvalue = -1;
		
		if (( object == null ) || !(object instanceof Firmware ) )
			return retvalue;
		
		Firmware firmware = (Firmware) object;
			
		if ( getFamily().equals( firmware.getFamily()) )
			retvalue = this.compareTo(firmware);
		else
			retvalue = getFamily().compareTo( firmware.getFamily() );				
		
		return retvalue;
		
	}

	/**
	 * Only the first qualifying candidate of each kind is kept, and later ones, even newer ones,
	 * are ignored until clearCheckUpdate. The same release with a higher patch number sets
	 * CheckUpdate_FWPatch, a different release with a higher release number sets
	 * CheckUpdate_FWChange, and the accumulated mask is returned.
	 */
	public int checkUpdate( Firmware firmware )
	{
		if ( ( firmware != null ) && ( getFamily().equals( firmware.getFamily() ) ) )
		{
			if ( isSameRelease( firmware ) )
			{
				if ( ( patchFirmware == null ) && ( firmware.getPatchNumber() > getPatchNumber() ) )
				{
					this.checkUpdate |= CheckUpdate_FWPatch;
					patchFirmware = firmware;
				}
					
			}
			else
			{
				if ( ( releaseFirmware == null ) && ( firmware.getReleaseNumber() > getReleaseNumber() ) )
				{
					this.checkUpdate |= CheckUpdate_FWChange;	
					releaseFirmware = firmware;

				}
				
			}
			
		}
				
		return checkUpdate;
		
	}
	
	public int getCheckUpdate()
	{
		return checkUpdate;
	}
	
	public void clearCheckUpdate()
	{
		this.checkUpdate = 0;
		releaseFirmware = null;
		patchFirmware = null;
		
	}
	
		
	
	
	public void setDownloadType ( int downloadType )
	{
		this.downloadType = downloadType;
	}
	
	public int getDownLoadType()
	{
		return downloadType;
	}
	
	
	
	public String getFamily()
	{
		String family = "";
		
		String release = this.getReleaseName();
		int indexStart = release.indexOf(".");
		if ( indexStart != -1 )
		{
			indexStart = indexStart + 1;
			int indexStop = release.indexOf(".", indexStart);
			if ( indexStop != -1 )
				family = release.substring(indexStart, indexStop);				
		}
		
				
		return family;
	}
	
	/**
	 * Family F4 with release version 1.2.0 gives "stm32cube_fw_f4_v120.zip".
	 */
	public String getReleaseFileName()
	{
		if ( !getReleaseName().isEmpty()  )
			return FwPackFileNameHeader.toLowerCase() + getFamily().toLowerCase() + "_v"+ getReleaseVersion().replace( ".", "") + ".zip";
		
		return "";
	}
	
	public String getReleaseFwName()
	{
		if ( !getReleaseName().isEmpty() )
			return FwPackNameHeader + getFamily() + " V" + getReleaseVersion();
		
		return "";
	}

	public static String getFirmwareName( String releaseFwName )
	{
		String name = "";
		int index = releaseFwName.indexOf(FwPackNameHeader);
		if ( index == 0 )
		{
			index = releaseFwName.indexOf("FW");
			if ( index != -1 )
			{
				releaseFwName = releaseFwName.substring(index);
				releaseFwName = releaseFwName.replace(" V", ".");
				releaseFwName = releaseFwName.replace("_", ".");
				name = releaseFwName;
			}
		}		
		
		return name;
	}
		
	
	/**
	 * The release-update getters use releaseFirmware without a null check, so they need a prior
	 * checkUpdate that set CheckUpdate_FWChange; the patch-update getters return "" or null
	 * instead.
	 */
	public String getReleaseUpdate()
	{
		return releaseFirmware.getReleaseName();		  
	}

	public String getReleaseUpdateSize()
	{
		return releaseFirmware.getReleaseSize();
	}

	public Firmware getReleaseUpdateFirmware()
	{
		return releaseFirmware;
	}
	
	public FileInformation getReleaseUpdateFileInformation()
	{
		return releaseFirmware.getReleaseFileInformation();		
	}
	
	public Note getReleaseUpdateNote()
	{
		return releaseFirmware.getNote();
	}
	
	public String getPatchFileName()
	{
		if ( !getPatchName().isEmpty()  )
			return FwPackFileNameHeader.toLowerCase() + getFamily().toLowerCase() + "_v"+ getPatchVersion().replace( ".", "") + ".zip";
		
		return "";
	}

	
	public String getPatchFwName()
	{
		
		if ( !getPatchName().isEmpty()  )
			return FwPackNameHeader + getFamily() + " V" + getPatchVersion();
			
		return "";
	}
	

	
	public String getPatchUpdate()
	{
		String sValue = "";
		if ( patchFirmware != null)
			sValue = patchFirmware.getPatchName();		
		
		return sValue;
	}

	/**
	 * In old naming mode the release version is always used; otherwise the patch version is used
	 * when a patch name exists. F4 with version 1.2.0 gives "STM32Cube_FW_F4_V1.2.0".
	 */
	public String getSubPathFolderName( boolean oldNamingMode )
	{
		String subPathName = "";
		
		String version = "";
		if ( !oldNamingMode )
		version = getPatchName();
    
    if ( version.isEmpty() )
      version = getReleaseVersion();
    else
      version = getPatchVersion();
    
    
		subPathName = FwPackFileNameHeader + getFamily() + "_V" + version;
		
		return  subPathName;
	}
	
	
	
	
	public String getPatchUpdateSize()
	{
		String retValue = "";
		if ( patchFirmware != null)
			retValue = patchFirmware.getPatchSize();
		
		return retValue;
	}
		
	public Firmware getPatchUpdateFirmware()
	{
		return patchFirmware;
	}

	public Note getPatchUpdateNote()
	{
		Note note = null;
		if ( patchFirmware != null)
			note = patchFirmware.getNote();
		
		return note;
	}

	public FileInformation getPatchUpdateFileInformation()
	{
		if ( patchFirmware != null)
			return patchFirmware.getPatchFileInformation();
		else
			return null;
	}

	public void setSelectedForUpdate( boolean selectedForUpdate )
	{
		this.selectedForUpdate = selectedForUpdate;
		
	}
	
	public boolean isSelectedForUpdate()
	{
		return selectedForUpdate;
	}
		
	public void setDabaBaseRelease( String dataBaseRelease )
	{
		this.dataBaseRelease = dataBaseRelease;
	}
	
	public String getDataBaseRelease()
	{
		return this.dataBaseRelease;
	}
	
	public void addToDataBaseList( String dataBaseReleaseVersion )
	{
		dataBaseList.add( dataBaseReleaseVersion ); 		
	}	
	
	/**
	 * Returns a fresh copy on each call, so callers cannot change the stored list through it.
	 */
	public List<String> getDataBaseList()
	{
		List<String> retDataBaseList = new ArrayList<String> ();
		
		if ( dataBaseList.size() > 0 )
			retDataBaseList.addAll( dataBaseList );
		
		return retDataBaseList;
	}
	
	public void setDataBaseList( List<String> dbList )
	{
		dataBaseList.clear();
		dataBaseList.addAll( dbList );
		
	}
	
	
	public boolean isOnDataBaseList( String dataBaseReleaseVersion )
	{
		return dataBaseList.contains( dataBaseReleaseVersion );
	}
	
	/**
	 * After an exact match fails, the version counts as supported when its release number, parsed
	 * through DataBase, is at least that of any listed entry, that is, not below the lowest one.
	 * An empty list gives false.
	 */
	public boolean isOnSupportedDataBaseList( String dataBaseReleaseVersion )  
	{
	  boolean isSupported = false;
	  
		isSupported = isOnDataBaseList( dataBaseReleaseVersion );
		if ( !isSupported && (dataBaseList.size()>0) )
		{
		  DataBase dbToCheck = new DataBase ( dataBaseReleaseVersion, "" );
			long dbToCheckVer = dbToCheck.getReleaseNumber();
			
			Iterator<String> iterator =  dataBaseList.iterator();
			while( iterator.hasNext() && !isSupported )
			{
				String currDB = iterator.next();
				DataBase dbLoop = new DataBase ( currDB, "" );
				
				long dbLoopVer = dbLoop.getReleaseNumber();
				
				if ( dbToCheckVer >= dbLoopVer )
					isSupported = true;
			}		  
		}
    
		return isSupported;
		
	}
	
	
	/**
	 * Wraps the node from super.addNode in a Firmware element, appends that element directly to
	 * the document and returns the appended node.
	 */
	public Node addNode( Document document ) 
	{	
		
		Element nodeElement = document.createElement("Firmware");
		Node subNode = super.addNode( document );
	  nodeElement.appendChild( subNode );
	  
		Node node = document.appendChild( nodeElement );
	      	
		return node;
	}
	
	

}
