/*
 * Reads and writes cache files in a directory given by a FileDirProvider: JSON objects through
 * readObject and writeObject, and raw streams through saveStream. All three are static
 * synchronized, so they share one class lock and run one at a time within the process. Each first
 * calls prepareDirectory, which creates the directory if needed and rejects names the provider
 * does not accept as cache keys.
 */
package com.solvilix.words.common.storage;

import com.solvilix.base.http.FileLock;
import com.solvilix.base.http.Model;
import com.solvilix.biz.common.utils.JsonParseUtils;
import com.solvilix.util.FileUtils;
import com.solvilix.util.IoUtils;
import com.solvilix.words.common.storage2.FileDirProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.apache.commons.lang.StringUtils;

public class FileCache {

  public static synchronized <T> T readObject(FileDirProvider fileDirProvider, String filename, Class<T> cls) {
    // A rejected name, no directory or a missing file all give null.
    if (!prepareDirectory(fileDirProvider, filename)) return null;

    File file = new File(fileDirProvider.getDirectory(), filename);
    if (file.exists()) {
      String path = file.getAbsolutePath();
      return JsonParseUtils.parseJson(FileUtils.readFileToString(path), path, cls, "");
    }

    return null;
  }

  public static synchronized <T> boolean writeObject(FileDirProvider fileDirProvider, String filename, T object) {
    if (!prepareDirectory(fileDirProvider, filename)) return false;

    File file = new File(fileDirProvider.getDirectory(), filename);
    String text = Model.toJson(object);
    return FileUtils.writeStringToFile(file.getAbsolutePath(), text);
  }

  /**
   * Copies into a temporary file and renames it to the target only after the copy has finished and
   * the writer is closed; on IOException the rename is skipped and null is returned. The input
   * stream is closed here through its Okio source.
   */
  public static synchronized File saveStream(FileDirProvider fileDirProvider, String filename, InputStream stream) {
    if (!prepareDirectory(fileDirProvider, filename)) return null;

    File src = new File(fileDirProvider.getDirectory(), filename);
    File tmp = new File(fileDirProvider.getDirectory(), FileLock.getTmpFileName());
    boolean success = false;
    BufferedSource reader = null;
    BufferedSink writer = null;
    try {
      reader = Okio.buffer(Okio.source(stream));
      writer = Okio.buffer(Okio.sink(tmp));
      writer.writeAll(reader);
      writer.close();
      FileLock.rename(tmp, src);
      success = true;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // Runs in every case, so a temp file left by a failed copy is removed.
      tmp.delete();
      IoUtils.closeQuietly(writer);
      IoUtils.closeQuietly(reader);
    }
    return success ? src : null;
  }

  private static boolean prepareDirectory(FileDirProvider fileDirProvider, String key) {
    // A null provider or blank name is rejected before touching the disk.
    if (fileDirProvider == null || StringUtils.isBlank(key)) return false;

    File dir = fileDirProvider.getDirectory();
    if (dir == null) return false;

    if (!dir.exists()) dir.mkdirs();
    return fileDirProvider.isCacheKey(key);
  }
}
