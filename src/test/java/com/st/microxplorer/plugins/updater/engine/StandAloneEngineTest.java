/*
 * Exercises MainUpdater, created with 1 as its type argument, against an UpdateServer. Each test
 * starts a fresh server on a free port and points user.home at a new folder. Before MainUpdater is
 * built, .stm32cubeup/updater.ini is written with the repository folder and the server port, and
 * the test then waits until MainUpdater stops working. Install tests take Firmware entries from
 * the STMupdaters.xml present after start and send them as an Updater_InstallButton property
 * change. They then wait for the lock file to go and for either a DialogRobot message or the
 * repository folders. Settings tests run settingDisplay on their own thread, find its window
 * through ProxyChoiceTab and drive its fields and buttons.
 */
package com.st.microxplorer.plugins.updater.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.updater.DialogRobot;
import com.st.microxplorer.plugins.updater.gui.ProxyChoiceTab;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;
import com.st.microxplorer.plugins.updater.xml.Firmware;
import com.st.microxplorer.plugins.updater.xml.UpdaterFile;

import java.beans.PropertyChangeEvent;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubserver.UpdateServer;

/**
 * The standalone updater's engine (type 1) against the stand-in update server.
 */
class StandAloneEngineTest {

    @TempDir
    Path home;

    private UpdateServer server;
    private DialogRobot robot;
    private String savedHome;
    private MainUpdater mainUpdater;
    private File repository;
    /**
     * Window holding the settings dialog last opened by openSettings.
     */
    private Window settingsDialog;

    @BeforeEach
    void start() throws Exception {
        server = new UpdateServer(0, new File("stubs/server"));
        robot = new DialogRobot();
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        repository = new File(home.toFile(), "Repository");

        DialogRobot.saveConnection(home + "/.stm32cubeup/updater.ini", repository, server.getPort());

        // The home path is passed with a trailing slash.
        mainUpdater = new MainUpdater(null, 1, "UP.4.6.0", home + "/", "", false, null);
        assertTrue(DialogRobot.waitFor(() -> !mainUpdater.isWorking()));
    }

    @AfterEach
    void stop() {
        robot.stop();
        server.stop();
        System.setProperty("user.home", savedHome);
    }

    /**
     * The download type chosen here decides the install: with 3 both release and patch are
     * installed, with 2 only the patch is tried and refused without its release, and with 1 only
     * the release pack is fetched.
     */
    private Firmware serverFirmware(String release, int downloadType) {
        UpdaterFile updaterFile = new UpdaterFile();
        assertTrue(updaterFile.readFile(home + "/.stm32cubeup/STMupdaters.xml"));
        Firmware firmware = updaterFile.getFirmware(release);
        firmware.setDownloadType(downloadType);
        return firmware;
    }

    private void install(Firmware firmware) throws Exception {
        List<Object> selected = new ArrayList<Object>();
        selected.add(firmware);
        // The new value of the event is the list of selected packs to install.
        mainUpdater.propertyChange(new PropertyChangeEvent(this, "Updater_InstallButton", false, selected));
        // The lock file disappears when the install ends; a failure shows a message, a success the
        // F4 folder.
        assertTrue(DialogRobot.waitFor(() -> !new File(home.toFile(), "lockdownload.txt").exists()
            && (robot.messages.size() > 0 || new File(repository, "STM32Cube_FW_F4_V1.25.2").exists())));
    }

    @Test
    void startWithValidConnectionFindsTheNewerSoftware() {
        assertTrue(mainUpdater.checkProxyConnection());
        assertTrue(mainUpdater.isUpdateAvailable());
    }

    @Test
    void installsAFirmwareReleaseWithItsPatch() throws Exception {
        install(serverFirmware("FW.F4.1.25.2", 3));
        assertTrue(DialogRobot.waitFor(() -> new File(repository, "STM32Cube_FW_F4_V1.25.2/package.xml").exists()));
        assertTrue(new File(repository, "STM32Cube_FW_F4_V1.25.0/package.xml").exists());
        // The downloaded patch zip stays in the repository next to the unzipped folders.
        assertTrue(new File(repository, "stm32cube_fw_f4_v1252.zip").exists());
        assertEquals("", robot.allMessages());
    }

    @Test
    void refusesAPackWithAWrongMd5() throws Exception {
        Firmware firmware = serverFirmware("FW.L0.1.7.0", 1);
        // A checksum that does not match the served file makes the install fail, leaving neither
        // the folder nor the zip behind.
        firmware.getReleaseFileInformation().setMD5("0123456789abcdef0123456789abcdef");
        install(firmware);
        assertTrue(DialogRobot.waitFor(() -> robot.messages.size() > 0));
        assertTrue(robot.allMessages().contains("stm32cube_fw_l0_v170.zip (MD5 file checksum is not good)"), robot.allMessages());
        assertFalse(new File(repository, "STM32Cube_FW_L0_V1.7.0").exists());
        assertFalse(new File(repository, "stm32cube_fw_l0_v170.zip").exists());
    }

    @Test
    void refusesAPatchWhoseReleaseIsMissing() throws Exception {
        install(serverFirmware("FW.F4.1.25.2", 2));
        assertTrue(DialogRobot.waitFor(() -> robot.messages.size() > 0));
        assertTrue(robot.allMessages().contains("stm32cube_fw_f4_v1252.zip (Dependency, no loaded)"), robot.allMessages());
        assertFalse(new File(repository, "STM32Cube_FW_F4_V1.25.2").exists());
    }

