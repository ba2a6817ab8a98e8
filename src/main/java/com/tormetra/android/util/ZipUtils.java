package com.tormetra.android.util;

import com.tormetra.android.log.WiLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    private static final String LOGTAG = ZipUtils.class.getName();
    private static final int BUFFER_SIZE = 8192;

    /**
     * Writes the files into one zip archive at zipFile (replacing it). Each file is stored under
     * its own name; a directory is stored with its content under its name. Missing files are
     * skipped. Returns false when the archive could not be written.
     */
    public static synchronized boolean zip(String[] files, String zipFile) {
        // Packs files and directories into one zip archive. zip creates the target's missing
        // parent folders, opens one ZipOutputStream and calls add for each existing path. add
        // walks directories recursively, writing a folder entry ending in a slash before the
        // folder's children, and copies each file through one shared buffer. The method is static
        // synchronized, so calls to it run one at a time.
        File target = new File(zipFile);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is ignored; if it fails, opening the FileOutputStream throws,
            // and zip returns false.
            parent.mkdirs();
        }
        // try-with-resources closes the stream, which writes the archive's directory; a null or
        // empty files array still gives a valid empty archive and true.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            byte[] buffer = new byte[BUFFER_SIZE];
            if (files != null) {
                for (String path : files) {
                    if (path == null) {
                        continue;
                    }
                    File f = new File(path);
                    if (f.exists()) {
                        // Top-level entries use only the file's name, so two inputs named alike in
                        // different folders clash; ZipOutputStream then throws a ZipException, an
                        // IOException, and zip returns false.
                        add(out, f, f.getName(), buffer);
                    } else {
                        WiLog.w(LOGTAG, "zip: missing file " + path);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            WiLog.e(LOGTAG, "zip failed: " + zipFile, e);
            return false;
        }
    }

    private static void add(ZipOutputStream out, File f, String entryName, byte[] buffer) throws IOException {
        if (f.isDirectory()) {
            // listFiles gives null when the folder cannot be read; then only the folder entry is
            // written.
            File[] children = f.listFiles();
            out.putNextEntry(new ZipEntry(entryName + "/"));
            out.closeEntry();
            if (children != null) {
                for (File child : children) {
                    add(out, child, entryName + "/" + child.getName(), buffer);
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new BufferedInputStream(new FileInputStream(f))) {
            int n;
            // read gives -1 at the end, so the loop stops there; a 20000-byte file is copied in
            // chunks of 8192, 8192 and 3616 bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }

}
