/*
 * Extends File with MD5 hashing, archive extraction and copying, each reporting progress to an
 * optional PropertyChangeSupport through events named "Dialog_SetProgress", "Dialog_SetText",
 * "Dialog_SetErrorText" and "Dialog_SetInde", always with 0 as the old value. The digest is cached
 * in fileMD5 and guarded by md5Computed, so getMD5 computes it lazily at most once. unzip picks an
 * extractor by file extension: deflateZip for zip and pack files, Untar for tar.bz2 files. It
 * turns their exceptions into an error message and a false result. deflateZip rejects any entry
 * whose canonical path falls outside the output folder.
 */
package com.st.microxplorer.plugins.updater.util;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.gui.GuiConstants;

import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileExtend extends File implements GuiConstants, EngineConstants {

    private static final long   serialVersionUID    = 1L;
    private static final int    CompressionRateCte  = 5;
    /**
     * Lowercase hex digest, 32 characters after a successful run; it stays empty if the file is
     * missing or hashing failed.
     */
    private String              fileMD5             = "";
    /**
     * Set at the start of every computeMD5 call, even one that fails, so getMD5 never retries and
     * can return an empty string.
     */
    private boolean             md5Computed         = false;

    public FileExtend(String sFileName) {
        super(sFileName);
    }

    /**
     * Hashes without progress events on the first call only; later calls return the cached value,
     * even if a progressed computeMD5 produced it.
     */
    public String getMD5() {
        if (!this.md5Computed)
            this.computeMD5(null);
        return this.fileMD5;
    }

    /**
     * Compute de MD5 for this file with progressbar signal PropertyChangeSupport
     * @return boolean
     */
    public boolean computeMD5(PropertyChangeSupport progressBarSignal) {
        byte[]      byteBuffer         = new byte[2048];
        Integer     progressBarNumber  = 0;
        boolean     retStatus          = false;
        int         count              = 0;
        int         percent            = 0;
        int         previousPercent    = 0;
        float       totalCount         = (float) 0;

        // Resetting before any work means a failed run leaves an empty digest rather than a stale
        // one.
        this.fileMD5            = "";
        this.md5Computed        = true;

        // Opening 0% event, so the dialog starts from zero even when the file is missing.
        if (progressBarSignal !=null) {
            progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(percent));
        }
        if (this.exists()) {
            MessageDigest       messageMD5      = null;
            BufferedInputStream bufferRead      = null;
            InputStream         flowRead        = null;
            byte[]              byteHashCode    = null;
            String              hexaCode        = "";
            try {
                messageMD5  = MessageDigest.getInstance("MD5");
                // An empty file never reaches the division below, because the first read returns
                // -1 and the loop body is skipped.
                float totalSize = Float.valueOf(this.length());
                flowRead    = new FileInputStream(this);
                bufferRead  = new BufferedInputStream(flowRead);
                // Read First Buffer
                count = bufferRead.read(byteBuffer);
                // Test if end of file is reached
                while (count != -1) {
                    // Compute MD5 with part of file
                    messageMD5.update(byteBuffer, 0, count);
                    if (progressBarSignal !=null) {
                        totalCount   += count;
                        // Percent of bytes hashed so far; for a 204,800-byte file each 2048-byte
                        // read adds exactly 1%.
                        percent = (int)((totalCount * 100)/totalSize);
                        // Fires only when the integer percent changes, so many small reads do not
                        // flood listeners with identical events.
                        if (percent != previousPercent) {
                            progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(percent));
                            previousPercent     = percent;
                        }
                    }
                    // Read Next buffer
                    count = bufferRead.read(byteBuffer);
                }
                bufferRead.close();
                retStatus           = true;
                // MD5 yields 16 bytes, which the loop below turns into 32 hex characters.
                byteHashCode        = messageMD5.digest();
                for (count = 0; count < byteHashCode.length; count++) {
                    // toHexString sign-extends negative bytes: -1 gives "ffffffff", so only the
                    // last two characters are kept. A value such as 0x0a gives "a" and is padded
                    // to "0a".
                    hexaCode    = Integer.toHexString(byteHashCode[count]);
                    if (hexaCode.length() == 1) {
                        this.fileMD5    += "0" + hexaCode;
                    } else {
                        this.fileMD5    += hexaCode.substring(hexaCode.length()-2);
                    }
                }
            } catch (NoSuchAlgorithmException clException) {
                System.err.println("[Updater] MD5 Calculation is not possible.");
            } catch (Exception clException) {
                // Read failures land here; retStatus is still false because it is set only after
                // the whole file has been read.
                System.err.println("[Updater] Error during verification of File "+this.getAbsolutePath()+".");
            } finally {
                // Covers the case where an exception skipped the close inside the try.
                try {if (bufferRead != null) bufferRead.close();   } catch (Exception excep) {}
            }
        }
        // Final 100% on every path, success or failure, so the dialog always completes.
        if (progressBarSignal !=null) {
            progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(100));
        }
        return retStatus;
    }

    /**
     * Deflate the ziped file in outputPathName
     */
    public boolean unzip(String outputPathName,PropertyChangeSupport progressBarSignal) {
        String  errorSentence   = ""; 
        Integer progressBarNumber   = 0;
        // Used for the first progress event and again to reset the bar when an error is reported.
        Integer percent             = 1;
        boolean retStatus           = false;
    
        // The existence check doubles as the default result; the tar branch never changes it, so
        // its success depends only on no message being caught.
        retStatus = this.exists();
        if (retStatus) {
            String sentence = "Unzip File : "+this.getName();
            System.out.println(sentence);
            if (progressBarSignal !=null) {
                progressBarSignal.firePropertyChange("Dialog_SetText", progressBarNumber, sentence);
                progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, percent);
            }
            // Pack files are read with the same ZipInputStream path as zip files.
            if (this.getName().endsWith(".zip")||this.getName().endsWith(".pack")) {
                System.out.println("Standard Deflate");
                try {
                    // deflateZip reports failure by throwing, and its message becomes the error
                    // text below.
                    retStatus   = this.deflateZip(outputPathName, progressBarSignal);
                } catch (Exception exception) {
                    errorSentence   = exception.getMessage();
                }
            } else if (this.getName().endsWith(".tar.bz2")) {
                if (progressBarSignal !=null) {
                    // Untar gives no per-byte progress, so this event is sent before extraction,
                    // with 100% sent afterwards.
                    progressBarSignal.firePropertyChange("Dialog_SetInde", progressBarNumber, Boolean.valueOf(true));
                }
                System.out.println("Tar/BZip2 Deflate");
                Untar   clUntar = new Untar(this.getAbsolutePath(), new File(outputPathName));
                try {
                    clUntar.untar();
                } catch (Exception exception) {
                    errorSentence   = exception.getMessage();
                }
                if (progressBarSignal !=null) {
                    progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(100));
                }
            } else {
                errorSentence   = "File "+this.getAbsolutePath()+" is not a compressed file";
            }
        } else {
            errorSentence   = "ZipFile "+this.getAbsolutePath()+" do no exist";
        }
        // Any error text forces a false result, whatever the extractor returned.
        if (!errorSentence.isEmpty()) {
            retStatus   = false;
            if (progressBarSignal !=null) {
                progressBarSignal.firePropertyChange("Dialog_SetErrorText", progressBarNumber, errorSentence);
                progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, percent);
            }
            System.err.println(errorSentence);
        }
        return retStatus;
    }

    public boolean deflateZip(String outputPathName, PropertyChangeSupport progressBarSignal) throws Exception {
        FileInputStream             fileInputStream     = null;
        FileOutputStream            fileOutputStream    = null;
        BufferedOutputStream        bufferOutputStream  = null;
        ZipInputStream              zipInputStream      = null;
        Integer progressBarNumber   = 0;
        int     percent             = 0;
        int     iPreviousPercent    = 0; 
        String  unZipFileName       = "";
        boolean retStatus           = true;
        float   totalCount          = (float) 0;
        byte[]  buffer              = new byte[2048];

        // Size of the archive itself, while totalCount below counts uncompressed bytes written.
        float totalSize = Float.valueOf(this.length()).floatValue();

        try {
            // An empty output path resolves entries against the current directory.
            File baseFolder = new File(outputPathName.isEmpty() ? "." : outputPathName);
            // Entry names are appended to outputPathName without a separator. Without a trailing
            // separator the last path part acts as a filename prefix, so containment is checked
            // against its parent: "out/pre_" plus "a.txt" gives "out/pre_a.txt", checked inside
            // "out".
            if (!outputPathName.isEmpty() && !outputPathName.endsWith("/") && !outputPathName.endsWith(File.separator)) {
                File parentFolder = baseFolder.getAbsoluteFile().getParentFile();
                if (parentFolder != null) {
                    baseFolder = parentFolder;
                }
            }
            fileInputStream = new FileInputStream(this);
            zipInputStream  = new ZipInputStream(new BufferedInputStream(fileInputStream));
            ZipEntry    zipEntry    = zipInputStream.getNextEntry();
            while (zipEntry != null && retStatus) {
                unZipFileName   = outputPathName + zipEntry.getName();
                File   zipFile    = new File(unZipFileName);
                // An entry such as "../x" canonicalizes outside the base; the IOException is
                // caught below and rethrown as a generic failure.
                if (!isInsideFolder(baseFolder, zipFile)) {
                    throw new IOException("Entry " + zipEntry.getName() + " is outside of the output folder");
                }
                // Zip directory entries end with "/" and are only created, not written.
                if (!zipFile.exists() && unZipFileName.endsWith("/")) {
                    zipFile.mkdirs();
                }
                if (!zipFile.isDirectory()) {
                    boolean writeOk = true;
                    // An existing read-only file is made writable before it is overwritten. If
                    // that fails, retStatus goes false and the outer loop stops.
                    if (zipFile.exists()) {
                        if (!zipFile.canWrite()) {
                            writeOk = zipFile.setWritable(true);
                        }
                    }
                    if (writeOk) {
                        fileOutputStream    = new FileOutputStream(zipFile);
                        bufferOutputStream  = new BufferedOutputStream(fileOutputStream, buffer.length);
                        int size;
                        // ZipInputStream.read returns only the current entry's data and -1 at that
                        // entry's end.
                        while ((size = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
                            bufferOutputStream.write(buffer, 0, size);
                            if (progressBarSignal !=null && totalSize != 0) {
                                totalCount  += size;
                                // Scaled by 20 against the archive size: with a 1,000,000-byte
                                // archive, 500,000 written bytes give 10.
                                percent = (int)((totalCount * 20)/totalSize);
                                if (percent != iPreviousPercent) {
                                    progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(percent));
                                    iPreviousPercent    = percent;
                                }
                            }
                        }
                        bufferOutputStream.flush();
                        // Each entry's streams are closed before the next entry reuses the
                        // variables; finally only handles the last ones.
                        bufferOutputStream.close();
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } else {
                        retStatus = false;
                    }
                }
                zipEntry    = zipInputStream.getNextEntry();
            }
            // Sent after the loop even when a non-writable file ended it early; only an
            // IOException skips it.
            if (progressBarSignal !=null) {
                progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, Integer.valueOf(100));
            }
        } catch (IOException excep) {
            retStatus   = false;
        } finally {
            try {if (bufferOutputStream != null)    bufferOutputStream.close();	} catch (Exception excep) {}
            try {if (fileOutputStream   != null)    fileOutputStream.close();	} catch (Exception excep) {}
            try {if (zipInputStream     != null)    zipInputStream.close();	} catch (Exception excep) {}
            try {if (fileInputStream    != null)    fileInputStream.close();	} catch (Exception excep) {}
        }
        // Every failure becomes an Exception naming the last entry path attempted, which unzip
        // reports.
        if (!retStatus) {
            String  errorSentence   = "Error during Unzip "+unZipFileName+" in ZipFile "+this.getName();
            throw (new Exception(errorSentence));
        }
        return retStatus;
    }

    private static boolean isInsideFolder(File baseFolder, File target) throws IOException {
        String basePath   = baseFolder.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Appending the separator stops a sibling such as "/out2" from passing for base "/out".
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // Equality accepts an entry that resolves to the base folder itself.
        return targetPath.equals(basePath) || targetPath.startsWith(basePrefix);
    }

    public boolean copy(String copyFilePathName, PropertyChangeSupport progressBarSignal) {
        FileInputStream     sourceStream    = null;            
        FileOutputStream    targetStream    = null;
        
        Integer progressBarNumber   = 0;
        Integer percent             = 0;
        float   totalCount          = (float) 0;
        
        // The source must exist; the destination is deleted and recreated, or its parent folders
        // are created first.
        boolean retStatus   = this.exists();
        if (retStatus) {
            float totalSize = (int) this.length();
            if (progressBarSignal !=null) {
                progressBarSignal.firePropertyChange("Dialog_SetText", progressBarNumber, "Copy "+this.getName());
                progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, percent);
            }
            try {
                File copyFile   = new File(copyFilePathName);
                if (copyFile.exists()) {
                    // If the File Already exist, it is deleted first
                    retStatus   = copyFile.delete();
                } else {
                    // Check Is Path of file exist 
                    File sourcePath = copyFile.getAbsoluteFile().getParentFile();
                    if (!sourcePath.exists()) {
                        retStatus   = sourcePath.mkdirs();
                    }
                }
                if (retStatus) {
                    retStatus   = copyFile.createNewFile();
                }
                if (retStatus) {
                    // Held false while bytes are copied, so an exception mid-copy leaves the
                    // result false.
                    retStatus       = false;
                    sourceStream    = new FileInputStream(this);
                    targetStream    = new FileOutputStream(copyFile);
                    byte[]  buffer  = new byte[524288];
                    int size;
                    while ((size =  sourceStream.read(buffer)) != -1) {
                        targetStream.write(buffer, 0, size);
                        if (progressBarSignal !=null) {
                            totalCount  += size;
                            // Fired on every 512 KiB chunk without deduplication; a 2 MiB file
                            // sends 25, 50, 75 and 100.
                            percent     = (int)((totalCount * 100)/totalSize);
                            progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, percent);
                        }
                    }
                    retStatus       = true;
                    targetStream.flush();
                }
            } catch (FileNotFoundException excep) {
                retStatus = false;
            } catch (IOException excep) {
                retStatus = false;
            } finally {
                // The 100% event is sent even when the copy failed.
                if (progressBarSignal !=null) {
                    percent = 100;
                    progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, percent);
                }
                try {if (sourceStream != null) sourceStream.close();   } catch (Exception excep) {}
                try {if (targetStream != null) targetStream.close();   } catch (Exception excep) {}
            }
        } else {
            retStatus = false;
            if (progressBarSignal !=null) {
                percent = 0;
                // A missing source gets error text and a 0% bar instead of completion.
                progressBarSignal.firePropertyChange("Dialog_SetErrorText", progressBarNumber, "File "+this.getAbsolutePath()+" do no exist");
                progressBarSignal.firePropertyChange("Dialog_SetProgress", progressBarNumber, percent);
            }
        }
        return retStatus;
    }
}