    @Test
    void connectionCheckFollowsTheProxySetting() throws Exception {
        ParameterSetting settings = new ParameterSetting();
        settings.load(home + "/.stm32cubeup/updater.ini");
        // An HttpPort of 1 makes the connection check fail, as the next assertion expects.
        settings.setProperty("Proxy", "HttpPort", "1");
        settings.save();
        // The check runs after the event, so the result is polled with waitFor.
        mainUpdater.propertyChange(new PropertyChangeEvent(this, "Updater_CheckConnectionButton", false, true));
        assertTrue(DialogRobot.waitFor(() -> !mainUpdater.checkProxyConnection()));

        // Reloading first picks up anything written to the file since the first save, so this save
        // does not put older values back.
        settings.reload();
        settings.setProperty("Proxy", "HttpPort", String.valueOf(server.getPort()));
        settings.save();
        mainUpdater.propertyChange(new PropertyChangeEvent(this, "Updater_CheckConnectionButton", false, true));
        assertTrue(DialogRobot.waitFor(() -> mainUpdater.checkProxyConnection()));
    }

    private Thread openSettings(int tab) throws Exception {
        // settingDisplay returns only when its window closes, so it runs on its own thread, which
        // is joined after Cancel or OK.
        Thread thread = new Thread(() -> mainUpdater.settingDisplay(null, tab));
        thread.start();
        assertTrue(DialogRobot.waitFor(() -> DialogRobot.findInDialogs(ProxyChoiceTab.class) != null));
        settingsDialog = SwingUtilities.getWindowAncestor(DialogRobot.findInDialogs(ProxyChoiceTab.class));
        return thread;
    }

    private static void type(JTextField field, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> field.setText(text));
    }

    @Test
    void checkConnectionGivesItsResultEachTimeBeforeAnyUpdaterFile() throws Exception {
        // Without the updater file the check still has to show its result each time.
        assertTrue(new File(home + "/.stm32cubeup/STMupdaters.xml").delete());
        Thread thread = openSettings(1);
        List<JLabel> labels = DialogRobot.allIn(settingsDialog, JLabel.class);
        // The last label of the dialog shows the connection state.
        JLabel state = labels.get(labels.size() - 1);
        for (int press = 0; press < 2; press++) {
            // The press is retried until it succeeds, since the button may not be pressable at
            // once after the previous check.
            assertTrue(DialogRobot.waitFor(() -> DialogRobot.press(settingsDialog, "Check Connection")));
            assertTrue(DialogRobot.waitFor(() -> state.getText().equals("Connection to the update server OK")));
            // MainUpdater counts as working while the settings window is open.
            assertTrue(mainUpdater.isWorking());
        }
        assertTrue(DialogRobot.press(settingsDialog, "Cancel"));
        thread.join(10000);
    }

    @Test
    void settingsDialogChecksTheConnectionAndSavesOnOk() throws Exception {
        Thread thread = openSettings(1);
        List<JTextField> fields = DialogRobot.allIn(settingsDialog, JTextField.class);
        List<JLabel> labels = DialogRobot.allIn(settingsDialog, JLabel.class);
        JLabel state = labels.get(labels.size() - 1);
        assertEquals("Connection to the update server OK", state.getText());

        // Repository folder, interval, then the proxy name and port of the Connection Parameters tab
        JTextField port = fields.get(3);
        type(port, "1");
        assertTrue(DialogRobot.press(settingsDialog, "Check Connection"));
        assertTrue(DialogRobot.waitFor(() -> state.getText().equals("Connection to the update server failed")));
        assertFalse(mainUpdater.checkProxyConnection());
        type(port, String.valueOf(server.getPort()));
        assertTrue(DialogRobot.waitFor(() -> DialogRobot.press(settingsDialog, "Check Connection")));
        assertTrue(DialogRobot.waitFor(() -> state.getText().equals("Connection to the update server OK")));

        // Cancel keeps the file, OK saves it
        type(fields.get(0), home + "/Other");
        assertTrue(DialogRobot.press(settingsDialog, "Cancel"));
        thread.join(10000);
        ParameterSetting settings = new ParameterSetting();
        settings.load(home + "/.stm32cubeup/updater.ini");
        // Cancel leaves the saved repository path as it was.
        assertEquals(repository.getPath(), settings.getProperty("Path", "RepositoryPath"));

        thread = openSettings(0);
        fields = DialogRobot.allIn(settingsDialog, JTextField.class);
        type(fields.get(0), home + "/Other");
        type(fields.get(1), "9");
        // OK saves the typed folder and interval together with the port set back on the Connection
        // Parameters tab.
        assertTrue(DialogRobot.press(settingsDialog, "OK"));
        thread.join(10000);
        settings.reload();
        assertEquals(home + "/Other", settings.getProperty("Path", "RepositoryPath"));
        assertEquals("9", settings.getProperty("TimeDate", "IntervalDayCheck"));
        assertEquals(String.valueOf(server.getPort()), settings.getProperty("Proxy", "HttpPort"));
        assertEquals("2", settings.getProperty("Proxy", "Test"));
        // Closing the window ends the working state.
        assertFalse(mainUpdater.isWorking());
    }
}
