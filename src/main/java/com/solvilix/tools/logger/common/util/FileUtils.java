/*
 * Small helpers to read a whole text file, write a string over a file, delete or check regular
 * files, and close readers and writers while ignoring close errors. Read and write failures are
 * printed and turned into return values, null for reads and false for writes, instead of being
 * thrown.
 */
package com.solvilix.tools.logger.common.util;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.apache.commons.lang3.StringUtils;

public class FileUtils {

    public static String readFile(String filePath) {
        String content = null;

        // Missing paths, blank paths and directories all return null here, since fileExists
        // accepts only regular files.
        if (!fileExists(filePath)) {
            return null;
        }

        FileReader fileReader = null;
        try {
            StringBuilder text = new StringBuilder("");
            fileReader = new FileReader(filePath);
            char[] buff = new char[512];
            int bytes_read = 0;
            // Reads 512-char blocks in the platform default charset and appends only the chars
            // actually read, so a 1000-char file takes reads of 512 and 488.
            while ((bytes_read = fileReader.read(buff)) != -1) {
                text.append(buff, 0, bytes_read);
            }
            // An IOException before this line leaves content null, so partial text is never
            // returned.
            content = text.toString();
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            closeReader(fileReader);
        }

        return content;
    }

    public static boolean writeFile(String filePath, String content) {

        boolean result = false;

        // Blank content, including an empty string, returns false without touching the file.
        if (StringUtils.isBlank(content)
                || StringUtils.isBlank(filePath)) {

            return result;
        }

        FileWriter fw = null;
        try {
            // FileWriter truncates an existing file, so the new content replaces the old.
            fw = new FileWriter(filePath);
            fw.write(content);
            fw.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            // On an I/O failure the partly written file is deleted so no truncated copy remains.
            if(e instanceof  IOException){
                try{
                    deleteFile(filePath);
                }catch (Exception e2){
                }
            }
        } finally {
            closeWriter(fw);
        }

        return result;
    }


    public static boolean deleteFile(String filePath) {

        // Returns true when there is no regular file at the path, so a blank path or a directory
        // counts as already deleted.
        if (!fileExists(filePath)) {
            return true;
        }

        File file = new File(filePath);
        return file.delete();
    }

    public static boolean fileExists(String filePath) {
        if (!StringUtils.isBlank(filePath)) {

            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                return true;
            }
        }
        return false;
    }

    public static void closeReader(Reader r) {
        if (r != null) {
            try {
                r.close();
            } catch (IOException e) {
            }
        }
    }

    public static void closeWriter(Writer w) {
        if (w != null) {
            try {
                w.close();
            } catch (IOException e) {
            }
        }
    }
}
