package com.st.microxplorer.plugins.updater.xml;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.XmlFileManage;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * What this computer holds: the running software, the installed firmware and snippet packs of the
 * repository and the databases. It is written to and read from STMcheckcomputer.xml.
 */
public class ComputerFile implements UpdtXmlConstants, EngineConstants
{
	private Software software = null;
	private List<Firmware> firmwareList = new ArrayList<Firmware>();
	private List<PackComponent> snippetList = new ArrayList<PackComponent>();
	private List<DataBase> dataBaseList = new ArrayList<DataBase>();

	private String defaultDataBaseRelease = "";
	private String currentDataBaseName = "";

	public ComputerFile()
	{
	}

	/**
	 * Read a computer file; the lists read replace the current ones.
	 * @return true if the file can be read
	 */
	public boolean readFile( String filePathName )
	{
		boolean retStatus = false;
		XmlFileManage xmlFileManage = new XmlFileManage();

		if ( xmlFileManage.openXml( filePathName ) )
		{
			software = null;
			firmwareList.clear();
			snippetList.clear();
			dataBaseList.clear();

			NodeList rootNodeList = xmlFileManage.getDocument().getElementsByTagName( Element_ComputerRootCte );
			for ( int index = 0; index < rootNodeList.getLength(); index++ )
			{
				NodeList nodeList = rootNodeList.item( index ).getChildNodes();
				for ( int counter = 0; counter < nodeList.getLength(); counter++ )
				{
					Node node = nodeList.item( counter );
					switch ( node.getNodeName() )
					{
					case Element_SoftwareCte:
						Software readSoftware = new Software( node );
						if ( readSoftware.isCompliant() )
							software = readSoftware;
						break;
					case Element_DataBaseCte:
						DataBase dataBase = new DataBase( node );
						if ( dataBase.isCompliant() )
							dataBaseList.add( dataBase );
						break;
					case Element_FirmwareCte:
						Firmware firmware = new Firmware( node );
						if ( firmware.isCompliant() )
							firmwareList.add( firmware );
						break;
					case Element_SnippetCte:
						PackComponent snippet = new PackComponent( node );
						if ( snippet.isCompliant() )
							snippetList.add( snippet );
						break;
					default:
					}
				}
			}
			xmlFileManage.closeXml();
			retStatus = true;
		}

		return retStatus;
	}

	/**
	 * Write the computer file from the current lists.
	 * @return true if the file is written
	 */
	public boolean createFile( String filePathName )
	{
		boolean retStatus = false;
		XmlFileManage xmlFileManage = new XmlFileManage();

		if ( xmlFileManage.createXml( filePathName, "1.0" ) )
		{
			xmlFileManage.setRoot( Element_ComputerRootCte, "" );
			xmlFileManage.setRootAttributes( "", "", ComputerDbVersion_Cte );

			if ( software != null )
				xmlFileManage.getRoot().appendChild( software.addNode( xmlFileManage.getDocument() ) );
			for ( DataBase dataBase : dataBaseList )
				xmlFileManage.getRoot().appendChild( dataBase.addNode( xmlFileManage.getDocument() ) );
			for ( Firmware firmware : firmwareList )
				xmlFileManage.getRoot().appendChild( firmware.addNode( xmlFileManage.getDocument() ) );
			for ( PackComponent snippet : snippetList )
				xmlFileManage.getRoot().appendChild( snippet.addNode( xmlFileManage.getDocument() ) );

			retStatus = xmlFileManage.saveRoot();
			xmlFileManage.closeXml();
		}

		return retStatus;
	}

	public void setSoftware( Software software )
	{
		this.software = software;
	}

	public Software getSoftware()
	{
		return software;
	}

	/**
	 * Scan the repository for firmware packs: its direct subfolders holding a package.xml of type FW.
	 */
	public void checkFirmwareVersions( String repositoryPath )
	{
		firmwareList.clear();
		for ( PackDescription packDescription : scanRepository( repositoryPath, PackType_FirmwareCte ) )
			firmwareList.add( new Firmware( packDescription ) );
	}

	/**
	 * Scan the repository for snippet packs: its direct subfolders holding a package.xml of type SP.
	 */
	public void checkSnippetVersions( String repositoryPath )
	{
		snippetList.clear();
		for ( PackDescription packDescription : scanRepository( repositoryPath, PackType_SnippetCte ) )
			snippetList.add( new PackComponent( packDescription ) );
	}

