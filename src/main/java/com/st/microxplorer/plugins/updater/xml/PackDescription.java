package com.st.microxplorer.plugins.updater.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
  * <p>This class defines a Pack Description object.</p>
  *
  */
public class PackDescription implements UpdtXmlConstants {
    // All class variables are private
    private FileInformation release = null;
    /**
     * patch stays null when there is no patch file. The patch getters then return an empty string
     * or 0 rather than failing.
     */
    private FileInformation patch = null;
    private String status = "";
    private Note note = null;
    private String installationPath = "";
    /**
     * Starts true. Only the copy constructor, the node constructor and getNode can clear it.
     */
    private boolean compliant = true;

    /**
     * Empty contructor
     */
    public PackDescription() {
    }

    /**
     * Constructor
     *
     * @param release the string containing the name of the release file
     * @param patch the string containing the name of the patch file
     */
    public PackDescription(String release, String patch) {
        // Only release and patch are set here. Status and installation path keep their empty
        // defaults, and compliant stays true.
        this.release = new FileInformation(release);
        // An empty patch name leaves patch null, the same as having no patch. A null patch name
        // throws on isEmpty.
        if (!patch.isEmpty()) {
            this.patch = new FileInformation(patch);
        }
    } 
    
    /**
     * Constructor
     *
     * @param release the string containing the name of the release file
     * @param patch the string containing the name of the patch file
     * @param note the Note object
     */
    public PackDescription(String release, String patch, Note note) {
        this.release = new FileInformation(release);
        // Same rule as the two-argument constructor: an empty patch name means no patch.
        if (!patch.isEmpty()) {
            this.patch = new FileInformation(patch);
        }
        this.note = note;
    } 
    
    /**
     * Constructor
     *
     * @param packDescription Pack description
     */
    public PackDescription(PackDescription packDescription) {
        // The fields are copied as references, so the copy shares the same FileInformation and
        // Note objects. Renaming the release through one object renames it in the other.
        if (packDescription.release != null) {
            this.release = packDescription.release;
            this.patch = packDescription.patch;
            this.status = packDescription.status;
            this.note = packDescription.note;
            this.compliant = packDescription.compliant;
            this.installationPath = packDescription.installationPath;
        } else {
            // A source without a release yields a non-compliant copy whose release stays null. The
            // release getters must not be called on it.
            this.compliant = false;
        }        
    }
    
    /**
     * Constructor
     *
     * @param node XML node containing a Pack Description
     */
    public PackDescription(Node node) {
        // The node name must match exactly. Any other element leaves the object non-compliant with
        // release null.
        if (node.getNodeName().equals("PackDescription")) {
            getNode(node);
        } else {
            this.compliant = false;
        }            
    }
    
    /**
     * Check if the Pack Description element is compliant
     *
     * @return true is the XML element is compliant, false otherwise
     */
    public boolean isCompliant() {
        return this.compliant;
    }

    /**
     * Set the intallation path for this Pack Description element
     *
     * @param installPath the installation path of the Pack
     */
    public void setInstallPath(String installPath) {
        this.installationPath = installPath;
    }
    
    /**
     * Get the intallation path for this Pack Description element
     *
     * @return the installation path of the Pack
     */
    public String getInstallPath() {
        return this.installationPath;
    }
    
    /**
     * Set the name of the release file
     *
     * @param release the string containing the name of the file
     */
    public void setReleaseName(String release) {
        // This renames the existing release object, so release must already exist.
        this.release.setName(release);
    } 
    
    /**
     * Get the name of the release file
     *
     * @return the string containing the name of the file
     */
    public String getReleaseName() {
        return this.release.getName();
    } 
    
    /**
     * Get the release size 
     *
     * @return the size of the release
     */
    public String getReleaseSize() {
        return this.release.getSize();
    } 
    
    /**
     * Get the release size in bytes
     *
     * @return the size of the release
     */
    public float getReleaseSizeBytes() {
        return this.release.getSizeBytes();
    } 

    /**
     * Get the release MD5
     *
     * @return the MD5 of the release
     */
    public String getReleaseMD5() {
        return this.release.getMD5();
    } 

    /**
     * Get the release version
     *
     * @return the version string of the release
     */
    public String getReleaseVersion() {
        return this.release.getVersion();
    } 
    
    /**
     * Get the release number
     *
     * @return the number based on the version string
     */
    public long getReleaseNumber() {
        return this.release.getNumber();
    } 
    
    /**
     * Get the Release File Information
     *
     * @return the FileInformation object linked to the release
     */
    public FileInformation getReleaseFileInformation() {
        return this.release;
    } 
    
