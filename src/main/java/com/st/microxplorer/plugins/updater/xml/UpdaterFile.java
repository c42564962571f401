package com.st.microxplorer.plugins.updater.xml;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.util.XmlFileManage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  This class contains the content of a XML Package File
 */
public class UpdaterFile implements UpdtXmlConstants, EngineConstants
{
/* ----------------------------------------------------- Class Private Variable hereafter ---------------------------------------------------------- */
   private SiteAccess    siteAccess = null;                           // Site Access information
   /**
    * Lists are filled by readFile through the getAll methods and by addSoftware and addDataBase.
    * Entries read from a file are kept only when they are compliant.
    */
   private List<Software> softwareList = new ArrayList<Software>();  // List of all soft packs
   private List<DataBase> dataBaseList = new ArrayList<DataBase>();  // List of all data base packs

   private List<Firmware> firmwareList = new ArrayList<Firmware>();         // List of all firmware packs
   private List<PackComponent> snippetList = new ArrayList<PackComponent>();                  // List of all snippet packs

   /**
    * Each sub-path is added straight after the site common path, so it must carry its own
    * separators. It stays "" when its group has no SiteSubPath attribute, and readFile does not
    * reset these values.
    */
   private String softwareSubPath = "";       // Sub-path for software files
   private String dataBaseSubPath = "";       // Sub-path for Data base files
   private String firmwareSubPath = "";       // Sub-path for Firmware files
   private String snippetSubPath  = "";       // Sub-path for Snippet files

   /**
    * Default constructor
    */
   public UpdaterFile()
   // ------------------
   {
   }
   
   /**
    * Read Local file to get locale information
    * @param filePathName file to read
    * @return true if the file can be readed
    */
   public boolean readFile( String filePathName)
   // -------------------------------------------
   {
      boolean retStatus = false ;
      XmlFileManage xmlFileManage ;   // XML management

      if(( filePathName != null ) && ! filePathName.isEmpty())
      {
         // Earlier content is cleared so that a second read does not merge with the first. This
         // runs before the open, so a failed open leaves the lists empty.
         siteAccess = null ;
         softwareList.clear() ;
         dataBaseList.clear() ;
         firmwareList.clear() ;
         snippetList.clear() ;

         xmlFileManage = new XmlFileManage() ;      // Create new XML manage object

         if( xmlFileManage.openXml( filePathName))
         {
            // readFileInformations always returns true, so the result is true whenever the file
            // opens, even when it holds no Packages element.
            retStatus = readFileInformations( xmlFileManage.getDocument()) ;
            xmlFileManage.closeXml() ;
         }
      }

      return( retStatus) ;
   }

   /**
    * Build a new file from current information
    * @param filePathName full name of the file to create
    * @return true if the file is correctly created
    */
   public boolean createFile( String filePathName)
   // ---------------------------------------------
   {
      boolean retStatus = false ;
      XmlFileManage xmlFileManage ;     // XML management
      Node node ;

      if(( filePathName != null ) && ! filePathName.isEmpty())
      {
         xmlFileManage = new XmlFileManage() ;   // Create new XML manage object
         retStatus = xmlFileManage.createXml( filePathName, "1.0") ;

         if( retStatus)
         {
            // The root uses the same tag that readFileInformations searches for, so a created file
            // can be read back.
            xmlFileManage.setRoot( Element_AllPackagesRootCte, "") ;
            xmlFileManage.setRootAttributes( "", "", PackageDbVersion_Cte) ;

            if( siteAccess != null)
            {
               node = siteAccess.addNode( xmlFileManage.getDocument()) ;
               xmlFileManage.getRoot().appendChild( node) ;
            }

            // Only software and data base packs are written here; the firmware and snippet lists
            // are not saved by this method.
            addAllSoftwareNodes( xmlFileManage) ;
            addAllDataBaseNodes( xmlFileManage) ;

            // The tree is saved before closing, and the result is the closeXml status.
            xmlFileManage.saveRoot() ;
            retStatus = xmlFileManage.closeXml() ;
         }
      }

      return( retStatus) ;
   }

