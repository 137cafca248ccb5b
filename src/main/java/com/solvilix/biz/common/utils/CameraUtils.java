/*
 * Helpers for camera capture files and the device's image MediaStore. They build destination URIs
 * under the public DCIM/Camera folder, resolve image content URIs, and register a saved file with
 * the gallery. The create methods only compute a new timestamped path and make the folder; they do
 * not create the file, which whoever receives the URI writes. After a capture,
 * insertImageToGallery makes the file visible to MediaStore, and findImageUriByPath or
 * listImageUris look entries up by their _ID column.
 */
package com.solvilix.biz.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.solvilix.util.FileUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class CameraUtils {

    /**
     * 创建一个拍照保存图片的Uri
     */
    public static Uri createCameraImageUri() {
        // mkdirs also creates missing parent folders; its boolean result is not checked.
        File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File dir = new File(sdCard, "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name uses the current milliseconds, e.g. IMG_1500000000000.jpg, so two calls in
        // the same millisecond produce the same path.
        String filePath = dir.getPath() + File.separator
                + "IMG_" + System.currentTimeMillis() + ".jpg";
        return Uri.fromFile(new File(filePath));
    }

    /**
     * Builds the same timestamped DCIM/Camera path as createCameraImageUri, but exposes it through
     * FileProvider as a content URI.
     */
    public static Uri createCameraImageContentUri(Context context) {
        File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File dir = new File(sdCard, "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String filePath = dir.getPath() + File.separator
                + "IMG_" + System.currentTimeMillis() + ".jpg";
        File photoFile = new File(filePath);

        // The authority is the application package name plus ".provider". It must match a declared
        // FileProvider whose configured paths cover DCIM/Camera; otherwise getUriForFile throws.
        return FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName()+".provider",
                photoFile);
    }

    /**
     * 获取照相目录下的文件绝对路径
     */
    public static String getCameraFilePath(Context context, String fileName) {
        File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File dir = new File(sdCard, "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is joined to the folder as given, so a name that contains a separator points
        // into a subfolder, which is not created here.
        return new File(dir.getPath() + File.separator + fileName).getAbsolutePath();
    }

    /**
     * 列出所有的图片uri
     */
    public static List<Uri> listImageUris(Context context) {
        List<Uri> imageUris = new LinkedList<>();
        // Only the _ID column is read. Each URI is EXTERNAL_CONTENT_URI with that id appended.
        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};
        Uri extrenalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Rows come back in ascending modification time and each is inserted at index 0, so the
        // returned list runs newest first.
        String sortOrder = MediaStore.Images.ImageColumns.DATE_MODIFIED;
        Cursor cursor = context.getContentResolver().query(extrenalContentUri, projection, null, null, sortOrder);
        if (cursor != null) {
            for (int i = 0, count = cursor.getCount(); i < count; i++) {
                cursor.moveToPosition(i);
                int _id_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                // _ID is read with getInt and turned into a string for the path segment.
                String imageId = cursor.getInt(_id_index) + "";
                imageUris.add(0, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId));
            }
            cursor.close();
        }
        return imageUris;
    }

    /**
     * 使用图片路径搜索一个图片uri
     */
    public static Uri findImageUriByPath(Context context, String path) {
        Uri result = null;
        Uri sourceUri = MediaStore.Images.Media.getContentUri("external");
        String[] projection = {MediaStore.Images.ImageColumns._ID};
        // LIKE with the path as the only argument: a plain path matches itself exactly, while % or
        // _ inside the path act as wildcards.
        String selection = MediaStore.Images.ImageColumns.DATA + " LIKE ?";
        String[] selectionArgs = {path};
        Cursor cursor = context.getContentResolver().query(sourceUri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            // Only the first matching row is used; with no match the method returns null.
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                result = Uri.parse(sourceUri.toString() + "/" + id);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 把图片插入相册
     */
    public static void insertImageToGallery(Context context, String path) {
        ContentValues values = new ContentValues();
        // TITLE is the file's base name, and DATA points MediaStore at the existing file at path.
        String title = FileUtils.getBaseName(path);
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Image capture by camera");
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        // The URI returned by insert is discarded; findImageUriByPath can look it up again
        // afterwards.
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
