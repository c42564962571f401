package com.st.microxplorer.plugins.updater.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.updater.engine.DeleteFilesThread;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlModelTest {

    static final String SERVER_XML = "<?xml version=\"1.0\"?>\n<Packages Version=\"2.0\">\n"
        + " <SiteAccess Url=\"http://www.updates.example\" SiteRoot=\"/resource/\"/>\n"
        + " <SoftUpdates SiteSubPath=\"sw/\"><Software><PackDescription Release=\"MX.6.2.0\" ReleaseSize=\"1KB\" ReleaseMD5=\"aa\"/>"
        + "<DataBaseRelease ReleaseMax=\"DB.6.0.20\" ReleaseMin=\"DB.6.0.10\"/></Software></SoftUpdates>\n"
        + " <DataBases SiteSubPath=\"db/\">\n"
        + "  <DataBase><PackDescription Release=\"DB.6.0.20\"/><FirmwareRelease ReleaseMin=\"FW.F4.1.0.0\" ReleaseMax=\"FW.F4.1.30.0\"/></DataBase>\n"
        + "  <DataBase><PackDescription Release=\"DB.6.0.10\"/><FirmwareRelease ReleaseMin=\"FW.F4.1.0.0\" ReleaseMax=\"FW.F4.1.25.0\"/>"
        + "<FirmwareRelease ReleaseMin=\"FW.L0.1.0.0\" ReleaseMax=\"FW.L0.1.9.0\"/></DataBase>\n"
        + "  <DataBase><Note Release=\"no pack description\"/></DataBase>\n"
        + " </DataBases>\n"
        + " <Firmwares SiteSubPath=\"fw/\">\n"
        + "  <Firmware><PackDescription Release=\"FW.F4.1.26.0\" Patch=\"FW.F4.1.26.1\" Status=\"Active\">"
        + "<Note Release=\"f4_release.html\" Patch=\"Patch note\"/></PackDescription></Firmware>\n"
        + "  <Firmware><PackDescription Release=\"FW.F4.1.25.0\" Patch=\"FW.F4.1.25.2\" Status=\"Active\"/></Firmware>\n"
        + "  <Firmware><PackDescription Release=\"FW.L0.1.7.0\" Status=\"Active\"/></Firmware>\n"
        + " </Firmwares>\n</Packages>\n";

    @TempDir
    Path tempDir;

    private UpdaterFile readServerFile() throws Exception {
        File file = new File(tempDir.toFile(), "STMupdaters.xml");
        Files.write(file.toPath(), SERVER_XML.getBytes(StandardCharsets.UTF_8));
        UpdaterFile updaterFile = new UpdaterFile();
        assertTrue(updaterFile.readFile(file.getPath()));
        return updaterFile;
    }

    /**
     * The folder name is chosen by the caller and need not match the release, as a 1.26.1 folder
     * holding release 1.26.0 with patch 1.26.1 shows; an empty patch leaves out the Patch
     * attribute.
     */
    static File addPack(File repository, String folder, String release, String patch) throws Exception {
        File packFolder = new File(repository, folder);
        new File(packFolder, "Drivers").mkdirs();
        Files.write(new File(packFolder, "Drivers/file.c").toPath(), new byte[10]);
        String patchAttribute = patch.isEmpty() ? "" : " Patch=\"" + patch + "\"";
        Files.write(new File(packFolder, "package.xml").toPath(), ("<?xml version=\"1.0\"?><Package><PackDescription Release=\""
            + release + "\"" + patchAttribute + "/></Package>").getBytes(StandardCharsets.UTF_8));
        return packFolder;
    }

    private ComputerFile scanRepository(File repository) {
        ComputerFile computerFile = new ComputerFile();
        // The software MX.6.1.0 is older than the server's MX.6.2.0, so checkUpdate reports a
        // newer software unless a test replaces it.
        computerFile.setSoftware(new Software("MX.6.1.0", ""));
        computerFile.checkFirmwareVersions(repository.getPath());
        return computerFile;
    }

    @Test
    void serverFileReadsPacksNotesAndDatabaseCorrelations() throws Exception {
        UpdaterFile updaterFile = readServerFile();
        assertEquals("http://www.updates.example/resource/fw/", updaterFile.getFirmwarePath());
        assertEquals("DB.6.0.20", updaterFile.getSoftware("MX.6.2.0").getDataBaseMaxVersion());
        assertEquals(2, updaterFile.sizeOfDataBaseList());

        Firmware f4 = updaterFile.getFirmware("FW.F4.1.26.1");
        assertEquals("f4_release.html", f4.getNote().getRelease());
        assertEquals("Patch note", f4.getNote().getPatch());
        assertEquals("DB.6.0.20", f4.getDataBaseRelease());
        assertEquals(List.of("DB.6.0.20"), f4.getDataBaseList());
        assertEquals(List.of("DB.6.0.20", "DB.6.0.10"), updaterFile.getFirmware("FW.F4.1.25.2").getDataBaseList());
        assertEquals("DB.6.0.10", updaterFile.getFirmware("FW.L0.1.7.0").getDataBaseRelease());
        assertEquals("", updaterFile.getFirmware("FW.L0.1.7.0").getPatchName());
    }

    @Test
    void repositoryScanAndUpdateFlags() throws Exception {
        UpdaterFile updaterFile = readServerFile();
        File repository = new File(tempDir.toFile(), "Repository");
        File f4Folder = addPack(repository, "STM32Cube_FW_F4_V1.25.0", "FW.F4.1.25.0", "");
        addPack(repository, "STM32Cube_FW_L0_V1.7.0", "FW.L0.1.7.0", "");
        // A folder without package.xml is not a pack, so the scan finds two firmwares.
        new File(repository, "not_a_pack").mkdirs();

        ComputerFile computerFile = scanRepository(repository);
        assertEquals(2, computerFile.sizeOfFirmwareList());
        assertEquals(f4Folder.getAbsolutePath(), computerFile.getFirmware("FW.F4.1.25.0").getInstallPath());

        // Newer F4 release and newer F4 patch on the server; the newest release is the one kept
        int result = computerFile.checkUpdate(updaterFile);
        // The result ORs three flag bits, 4, 0x20 and 1, giving 37.
        assertEquals(4 | 0x20 | 1, result);
        Firmware f4 = computerFile.getFirmwareLegacy("FW.F4.1.25.0");
        assertEquals("FW.F4.1.26.0", f4.getReleaseUpdate());
        assertEquals("FW.F4.1.25.2", f4.getPatchUpdate());
        // L0 1.7.0 has nothing newer on the server, so its check value is 0.
        assertEquals(0, computerFile.getFirmwareLegacy("FW.L0.1.7.0").getCheckUpdate());

        // Up to date: the patched F4 pack of the newest release, running the newest software
        new File(f4Folder, "package.xml").delete();
        addPack(repository, "STM32Cube_FW_F4_V1.26.1", "FW.F4.1.26.0", "FW.F4.1.26.1");
        computerFile = scanRepository(repository);
        // Set after the scan so the software matches the server's MX.6.2.0.
        computerFile.setSoftware(new Software("MX.6.2.0", ""));
        assertEquals(0, computerFile.checkUpdate(updaterFile));
    }

    @Test
    void firmwareReleaseAndPrerequisiteCodes() throws Exception {
        File repository = new File(tempDir.toFile(), "Repository");
        addPack(repository, "STM32Cube_FW_F4_V1.25.0", "FW.F4.1.25.0", "FW.F4.1.25.2");
        addPack(repository, "STM32Cube_FW_L0_V1.7.0", "FW.L0.1.7.0", "");
        ComputerFile computerFile = scanRepository(repository);

        // Worked cases with F4 1.25.0 patched to 1.25.2 and L0 1.7.0 installed: the patch name
        // with false gives 1, the unpatched L0 release with true gives 1. The patched F4 release
        // name gives 2 with true and 0 with false, and an F4 release not installed gives 0.
        assertEquals(1, computerFile.checkFirmwareRelease("FW.F4.1.25.2", false));
        assertEquals(1, computerFile.checkFirmwareRelease("FW.L0.1.7.0", true));
        assertEquals(2, computerFile.checkFirmwareRelease("FW.F4.1.25.0", true));
        assertEquals(0, computerFile.checkFirmwareRelease("FW.F4.1.25.0", false));
        assertEquals(0, computerFile.checkFirmwareRelease("FW.F4.1.26.0", true));

        assertTrue(computerFile.checkFirmwarePrereqRelease("FW.F7.1.2.0"));
        assertTrue(computerFile.checkFirmwarePrereqRelease("FW.L0.1.7.1"));
        assertFalse(computerFile.checkFirmwarePrereqRelease("FW.F7.1.2.1"));
    }

    @Test
    void computerFileWrittenThenReadGivesTheSameLists() throws Exception {
        File repository = new File(tempDir.toFile(), "Repository");
        addPack(repository, "STM32Cube_FW_F4_V1.25.2", "FW.F4.1.25.0", "FW.F4.1.25.2");
        addPack(repository, "STM32Cube_SP_F4_V1.0.0", "SP.F4.1.0.0", "");
        ComputerFile computerFile = scanRepository(repository);
        // The SP pack is read by the snippet scan and not counted as firmware, so the file read
        // back holds one firmware.
        computerFile.checkSnippetVersions(repository.getPath());
        String path = tempDir + "/STMcheckcomputer.xml";
        assertTrue(computerFile.createFile(path));

        ComputerFile read = new ComputerFile();
        assertTrue(read.readFile(path));
        assertEquals("MX.6.1.0", read.getSoftware().getReleaseName());
        assertEquals(1, read.sizeOfFirmwareList());
        Firmware firmware = read.getFirmware(0);
        // The firmware read back keeps the same release, patch and install path.
        assertTrue(firmware.isSameReleasePatch(computerFile.getFirmware(0)));
        assertEquals(computerFile.getFirmware(0).getInstallPath(), firmware.getInstallPath());
        assertEquals("SP.F4.1.0.0", read.getSnippet("SP.F4.1.0.0").getReleaseName());
        assertFalse(read.readFile(tempDir + "/missing.xml"));
    }

    @Test
    void deleteThreadRemovesAFirmwarePackFolder() throws Exception {
        File repository = new File(tempDir.toFile(), "Repository");
        File packFolder = addPack(repository, "STM32Cube_FW_L0_V1.7.0", "FW.L0.1.7.0", "");
        File packZip = new File(repository, "stm32cube_fw_l0_v170.zip");
        Files.write(packZip.toPath(), new byte[4]);
        File snippetFolder = addPack(repository, "STM32Cube_SP_F4_V1.0.0", "SP.F4.1.0.0", "");

        List<Object> selected = new ArrayList<Object>();
        selected.add(scanRepository(repository).getFirmware("FW.L0.1.7.0"));
        // Its install path is the snippet folder, yet that folder's package.xml survives the
        // delete.
        Firmware snippetAsFirmware = new Firmware(new PackDescription("FW.F4.1.0.0", ""), snippetFolder.getAbsolutePath());
        selected.add(snippetAsFirmware);
        List<Object> results = new ArrayList<Object>();
        // Collects the old value of each event sent by the thread; one event carrying the string
        // "true" is expected.
        PropertyChangeListener parent = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                results.add(event.getOldValue());
            }
        };
        DeleteFilesThread thread = new DeleteFilesThread(parent, selected, null);
        thread.start();
        // The join is bounded at 10 seconds, and the assertions then check the result.
        thread.join(10000);

        assertEquals(List.of("true"), results);
        assertFalse(packFolder.exists());
        // The delete removes both the pack folder and its zip next to it.
        assertFalse(packZip.exists());
        assertTrue(new File(snippetFolder, "package.xml").exists());
        assertNull(scanRepository(repository).getFirmware("FW.L0.1.7.0"));
    }
}