    /**
     * Fill all information about Current element with names and level deduce from input ComputerFile object
     * @param computerFile Information from computer
     */
    public void checkPresence( ComputerFile computerFile)
    // ----------------------------------------
    {
       boolean retStatus = false ;
       int counter ;
       int index ;

       counter = 0 ;
       // The search stops at the first software pack that accepts the computer software.
       while(( counter < softwareList.size()) && ! retStatus)
       {
          retStatus = softwareList.get( counter++).checkPresence( computerFile.getSoftware()) ;
       }

       // Each installed data base is offered to the packs in list order until one accepts it.
       for( index = 0; index < computerFile.sizeOfDataBaseList(); index++)
       {
          counter = 0 ;
          retStatus = false ;
          while(( counter < dataBaseList.size()) && ! retStatus)
          {
             retStatus = dataBaseList.get( counter++).checkPresence( computerFile.getDataBase( index)) ;
          }
       }

       // Each installed firmware is offered first to the data base packs and then to the firmware
       // packs. Both searches restart from zero and stop at the first pack that accepts it.
       for( index = 0; index < computerFile.sizeOfFirmwareList(); index++)
       {
        counter = 0 ;
        retStatus = false ;
        while(( counter < dataBaseList.size()) && ! retStatus)
        {
           retStatus = dataBaseList.get( counter++).checkFirmware( computerFile.getFirmware( index)) ;
        }

          counter = 0 ;
          retStatus = false ;
          while(( counter < firmwareList.size()) && ! retStatus)
          {
             retStatus = firmwareList.get( counter++).checkPresence( computerFile.getFirmware( index)) ;
          }
       }
    }

    /**
     * Return the path name of the file site
     * @return the path name of the file site
     */
    public String getSiteName()
    // -------------------------
    {
       // siteAccess is set only after a compliant SiteAccess element has been read; before that it
       // is null.
       return( this.siteAccess.getSiteName()) ;
    }

    /**
     * Return the path name for all file access (Site + root)
     * @return the path name for all file access (Site + root)
     */
    public String getCommonPath()
    // ---------------------------
    {
       return( this.siteAccess.getCommonPath()) ;
    }

   /**
    * Return the size of the software list
    * @return the size of the software list
    */
   public int sizeOfSoftwareList()
   // -----------------------------
   {
      return( softwareList.size()) ;
   }

   /**
    * Return the size of the data bases list
    * @return the size of the data bases list
    */
   public int sizeOfDataBaseList()
   // -----------------------------
   {
      return( dataBaseList.size()) ;
   }

   /**
    * Return the size of the firmware list
    * @return the size of the firmware list
    */
   public int sizeOfFirmwareList()
   // -----------------------------
   {
      return( firmwareList.size()) ;
   }

   /**
    * Return the software list item by the position
    * @param index position of the element to get
    * @return the software list item by the position
    */
   public Software getSoftware( int index)
   {
      Software ret = null ;

      // An out-of-range index gives null instead of an exception.
      if(( index >= 0) && ( index < softwareList.size()))
      {
         ret = softwareList.get( index) ;
      }

      return( ret) ;
   }

   /**
    * Search First Software information in updater file
    * @param softName Name of the Software to find
    * @return null if not found in the updater file
    */
   public Software getFirstSoftware( String softName)
   // ------------------------------------------------
   {
      int index ;
      Software software = null ;

      index = 0 ;
      while(( index < softwareList.size()) && ( software == null))
      {
         // The first match in list order is returned, so a later entry with the same name is never
         // found here.
         if( softwareList.get( index).getSoftwareName().equals( softName))
         {
            software = softwareList.get( index) ;
         }

         index++ ;
      }
      return( software) ;
   }

   /**
    * Search software information in the file by the Release Name
    * @param release release name to find
    * @return null if not found in the updater file
    */
   public Software getSoftware( String release)
   // ------------------------------------------
   {
      int index ;
      int extendIndex ;
      Software software = null ;

      index = 0 ;

      // Only the part before the first '-' is compared, so "1.2.0-SNAPSHOT" and "1.2.0-RC1" both
      // look up "1.2.0".
      extendIndex = release.indexOf( "-") ;
      if( extendIndex != -1)
      {
         release = release.substring( 0, extendIndex) ;
      }

      while(( index < softwareList.size()) && ( software == null))
      {
         if( softwareList.get( index).getReleaseName().equals( release))
         {
            software = softwareList.get( index) ;
         }

         index++ ;
      }
      return( software) ;
   }

