package com.st.microxplorer.plugins.updater.util;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads and writes one XML file. When writing, the root element stays detached from the Document
 * until saveRoot(), as each addNode of the XML model appends its element to the Document before
 * the caller moves it under getRoot().
 */
public class XmlFileManage {

    private String filePathName = "";
    private Document document = null;
    private Element root = null;

    /**
     * Parse an existing file.
     * @return true if the file is read
     */
    public boolean openXml(String filePathName) {
        this.filePathName = filePathName;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filePathName));
            root = document.getDocumentElement();
        } catch (Exception exception) {
            System.err.println("Cannot read " + filePathName + " : " + exception.getMessage());
            document = null;
        }
        return (document != null);
    }

    /**
     * Start a new document that saveRoot() writes to filePathName.
     * @return true if the document is created
     */
    public boolean createXml(String filePathName, String xmlVersion) {
        this.filePathName = filePathName;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            document.setXmlVersion(xmlVersion);
        } catch (Exception exception) {
            System.err.println("Cannot create " + filePathName + " : " + exception.getMessage());
            document = null;
        }
        return (document != null);
    }

    public Document getDocument() {
        return document;
    }

    public void setRoot(String rootName, String nameSpace) {
        root = document.createElement(rootName);
        if (!nameSpace.isEmpty()) {
            root.setAttribute("xmlns", nameSpace);
        }
    }

    public void setRootAttributes(String schemaInstance, String schemaLocation, String version) {
        if (!schemaInstance.isEmpty()) {
            root.setAttribute("xmlns:xsi", schemaInstance);
        }
        if (!schemaLocation.isEmpty()) {
            root.setAttribute("xsi:schemaLocation", schemaLocation);
        }
        root.setAttribute("Version", version);
    }

    public Element getRoot() {
        return root;
    }

    /**
     * Attach the root to the Document and write the file.
     * @return true if the file is written
     */
    public boolean saveRoot() {
        boolean retStatus = false;
        try {
            document.appendChild(root);
            File file = new File(filePathName);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(document), new StreamResult(file));
            retStatus = true;
        } catch (Exception exception) {
            System.err.println("Cannot write " + filePathName + " : " + exception.getMessage());
        }
        return retStatus;
    }

    /**
     * Release the document.
     * @return true if a document was open
     */
    public boolean closeXml() {
        boolean retStatus = (document != null);
        document = null;
        root = null;
        return retStatus;
    }
}
