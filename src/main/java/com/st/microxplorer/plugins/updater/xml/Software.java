/*
 * Software holds one pack's release and optional patch, read from or written as a Software XML
 * element that wraps a PackDescription child and an optional DataBaseRelease child, plus per-pack
 * update state. checkPresence and checkUpdate compare this pack with candidate Software objects
 * and record the outcome in fields. The release-update and patch-update getters then read the
 * candidates that checkUpdate recorded, so they must follow it, and clearCheckUpdate resets that
 * state before a new round. Download file names are built from the package type and version.
 */
package com.st.microxplorer.plugins.updater.xml;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
  * <p>This class defines a Software.</p>
  *
  */
public class Software extends PackDescription implements UpdtXmlConstants, EngineConstants {
    
    /**
     * Only stored and returned here; every constructor starts it as false.
     */
    private boolean selectedForUpdate;
    /**
     * Result of the last checkPresence call that matched; a call with no match leaves the previous
     * value, and 0 means none has matched yet.
     */
    private int checkPresence;
    /**
     * Bit set of CheckUpdate_ flags OR-ed in by checkUpdate; bits only accumulate until
     * clearCheckUpdate zeroes them.
     */
    private int checkUpdate;
    private int downloadType;
    /**
     * Newer release recorded by checkUpdate; once set, later candidates of other releases are
     * ignored until clearCheckUpdate.
     */
    private Software releaseSoftware;
    /**
     * Patch candidate recorded by checkUpdate for this same release; a later qualifying candidate
     * replaces it.
     */
    private Software patchSoftware;
    private DataBaseRelease dataBaseRelease;

    /**
     * Constructor
     *
     * @param release the name of the release file
     * @param patch the name of the patch file
     */
    public Software(String release, String patch) {
        // Downloads start as DownLoadType_None, with no update candidates and no database release.
        super(release, patch);
        selectedForUpdate = false;
        checkPresence = 0;
        checkUpdate = 0;
        downloadType = DownLoadType_None;
        releaseSoftware = null;
        patchSoftware = null;
        dataBaseRelease = null;
    }
    
    /**
     * Constructor
     *
     * @param packDescription the pack description to copy
     */
    public Software(PackDescription packDescription) {
        // Copies only the pack fields; all update state starts reset, as in the other
        // constructors.
        super(packDescription);
        selectedForUpdate = false;
        checkPresence = 0;
        checkUpdate = 0;
        downloadType = DownLoadType_None;
        releaseSoftware = null;
        patchSoftware = null;
        dataBaseRelease = null;
    }
   
    /**
     * Constructor
     *
     * @param node XML node containing the Software information
     */
    public Software(Node node) {
        // The parent's no-argument constructor runs first, so release, patch, status and note keep
        // their defaults unless a PackDescription child below fills them.
        selectedForUpdate = false;
        checkPresence = 0;
        checkUpdate = 0;
        downloadType = DownLoadType_None;
        releaseSoftware = null;
        patchSoftware = null;
        dataBaseRelease = null;

        NodeList subNodeList = node.getChildNodes();
        for (int counter = 0 ; counter < subNodeList.getLength(); counter++) {
            Node subNode = subNodeList.item(counter);
            String subNodeName = subNode.getNodeName();

            if (subNodeName.equals("PackDescription")) {
                // Each PackDescription child is parsed into the inherited fields, so when several
                // are present later ones overwrite what earlier ones set.
                super.getNode(subNode);
            }
            // A DataBaseRelease child without a ReleaseMax value is dropped, leaving
            // dataBaseRelease null.
            if (subNodeName.equals("DataBaseRelease")) {
                DataBaseRelease dataBaseRel = new DataBaseRelease(subNode);
                if (dataBaseRel.isCompliant()) {
                    dataBaseRelease = dataBaseRel;
                }
            }
        }
    }

     /**
     * Check if the two softwares have the same release and patch
     *
     * @param software another Software
     * @return true is the two objects are equal, false otherwise
     */
    public boolean equals(Software software) {
        boolean retStatus = false;
 
        // Names are compared with any -SNAPSHOT text removed, so a snapshot and a final build of
        // the same release and patch count as equal.
        if ((software != null) && (isSameReleasePatch(software))) {
            retStatus = true;
        }
        
        return retStatus;
    }
    
    /**
     * Check whether the given software is the same release, and record
     * whether the patch is the same too
     *
     * @param software the Software to check
     * @return true if the given software is the same release, false otherwise
     */
    public boolean checkPresence(Software software) {
        boolean retStatus = false;

        if ((software != null) && (isSameRelease(software))) {
            // 2: same release and patch, 1: same release only
            if (isSameReleasePatch(software)) {
                this.checkPresence = 2;
            } else {
                this.checkPresence = 1;
            }
            retStatus = true;
        }
        return retStatus;
    }
    
