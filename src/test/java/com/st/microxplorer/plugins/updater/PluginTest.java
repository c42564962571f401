/*
 * Drives the updater plug-in inside a host started through IOConfigurator, calling it as other
 * plug-ins do: getSpecificTask with an integer code and a parameter, run on the Swing event
 * thread, against an UpdateServer serving the files under stubs/server. Setup runs once for the
 * class. It points user.home at a temporary folder, copies stubs/application in as the host's
 * application folder, and writes the connection settings for the server's port. It then starts the
 * host, registers the Updater and waits until it is no longer busy. All tests share that one
 * Updater, host frame and home folder, so loads, database selections and downloads made by one
 * test stay visible to the others. Tests that open a window close it through DialogRobot and wait
 * for the busy flag to clear. stopHost undoes the setup and restores user.home.
 */
package com.st.microxplorer.plugins.updater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.maingui.IOConfigurator;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.updater.gui.UpdateManagerPanel;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubserver.UpdateServer;

/**
 * The plug-in in the host stand-in, as other plug-ins call it, against the stand-in update server.
 */
class PluginTest {

    /**
     * Prefix of the URLs passed to the URL-download task; a path under it that the server does not
     * have is expected to fail.
     */
    static final String SITE = "http://www.updates.example/resource/en/utility2/";

    /**
     * Static, so one folder serves the whole class; as user.home it receives every file the
     * plug-in writes under .stm32cubemx and is removed after the last test.
     */
    @TempDir
    static Path home;

    static UpdateServer server;
    static DialogRobot robot;
    static String savedHome;
    static Updater updater;
    static File repository;

