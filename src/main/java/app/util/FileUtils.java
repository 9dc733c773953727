/*
 * Reads a whole text file into one string using the platform default charset. Line breaks are
 * lost, because readLine strips each terminator and nothing adds it back.
 */
package app.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

final public class FileUtils {

    public static String readFile(String path) {
        String text = "";
        try (InputStream is = new FileInputStream(new File(path))) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String mLine = reader.readLine();
            while (mLine != null) {
                sb.append(mLine);
                mLine = reader.readLine();
            }
            text = sb.toString();
        } catch (Throwable e) {
            Log.e("FileException>>>>", Log.getStackTraceString(e));
        }
        return text;
    }
}