    public int getCheckPresence() {
        return this.checkPresence;
    }
    
     /**
     * Compare with another Software
     *
     * @param object the object to compare with
     * @return 0 if same release and patch, 1 if this one is newer, -1 otherwise
     */
    public int compareTo(Object object) {
        int retValue = -1;
        
        // A null or non-Software argument sorts as older, with -1.
        if ((object != null) && ( object instanceof Software)) {
            Software software = (Software) object;
            // The static type Software makes this call resolve to the parent's
            // compareTo(PackDescription) overload, not back to this method, so there is no
            // recursion.
            retValue = this.compareTo(software);
        }
        return retValue;
    }
    
    public int checkUpdate(Software software) {
        // Candidates of another package type, meaning the release-name text before its first dot,
        // are ignored.
        if ((software != null) && (getPackageType().equals(software.getPackageType()))) {
            if (this.isSameRelease(software)) {
                // Only a pack without a patch can get a patch update; its patch number is then 0,
                // so a candidate with patch number 3 qualifies, sets the flag and is recorded.
                if (this.getPatchName().isEmpty()) {
                    if (software.getPatchNumber() > this.getPatchNumber()) {
                        // patch update flag
                        checkUpdate |= CheckUpdate_SWPatch;
                        patchSoftware = software;
                    }
                }    
            } else if (releaseSoftware == null) {    
                // Because of the null check above, only the first newer release is kept.
                if (software.getReleaseNumber() > this.getReleaseNumber()) {
                    // release update flag
                    checkUpdate |= CheckUpdate_SWChange;
                    releaseSoftware = software;
                }
            }
        }
        // Returns the accumulated flags, not only those set by this call.
        return checkUpdate;
    }

    public int getCheckUpdate() {
        return checkUpdate;
    }
    
    /**
     * Clears the flags and both candidates so a new round of checkUpdate calls starts fresh;
     * checkPresence keeps its value.
     */
    public void clearCheckUpdate() {
        checkUpdate = 0;
        releaseSoftware = null;
        patchSoftware = null;
    }
    
     public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getDownLoadType() {
        return this.downloadType;
    }
    
    public String getSoftwareName() {
        return super.getPackageType();
    }

    /**
     * For an MX pack whose version is 4.20.0, the dots are dropped, giving the MX prefix followed
     * by "mx_v4200.zip".
     */
    public String getReleaseFileName() {
        String releaseFileName = getFileNameHeader();
        releaseFileName += getReleaseVersion().replace(".", "") + ".zip";
        return releaseFileName;
    }
    
    /**
     * Reads releaseSoftware with no null check, so it needs a prior checkUpdate that set
     * CheckUpdate_SWChange; the other release-update getters share this precondition.
     */
    public String getReleaseUpdate() {
        return releaseSoftware.getReleaseName();
    }
    
    public String getReleaseUpdateSize() {
        return releaseSoftware.getReleaseSize();
    }
    
    public Software getReleaseUpdateSoftware() {
        return releaseSoftware;
    }

    public FileInformation getReleaseUpdateFileInformation() {
        return releaseSoftware.getReleaseFileInformation();
    }

    public Note getReleaseUpdateNote() {
        return releaseSoftware.getNote();
    }
    
    public String getPatchFileName() {
        String patchFileName = getFileNameHeader();
        patchFileName += getPatchVersion().replace(".", "") + ".zip";
        return patchFileName;
    }
    
    /**
     * Unlike the release-update getters, this one and the size and note getters return an empty
     * string or null when no patch candidate was recorded.
     */
    public String getPatchUpdate() {
        String retValue = "";
        if (patchSoftware != null) {
            retValue = patchSoftware.getPatchName();
        }
        return retValue;
    }
    
    public String getPatchUpdateSize() {
        String retValue = "";
        if (patchSoftware != null) {
            retValue = patchSoftware.getPatchSize();
        }
        return retValue;
    }
    
    public Software getPatchUpdateSoftware() {
        return patchSoftware;
    }
    
    public Note getPatchUpdateNote() {
        Note note = null;
        if (patchSoftware != null) {
            note = patchSoftware.getNote();
        }
        return note;
    }

    /**
     * Unlike getPatchUpdate, this one reads patchSoftware with no null check, so it needs
     * CheckUpdate_SWPatch to have been set first.
     */
    public FileInformation getPatchUpdateFileInformation() {
        return patchSoftware.getPatchFileInformation();
    }

