package com.solvilix.util;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * General file manipulation utilities.
 * <p>
 * Facilities are provided in the following areas:
 * <ul>
 * <li>writing to a file
 * <li>reading from a file
 * <li>make a directory including parent directories
 * <li>deleting files and directories
 * </ul>
 * <p>
 */
public class FileUtils {

    /**
     * Separator of the running platform; isWindows relies on it being a backslash.
     */
    private static final char fileSeparatorChar;
    private static char normalizedSeparator;
    static {
        fileSeparatorChar = File.separatorChar;

        if (isWindows()) {
            normalizedSeparator = '/';
        } else {
            normalizedSeparator = '\\';
        }
    }

    static boolean isWindows() {
        return fileSeparatorChar == '\\';
    }

    private static boolean isSeparator(final char ch) {
        return (ch == '/' || ch == '\\');
    }

    /**
     * Length of the leading prefix (drive, root, home or UNC server), or -1 if the name is null or
     * malformed. Examples: "a" 0, "/a" 1, "C:" 2, "C:\a" 3, "~/a" 2, "//server/a" 9, "1:a" -1.
     */
    public static int getPrefixLength(final String filename) {
        if (filename == null) {
            return -1;
        }
        final int len = filename.length();
        if (len == 0) {
            return 0;
        }
        char ch0 = filename.charAt(0);
        // A leading colon cannot start any valid name.
        if (ch0 == ':') {
            return -1;
        }
        if (len == 1) {
            if (ch0 == '~') {
                // A lone "~" is entirely prefix; 2 exceeds its length, so callers treat the whole
                // name as prefix.
                return 2; // return a length greater than 1
            }
            return isSeparator(ch0) ? 1 : 0;
        } else {
            if (ch0 == '~') {
                int posUnix = filename.indexOf('/', 1);
                int posWin = filename.indexOf('\\', 1);
                if (posUnix == -1 && posWin == -1) {
                    // With no separator the whole name is a home prefix, so "~user" gives 6, again
                    // longer than the input.
                    return len + 1; // return a length greater than the input
                }
                // If only one separator kind is present, both take its index so min picks it;
                // "~user/a" gives 6.
                posUnix = (posUnix == -1 ? posWin : posUnix);
                posWin = (posWin == -1 ? posUnix : posWin);
                return Math.min(posUnix, posWin) + 1;
            }
            final char ch1 = filename.charAt(1);
            if (ch1 == ':') {
                ch0 = Character.toUpperCase(ch0);
                if (ch0 >= 'A' && ch0 <= 'Z') {
                    // "C:a" is drive-relative (2), while "C:\a" includes the separator (3). Drive
                    // letters match in either case.
                    if (len == 2 || isSeparator(filename.charAt(2)) == false) {
                        return 2;
                    }
                    return 3;
                }
                return -1;

            } else if (isSeparator(ch0) && isSeparator(ch1)) {
                int posUnix = filename.indexOf('/', 2);
                int posWin = filename.indexOf('\\', 2);
                // UNC names need a server part, so "//" alone or "///a" gives -1.
                if (posUnix == -1 && posWin == -1 || posUnix == 2 || posWin == 2) {
                    return -1;
                }
                posUnix = (posUnix == -1 ? posWin : posUnix);
                posWin = (posWin == -1 ? posUnix : posWin);
                return Math.min(posUnix, posWin) + 1;
            } else {
                return isSeparator(ch0) ? 1 : 0;
            }
        }
    }

    /**
     * Either separator counts regardless of platform; -1 when there is none.
     */
    public static int indexOfLastSeparator(final String filename) {
        if (filename == null) {
            return -1;
        }
        final int lastUnixPos = filename.lastIndexOf('/');
        final int lastWindowsPos = filename.lastIndexOf('\\');
        return Math.max(lastUnixPos, lastWindowsPos);
    }

    public static int indexOfExtension(final String filename) {
        if (filename == null) {
            return -1;
        }
        // A dot before the last separator belongs to a directory, so "a.b/c" has no extension. A
        // leading dot does count, so ".bashrc" has extension "bashrc".
        final int extensionPos = filename.lastIndexOf('.');
        final int lastSeparator = indexOfLastSeparator(filename);
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }

    // Fullname
    // -----------------------------------------------------------------------
    /**
     * Gets the path from a full filename, without its prefix.
     * <p>
     * The text after the prefix, up to and including the last forward or
     * backslash, is returned.
     * <pre>
     * a/b/c/d.txt --&gt; a/b/c/
     * a.txt       --&gt; ''
     * a/b/c       --&gt; a/b/
     * a/b/c/      --&gt; a/b/c/
     * /a/b.txt    --&gt; a/
     * a\b\c\d.txt --&gt; a\b\c\
     * </pre>
     * <p>
     * The output will be the same irrespective of the machine that the code is
     * running on.
     *
     * @param filename  the filename to query, null returns null
     * @return the path of the file, an empty string if none exists
     */
    public static String getFullPath(final String filename) {
        return doGetFullPath(filename, 1);
    }

    // -----------------------------------------------------------------------
    private static String doGetFullPath(final String filename, final int separatorLength) {
        if (filename == null) {
            return null;
        }
        // A negative prefix marks a malformed name, which gives null.
        final int prefix = getPrefixLength(filename);
        if (prefix < 0) {
            return null;
        }
        final int index = indexOfLastSeparator(filename);
        // Names that are all prefix, or that have no separator, yield "".
        if (prefix >= filename.length() || index < 0) {
            return "";
        }
        // separatorLength 1 keeps the trailing separator, and the prefix stays: "/a/b.txt" has its
        // last separator at 2, giving substring(0, 3) = "/a/".
        final int end = index + separatorLength;
        return filename.substring(0, end);
    }

    // -----------------------------------------------------------------------
    /**
     * Gets the name minus the path from a full filename.
     * <p>
     * This method will handle a file in either Unix or Windows format.
     * The text after the last forward or backslash is returned.
     * <pre>
     * a/b/c/d.txt --&gt; d.txt
     * a.txt       --&gt; a.txt
     * a/b/c       --&gt; c
     * a/b/c/      --&gt; ''
     * </pre>
     * <p>
     * The output will be the same irrespective of the machine that the code is running on.
     *
     * @param filename  the filename to query, null returns null
     * @return the name of the file without the path, or an empty string if none exists
     */
    public static String getName(final String filename) {
        if (filename == null) {
            return null;
        }
        final int index = indexOfLastSeparator(filename);
        // With no separator, index is -1 and the whole name is returned.
        return filename.substring(index + 1);
    }

    // -----------------------------------------------------------------------
    /**
     * Gets the base name minus the full path and extension from a full filename.
     * <p>
     * This method will handle a file in either Unix or Windows format.
     * The text after the last forward or backslash and before the last dot is returned.
     * <pre>
     * a/b/c/d.txt --&gt; d
     * a.txt       --&gt; a
     * a/b/c       --&gt; c
     * a/b/c/      --&gt; ''
     * </pre>
     * <p>
     * The output will be the same irrespective of the machine that the code is running on.
     *
     * @param filename  the filename to query, null returns null
     * @return the name of the file without the path, or an empty string if none exists
     */
    public static String getBaseName(final String filename) {
        // Only the name part loses its extension, so ".bashrc" gives "".
        return removeExtension(getName(filename));
    }

    // -----------------------------------------------------------------------
    /**
     * Gets the extension of a filename.
     * <p>
     * This method returns the textual part of the filename after the last dot.
     * There must be no directory separator after the dot.
     * <pre>
     * foo.txt      --&gt; "txt"
     * a/b/c.jpg    --&gt; "jpg"
     * a/b.txt/c    --&gt; ""
     * a/b/c        --&gt; ""
     * </pre>
     * <p>
     * The output will be the same irrespective of the machine that the code is running on.
     *
     * @param filename the filename to retrieve the extension of.
     * @return the extension of the file or an empty string if none exists or {@code null}
     * if the filename is {@code null}.
     */
    public static String getExtension(final String filename) {
        if (filename == null) {
            return null;
        } else {
            final int index = indexOfExtension(filename);
            if (index == -1) {
                return "";
            } else {
                return filename.substring(index + 1);
            }
        }
    }