    /**
     * Check if two releases are same releases
     *
     * @param packDescription the Pack Description to check
     * @return true if the given Pack Description element is same release
     */
    public boolean isSameRelease(PackDescription packDescription) {
        boolean retStatus = false;
        
        if (packDescription != null) {
            // The -SNAPSHOT suffix is ignored on both sides, so a.b-SNAPSHOT and a.b count as the
            // same release.
            String name = this.release.getName().replace("-SNAPSHOT", "");
            String packName = packDescription.getReleaseName().replace("-SNAPSHOT", "");
            retStatus = name.equals(packName);
        }    
        return retStatus;
    }
    
    /**
     * Check if two releases ad patches are same releases and patches
     *
     * @param packDescription the Pack Description to check
     * @return true if the given Pack Description element is same release and patch
     */
    public boolean isSameReleasePatch(PackDescription packDescription) {
        boolean retStatus = false;
        
        if ((packDescription != null) && (this.isSameRelease(packDescription))) {
            // Without a patch here, the other side matches only if its patch name is also empty.
            // getPatchName returns an empty string when there is no patch.
            if (this.patch == null) {
                retStatus = packDescription.getPatchName().isEmpty();
            } else {
                String name = this.patch.getName().replace("-SNAPSHOT", "");
                String packName = packDescription.getPatchName().replace("-SNAPSHOT", "");
                retStatus = name.equals(packName);
            }
        }    
        return retStatus;
    }
    
    /**
     * Returns 0 for the same release and patch. For the same release, returns 1 only when this
     * patch number is higher. For different releases, returns 1 only when this release number is
     * higher. Every other case returns -1.
     */
    public int compareTo(PackDescription packDescription) {
        int retValue = -1;
        
        if (this.isSameRelease(packDescription)) {
            if (this.isSameReleasePatch(packDescription)) {
                retValue = 0;
            } else if (this.getPatchNumber() > packDescription.getPatchNumber()) { 
                retValue = 1;
            }
        } else if (this.getReleaseNumber() > packDescription.getReleaseNumber()) {
            retValue = 1;
        }
        
        return retValue;
    }
    
    /**
     * Set the patch file name
     *
     * @param patchName the name of the patch file
     */
    public void setPatchName(String patchName) {
        // The patch object is created on first use, so this works on a description built without a
        // patch.
        if (this.patch == null) {
            this.patch = new FileInformation(patchName);
        } else {
            this.patch.setName(patchName);
        }
    }
    
    /**
     * Get the patch file name
     *
     * @return the name of the patch file
     */
    public String getPatchName() {
        if (this.patch != null) {
            return this.patch.getName();
        } else {
            return "";
        }
    }
    
    /**
     * Get the size of the patch file
     *
     * @return patch size
     */
    public String getPatchSize() {
        if (this.patch != null) {
            return this.patch.getSize();
        } else {
            return "";
        }
    }

    /**
     * Get the size of the patch file in bytes
     *
     * @return patch size
     */
    public float getPatchSizeBytes() {
        if (this.patch != null) {
            return this.patch.getSizeBytes();
        } else {
            return 0;
        }
    }

    /**
     * Get the patch file MD5
     *
     * @return patch MD5
     */
    public String getPatchMD5() {
        if (this.patch != null) {
            return this.patch.getMD5();
        } else {
            return "";
        }
    }    
   
    /**
     * Get the patch version
     *
     * @return the version string of the patch
     */
    public String getPatchVersion() {
        if (this.patch != null) {
            return this.patch.getVersion();
        } else {
            return "";
        }
    } 
    
    /**
     * Get the patch number
     *
     * @return the number based on the version string
     */
    public long getPatchNumber() {
        if (this.patch != null) {
            return this.patch.getNumber();
        } else {
            return 0;
        }
    }    
    
    /**
     * Get the Patch File Information
     *
     * @return the FileInformation object linked to the patch
     */
    public FileInformation getPatchFileInformation() {
        return this.patch;
    } 
    
     /**
     * Get the status of the Pack Description element
     *
     * @return the string status of the Pack Description element
     */
    public String getStatus() {
        return status;
    }
    
    /**
     * Set the status of the Pack Description element
     *
     * @param status the status of the pack
     */
    public void setStatus(String status) {
        this.status = status;
    }
    
    /**
     * Check if the Pack Description element is active
     *
     * @return true if the Pack Description is active, false otherwise
     */
    public boolean isStatusActive() {
        // Only the statuses New and Active count as active. An empty status is inactive.
        return ((status.equals("New")) | (status.equals("Active")));
    }
    
    /**
     * Get the package type, i.e. the part of the release name before the first dot
     *
     * @return the package type, or an empty string if the release name has no dot
     */
    public String getPackageType() {
        String typeName = "";
        String releaseName = release.getName();
        // The package type is the text before the first dot, e.g. MX.6.1 gives MX. A release name
        // without a dot gives an empty string.
        int indexStop = releaseName.indexOf(".");
        
        if (indexStop != -1) {
            typeName = releaseName.substring(0,indexStop);
        }
        return typeName;
    }
    
