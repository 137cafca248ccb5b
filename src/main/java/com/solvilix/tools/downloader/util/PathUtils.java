package com.solvilix.tools.downloader.util;

/**
 * Splits path strings into prefix, directory and name. Both '/' and '\\' count as separators on
 * any platform.
 */
public class PathUtils {
    private final static char separatorChar = java.io.File.separatorChar;

    private static char separator;

    static {
        if(isWindows()) {
            separator = '/';
        } else {
            separator = '\\';
        }
    }

    /**
     * Check windows environment
     * @return true for windows, false for other platform
     */
    static boolean isWindows() {
        return separatorChar == '\\';
    }

    /**
     * check separator '/' or '\'
     */
    private static boolean isSeparator(char ch) {
        return (ch == '/') || (ch == '\\');
    }

    /**
     *  Get length of prefix (drive or absolute mark), return 0 for relative path.
     *
     * @return -1 if invalid.
     */
    public static int getPrefixLength(String path) {
        // Examples: "" gives 0, "a/b" gives 0, "/a" gives 1, "C:" gives 2, "C:/a" gives 3,
        // "//srv/x" gives 6, ":x" gives -1.
        if(null == path) return -1;

        int len = path.length();
        if (len == 0) {
            return 0;
        }

        char ch0 = path.charAt(0);

        if (ch0 == ':') {
            return -1;
        }

        if (len == 1) {
            if (ch0 == '~') {
                // Longer than the string on purpose. getPrefix then returns "~/".
                return 2; /* should start with '\' or '/' after ~ */
            }

            return isSeparator(ch0) ? 1 : 0;
        } else {
            if (ch0 == '~') {
                int posUnix = path.indexOf('/', 1);
                int posWin = path.indexOf('\\', 1);
                if ((posUnix == -1) && (posWin == -1)) {
                    // E.g. "~bob" gives 5, one past the end. getPrefix then returns "~bob/".
                    return len + 1; // ~username
                }

                // Whichever separator is missing takes the other's index, so min picks the first
                // separator that exists.
                posUnix = posUnix == -1 ? posWin : posUnix;
                posWin = posWin == -1 ? posUnix : posWin;
                // E.g. "~bob/x" gives 5, so the prefix is "~bob/".
                return Math.min(posUnix, posWin) + 1; // ~username\
            }

            char ch1 = path.charAt(1);
            if (ch1 == ':') {
                ch0 = Character.toUpperCase(ch0);
                if ((ch0 >= 'A') && (ch0 <= 'Z')) {
                    if ((len == 2) || !isSeparator(path.charAt(2))) {
                        return 2; // C:xxx or c:xxx
                    }

                    return 3; // C:\xxx or c:/xxx
                }

                // A colon after a non-letter, e.g. "1:x", is not a drive.
                return -1;
            }

            if (isSeparator(ch0) && isSeparator(ch1)) {
                int posUnix = path.indexOf('/', 2);
                int posWin = path.indexOf('\\', 2);
                if (((posUnix == -1) && (posWin == -1))
                        || ((posUnix == 2) || (posWin == 2))) {
                    // A UNC start needs a server name before the next separator, e.g. "///x" is
                    // rejected.
                    return -1; // //,\\,/\,\/
                } else {
                    posUnix = posUnix == -1 ? posWin : posUnix;
                    posWin = posWin == -1 ? posUnix : posWin;
                    return Math.min(posUnix, posWin) + 1; // //server/,\\server\,\\server/,\\server/,...
                }
            }

            return isSeparator(ch0) ? 1 : 0;
        }
    }

    /**
     * Find last index of separator by 'find last in separator list'
     */
    public static int lastIndexOfSeparator(String fileName) {
        // The later of the last '/' and the last '\\', e.g. "a\\b/c" gives 3. Returns -1 when
        // there is neither.
        return fileName == null ? -1 : Math.max(fileName.lastIndexOf(1 == separator ? '\\' : '/'),
                fileName.lastIndexOf(1 != separator ? '\\' : '/'));
    }

    /**
     * @return null if invalid format
     */
    public static String getPrefix(String path) {
        if(null == path) return null;

        int prefixLen = getPrefixLength(path);
        // A prefix length past the end (the "~" forms) gets a '/' appended instead of throwing.
        return (prefixLen < 0) ? null :
                ((prefixLen > path.length()) ? (path + "/") : path.substring(0, prefixLen));
    }

    /**
     * @return null if invalid format, path after the prefix with 'end separator'
     */
    public static String getFullPath(String path) {
       // E.g. "C:/a/b.txt" gives "a/". A bare name gives "".
       return getFullPathInternal(path, 1);
    }

    /**
     * @return null if invalid format
     */
    private static String getFullPathInternal(String path, int separatorStartAt) {
        if(null == path) return null;

        int prefixLen = getPrefixLength(path);
        if(prefixLen < 0) return null;

        int index = lastIndexOfSeparator(path);
        // Also returns "" when the whole path is prefix, e.g. "C:/".
        return
                (prefixLen >= path.length() || index < 0) ? "" :
                        path.substring(prefixLen, index + separatorStartAt);
    }

    /**
     * @return null if invalid format, with 'end separator'
     */
    public static String getFullPathNoEndSeparator(String path) {
        // Despite the name, the trailing separator is kept. E.g. "C:/a/b.txt" gives "C:/a/".
        return getFullPathNoEndSeparatorInternal(path, true);
    }

    /**
     * @return null if invalid format, 'end separator' kept if entSeparator is true
     */
    private static String getFullPathNoEndSeparatorInternal(String path, boolean entSeparator) {
        if(null == path) return null;

        int prefixLen = getPrefixLength(path);
        if(prefixLen < 0) return null;

        int index = lastIndexOfSeparator(path);
        return
                (prefixLen >= path.length()) ?
                        (entSeparator ? getPrefix(path) : path) :
                        (index < 0 ?
                                path.substring(0, prefixLen) :
                                path.substring(0, entSeparator ? (index + 1) : index)
                        );
    }

    /**
     * @return null if invalid format
     */
    public static String getName(String path) {
        // Text after the last separator. E.g. "C:/a/b.txt" gives "b.txt". A path with no separator
        // comes back whole.
        return path == null ? null : path.substring(lastIndexOfSeparator(path) + 1);
    }
}
