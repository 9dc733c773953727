/*
 * Extracts a zip archive into a destination directory, creating that directory first if needed.
 * unzip reads entries in stream order: directory entries become directories, and file entries are
 * copied out through a 1 KB buffer. Before any entry is written, isInside checks that its resolved
 * path stays under the destination; entries that fail the check are skipped. Every error is caught
 * and logged, so callers get no signal of failure.
 */
package app.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final public class ZipUtils {

    public static void unzip(String srcFile, String destFile) {
        try {
            File file = new File(destFile);
            if (!file.isDirectory()) {
                file.mkdirs();
            }
            try (ZipInputStream zin = new ZipInputStream(new FileInputStream(srcFile))) {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    if (!isInside(file, ze.getName())) {
                        zin.closeEntry();
                        continue;
                    }
                    // The name is joined by plain concatenation, so destFile must end with a
                    // separator: "/a/out/" plus "x/y.png" gives "/a/out/x/y.png".
                    String path = destFile + ze.getName();
                    if (ze.isDirectory()) {
                        File unzipFile = new File(path);
                        if (!unzipFile.isDirectory()) {
                            unzipFile.mkdirs();
                        }
                    } else {
                        // Opens in overwrite mode, so an existing file is truncated. The parent
                        // folders of a file entry exist only if the destination itself is the
                        // parent, or a directory entry for them came earlier in the stream.
                        try (FileOutputStream fout = new FileOutputStream(path, false)) {
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = zin.read(buffer)) != -1) {
                                fout.write(buffer, 0, len);
                            }
                            zin.closeEntry();
                        }
                    }
                }
            }
        } catch (Throwable  e) {
            e.printStackTrace();
            Log.e("UnZipException", Log.getStackTraceString(e));
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links. For example, base "/data/out" with
     * name "../x" resolves to "/data/x" and is rejected. Appending a separator before the prefix
     * test stops a sibling such as "/data/outside" from passing as inside "/data/out".
     */
    private static boolean isInside(File dir, String name) throws IOException {
        File base = dir.getCanonicalFile();
        String basePath = base.getPath();
        String target = new File(base, name).getCanonicalPath();
        return target.equals(basePath) || target.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

}