   /**
    * Return the software information list
    * @return the software information list
    */
   public List<Software> getSoftwareList()
   // -------------------------------------
   {
      // This is the internal list itself, so changes made by the caller change this object.
      return( softwareList) ;
   }

   /**
    *  Return the software path within the site
    * @return the software path within the site
    */
   public String getSoftwarePath()
   {
      // No separator is inserted: common path "a/b/" plus sub-path "fw/" gives "a/b/fw/".
      return( siteAccess.getCommonPath() + softwareSubPath) ;
   }

   /**
    * Return the data base list item by the position
    * @param index position of the element to get
    * @return the data base list item by the position
    */
   public DataBase getDataBase( int index)
   // -------------------------------------
   {
      DataBase ret = null ;

      if(( index >= 0) && ( index < dataBaseList.size()))
      {
         ret = dataBaseList.get( index) ;
      }

      return( ret) ;
   }

   /**
    * Search data base information in the file by the Release Name
    * @param release release name to find
    * @return null if not found in the updater file
    */
   public DataBase getDataBase( String release)
   // ----------------------------------------------
   {
      int index ;
      DataBase dataBase = null ;

      index = 0 ;
      while(( index < dataBaseList.size()) && ( dataBase == null))
      {
         if( dataBaseList.get( index).getReleaseName().equals( release))
         {
            dataBase = dataBaseList.get( index) ;
         }

         index++ ;
      }
      return( dataBase) ;
   }

   /**
    * Return the file list for data bases
    * @return the file list for data bases
    */
   public List<DataBase> getDataBaseList()
   // -------------------------------------
   {
      return( dataBaseList) ;
   }

   /**
    *  Return the database path within the site
    * @return the database path within the site
    */
   public String getDataBasePath()
   {
      return( siteAccess.getCommonPath() + dataBaseSubPath) ;
   }

   /**
    * Return the firmware list item by the position
    * @param index position of the element to get
    * @return the firmware list item by the position
    */
   public Firmware getFirmware( int index)
   {
      Firmware ret = null ;

      if(( index >= 0) && ( index < firmwareList.size()))
      {
         ret = firmwareList.get( index) ;
      }

      return( ret) ;
   }

   /**
    * Search firmware information in the file by the Release Name
    * @param release release name to find
    * @return null if not found in the updater file
    */
   public Firmware getFirmware( String release)
   // ----------------------------------------------
   {
      int index ;
      Firmware firmwareTemp ;
      Firmware firmware = null ;
      String patchName ;
      String releaseName ;
      String releaseOnly ;
      String rcSuffix ;
      int listSize ;
      int stringPos ;

      index = 0 ;

      listSize = firmwareList.size() ;

      // First pass: a firmware with a patch is matched only by its patch name, and one without a
      // patch by its release name.
      while(( index < listSize) && ( firmware == null))
      {
         firmwareTemp = firmwareList.get( index) ;
         patchName = firmwareTemp.getPatchName() ;

         if(( patchName.isEmpty () && firmwareTemp.getReleaseName().equals( release)) ||
            ( patchName.equals( release))                               )
         {
            firmware = firmwareTemp ;
         }

         index++ ;
      }

      // Exception for Patch versions
      if( firmware == null)
      {
         // release must contain a '.', otherwise lastIndexOf gives -1 and substring throws.
         // Example: "4.1.3" gives releaseOnly "4.1.0" and rcSuffix ".3".
         stringPos = release.lastIndexOf(".") ;
         releaseOnly = release.substring( 0, stringPos) + ".0" ;
         rcSuffix  = release.substring( stringPos) ;

         // An RC tag in the last field is carried over, so "4.1.3RC2" gives releaseOnly
         // "4.1.0RC2".
         stringPos = rcSuffix.lastIndexOf( "RC") ;
         if( stringPos != -1)
         {
            releaseOnly += rcSuffix.substring( stringPos) ;
         }

         for( index = 0; index < listSize && firmware == null; index++)
         {
            firmwareTemp = firmwareList.get( index) ;
            patchName = firmwareTemp.getPatchName() ;
            releaseName = firmwareTemp.getReleaseName() ;

            // The second pass accepts an exact release match, or a pack built on releaseOnly whose
            // patch name sorts after the requested release. compareTo compares strings character
            // by character, not numerically.
            if(( releaseName.equals( release))                                ||
               ( releaseName.equals( releaseOnly) && patchName.compareTo( release) > 0))
            {
               firmware = firmwareTemp ;
            }
         }
      }

      return( firmware) ;
   }

