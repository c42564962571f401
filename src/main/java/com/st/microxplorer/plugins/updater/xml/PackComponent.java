/*
 * Models a pack component on top of PackDescription with the same update bookkeeping as the
 * firmware entries. It runs presence and update checks against entries of the same family,
 * remembers the newer release and patch components it finds, and its getters read from those. The
 * file name uses any package type, but the display name and XML element exist only for type "SP",
 * written as a Snippet element.
 */
package com.st.microxplorer.plugins.updater.xml;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PackComponent extends PackDescription implements Comparable, UpdtXmlConstants, EngineConstants
{
	
	private boolean selectedForUpdate = false;
	
	private int checkPresence = 0;
	private int checkUpdate = 0;
	
	private int downloadType = DownLoadType_None;
	
	private PackComponent releaseComponent = null;
	private PackComponent patchComponent = null;

	
	public PackComponent( String release, String patch )
	{
		super( release, patch);		
	}
	
	public PackComponent( String release, String patch, Note note )
	{
		super( release, patch, note);		
	}

	public PackComponent( PackDescription packDescription )
	{
		super( packDescription );				
	}

	public PackComponent( PackComponent packComponent )
	{
		super( packComponent );
		
		this.selectedForUpdate = packComponent.selectedForUpdate;
		
		this.checkPresence = packComponent.checkPresence;
		this.checkUpdate = packComponent.checkUpdate;
		
		this.downloadType = packComponent.downloadType;
		
		if ( packComponent.releaseComponent != null )
			this.releaseComponent = new PackComponent ( packComponent.releaseComponent );
		
		if ( packComponent.patchComponent != null )
			this.patchComponent = new PackComponent( packComponent.patchComponent );
	}


	/**
	 * PackDescription first reads the node itself, and then each PackDescription child element is
	 * read again through super.getNode.
	 */
	@SuppressWarnings("unchecked")
	public PackComponent( Node node ) 
	{  
		super(node);
		
		NodeList subNodeList = node.getChildNodes();
		for (int counter = 0; counter < subNodeList.getLength(); counter++ ) 
		{
			Node subNode = subNodeList.item(counter);
			if (subNode.getNodeName().equals("PackDescription")) 
				super.getNode( subNode );		  
		}
	}

	
	/**
	 * Any shared release returns true, recording 2 when the patch also matches and 1 otherwise; a
	 * null entry or a different release leaves the code unchanged and returns false.
	 */
	public boolean checkPresence( PackComponent firmware )
	{
		boolean retStatus = false;
		
		if ( firmware != null )
		{
			if ( isSameRelease( firmware ) )
			{
				if ( isSameReleasePatch( firmware ) )
					checkPresence = 2;
				else
					checkPresence = 1;
					
				retStatus = true;
			}
		}
			
		return retStatus;	
	}
	
	public int getCheckPresence()
	{
		return checkPresence;
	}
	
	/**
	 * Different families are ordered by their family text; a null or non-PackComponent argument
	 * gives -1.
	 */
	@Override
	public int compareTo( Object object ) 
	{
		int retValue = -1;
		
		if (( object == null ) || !(object instanceof PackComponent ) )
			return retValue;
		
		PackComponent firmware = (PackComponent) object;
			
		if ( getFamily().equals( firmware.getFamily()) )
			retValue = this.compareTo(firmware);
		else
			retValue = getFamily().compareTo( firmware.getFamily() );				
		
		return retValue;
		
	}

	/**
	 * Keeps only the first qualifying candidate of each kind until clearCheckUpdate: a higher
	 * patch of the same release sets CheckUpdate_FWPatch, and a higher release number of another
	 * release sets CheckUpdate_FWChange.
	 */
	public int checkUpdate( PackComponent component )
	{
		if ( ( component != null ) && ( getFamily().equals( component.getFamily() ) ) )
		{
			if ( isSameRelease( component ) )
			{
				if ( ( patchComponent == null ) && ( component.getPatchNumber() > getPatchNumber() ) )
				{
					checkUpdate |= CheckUpdate_FWPatch;
					patchComponent = component;
				}
					
			}
			else
			{
				if ( ( releaseComponent == null ) && ( component.getReleaseNumber() > getReleaseNumber() ) )
				{
					checkUpdate |= CheckUpdate_FWChange;	
					releaseComponent = component;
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
		checkUpdate = 0;
		releaseComponent = null;
		patchComponent = null;
		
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
	 * Only package type "SP" has a display name; every other type gives "".
	 */
	public String getUserName ()
	{
		String userName = "";
		
		switch ( this.getPackageType() )
		{
		case "SP":
			userName = "Snippet Package";
			break;		
		default:
		}
		
		return userName;
	}

	/**
	 * Type SP, family F4 and release version 1.0.0 give "stm32cube_sp_f4_v100.zip".
	 */
	public String getReleaseFileName()
	{
		if ( !getReleaseName().isEmpty()  )
			return "stm32cube_" + getPackageType().toLowerCase()+"_" + getFamily().toLowerCase() + "_v"+ getReleaseVersion().replace( ".", "") + ".zip";
		
		return "";
	}

	/**
	 * These release getters use releaseComponent without a null check, so checkUpdate must have
	 * set it first.
	 */
	public String getReleaseUpdate()
	{
		return releaseComponent.getReleaseName();		  
	}

	public String getReleaseUpdateSize()
	{
		return releaseComponent.getReleaseSize();
	}

	public PackComponent getReleaseUpdateFirmware()
	{
		return releaseComponent;
	}
	
	public FileInformation getReleaseUpdateFileInformation()
	{
		return releaseComponent.getReleaseFileInformation();		
	}
	
	public Note getReleaseUpdateNote()
	{
		return releaseComponent.getNote();
	}
	
	
	public String getPatchFileName()
	{
		if ( !getPatchName().isEmpty()  )
			return "stm32cube_" + getPackageType().toLowerCase()+"_" + getFamily().toLowerCase() +"_v"+ getPatchVersion().replace( ".", "") + ".zip";
		return "";
	}
	
	public String getPatchUpdate()
	{
		String retValue = "";
		if ( patchComponent != null)
			retValue = patchComponent.getPatchName();
		
		return retValue;
	}

	public String getPatchUpdateSize()
	{
		String retValue = "";
		if ( patchComponent != null)
			retValue = patchComponent.getPatchSize();
		
		return retValue;
	}
		

	public PackComponent getPatchUpdateComponent()
	{
		return patchComponent;
	}

	public Note getPatchUpdateNote()
	{
		Note note = null;
		if ( patchComponent != null)
			note = patchComponent.getNote();
		
		return note;
	}
	
	public FileInformation getPatchUpdateFileInformation()
	{
		if ( patchComponent != null)
			return patchComponent.getPatchFileInformation();
		else
			return null;
	}

	public void setSelectedForUpdate( boolean bSelectedForUpdate )
	{
		selectedForUpdate = bSelectedForUpdate;	
	}
	
	public boolean isSelectedForUpdate()
	{
		return selectedForUpdate;
	}
		
	
	/**
	 * For types other than "SP" the document is left untouched and null is returned; for "SP" the
	 * PackDescription node is wrapped in a Snippet element that is appended to the document.
	 */
	public Node addNode( Document document ) 
	{	
		Node node = null;
		String elementName = "";
		
		switch ( getPackageType() )
		{
		case "SP":
			elementName = "Snippet";
			break;
		default:
		}
		
		if ( !elementName.isEmpty() )
		{
			Element nodeElement = document.createElement(elementName);
		
			Node subNode = super.addNode( document );
			nodeElement.appendChild( subNode );
	  
			node = document.appendChild( nodeElement );
		}
		
	      	
		return node;
	}
}
