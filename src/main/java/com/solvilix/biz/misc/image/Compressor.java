/*
 * Compresses one image file into a JPEG inside a cache subdirectory and exposes the work as an
 * RxJava Observable. A single shared instance is built from the first Context given to
 * getInstance. Callers set the source file with setTargetDir and a mode, then subscribe to
 * compress(). On subscription the chosen strategy reads the image bounds and EXIF rotation and
 * picks target dimensions and a size limit in KB. compressFile then decodes a downsampled bitmap,
 * rotates it upright and passes it to saveBitmap, which lowers JPEG quality until the output fits;
 * some small inputs are returned unchanged instead.
 */
package com.solvilix.biz.misc.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.functions.Func1;

/**
 * 图片压缩
 */

public class Compressor {
    // default dir to store image cache
    private static String defaultCacheDirName = "luban_disk_cache";
    // image file to compress
    private File targetDir;
    // compress image mode
    private int mode = Compressor.THIRD_GEAR;
    // compressed image file name
    private String fileName;
    // image cache dir
    private final File cacheDir;
    /**
     * Holds the shared instance; getInstance creates it on first use and returns the same object
     * afterwards.
     */
    private static volatile Compressor instance;

    private Compressor(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    private static File getDefaultCacheDir(Context context) {
        return createCacheDir(context, defaultCacheDirName);
    }

    /**
     * Creates or reuses a named subdirectory of the app cache dir, returning null when the app
     * cache dir is null or the subdirectory cannot be made.
     */
    private static File createCacheDir(Context context, String cacheName) {
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            File result = new File(cacheDir, cacheName);
            // mkdirs also returns false when the directory already exists, so the second check
            // accepts an existing directory and rejects only a missing path or a plain file.
            if (!result.mkdirs() && (!result.exists() || !result.isDirectory())) {
                return null;
            } else {
                return result;
            }
        } else {
            if (Log.isLoggable("Luban", Log.ERROR)) {
                Log.e("Luban", "default disk cache dir is null");
            }

            return null;
        }
    }

    /**
     * The Context matters only on the first call, because the cache dir is fixed when the instance
     * is built; later calls ignore their argument.
     */
    public static Compressor getInstance(Context context) {
        if (instance == null) {
            instance = new Compressor(getDefaultCacheDir(context));
        }

        return instance;
    }