    @BeforeAll
    static void startHost() throws Exception {
        // Port 0 lets the server take a free port; getPort gives the real one for the settings
        // file.
        server = new UpdateServer(0, new File("stubs/server"));
        robot = new DialogRobot();
        // user.home is JVM-wide, so its value is kept here and restored in stopHost.
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        File application = new File(home.toFile(), "application");
        // Files.walk yields the root first, and relativizing the root against itself gives an
        // empty path, so the first copy creates the application folder itself before any file
        // inside it is copied.
        try (Stream<Path> files = Files.walk(new File("stubs/application").toPath())) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, application.toPath().resolve(new File("stubs/application").toPath().relativize(file)));
            }
        }
        // Task 17 with the parameter 0 later returns this path.
        System.setProperty("host.applicationPath", application.getPath());
        repository = new File(home.toFile(), "Repository");

        // Written before the host starts, so the updater reads the repository folder and the
        // server port on its first load.
        DialogRobot.saveConnection(home + "/.stm32cubemx/plugins/updater/updater.ini", repository, server.getPort());

        IOConfigurator.main(new String[0]);
        updater = new Updater();
        PluginManage.addDebugPluginView(updater);
        // The updater is busy right after registration; waitFor polls until the condition holds
        // and returns false if it never does.
        assertTrue(DialogRobot.waitFor(() -> !updater.isBusy()));
    }

    @AfterAll
    static void stopHost() {
        robot.stop();
        server.stop();
        System.setProperty("user.home", savedHome);
        IOConfigurator.getMainFrame().dispose();
    }

    /** Another plug-in of the host asks, from the host's event thread. */
    private static Object task(int code, Object parameter) throws Exception {
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> result[0] = updater.getSpecificTask(code, parameter));
        return result[0];
    }

    /**
     * The request is a list of firmware name, database version and an empty third entry; the
     * answer is a list of a code and a database version.
     */
    private static List<Object> selectDataBase(String firmware, String dataBase) throws Exception {
        return (List<Object>) task(7, new ArrayList<Object>(Arrays.asList(firmware, dataBase, "")));
    }

    @Test
    void startFillsTheHostMenuToolbarAndDatabase() throws Exception {
        List<String> items = new ArrayList<String>();
        // Only JMenuItem entries are collected, so separators and other components do not count.
        for (java.awt.Component item : IOConfigurator.getHelpMenu().getMenuComponents()) {
            if (item instanceof JMenuItem) {
                items.add(((JMenuItem) item).getText());
            }
        }
        assertEquals(List.of("Check for Updates", "Install New Libraries", "Updater Settings ..."), items);
        JToolBar toolBar = (JToolBar) IOConfigurator.getToolBarArea().getComponent(0);
        // The shipped updater file offers the newer host software, so the update button shows
        assertTrue(DialogRobot.waitFor(() -> ((JButton) toolBar.getComponent(0)).isVisible()));
        // The toolbar holds two components: the update button and one more.
        assertEquals(2, toolBar.getComponentCount());
        assertEquals("DB.6.0.20", IOConfigurator.getDataBaseVersion());
        assertEquals("DB.6.0.20", task(9, null));
        assertEquals(true, task(8, null));
    }

    @Test
    void firmwareQueriesAndLoads() throws Exception {
        assertEquals(List.of("STM32Cube FW_F4 V1.25.2"), task(1, "F4"));
        assertEquals(List.of("STM32Cube FW_F4 V1.25.2"), task(2, "F4"));
        assertEquals(List.of("STM32Cube FW_F1 V1.8.3"), task(2, "F1"));
        // Code 0 while no one holds the repository; the same call gives 5 below while the file
        // lock is held.
        assertEquals(0, task(4, "STM32Cube FW_F4 V1.25.2"));
        assertEquals("STM32Cube_FW_F4_V1.25.2", task(13, "STM32Cube FW_F4 V1.25.2"));

        // Another process holds the repository
        try (RandomAccessFile file = new RandomAccessFile(home + "/.stm32cubemx/plugins/updater/lockdownload.txt", "rw");
             FileLock lock = file.getChannel().lock()) {
            // Leaving the try block releases the lock and closes the file, so later loads find the
            // repository free again.
            assertEquals(5, task(4, "STM32Cube FW_F4 V1.25.2"));
        }

        // Old download mode: the release and its patch share one folder
        assertEquals(true, task(5, "STM32Cube FW_F1 V1.8.3"));
        // After the load, the loaded release gives 1 and its base release 1.8.0 gives 6; task 13
        // answers with the 1.8.0 folder name for the 1.8.3 patch.
        assertEquals(1, task(4, "STM32Cube FW_F1 V1.8.3"));
        assertEquals(6, task(4, "STM32Cube FW_F1 V1.8.0"));
        assertEquals("STM32Cube_FW_F1_V1.8.0", task(13, "STM32Cube FW_F1 V1.8.3"));
        assertEquals(List.of("STM32Cube FW_F1 V1.8.3"), task(1, "F1"));

        // While the Check for Updates window is open the updater is busy
        assertEquals(true, task(18, null));
        assertTrue(DialogRobot.waitFor(() -> DialogRobot.findInDialogs(UpdateManagerPanel.class) != null));
        assertTrue(updater.isBusy());
        assertTrue(updater.getBusyText().startsWith("'Check Update Manager' window is open."));
        // The same query that gave 0 earlier gives 2 while the window keeps the updater busy.
        assertEquals(2, task(4, "STM32Cube FW_F4 V1.25.2"));
        assertTrue(DialogRobot.press(SwingUtilities.getWindowAncestor(DialogRobot.findInDialogs(UpdateManagerPanel.class)), "Close"));
        assertTrue(DialogRobot.waitFor(() -> !updater.isBusy()));

        // Loads that find their firmware installed, or no such firmware, free the repository for the next load
        assertEquals(true, task(5, "STM32Cube FW_F1 V1.8.3"));
        // An unknown firmware gives false.
        assertEquals(false, task(5, "STM32Cube FW_F7 V1.0.0"));
        assertEquals(true, task(5, "STM32Cube FW_F4 V1.25.2"));
        assertEquals(1, task(4, "STM32Cube FW_F4 V1.25.2"));
    }

    @Test
    void dataBaseSelectionCodes() throws Exception {
        // An empty database request answers code 1 with the host's current database.
        assertEquals(List.of(1, "DB.6.0.20"), selectDataBase("STM32Cube FW_F4 V1.25.2", ""));
        assertEquals(true, task(11, null));
        assertEquals(List.of(0, "DB.6.0.10"), selectDataBase("STM32Cube FW_L0 V1.7.0", "DB.6.0.10"));
        assertEquals(List.of(7, "DB.6.0.30"), selectDataBase("STM32Cube FW_F4 V1.25.2", "DB.6.0.30"));
        assertEquals(List.of(3, ""), selectDataBase("STM32Cube FW_F7 V1.0.0", ""));
        // The same values as in an accepted request, but in a LinkedList instead of an ArrayList,
        // give 9, so the result depends on the list's class and not only on its contents.
        assertEquals(List.of(9, ""), task(7, new LinkedList<Object>(Arrays.asList("STM32Cube FW_L0 V1.7.0", "", ""))));

        // Loaded into the databases folder, the database can then be selected
        assertEquals(true, task(10, "DB.6.0.10"));
        String dataBasePath = home + "/.stm32cubemx/databases/DB.6.0.10/db/";
        assertTrue(new File(dataBasePath, "mcu/families.txt").exists());
        assertEquals(List.of(4, "DB.6.0.10"), selectDataBase("STM32Cube FW_L0 V1.7.0", "DB.6.0.10"));
        assertEquals(dataBasePath, IOConfigurator.getDataBaseInstallationPath());
        assertEquals("DB.6.0.10", task(9, null));
        assertEquals(false, task(11, null));

        // With no firmware and no database the host returns to its own database: the installation
        // path becomes empty and the version is DB.6.0.20 again.
        assertEquals(List.of(1, "DB.6.0.20"), selectDataBase("", ""));
        assertEquals("", IOConfigurator.getDataBaseInstallationPath());
        assertEquals("DB.6.0.20", IOConfigurator.getDataBaseVersion());
    }

    /**
     * The parameter list is display flag, true, overwrite mode, folder path, and a list holding
     * one list with the URL. The task returns the result list at once and fills it later, so the
     * helper waits until it is non-empty and the updater is idle.
     */
    private static List<Object> download(boolean display, int overwriteMode, File folder, String url) throws Exception {
        List<Object> parameters = new ArrayList<Object>(Arrays.asList(display, true, overwriteMode, folder.getPath(), List.of(List.of(url))));
        List<Object> result = (List<Object>) task(12, parameters);
        assertTrue(DialogRobot.waitFor(() -> !result.isEmpty() && !updater.isBusy()));
        return result;
    }

    @Test
    void urlDownloadsWithOverwriteModes() throws Exception {
        File folder = new File(home.toFile(), "downloads");
        File zip = new File(folder, "stm32cube_fw_l0_v170.zip");
        File unzipped = new File(folder, "STM32Cube_FW_L0_V1.7.0/package.xml");
        String url = SITE + "fw/stm32cube_fw_l0_v170.zip";

        // Mode 0 fetches the zip and unzips it, giving package.xml.
        assertEquals(List.of(1), download(false, 0, folder, url));
        assertTrue(unzipped.exists());
        long size = zip.length();

        // Never overwrite, and keep a file of the server's size: nothing is fetched
        unzipped.delete();
        // Modes 2 and 1 with a zip already of the server's size fetch nothing, so the deleted
        // package.xml is not unzipped again.
        assertEquals(List.of(1), download(false, 2, folder, url));
        assertEquals(List.of(1), download(false, 1, folder, url));
        assertFalse(unzipped.exists());

        // Another size, or overwrite: fetched again, shown with a progress bar
        Files.write(zip.toPath(), new byte[3]);
        assertEquals(List.of(1), download(true, 1, folder, url));
        assertEquals(size, zip.length());
        assertTrue(unzipped.exists());
        unzipped.delete();
        assertEquals(List.of(1), download(true, 0, folder, url));
        assertTrue(unzipped.exists());

        // Both an ftp URL and a missing file answer 0 overall with 0 for the single URL.
        assertEquals(List.of(0, List.of(0)), download(false, 0, folder, "ftp://www.updates.example/file.zip"));
        assertEquals(List.of(0, List.of(0)), download(false, 0, folder, SITE + "fw/missing.zip"));
    }

    @Test
    void settingsAndFolders() throws Exception {
        // Task 3 returns the repository path written by saveConnection.
        assertEquals(repository.getPath(), task(3, null));
        assertEquals(home + "/.stm32cubemx/", task(15, null));
        assertEquals(1, task(16, null));
        assertEquals(System.getProperty("host.applicationPath"), task(17, 0));
        assertEquals("", task(17, "not a type"));
        // An unknown code gives 9.
        assertEquals(9, task(99, null));

        // "Manage local repositories" opens the settings on the repository tab
        for (int code : new int[] {6, 14}) {
            // Queued with invokeLater instead of going through task, so the test thread stays free
            // to find and close the window while the call may still be running.
            SwingUtilities.invokeLater(() -> updater.getSpecificTask(code, null));
            assertTrue(DialogRobot.waitFor(() -> DialogRobot.findInDialogs(JTabbedPane.class) != null));
            JTabbedPane tabs = DialogRobot.findInDialogs(JTabbedPane.class);
            assertNotNull(tabs);
            // Index 0 of the settings tabs is the repository tab.
            assertEquals(0, tabs.getSelectedIndex());
            assertTrue(updater.isBusy());
            assertTrue(updater.getBusyText().startsWith("'Updater Setting' window is open."));
            assertTrue(DialogRobot.press(SwingUtilities.getWindowAncestor(tabs), "Cancel"));
            assertTrue(DialogRobot.waitFor(() -> !updater.isBusy()));
        }
    }
}
