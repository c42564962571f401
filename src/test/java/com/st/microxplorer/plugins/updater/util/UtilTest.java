/*
 * Unit tests of the updater utilities on files in a temporary folder. They cover
 * ParameterSetting's ini round trip with encrypted and session values, FileExtend unzipping a
 * tar.bz2 and copying to a bare file name, and XmlFileManage writing elements through its Document
 * and reading them back.
 */
package com.st.microxplorer.plugins.updater.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class UtilTest {

    @TempDir
    Path tempDir;

    @Test
    void settingsRoundTripThroughTheFile() throws Exception {
        // The sub folder does not exist yet; saving creates it, as the read below shows.
        String iniPath = tempDir + "/sub/updater.ini";
        ParameterSetting settings = new ParameterSetting();
        settings.load(iniPath);
        assertFalse(settings.isFileExist());
        // The value contains '=', and it comes back whole after save and load.
        settings.setProperty("Path", "RepositoryPath", "/repo=x");
        settings.setProperty("TimeDate", "IntervalDayCheck", "7");
        settings.setProperty("TimeDate", "CheckType", "abc");
        // The encrypted value is saved, yet its plain text never appears in the file.
        settings.setCryptedProperty("Proxy", "Password", "s3cr=t");
        // Session values are kept in memory only and are not written.
        settings.setSessionProperty("Proxy", "Test", "2");
        settings.save();

        String text = new String(Files.readAllBytes(new File(iniPath).toPath()), StandardCharsets.UTF_8);
        // The file holds a bracketed section header followed by key=value lines ending in \n.
        assertTrue(text.contains("[Path]\nRepositoryPath=/repo=x\n"), text);
        assertFalse(text.contains("s3cr=t"));
        assertFalse(text.contains("Test="));

        ParameterSetting read = new ParameterSetting();
        read.load(iniPath);
        assertTrue(read.isFileExist());
        assertEquals("/repo=x", read.getProperty("Path", "RepositoryPath"));
        // The integer getter parses the stored text: "7" gives 7, the non-numeric "abc" gives the
        // default 1, and a missing key gives the default 5.
        assertEquals(7, read.getProperty("TimeDate", "IntervalDayCheck", 5).intValue());
        assertEquals(1, read.getProperty("TimeDate", "CheckType", 1).intValue());
        assertEquals(5, read.getProperty("TimeDate", "Missing", 5).intValue());
        // A missing key without a default reads as an empty string.
        assertEquals("", read.getProperty("Nothing", "Missing"));
        assertEquals("dflt", read.getProperty("Nothing", "Missing", "dflt"));
        assertEquals("s3cr=t", read.getCryptedProperty("Proxy", "Password"));

        // Session values stay in memory and survive a reload of the file
        settings.setProperty("Path", "RepositoryPath", "/changed");
        // reload drops the unsaved change in memory, but the session value set earlier survives
        // it.
        settings.reload();
        assertEquals("/repo=x", settings.getProperty("Path", "RepositoryPath"));
        assertEquals(2, settings.getSessionProperty("Proxy", "Test", 0).intValue());
        // The instance that only read the file has no session value, so the default 0 comes back.
        assertEquals(0, read.getSessionProperty("Proxy", "Test", 0).intValue());
    }

    @Test
    void unzipExtractsATarBz2() throws Exception {
        File archive = new File(tempDir.toFile(), "pack.tar.bz2");
        // try-with-resources closes the tar and bzip2 streams, finishing the archive before unzip
        // reads it.
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new BZip2CompressorOutputStream(new FileOutputStream(archive)))) {
            byte[] data = "content".getBytes(StandardCharsets.UTF_8);
            TarArchiveEntry entry = new TarArchiveEntry("DB.4.0.100/db/file.txt");
            // A tar entry needs its size before its data is written.
            entry.setSize(data.length);
            tar.putArchiveEntry(entry);
            tar.write(data);
            tar.closeArchiveEntry();
        }
        File output = new File(tempDir.toFile(), "out");
        // The output folder does not exist yet and is given with a trailing slash.
        assertTrue(new FileExtend(archive.getPath()).unzip(output.getPath() + "/", null));
        assertEquals("content", new String(Files.readAllBytes(new File(output, "DB.4.0.100/db/file.txt").toPath()), StandardCharsets.UTF_8));

        File broken = new File(tempDir.toFile(), "broken.tar.bz2");
        Files.write(broken.toPath(), "not an archive".getBytes(StandardCharsets.UTF_8));
        // A file that is not an archive makes unzip return false.
        assertFalse(new FileExtend(broken.getPath()).unzip(output.getPath() + "/", null));
    }

    @Test
    void copyToABareFileNameGoesToTheWorkingFolder() throws Exception {
        File source = new File(tempDir.toFile(), "source.txt");
        Files.write(source.toPath(), "content".getBytes(StandardCharsets.UTF_8));
        // A bare file name resolves against the working folder, and finally deletes the copy so it
        // does not stay there after the test.
        File copy = new File("copied-by-UtilTest.txt");
        try {
            assertTrue(new FileExtend(source.getPath()).copy(copy.getName(), null));
            assertEquals("content", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        } finally {
            copy.delete();
        }
    }

    @Test
    void xmlWrittenWithDetachedRootReadsBack() {
        String xmlPath = tempDir + "/file.xml";
        XmlFileManage writer = new XmlFileManage();
        assertTrue(writer.createXml(xmlPath, "1.0"));
        writer.setRoot("Packages", "");
        writer.setRootAttributes("", "", "2.0");
        for (String release : new String[] {"FW.F4.1.25.0", "FW.L0.1.7.0"}) {
            // As the XML model does it: the element goes to the Document first, then under the root
            Element element = writer.getDocument().createElement("PackDescription");
            element.setAttribute("Release", release);
            // The root is not attached to the Document, so the Document has no element child and
            // accepts this one. Moving the element under the root takes it out of the Document
            // again, which leaves room for the next element; a DOM Document holds at most one
            // element child.
            Node node = writer.getDocument().appendChild(element);
            writer.getRoot().appendChild(node);
        }
        // saveRoot writes the root with its children, so the file read back has Packages as its
        // document element.
        assertTrue(writer.saveRoot());
        assertTrue(writer.closeXml());

        XmlFileManage reader = new XmlFileManage();
        assertTrue(reader.openXml(xmlPath));
        Element root = reader.getDocument().getDocumentElement();
        assertEquals("Packages", root.getNodeName());
        assertEquals("2.0", root.getAttribute("Version"));
        assertEquals("FW.L0.1.7.0", ((Element) root.getElementsByTagName("PackDescription").item(1)).getAttribute("Release"));
        // A missing file makes openXml return false.
        assertFalse(new XmlFileManage().openXml(tempDir + "/missing.xml"));
    }
}