    /**
     * Get the note of the Pack Description element
     *
     * @return the note of the Pack Description element
     */
    public Note getNote() {
        return note;
    }
    
    /**
     * Set the note of the Pack Description element
     *
     * @param note the note of the pack
     */
    public void setNote(Note note) {
        this.note = note;
    }
    
    /**
     * Get the Pack Description element from a node of XML file.
     * If the node is not compliant, then the object is not complete.
     *
     * @param node XML node containing the Pack Description information
     */
    public void getNode(Node node)  {
        String releaseName = "";
        String patchName = "";

        // Only fields whose attributes are present are filled. Fields without an attribute keep
        // whatever value they already had.
        NamedNodeMap nodeMap = node.getAttributes();
        
        if (nodeMap.getNamedItem("Release") != null) { 
            releaseName = nodeMap.getNamedItem("Release").getNodeValue();
            this.release = new FileInformation(releaseName);
        }
        // A missing or empty Release attribute makes the node non-compliant. Every other attribute
        // and all notes are then skipped.
        if (!releaseName.isEmpty()) {
            if (nodeMap.getNamedItem("InstallPath") != null) { 
                this.installationPath = nodeMap.getNamedItem("InstallPath").getNodeValue();
            }
            if (nodeMap.getNamedItem("ReleaseSize") != null) { 
                this.release.setSize(nodeMap.getNamedItem("ReleaseSize").getNodeValue());
            }
            if (nodeMap.getNamedItem("ReleaseMD5") != null) { 
                this.release.setMD5(nodeMap.getNamedItem("ReleaseMD5").getNodeValue());
            }
            if (nodeMap.getNamedItem("Patch") != null) { 
                patchName = nodeMap.getNamedItem("Patch").getNodeValue();
            }
            if (!patchName.isEmpty()) {
                // Patch size and MD5 are read only when a non-empty patch name exists to attach
                // them to.
                this.patch = new FileInformation(patchName);
                if (nodeMap.getNamedItem("PatchSize") != null) { 
                    this.patch.setSize(nodeMap.getNamedItem("PatchSize").getNodeValue());
                }
                if (nodeMap.getNamedItem("PatchMD5") != null) { 
                    this.patch.setMD5(nodeMap.getNamedItem("PatchMD5").getNodeValue());
                }
            }
            if (nodeMap.getNamedItem("Status") != null) { 
                this.status = nodeMap.getNamedItem("Status").getNodeValue();
            }

            NodeList subNodeList = node.getChildNodes();
            for (int counter = 0 ; counter < subNodeList.getLength(); counter++) {
                Node subNode = subNodeList.item(counter);
                String subNodeName = subNode.getNodeName();
                
                // Each compliant Note child replaces the previous one, so the last compliant note
                // wins. Non-compliant notes are dropped.
                if (subNodeName.equals("Note")) {
                    Note curNote = new Note(subNode);
                    if (curNote.isCompliant()) {
                        note = curNote;
                    }
                }
            }
            // Set explicitly because an earlier call may have cleared it.
            this.compliant = true;
        } else {
            this.compliant = false;
        }    
    }

    /**
     * Add a node of XML file that represents the current Pack Description.
     *
     * @param document XML document
     * @return DOM node describing the pack description
     */
    public Node addNode(Document document)  {
      
        // Create the element Pak Description
        Element nodeElement = document.createElement("PackDescription");
        
        // Add the attributes
        nodeElement.setAttribute("Release", release.getName());
        // Optional attributes are written only when non-empty. Reading the node back with getNode
        // leaves them at their empty defaults.
        if (!this.installationPath.isEmpty()) {
            nodeElement.setAttribute("InstallPath", installationPath);
        }
        if (!this.release.getSize().isEmpty()) {
            nodeElement.setAttribute("ReleaseSize", release.getSize());
        }
        if (!this.release.getMD5().isEmpty()) {
            nodeElement.setAttribute("ReleaseMD5", release.getMD5());
        }
    
        // Patch attributes are written only with a non-empty patch name. This matches getNode,
        // which ignores PatchSize and PatchMD5 when there is no patch.
        if ((patch != null) && (!patch.getName().isEmpty())) {
            nodeElement.setAttribute("Patch", patch.getName());
            if (!patch.getSize().isEmpty()) {
                nodeElement.setAttribute("PatchSize", patch.getSize());
            }
            if (!patch.getMD5().isEmpty()) {
                nodeElement.setAttribute("PatchMD5", patch.getMD5());
            }
        }
        
        if (!this.status.isEmpty()) {
            nodeElement.setAttribute("Status", status);
        }
        
        if (this.note != null) {
            Node subNode = note.addNode(document);
            nodeElement.appendChild(subNode);
        }
        
        Node node = document.appendChild(nodeElement);
        
        return node;
    }
}
