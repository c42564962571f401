/*
 * Checks the copy step of the software self-update. CopyFilesThread, run directly on the test
 * thread, moves a software pack already unzipped into the updater's loadedSoftware folder over an
 * application folder and moves the SoftCopy setting on. Before each test, loadSoftware rebuilds a
 * fresh home folder as user.home. It holds the unzipped pack, an application folder with older
 * files, and an updater.ini whose SoftwarePath points at that folder with SoftCopy at 1.
 */
package com.st.microxplorer.plugins.updater.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.plugins.updater.util.FileExtend;
import com.st.microxplorer.plugins.updater.util.ParameterSetting;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The second step of the software self-update ("SoftUpdate MX"): the downloaded software replaces
 * the installed one.
 */
class SoftUpdateTest {

    @TempDir
    Path home;

    private String savedHome;
    private String updaterPath;
    private File application;
    /**
     * One instance serves the whole test: loaded and saved in setup, then reloaded to read what
     * the copy wrote.
     */
    private ParameterSetting settings = new ParameterSetting();

    @BeforeEach
    void loadSoftware() throws Exception {
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        // What the first step left: the software pack unzipped in loadedSoftware, SoftCopy=1
        updaterPath = home + "/.stm32cubemx/plugins/updater/";
        new File(updaterPath + "loadedSoftware").mkdirs();
        // The destination ends with a slash, and the pack's entries land below it.
        assertTrue(new FileExtend("stubs/server/resource/en/utility2/sw/stm32cube_mx_v620.zip").unzip(updaterPath + "loadedSoftware/", null));
        application = new File(home.toFile(), "application");
        // olddb, plugins/old.jar and the old launcher are the previous contents; the test shows
        // olddb kept while plugins/old.jar is removed.
        new File(application, "olddb").mkdirs();
        new File(application, "plugins").mkdirs();
        Files.write(new File(application, "STM32CubeMX").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(application, "plugins/old.jar").toPath(), new byte[1]);
        settings.load(updaterPath + "updater.ini");
        settings.setProperty("Path", "SoftwarePath", application.getPath());
        settings.setProperty("ReStart", "SoftCopy", "1");
        settings.save();
    }

    @AfterEach
    void restoreHome() {
        System.setProperty("user.home", savedHome);
    }

    @Test
    void copiesTheLoadedSoftwareIntoTheApplicationFolder() throws Exception {
        // run is called directly rather than start, so the copy is finished when the assertions
        // read the folder.
        new CopyFilesThread(null, "MX", "6.1.0").run();

        String launcher = new String(Files.readAllBytes(new File(application, "STM32CubeMX").toPath()), StandardCharsets.UTF_8);
        assertTrue(launcher.startsWith("#!/bin/sh") && launcher.endsWith("Stand-in executable 6.2.0\n"), launcher);
        assertTrue(new File(application, "STM32CubeMX").canExecute());
        assertFalse(new File(application, "STM32CubeMX.exe").exists());
        assertTrue(new File(application, "db/plugins/updater/STMupdaters.xml").exists());
        assertTrue(new File(application, "olddb").exists());
        assertFalse(new File(application, "plugins/old.jar").exists());
        assertFalse(new File(application, "intInstall").exists());
        // The loadedSoftware folder is emptied but kept.
        assertEquals(0, new File(updaterPath + "loadedSoftware").list().length);
        settings.reload();
        // The copy moves SoftCopy from 1 to 2 in the file.
        assertEquals("2", settings.getProperty("ReStart", "SoftCopy"));
    }

    @Test
    void keepsTheCopiedExecutableWhenNoLauncherCameWithIt() throws Exception {
        // With the linux launcher removed from the pack, the copy leaves STM32CubeMX.exe in the
        // application folder.
        assertTrue(new File(updaterPath + "loadedSoftware/intInstall/bin/linux/javaLauncher.linux").delete());

        new CopyFilesThread(null, "MX", "6.1.0").run();

        assertTrue(new File(application, "STM32CubeMX.exe").exists());
    }
}