    public void setSelectedForUpdate(boolean selectedForUpdate) {
        this.selectedForUpdate = selectedForUpdate;
    }

    public boolean isSelectedForUpdate() {
        return this.selectedForUpdate;
    }
    
    public void setDataBase(DataBaseRelease dataBaseRelease) {
        this.dataBaseRelease = dataBaseRelease;
    }
    
    public DataBaseRelease getDataBase() {
        return this.dataBaseRelease;
    }
    
     /**
      * Returns an empty string when no database release is attached.
      */
     public String getDataBaseMaxVersion() {
        if (this.dataBaseRelease != null) {
            return this.dataBaseRelease.getMaxVersion();
        }  else {
            return "";
        }
    }
    
    /**
     * Add a node of XML file that represents the current Software.
     *
     * @param document XML document
     * @return DOM node describing the software
     */
    @Override
    public Node addNode(Document document)  {
        // Create the element Software
        Element nodeElement = document.createElement("Software");
        // The parent builds the PackDescription element; appending it here places it under the
        // Software element, since DOM appendChild detaches a node from any current parent first.
        Node subNode = super.addNode(document);
        nodeElement.appendChild(subNode);

        if (this.dataBaseRelease != null) {
            subNode = dataBaseRelease.addNode(document);
            nodeElement.appendChild(subNode);
        }
        Node node = document.appendChild(nodeElement);
        return node;
    }
    
    private String getFileNameHeader() {
        String fileNameHeader = "";
        String packType = this.getSoftwareName();
        
        // getPackageType gives an empty string when the release name has no dot, and that case
        // falls back to MX.
        if ((packType == null) || (packType.isEmpty())) {
            packType = "MX";
        }
        // UP, MX and any unlisted type share the first prefix; only SX and MF get their own.
        switch (packType) {
            case "UP":
            default:
            case "MX":
                fileNameHeader = "stm32cube_";
                break;
            case "SX":
                fileNameHeader = "stm8cube_";
                break;
            case "MF":
                fileNameHeader = "stmcufinder_";
                break;
        }
        // The type is lowercased after the prefix, so SX yields the SX prefix followed by "sx_v".
        fileNameHeader += packType.toLowerCase() + "_v";
        return fileNameHeader;
    }
        
    /**
     * Inner, non-static class, so it can only be created through an enclosing Software instance;
     * it holds the ReleaseMax and ReleaseMin version strings.
     */
    public class DataBaseRelease implements UpdtXmlConstants {
        
        private String maxVersion;
        private String minVersion;
        private boolean compliant;
        
        public DataBaseRelease (String maxVersion , String minVersion) {
            compliant = true;
            this.maxVersion = maxVersion;
            this.minVersion = minVersion;
         }
       
        public DataBaseRelease (Node node) {
            compliant = true;
            maxVersion = "";
            minVersion = "";
            
            NamedNodeMap nodeMap = node.getAttributes();

            if (nodeMap.getNamedItem("ReleaseMax") != null) {
                maxVersion = nodeMap.getNamedItem("ReleaseMax").getNodeValue();
            }
            // ReleaseMax is required: without it the element is marked non-compliant and
            // ReleaseMin is not read.
            if (!maxVersion.isEmpty()) {         
                if (nodeMap.getNamedItem("ReleaseMin") != null) {
                    minVersion = nodeMap.getNamedItem("ReleaseMin").getNodeValue();
                }  
            } else {
                compliant = false;
            }
        }

        public boolean isCompliant() {
            return this.compliant;
        }
        
        public String getMaxVersion() {
            return this.maxVersion;
        }

        public void setMaxVersion(String maxVersion) {
            this.maxVersion = maxVersion;
        }
        
        public String getMinVersion() {
            return this.minVersion;
        }

        public void setMinVersion(String minVersion) {
            this.minVersion = minVersion;
        }
        
           
        /**
         * Add a node of XML file that represents the current Database Release.
         *
         * @param document XML document
         * @return DOM node describing the database release
         */
        public Node addNode(Document document)  {

            // Create the element Database Release
            Element nodeElement = document.createElement("DataBaseRelease");

            // Add the attributes
            nodeElement.setAttribute("ReleaseMax", this.maxVersion);
            // Both attributes are always written, even when a value is empty, unlike the optional
            // attributes of PackDescription.
            nodeElement.setAttribute("ReleaseMin", this.minVersion);

            Node node = document.appendChild(nodeElement);

            return node;
        }
    }
}