   /**
    * Return the file list for firmware
    * @return the file list for firmware
    */
   public List<Firmware> getFirmwareList()
   // --------------------------------------
   {
      return( firmwareList) ;
   }

   /**
    * @return a list of firmware families from firmware lists
    */
   public List<String> getFirmwareFamilyList()
   // -----------------------------------------------
   {
      List<String> firmwareFamilyList = new ArrayList<String>() ;

      for( Firmware firmware : firmwareList)
      {
         // Keeps each family once, in first-seen order.
         if( !firmwareFamilyList.contains( firmware.getFamily()))
         {
            firmwareFamilyList.add( firmware.getFamily()) ;
         }
      }

      return( firmwareFamilyList) ;
   }

   /**
    * @param family family name to search
    * @return a list of firmware for a given family
    */
   public List<Firmware> getFirmwareList( String family)
   // ---------------------------------------------------
   {
      List<Firmware> resultFirmwareList = new ArrayList<Firmware>() ;

      for( Firmware firmware : firmwareList)
      {
         if( firmware.getFamily().equals( family))
         {
            resultFirmwareList.add( firmware) ;
         }
      }

      return( resultFirmwareList) ;
   }

   /**
    * Get a list of firmware with the base name for a useable data base (old downnload mode)
    * @param family family name to search
    * @param computerFile computer status
    * @param isForCurrDb true = current data base, false = default data base name
    * @return a list of firmware base name for a given family
    */
   public List<String> getFirmwareNameList( String family, ComputerFile computerFile, boolean isForCurrDb)
   // -----------------------------------------------------------------------------------------------------
   {
      List<String> resultFirmwareNameList = new ArrayList<String>() ;
      Firmware computerFirmware ;
      String databaseName ;
      String patchFwName ;

      if( isForCurrDb)                       // Search data for current data base
      {
         databaseName = computerFile.getCurrentDataBaseName() ;
      }
      else                                   // Search data for default data base name
      {
         databaseName = computerFile.getDefaultDataBaseName() ;
      }

      for( Firmware firmware : firmwareList)
      {
         if( firmware.getFamily().equals( family) && firmware.isOnDataBaseList( databaseName))
         {
            // Firmware listed as supported on data base "DB.4.0.161" is handled in the old
            // download mode, which uses two directories.
            boolean oldDownloadMode = firmware.isOnSupportedDataBaseList( MinDBVersionForNewDirMode) ;

            // With a patch, the patch base name is always listed; without one, only the release
            // base name is listed.
            if( ! firmware.getPatchFwName().isEmpty ())
            {
               patchFwName = firmware.getPatchFwName() ;
               resultFirmwareNameList.add( patchFwName) ;      // Always the default case : add Patch Base Firmware

               if( oldDownloadMode)                       // 2 directories are used for download so maybe we want a previous Base version
               {
                  // Installed firmware of the same release adds a second name: its own patch name
                  // when it has one that differs from the pack's, otherwise its release name.
                  computerFirmware = computerFile.getFirmwareLegacy( firmware.getReleaseName()) ;
                  if( computerFirmware != null)
                  {
                     if( ! computerFirmware.getPatchFwName ().isEmpty ())    // Compare with the Installed Patch Firmware
                     {
                        if( ! computerFirmware.getPatchFwName ().equals( patchFwName))
                        {
                           resultFirmwareNameList.add( computerFirmware.getPatchFwName ()) ;     // If different, keep both value.
                        }
                     }
                     else                                                              // Compare with the Installed Base Firmware
                     {
                        resultFirmwareNameList.add( computerFirmware.getReleaseFwName ()) ;

                     }
                  }
               }
            }
            else
            {
               resultFirmwareNameList.add( firmware.getReleaseFwName ()) ;
            }
         }
      }

      return( resultFirmwareNameList) ;
   }

   /**
    *  Return the firmware path within the site
    * @return the firmware path within the site
    */
   public String getFirmwarePath()
   {
      return( siteAccess.getCommonPath() + firmwareSubPath) ;
   }