    /**
     * The given file is the source image that compress feeds to the chosen strategy, and
     * saveBitmap also tests it for null; it is captured when compress is called, so set it before
     * that.
     */
    public Compressor setTargetDir(File targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    /**
     * Mode 1 selects compressByHeight and mode 3 selects compressByWidth; the value is checked
     * when compress is called.
     */
    public Compressor setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Nothing is decoded until subscription: mode and source file are fixed here, while fileName
     * and cacheDir are read when the mapping runs. An exception thrown inside the mapping reaches
     * the subscriber's onError.
     */
    public Observable<File> compress() {
        if (mode == Compressor.FIRST_GEAR) {
            return Observable.just(targetDir).map(new Func1<File, File>() {
                @Override
                public File call(File file) {
                    return compressByHeight(file);
                }
            });
        } else if (mode == Compressor.THIRD_GEAR) {
            return Observable.just(targetDir).map(new Func1<File, File>() {
                @Override
                public File call(File file) {
                    return compressByWidth(file);
                }
            });
        }
        // Any other mode yields an Observable that completes without emitting a file.
        return Observable.empty();
    }

    // 按照长短边的比例计算宽高，压缩图片
    private File compressByWidth(@NonNull File file) {
        // The output path is the cache dir plus fileName or, when that is empty, the current time
        // in milliseconds, with no extension.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(cacheDir.getAbsolutePath())
                .append(File.separator)
                .append(TextUtils.isEmpty(fileName) ? System.currentTimeMillis() : fileName);
        String thumbFilePath = stringBuilder.toString();
        String filePath = file.getAbsolutePath();
        int angle = readExifRotation(filePath);
        // 图片的长和宽
        int imageWidth = getImageSize(filePath)[0];
        int imageHeight = getImageSize(filePath)[1];
        // Odd dimensions are raised by one to become even, e.g. 1001 x 3000 becomes 1002 x 3000
        // before the short and long sides are chosen.
        int thumbWidth = imageWidth % 2 == 1 ? imageWidth + 1 : imageWidth;
        int thumbHeight = imageHeight % 2 == 1 ? imageHeight + 1 : imageHeight;
        // 短边和长边
        int shortSide = thumbWidth > thumbHeight ? thumbHeight : thumbWidth;
        int longSide = thumbWidth > thumbHeight ? thumbWidth : thumbHeight;
        double scale;
        // 比例
        double ratio = (double) shortSide / longSide;
        if (ratio <= 1 && ratio > 0.5625) {
            // With a long side under 1664, a file under 150 KB is returned as is; otherwise the
            // limit is the pixel area relative to 1664 squared, times 150, with a floor of 60 KB.
            if (longSide < 1664) {
                if (file.length() / 1024 < 150) {
                    return file;
                }
                scale = (shortSide * longSide) / Math.pow(1664, 2) * 150;
                scale = scale < 60 ? 60 : scale;
            } else if (longSide >= 1664 && longSide < 4990) {
                // In the resizing branches thumbWidth holds the short side and thumbHeight the
                // long side, whatever the orientation; they are passed on as maxWidth and
                // maxHeight.
                thumbWidth = shortSide / 2;
                thumbHeight = longSide / 2;
                scale = (thumbWidth * thumbHeight) / Math.pow(2495, 2) * 300;
                scale = scale < 60 ? 60 : scale;
            } else if (longSide >= 4990 && longSide < 10240) {
                thumbWidth = shortSide / 4;
                thumbHeight = longSide / 4;
                scale = (thumbWidth * thumbHeight) / Math.pow(2560, 2) * 300;
                scale = scale < 100 ? 100 : scale;
            } else {
                // The divisor is the long side over 1280 in integer division, e.g. a 12000 long
                // side divides by 9 and becomes 1333.
                int multiple = longSide / 1280 == 0 ? 1 : longSide / 1280;
                thumbWidth = shortSide / multiple;
                thumbHeight = longSide / multiple;
                scale = (thumbWidth * thumbHeight) / Math.pow(2560, 2) * 300;
                scale = scale < 100 ? 100 : scale;
            }
        } else if (ratio <= 0.5625 && ratio > 0.5) {
            // Between 9:16 and 1:2, a long side under 1280 together with a file under 200 KB
            // returns the source file as is.
            if (longSide < 1280 && file.length() / 1024 < 200) {
                return file;
            }
            // Example: 1400 x 2560 gives divisor 2, so the target is 700 x 1280 and the limit
            // 896,000 / 3,686,400 * 400, about 97, which the floor raises to 100 KB.
            int multiple = longSide / 1280 == 0 ? 1 : longSide / 1280;
            thumbWidth = shortSide / multiple;
            thumbHeight = longSide / multiple;
            scale = (thumbWidth * thumbHeight) / (1440.0 * 2560.0) * 400;
            scale = scale < 100 ? 100 : scale;
        } else {
            // 1280 / ratio is the long side of a shape with this ratio whose short side is 1280.
            // Example: 1000 x 3000 gives 3840, so ceil(3000 / 3840) is 1, nothing shrinks, and the
            // limit is 3,000,000 / 4,915,200 * 500, about 305 KB.
            int multiple = (int) Math.ceil(longSide / (1280.0 / ratio));
            thumbWidth = shortSide / multiple;
            thumbHeight = longSide / multiple;
            scale = ((thumbWidth * thumbHeight) / (1280.0 * (1280 / ratio))) * 500;
            scale = scale < 100 ? 100 : scale;
        }
        // The size limit is truncated to whole KB here.
        return compressFile(filePath, thumbFilePath, thumbWidth, thumbHeight, angle, (long) scale);
    }

    // 按照宽高比例计算宽高，压缩图片
    private File compressByHeight(@NonNull File file) {
        String filePath = file.getAbsolutePath();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(cacheDir.getAbsolutePath())
                .append(File.separator)
                .append(TextUtils.isEmpty(fileName) ? System.currentTimeMillis() : fileName);
        String thumbFilePath = stringBuilder.toString();
        // The default limit is the source size in KB divided by 5, e.g. a 500 KB file gives 100.
        long fileSize = file.length() / 1024 / 5;
        int thumbWidth;
        int thumbHeight;
        int angle;
        angle = readExifRotation(filePath);
        int[] imgSize = getImageSize(filePath);
        if (imgSize[0] <= imgSize[1]) {
            double wh = (double) imgSize[0] / imgSize[1];
            if (wh <= 1 && wh > 0.5625) {
                thumbWidth = imgSize[0] > 1280 ? 1280 : imgSize[0];
                // The other side scales proportionally with integer division, e.g. 2000 x 2400
                // becomes 1280 x (1280 * 2400 / 2000) = 1280 x 1536.
                thumbHeight = (thumbWidth * imgSize[1]) / imgSize[0];
                fileSize = 60;
            } else if (wh <= 0.5625) {
                thumbHeight = imgSize[1] > 720 ? 720 : imgSize[1];
                // Example: 1080 x 1920 has wh exactly 0.5625, so it lands here, with height 720
                // and width 720 * 1080 / 1920 = 405.
                thumbWidth = (thumbHeight * imgSize[0]) / imgSize[1];
            } else {
                thumbWidth = 0;
                thumbHeight = 0;
                fileSize = 0;
            }
        } else {
            double wh = (double) imgSize[1] / imgSize[0];
            if (wh <= 1 && wh > 0.5625) {
                thumbHeight = imgSize[1] > 1280 ? 1280 : imgSize[1];
                thumbWidth = (thumbHeight * imgSize[0]) / imgSize[1];
                fileSize = 60;
            } else if (wh <= 0.5625) {
                thumbWidth = imgSize[0] > 720 ? 720 : imgSize[0];
                thumbHeight = (thumbWidth * imgSize[1]) / imgSize[0];
            } else {
                thumbWidth = 0;
                thumbHeight = 0;
                fileSize = 0;
            }
        }
        return compressFile(filePath, thumbFilePath, thumbWidth, thumbHeight, angle, fileSize);
    }

    /**
     * Reads only the image header, since inJustDecodeBounds allocates no pixels, and returns
     * {width, height}.
     */
    public int[] getImageSize(String filePath) {
        int[] imgSize = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        //通过这个bitmap获取图片的宽和高
        BitmapFactory.decodeFile(filePath, options);
        imgSize[0] = options.outWidth;
        imgSize[1] = options.outHeight;
        return imgSize;
    }

    /**
     * 通过设置scale（宽高缩放倍数）向手机申请一个"不清晰"的bitmap，该bitmap占用更少的内存
     *
     * @param srcPath   源路径
     * @param maxWidth  目标宽
     * @param maxHeight 目标高
     * @return 内存还原一个Bitmap
     */
    private Bitmap decodeSampledBitmap(String srcPath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // The first pass decodes bounds only, to learn the source size.
        BitmapFactory.decodeFile(srcPath, options);
        //源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1; //表示不缩放
        //如果 源图片宽或者高 大于 要求的 宽或者高
        if (height > maxHeight || width > maxWidth) {
            //源图片的高度和宽度的一半
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            //保证压缩后的图片的宽度和高度都比要求的大
            while ((halfHeight / inSampleSize) > maxHeight
                    && (halfWidth / inSampleSize) > maxWidth) {
                // Doubles while both halved sides stay above their limits. Example: 4000 x 8000
                // into 1000 x 2000 gives halves 2000 and 4000, so the size goes from 1 to 2 and
                // stops, because 2000 is not above 1000.
                inSampleSize *= 2;
            }
        }
        //告诉BitmapFactory解码图片的缩放比例
        options.inSampleSize = inSampleSize;
        // inJustDecodeBounds 是否解析 bounds 信息，可以通过 height width 查看图片的原始宽高；但在按压缩比例获得压缩后的bitmap时，需要设为false
        options.inJustDecodeBounds = false;
        //重新读入图片
        int heightRatio = (int) Math.ceil(options.outHeight / (float) maxHeight);
        int widthRatio = (int) Math.ceil(options.outWidth / (float) maxWidth);
        if (heightRatio > 1 || widthRatio > 1) {
            if (heightRatio > widthRatio) {
                options.inSampleSize = heightRatio;
            } else {
                options.inSampleSize = widthRatio;
            }
        }
        options.inJustDecodeBounds = false;
        // The second decode allocates pixels at the chosen sample size.
        return BitmapFactory.decodeFile(srcPath, options);
    }

    /**
     * 获取图片旋转角度
     *
     * @param filePath 图片路径
     * @return 把可旋转的角度卸载ExifInterface里面，用exifInterface.getAttributeInt方法返回出来
     */
    private int readExifRotation(String filePath) {
        // Any orientation other than the three rotations, including the mirrored ones, maps to 0,
        // as does a failure to read the file, so the caller simply applies no rotation.
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            //获取旋转的角度，说白了就是照相机横向竖向拍的参数
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int rotation = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
            return rotation;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 压缩，保存图片
     *
     * @param srcPath   源路径
     * @param finalPath 保存路径
     * @param maxWidth  要求的宽
     * @param maxHeight 要求的高
     * @param degree     旋转的角度
     * @param size      要求的大小
     * @return 压缩后的文件
     */
    private File compressFile(String srcPath, String finalPath, int maxWidth, int maxHeight, int degree, long size) {
        // Decoding at reduced size comes first, so the rotation copies the smaller bitmap.
        Bitmap bitmap = decodeSampledBitmap(srcPath, maxWidth, maxHeight);
        /** bitmap 旋转 */
        bitmap = rotateBitmap(degree, bitmap);
        /** bitmap 保存 */
        return saveBitmap(finalPath, bitmap, size);
    }

    /**
     * 旋转图片，转向摆正
     *
     * @param angle  角度
     * @param bitmap 需要旋转角度的bitmap
     * @return bitmap
     */
    private static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        //并没有旋转图片的方法，只是旋转处理Matrix对象，所以需要重新调用方法
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // createBitmap applies the matrix into a new bitmap; at 90 or 270 degrees width and height
        // swap, and the true flag filters the result.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    /**
     * 保存图片到对应的路径
     *
     * @param filePath 保存路径
     * @param bitmap   要保存的bitmap
     * @param size     要求的大小（KB）
     * @return 保存的文件
     */
    private File saveBitmap(String filePath, Bitmap bitmap, long size) {
        File result;
        if (targetDir == null) {
            result = new File(filePath);
        } else {
            // The parent directory is everything before the last '/', and it is created when
            // missing.
            File dir = new File(filePath.substring(0, filePath.lastIndexOf("/")));
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // options is the JPEG quality, starting at full quality.
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, stream);
            //循环判断如果压缩后图片是否大于size,大于继续压缩
            while (stream.toByteArray().length / 1024 > size && options > 6) {
                stream.reset();
                //每次都减少6
                options -= 6;
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, stream);
            }

            result = new File(filePath);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(result);
                // The whole encoded buffer is written in one call.
                fos.write(stream.toByteArray());
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                // I/O failures are rethrown unchecked, so inside compress's mapping they end the
                // Observable with an error.
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                // This second close covers the path where write or flush threw; closing a
                // FileOutputStream that is already closed has no effect.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }


    /**
     * 两种压缩模式
     */
    private static final int FIRST_GEAR = 1;
    /**
     * 3 is the default mode and the only public mode constant.
     */
    public static final int THIRD_GEAR = 3;
}