	/**
	 * List the databases: the default one shipped in dataBasePath, whose release is the running
	 * software's DataBaseRelease ReleaseMax in dataBasePath/plugins/updater/STMupdaters.xml, then
	 * each one installed as <user.home>/.stm32cubemx/databases/<release>/db/.
	 */
	public void checkDataBaseVersions( String dataBasePath )
	{
		dataBaseList.clear();
		defaultDataBaseRelease = "";

		UpdaterFile installedPackages = new UpdaterFile();
		if ( ( software != null ) && installedPackages.readFile( dataBasePath + UpdaterDbDirCte + UpdaterFileNameCte ) )
		{
			Software installedSoftware = installedPackages.getSoftware( software.getReleaseName() );
			if ( installedSoftware != null )
				defaultDataBaseRelease = installedSoftware.getDataBaseMaxVersion();
		}
		if ( !defaultDataBaseRelease.isEmpty() )
		{
			DataBase defaultDataBase = new DataBase( defaultDataBaseRelease, "" );
			defaultDataBase.setInstallPath( dataBasePath );
			dataBaseList.add( defaultDataBase );
		}

		File[] folderList = new File( System.getProperty( "user.home" ).replace( "\\", "/" ) + UpdaterUserDataBaseCte ).listFiles();
		if ( folderList != null )
		{
			for ( File folder : folderList )
			{
				File dataBaseFolder = new File( folder, GenericDbDirCte );
				if ( dataBaseFolder.isDirectory() && !folder.getName().equals( defaultDataBaseRelease ) )
				{
					DataBase dataBase = new DataBase( folder.getName(), "" );
					dataBase.setInstallPath( dataBaseFolder.getAbsolutePath() );
					dataBaseList.add( dataBase );
				}
			}
		}
	}

	/**
	 * @param name release name of a pack without patch, or patch name of a patched pack
	 * @return the firmware installed in exactly this version, null if none
	 */
	public Firmware getFirmware( String name )
	{
		for ( Firmware firmware : firmwareList )
		{
			String installedName = firmware.getPatchName();
			if ( installedName.isEmpty() )
				installedName = firmware.getReleaseName();
			if ( installedName.equals( name ) )
				return firmware;
		}
		return null;
	}

	/**
	 * @return the installed firmware of the same release and patch, else of the same release,
	 * null if none
	 */
	public Firmware getFirmware( Firmware serverFirmware )
	{
		Firmware sameRelease = null;
		for ( Firmware firmware : firmwareList )
		{
			if ( firmware.isSameReleasePatch( serverFirmware ) )
				return firmware;
			if ( ( sameRelease == null ) && firmware.isSameRelease( serverFirmware ) )
				sameRelease = firmware;
		}
		return sameRelease;
	}

	public Firmware getFirmware( int index )
	{
		if ( ( index >= 0 ) && ( index < firmwareList.size() ) )
			return firmwareList.get( index );
		return null;
	}

	/**
	 * @return the firmware installed with this release name, whatever its patch, null if none
	 */
	public Firmware getFirmwareLegacy( String release )
	{
		for ( Firmware firmware : firmwareList )
		{
			if ( firmware.getReleaseName().equals( release ) )
				return firmware;
		}
		return null;
	}

	/**
	 * @return the installed firmware list itself, so the flags set by checkUpdate can be read
	 */
	public List<Firmware> getFirmwareList()
	{
		return firmwareList;
	}

	public int sizeOfFirmwareList()
	{
		return firmwareList.size();
	}

	/**
	 * @return the snippet installed with this release name, null if none
	 */
	public PackComponent getSnippet( String release )
	{
		for ( PackComponent snippet : snippetList )
		{
			if ( snippet.getReleaseName().equals( release ) )
				return snippet;
		}
		return null;
	}

	public DataBase getDataBase( String release )
	{
		for ( DataBase dataBase : dataBaseList )
		{
			if ( dataBase.getReleaseName().equals( release ) )
				return dataBase;
		}
		return null;
	}

	public DataBase getDataBase( int index )
	{
		if ( ( index >= 0 ) && ( index < dataBaseList.size() ) )
			return dataBaseList.get( index );
		return null;
	}