   /**
    * Return the snippet list item by the position
    * @param index position of the element to get
    * @return the snippet list item by the position
    */
   public PackComponent getSnippet( int index)
   {
      PackComponent ret = null ;

      if(( index >= 0) && ( index < snippetList.size()))
      {
         ret = snippetList.get( index) ;
      }

      return( ret) ;
   }

   /**
    * Search snippet information in the file by the Release Name
    * @param release release name to find
    * @return null if not found in the updater file
    */
   public PackComponent getSnippet( String release)
   // ----------------------------------------------
   {
      PackComponent component ;
      PackComponent componentTemp ;
      int   index ;

      component = null ;

      index = 0 ;
      while( ( index < snippetList.size()) && ( component== null))
      {
         componentTemp = snippetList.get( index) ;
         // Matches an exact release or patch name, or a release strictly between the release name
         // and the patch name in string order. Example: release "1.0.0" with patch "1.0.3" matches
         // "1.0.2".
         if(( componentTemp.getReleaseName().equals( release))    ||
            ( componentTemp.getPatchName().equals( release))      ||
            ( (0 > componentTemp.getReleaseName().compareTo( release)) &&
              (0 < componentTemp.getPatchName().compareTo( release)))
           )
         {
            component= snippetList.get( index) ;
         }

         index++ ;
      }
      return( component) ;
   }

   /**
    * Return the file list for snippets
    * @return the file list for snippets
    */
   public List<PackComponent> getSnippetList()
   // -----------------------------------------
   {
      return( snippetList) ;
   }

  /**
    * @param family family name to search
    * @return a list of snippets for a given family
    */
   public List<PackComponent> getSnippetList( String family)
   // ---------------------------------------------------
   {
      List<PackComponent> resultSnippetList = new ArrayList<PackComponent>() ;

      for( PackComponent component : snippetList)
      {
         if( component.getFamily().equals( family))
         {
            resultSnippetList.add( component) ;
         }
      }

      return( resultSnippetList) ;
   }

   /**
    *  Return the snippet path within the site
    * @return the snippet path within the site
    */
   public String getSnippetPath()
   {
      return( siteAccess.getCommonPath() + snippetSubPath) ;
   }

   /**
    * Add an element to the software information list
    * @param software new software information
    */
   public void addSoftware( Software software)
   // -------------------------------------
   {
      softwareList.add( software) ;
   }

   /**
    * Add an element to the data base information list
    * @param dataBase new data base information
    */
   public void addDataBase( DataBase dataBase)
   // --------------------------------------------
   {
      dataBaseList.add( dataBase) ;
   }

   /**
    * Add all software nodes for the current XML document
    * @param xmlFileManage XMl management
    */
   private void addAllSoftwareNodes( XmlFileManage xmlFileManage)
   // ----------------------------------------------------------
   {
      Node node ;
      Software softConfig ;
      int counter ;

      for( counter = 0; counter < softwareList.size(); counter++)
      {
         softConfig = softwareList.get( counter) ;
         node = softConfig.addNode( xmlFileManage.getDocument()) ;
         xmlFileManage.getRoot().appendChild( node) ;
      }
   }

   /**
    * Add all data base nodes for the current XML document
    * @param xmlFileManage XMl management
    */
   private void addAllDataBaseNodes( XmlFileManage xmlFileManage)
   // ------------------------------------------------------------
   {
      Node node ;
      DataBase database ;
      int counter ;

      for( counter = 0; counter < dataBaseList.size(); counter++)
      {
         database = dataBaseList.get( counter) ;
         node = database.addNode( xmlFileManage.getDocument()) ;
         xmlFileManage.getRoot().appendChild( node) ;
      }
   }

   /**
    * Fill all information from the current XML file
    * @param document XML document to check
    * @return true if the file is compliant
    */
   private boolean readFileInformations( Document document)
   // -------------------------------------------------------
   {
      NodeList rootNodeList ;

      rootNodeList = document.getElementsByTagName( Element_AllPackagesRootCte) ;
      // Several Packages elements are merged into the same lists, and correlations run once after
      // all of them are read.
      if( rootNodeList.getLength() != 0)
      {
         for( int index = 0; index < rootNodeList.getLength(); index++)
         {
            getPackagesNode( rootNodeList.item( index)) ;
         }

         correlations();   // Compute internal lists
      }

      return( true) ;   // Always run - no null file...
   }

