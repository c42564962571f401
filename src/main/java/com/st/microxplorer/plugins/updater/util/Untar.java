/*
 * Reads the archive in one pass through bzip2 decompression and a tar reader, recreating each
 * entry below the output folder.
 */
package com.st.microxplorer.plugins.updater.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/**
 * Extracts a .tar.bz2 archive into a folder.
 */
public class Untar {

    private String archivePathName;
    private File outputFolder;

    public Untar(String archivePathName, File outputFolder) {
        this.archivePathName = archivePathName;
        this.outputFolder = outputFolder;
    }

    /**
     * Extract every entry below the output folder.
     */
    public void untar() throws IOException {
        InputStream fileStream = new BufferedInputStream(new FileInputStream(archivePathName));
        try {
            TarArchiveInputStream tarStream = new TarArchiveInputStream(new BZip2CompressorInputStream(fileStream));
            TarArchiveEntry entry;
            // Each loop pass moves tarStream to the next entry, and the copy below reads only that
            // entry's bytes.
            while ((entry = tarStream.getNextEntry()) != null) {
                File target = new File(outputFolder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent folders are created because an archive may list a file without a
                    // separate directory entry.
                    target.getParentFile().mkdirs();
                    // Existing files with the same path are overwritten.
                    Files.copy(tarStream, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException exception) {
            // The archive name is added to the message, and the original exception is kept as the
            // cause.
            throw new IOException("Cannot extract " + archivePathName + " : " + exception.getMessage(), exception);
        } finally {
            fileStream.close();
        }
    }
}