    // -----------------------------------------------------------------------
    /**
     * Removes the extension from a filename.
     * <p>
     * This method returns the textual part of the filename before the last dot.
     * There must be no directory separator after the dot.
     * <pre>
     * foo.txt    --&gt; foo
     * a\b\c.jpg  --&gt; a\b\c
     * a\b\c      --&gt; a\b\c
     * a.b\c      --&gt; a.b\c
     * </pre>
     * <p>
     * The output will be the same irrespective of the machine that the code
     * is running on.
     *
     * @param filename the filename to query, null returns null
     * @return the filename minus the extension
     */
    public static String removeExtension(final String filename) {
        if (filename == null) {
            return null;
        }
        final int index = indexOfExtension(filename);
        if (index == -1) {
            return filename;
        } else {
            return filename.substring(0, index);
        }
    }







// -----------------------------------------------------------------------
    /**
     * Reads the contents of a file into a String. The file is always closed.
     *
     * @param filePath  the file path to read
     * @return the file contents, or {@code null} if it is not a file or cannot be read
     */
    public static String readFileToString(String filePath) {
        String result = null;
        if (isFile(filePath)) {
            FileReader fileReader = null;
            try {
                StringBuilder stringBuilder = new StringBuilder("");
                // FileReader decodes with the platform default charset. An empty file gives "",
                // but a read error gives null.
                fileReader = new FileReader(filePath);
                char[] chbuffer = new char[512];
                int buffLength;
                while ((buffLength = fileReader.read(chbuffer)) != -1) {
                    stringBuilder.append(chbuffer, 0, buffLength);
                }
                result = stringBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(fileReader);
            }
        }
        return result;
    }

    /**
     * @param content   写入文件内的内容
     * @param filePath  文件路径
     * @return true -- 写入成功
     */
    public static boolean writeStringToFile(String filePath, String content) {
        boolean result = false;

        // Blank content or a blank path writes nothing and returns false, so whitespace-only text
        // cannot be stored. FileWriter replaces any existing file.
        if (!StringUtils.isBlank(content) && !StringUtils.isBlank(filePath)) {
            FileWriter writer = null;
            try {
                writer = new FileWriter(filePath);
                writer.write(content);
                writer.flush();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                // Only I/O failures delete the partial file, and a failed delete is ignored.
                if (e instanceof IOException) {
                    try {
                        //写入异常且文件找得到，删除文件
                        IoUtils.closeQuietly(writer);
                        deleteFile(filePath);
                    } catch (Exception e1) { }
                }
            } finally {
                IoUtils.closeQuietly(writer);
            }
        }
        return result;
    }

    /**
     * 清除目录下的所有文件
     */
    public static boolean deleteDirectoryContents(String path) {

        // Files are deleted and subdirectories emptied, but the directories themselves remain. The
        // result is always true, even if deletes fail.
        if (FileUtils.isDirectory(path)) {
            File pathfile = new File(path);
            File[] files = pathfile.listFiles();
            if (files == null) return true;
            for (File file: files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteDirectoryContents(file.getAbsolutePath());
                }
            }
        }
        return true;
    }

    /**
     * 删除目录
     */
    public static void deleteDirectory(String path) {

        // Children go first because File.delete fails on a non-empty directory; individual
        // failures are ignored.
        if (FileUtils.isDirectory(path)) {

            File dir = new File(path);
            File[] files = dir.listFiles();
            if (files == null) files = new File[0];
            for (File file: files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteDirectory(file.getAbsolutePath());
                }
            }
            dir.delete();
        }
    }

    /**
     * @param path 文件路径
     * @return true -- 该文件不存在或删除成功
     */
    public static boolean deleteFile(String path) {

        // A directory does not count as a file here, so it is left in place and true is returned.
        if (!isFile(path)) return true;

        File file = new File(path);

        return file.delete();
    }

    /**
     * 确保文件夹存在
     * @return true -- 创建或文件夹已存在
     */
    public static boolean createDirectory(String path) {

        boolean result = false;

        if (StringUtils.isBlank(path)) return result;

        File dir = new File(path);
        // mkdirs also creates parents; it fails if a file already occupies the path.
        result = (dir.exists() && dir.isDirectory()) || dir.mkdirs();

        return result;
    }

    /**
     * Blank paths give false; only an existing regular file gives true.
     */
    public static boolean isFile(String filePath) {

        boolean result = false;

        if (StringUtils.isBlank(filePath)) return false;

        File file = new File(filePath);

        if (file.exists() && file.isFile()) result = true;

        return result;
    }

    private static boolean isDirectory(String dirPath) {

        boolean result = false;

        if (StringUtils.isBlank(dirPath)) return false;

        File dir = new File(dirPath);

        if (dir.exists() && dir.isDirectory()) result = true;

        return result;
    }




}