   /**
    * Fill local configuration from a full packages node
    * @param node Node to get information
    */
   private void getPackagesNode( Node node)
   // ---------------------------------------
   {
      Node subNode ;
      NodeList nodeList ;
      int counter ;
      SiteAccess siteAccessElement ;

      nodeList = node.getChildNodes() ;

      for( counter = 0; counter < nodeList.getLength(); counter++)
      {
         subNode = nodeList.item( counter) ;

         // Children with any other name, including whitespace text nodes, are ignored.
         switch( subNode.getNodeName())
         {
            case Element_SiteAccessCte:
               siteAccessElement = new SiteAccess( subNode) ;
               // A non-compliant SiteAccess keeps the previous value; with several compliant ones,
               // the last one wins.
               if( siteAccessElement.isCompliant())
               {
                  siteAccess = siteAccessElement ;
               }
               break ;

            case Element_AllSoftUpdatesCte:
               getAllSoftware( subNode) ;
               break ;

            case Element_AllDataBaseCte:
               getAllDataBase( subNode) ;
               break ;

            case Element_AllFirmwareCte:
               getAllFirmware( subNode) ;
               break ;

            case Element_AllSnippetCte:
               getAllSnippet( subNode) ;
               break ;
         }
      }
   }

   /**
    * Get all Software nodes
    * @param node Node to get information
    */
   private void getAllSoftware( Node node)
   // -----------------------------------------
   {
      NodeList subNodeList ;
      Node subNode ;
      NamedNodeMap nodeMap ;
      int counter ;
      Software software ;

      nodeMap = node.getAttributes() ;
      // A later group carrying SiteSubPath overrides an earlier value; without the attribute the
      // current value stays.
      if( nodeMap.getNamedItem( Attribute_SiteSubPathCte) != null)
      {
         softwareSubPath = nodeMap.getNamedItem( Attribute_SiteSubPathCte).getNodeValue() ;
      }

      subNodeList = node.getChildNodes() ;

      for( counter = 0; counter < subNodeList.getLength(); counter++)
      {
         subNode = subNodeList.item( counter) ;

         if( subNode.getNodeName().equals( Element_SoftwareCte))
         {
            software = new Software( subNode) ;
            // Non-compliant entries are dropped without any error.
            if( software.isCompliant())
            {
               softwareList.add( software) ;
            }
         }
      }
   }

   /**
    * Get all the data base node
    * @param node Node to get information
    */
   private void getAllDataBase( Node node)
   // ---------------------------------------
   {
      NodeList subNodeList ;
      Node subNode ;
      NamedNodeMap nodeMap ;
      int counter ;
      DataBase dataBase ;

      nodeMap = node.getAttributes() ;
      if( nodeMap.getNamedItem( Attribute_SiteSubPathCte) != null)
      {
         dataBaseSubPath = nodeMap.getNamedItem( Attribute_SiteSubPathCte).getNodeValue() ;
      }

      subNodeList = node.getChildNodes() ;

      for( counter = 0; counter < subNodeList.getLength(); counter++)
      {
         subNode = subNodeList.item( counter) ;

         if( subNode.getNodeName().equals( Element_DataBaseCte))
         {
            dataBase = new DataBase( subNode) ;
            if( dataBase.isCompliant())
            {
               dataBaseList.add( dataBase) ;
            }
         }
      }
   }

   /**
    * Get all Firmware nodes
    * @param node Node to get information
    */
   private void getAllFirmware( Node node)
   // -----------------------------------------
   {
      NodeList subNodeList ;
      Node subNode ;
      NamedNodeMap nodeMap ;
      int counter ;
      Firmware firmware ;

      nodeMap = node.getAttributes() ;
      if( nodeMap.getNamedItem( Attribute_SiteSubPathCte) != null)
      {
         firmwareSubPath = nodeMap.getNamedItem( Attribute_SiteSubPathCte).getNodeValue() ;
      }

      subNodeList = node.getChildNodes() ;

      for( counter = 0; counter < subNodeList.getLength(); counter++)
      {
         subNode = subNodeList.item( counter) ;

         if( subNode.getNodeName().equals( Element_FirmwareCte))
         {
            firmware = new Firmware( subNode) ;
            if( firmware.isCompliant())
            {
               firmwareList.add( firmware) ;
            }
         }
      }
   }