	public int sizeOfDataBaseList()
	{
		return dataBaseList.size();
	}

	/**
	 * @return the release of the default database, "" when unknown
	 */
	public String getDefaultDataBaseRelease()
	{
		return defaultDataBaseRelease;
	}

	public String getDefaultDataBaseName()
	{
		return defaultDataBaseRelease;
	}

	/**
	 * @return the database selected for use, the default one when none is selected
	 */
	public String getCurrentDataBaseName()
	{
		if ( currentDataBaseName.isEmpty() )
			return defaultDataBaseRelease;
		return currentDataBaseName;
	}

	public void setCurrentDataBaseName( String dataBaseName )
	{
		currentDataBaseName = dataBaseName;
	}

	/**
	 * @param name release or patch name of a firmware
	 * @param oldDownloadMode true when the release and its patch share one folder
	 * @return 1 when that exact version is installed; 2 in old download mode when the release is
	 * installed with a patch applied in its folder; 0 otherwise
	 */
	public int checkFirmwareRelease( String name, boolean oldDownloadMode )
	{
		int retValue = 0;

		if ( getFirmware( name ) != null )
			retValue = 1;
		else if ( oldDownloadMode )
		{
			Firmware firmware = getFirmwareLegacy( name );
			if ( ( firmware != null ) && !firmware.getPatchName().isEmpty() )
				retValue = 2;
		}

		return retValue;
	}

	/**
	 * @param name release or patch name of a firmware
	 * @return true for a release, and for a patch whose base release is installed
	 */
	public boolean checkFirmwarePrereqRelease( String name )
	{
		// As in UpdaterFile.getFirmware, the base release of patch "FW.F4.1.25.2" is "FW.F4.1.25.0"
		int index = name.lastIndexOf( "." );
		if ( index == -1 )
			return true;

		String baseRelease = name.substring( 0, index ) + ".0";
		return baseRelease.equals( name ) || ( getFirmwareLegacy( baseRelease ) != null );
	}

	/**
	 * Set the update flags of the installed software and firmware against the server packs, newest
	 * first, so the newest candidate is the one kept.
	 * @return the OR of the flags: CheckUpdate_SWChange, CheckUpdate_SWPatch, CheckUpdate_FWChange,
	 * CheckUpdate_FWPatch; CheckUpdate_NoChange when nothing is newer
	 */
	public int checkUpdate( UpdaterFile updaterFile )
	{
		int retValue = CheckUpdate_NoChange;
		Comparator<PackDescription> newestFirst = Comparator.comparingLong( PackDescription::getReleaseNumber )
		                                                    .thenComparingLong( PackDescription::getPatchNumber ).reversed();

		if ( software != null )
		{
			List<Software> serverSoftwareList = new ArrayList<Software>( updaterFile.getSoftwareList() );
			serverSoftwareList.sort( newestFirst );
			software.clearCheckUpdate();
			for ( Software serverSoftware : serverSoftwareList )
				software.checkUpdate( serverSoftware );
			retValue |= software.getCheckUpdate();
		}

		List<Firmware> serverFirmwareList = new ArrayList<Firmware>( updaterFile.getFirmwareList() );
		serverFirmwareList.sort( newestFirst );
		for ( Firmware firmware : firmwareList )
		{
			firmware.clearCheckUpdate();
			for ( Firmware serverFirmware : serverFirmwareList )
				firmware.checkUpdate( serverFirmware );
			retValue |= firmware.getCheckUpdate();
		}

		return retValue;
	}

	/**
	 * @return the descriptions of the packs of this type found in the direct subfolders of the
	 * repository, each with its folder as install path
	 */
	private List<PackDescription> scanRepository( String repositoryPath, String packType )
	{
		List<PackDescription> packList = new ArrayList<PackDescription>();
		PackageFile packageFile = new PackageFile();

		File[] folderList = new File( repositoryPath ).listFiles();
		if ( folderList != null )
		{
			for ( File folder : folderList )
			{
				File packFile = new File( folder, PackageFileNameCte );
				if ( packFile.isFile() && packageFile.readFile( packFile.getPath() ) && packageFile.getPackageType().equals( packType ) )
				{
					packageFile.getPackDescription().setInstallPath( folder.getAbsolutePath() );
					packList.add( packageFile.getPackDescription() );
				}
			}
		}

		return packList;
	}
}