   /**
    * Get all the snippet node
    * @param node Node to get information
    */
   private void getAllSnippet( Node node)
   // ---------------------------------------
   {
      NodeList subNodeList ;
      Node subNode ;
      NamedNodeMap nodeMap ;
      int counter ;
      PackComponent snippet ;

      nodeMap = node.getAttributes() ;
      if( nodeMap.getNamedItem( Attribute_SiteSubPathCte) != null)
      {
         snippetSubPath = nodeMap.getNamedItem( Attribute_SiteSubPathCte).getNodeValue() ;
      }

      subNodeList = node.getChildNodes() ;

      for( counter = 0; counter < subNodeList.getLength(); counter++)
      {
         subNode = subNodeList.item( counter) ;

         if( subNode.getNodeName().equals( Element_SnippetCte))
         {
            snippet = new PackComponent( subNode) ;
            if( snippet.isCompliant())
            {
               snippetList.add( snippet) ;
            }
         }
      }
   }

   /**
    * Fill the correlations between Firmwares and Database list
    */
   private void correlations()
   // -------------------------
   {
      boolean found;

      for( Firmware firmware : firmwareList)
      {
         // Only firmware without an explicit data base release is correlated. The first accepting
         // data base in list order becomes its release, and every accepting data base is added to
         // its list.
         if( firmware.getDataBaseRelease().isEmpty())
         {
            found = false ;

            for( DataBase clDataBase : dataBaseList)
            {
               if( clDataBase.checkFirmware( firmware))
               {
                  if( ! found)
                  {
                      firmware.setDabaBaseRelease( clDataBase.getReleaseName()) ;
                     found = true ;
                  }

                  firmware.addToDataBaseList( clDataBase.getReleaseName());
               }
            }
         }
      }
   }


/* -------------------------------------- Factorised internal class hereafter ---------------------------------------------------------------- */
/**
 * Site Access class
 */
public class SiteAccess
{
/* ----------------------------------------------------- Class Private Variable hereafter ---------------------------------------------------------- */
   private String   urlName = "";
   private String   siteRoot = "";
   private boolean  compliant = true ;

   /**
    * Constructor for Site Access Information from its XML node
    */
   private SiteAccess( Node node)
   // ----------------------------
   {
      NamedNodeMap nodeMap;

      nodeMap = node.getAttributes() ;
      if( nodeMap.getNamedItem( Attribute_UrlCte) != null)
      {
         urlName = nodeMap.getNamedItem( Attribute_UrlCte).getNodeValue() ;
      }

      if( nodeMap.getNamedItem( Attribute_SiteRootCte) != null)
      {
         siteRoot = nodeMap.getNamedItem( Attribute_SiteRootCte).getNodeValue() ;
      }

    // A missing attribute counts as empty, so both Url and SiteRoot are needed for the site to be
    // kept.
    if( urlName.isEmpty() || siteRoot.isEmpty())
    {
        compliant = false ;
    }
   }

   /**
    * @return the compliant status of the file definition (File Compliant, but some internal element maybe rejected)
    */
   private boolean isCompliant()
   // --------------------------
   {
      return( compliant) ;
   }

   /**
    * Get the path name of the file site
    * @return the path name of the file site
    */
   public String getSiteName()
   // -------------------------
   {
      return( urlName) ;
   }

   /**
    * Return the path name for all file access (Site + root)
    * @return the path name for all file access (Site + root)
    */
   public String getCommonPath()
   // ---------------------------
   {
      // No separator is inserted, so each attribute must carry its own slashes.
      return( urlName + siteRoot) ;
   }

   /**
    * Add this siteAccess node
    * @param document XML document
    * @return node added
    */
   private Node addNode( Document document)
   // ---------------------------------------
   {
      Element nodeElement ;

      nodeElement = document.createElement( Element_SiteAccessCte) ;

      nodeElement.setAttribute( Attribute_UrlCte, urlName) ;
      nodeElement.setAttribute( Attribute_SiteRootCte, siteRoot) ;

      Node node = document.appendChild( nodeElement) ;
      return( node) ;
   }
}

}
