/*
 * Collects up to two photos of a written answer, shows compressed previews, and uploads them.
 * onCreate processes the URI from the "image_uri" extra, or the saved URIs after recreation.
 * Further images arrive as ImageSelectedEvent on the event bus after the add button opens
 * ImageSelectActivity. processPhoto resolves a file path and compresses the file, then
 * addPhotoView adds a deletable preview and records the URI in selectedUris, which drives both the
 * two-photo limit and the upload. submitPhotos turns each URI into a path and uploads it through
 * uploadImage (section image record, media token, OSS upload). It collects the URLs into one list
 * for the subclass's onPhotosUploaded.
 */
package com.solvilix.biz.exam.assistant.main.common.writing;

import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.api.client.MediaTokenService;
import com.solvilix.biz.common.model.AliYunOSS;
import com.solvilix.biz.common.model.MediaToken;
import com.solvilix.biz.common.utils.AndroidUtils;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.OssUploader;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.common.api.exam.client.ExamAssistantClient;
import com.solvilix.biz.exam.assistant.common.api.exam.model.UserSectionImage;
import com.solvilix.biz.exam.assistant.main.common.writing.cview.DeletableImageView;
import com.solvilix.biz.exam.assistant.misc.ImageSelectActivity;
import com.solvilix.biz.exam.assistant.misc.event.ImageSelectedEvent;
import com.solvilix.biz.misc.image.Compressor;
import com.solvilix.util.FileUtils;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public abstract class BaseWritingUploadPhotoActivity extends BizActivity {
    protected WritingExamMetadata examMetadata;
    private LinearLayout photoContainer;
    /**
     * Grows only when a preview is actually added and shrinks when a preview is deleted. It is
     * saved across recreation in onSaveInstanceState.
     */
    private List<Uri> selectedUris = new ArrayList<>();
    /**
     * Code 1 matches URIs whose authority is this app's package name and whose path is image/ plus
     * one segment. Both processPhoto and submitPhotos map such URIs to a file of that segment's
     * name under external storage's Pictures directory.
     */
    private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Preview size passed to DeletableImageView.setImage for every photo.
     */
    private int imageWidth;
    private int imageHeight;

    protected abstract void onPhotosUploaded(List<String> imageUrls);

    public abstract String getPageTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ExamResources.layout.biz_exam_activity_base_writing_upload_photo);
        if (savedInstanceState != null) {
            imageWidth = savedInstanceState.getInt("image_width", 0);
            imageHeight = savedInstanceState.getInt("image_height", 0);
        }
        // Preview width is the display width minus the width20 dimension; height is the height130
        // dimension.
        imageWidth = getWindowManager().getDefaultDisplay().getWidth()
                - getResources().getDimensionPixelOffset(ExamResources.dimen.width20);
        imageHeight = getResources().getDimensionPixelSize(ExamResources.dimen.height130);
        setTitle(getPageTitle());
        examMetadata = Model.fromJson(getIntent().getStringExtra("exam_meta"),
                WritingExamMetadata.class);
        // Used only on first creation; after recreation the saved URI list takes its place.
        Uri newUri = Uri.parse(getIntent().getStringExtra("image_uri"));
        photoContainer = (LinearLayout) findViewById(ExamResources.id.photo_container);

        ImageView addBtn = (ImageView) findViewById(ExamResources.id.add_photo);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只能上传两张图片
                if (selectedUris.size() >= 2) {
                    showErrorMessage("最多只能上传两张图片");
                } else {
                    // The chosen image comes back through ImageSelectedEvent on the event bus, not
                    // through onActivityResult.
                    Intent intent = ImageSelectActivity.createIntent(
                            BaseWritingUploadPhotoActivity.this.getApplicationContext(),
                            2);
                    startActivity(intent);
                }
            }
        });

        Button submitBtn = (Button) findViewById(ExamResources.id.submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPhotos();
            }
        });

        // This must be registered before the processPhoto calls below, because they use uriMatcher
        // to resolve paths.
        uriMatcher.addURI(getPackageName(), "image/*", 1);
        ArrayList<Uri> savedUris = null;
        if (savedInstanceState != null) {
            savedUris = savedInstanceState.getParcelableArrayList("selected_uris");
        }
        // After recreation the saved list is used instead of the intent URI, so the initial photo
        // is not added twice. Each restored URI is compressed again to rebuild its preview.
        if (savedUris != null) {
            for (Uri savedUri : savedUris) {
                processPhoto(savedUri);
            }
        } else {
            processPhoto(newUri);
        }
        // Enables onEventMainThread to receive selections; the matching unregister is in
        // onDestroy.
        EventBusUtils.register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("image_width", imageWidth);
        outState.putInt("image_height", imageHeight);
        // The list is copied into an ArrayList because putParcelableArrayList takes that type.
        outState.putParcelableArrayList("selected_uris", new ArrayList<Uri>(selectedUris));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(ExamResources.id.toolbar_white);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void submitPhotos() {
        // Nothing is uploaded until at least one preview has been added.
        if (selectedUris.isEmpty()) {
            showErrorMessage("请选择一张图片");
        } else {
            showLoading();

            // Each URI becomes a file path, then an upload that yields a URL, and toList gathers
            // the URLs. onSuccess therefore receives one List<String>, and any single failed
            // upload sends the whole submission to onFailure instead.
            Observable.from(selectedUris)
                    .map(new rx.functions.Func1<Uri, String>() {
                        @Override
                        public String call(Uri uri) {
                            return resolveFilePath(uri);
                        }

                        public String resolveFilePath(Uri uri) {
                            String filePath;
                            // This mirrors the path resolution in processPhoto; the two must stay
                            // consistent so the uploaded file is the one previewed.
                            if (uriMatcher.match(uri) == 1) {
                                File picDir = new File(Environment.getExternalStorageDirectory(), "Pictures");
                                filePath = new File(picDir, uri.getLastPathSegment()).getAbsolutePath();
                            } else {
                                filePath = AndroidUtils.getPathFromUri(BaseWritingUploadPhotoActivity.this.getApplicationContext(), uri);
                            }
                            return filePath;
                        }
                    })
                    .flatMap(new rx.functions.Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String path) {
                            return uploadResolvedPath(path);
                        }

                        public Observable<String> uploadResolvedPath(String path) {
                            return uploadImage(examMetadata.sectionId, path);
                        }
                    })
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(BaseWritingUploadPhotoActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SBRespHandler() {
                        @Override
                        public void onSuccess(Object o) {
                            List<String> urlKeys = (List<String>) o;
                            handleUploadResult(urlKeys);
                        }

                        public void handleUploadResult(List<String> urlKeys) {
                            dismissLoading();
                            showSuccessMessage("提交成功");
                            onPhotosUploaded(urlKeys);
                        }

                        @Override
                        public void onFailure(RespException e) {
                            // Unhandled errors are shown as a warning.
                            if (!handleRespException(e)) {
                                showWarningMessage(e.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Each image goes through three steps in order. First a section image record is created, then
     * a media token is fetched for that record's id and the file's extension, then the file is
     * uploaded with that token.
     */
    private Observable<String> uploadImage(String sectionId, String path) {
        return ExamAssistantClient.getInstance(this)
                .createUserSectionImage(sectionId)
                .flatMap(new rx.functions.Func1<UserSectionImage, Observable<MediaToken>>() {
                    @Override
                    public Observable<MediaToken> call(UserSectionImage image) {
                        return requestMediaToken(image);
                    }

                    public Observable<MediaToken> requestMediaToken(UserSectionImage image) {
                        String extension = FileUtils.getExtension(path);
                        return MediaTokenService.getInstance(AppContextHolder.getContext())
                                .fetchMediaToken("assistant_user_section_image", image.id, extension);
                    }
                })
                .flatMap(new rx.functions.Func1<MediaToken, Observable<String>>() {
                    @Override
                    public Observable<String> call(MediaToken token) {
                        return uploadAndGetUrl(token);
                    }

                    public Observable<String> uploadAndGetUrl(MediaToken token) {
                        // uploadToOss returns null on any failure, and this turns that into an
                        // error so toList fails the whole submission.
                        String url = uploadToOss(token, path);
                        if (url == null) {
                            return Observable.error(new RuntimeException("上传图片失败，请重试"));
                        }
                        return Observable.just(url);
                    }
                });
    }

    /**
     * Uploads the file and reads the server callback body as JSON into AliYunOSS, taking data.url.
     * Any exception or a missing data object yields null.
     */
    private String uploadToOss(MediaToken token, String path) {
        String ossUrl = null;
        try {
            String body = OssUploader.uploadFile(AppContextHolder.getContext(), token, path)
                    .getServerCallbackReturnBody();
            Gson gson = new Gson();
            AliYunOSS oss = gson.fromJson(body, AliYunOSS.class);
            if (oss.data != null)  {
                ossUrl = oss.data.url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ossUrl;
    }

    private void processPhoto(Uri uri) {
        // Each call shows loading, and it is dismissed on either compression success or failure.
        showLoading();
        String filePath = null;
        if (uriMatcher.match(uri) == 1) {
            File picDir = new File(Environment.getExternalStorageDirectory(), "Pictures");
            File file = new File(picDir, uri.getLastPathSegment());
            filePath = file.getAbsolutePath();
        } else {
            filePath = AndroidUtils.getPathFromUri(getApplicationContext(), uri);
        }
        // Compresses the file at the resolved path with mode THIRD_GEAR. Work runs on io, and
        // results arrive on the main thread until the activity is destroyed.
        Compressor.getInstance(this)
                .setTargetDir(new File(filePath))
                .setMode(Compressor.THIRD_GEAR)
                .compress()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<File>() {
                    @Override
                    public void call(File file) {
                        onCompressed(file);
                    }

                    public void onCompressed(File file) {
                        addPhotoView(uri, file);
                        dismissLoading();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        onCompressFailed(e);
                    }

                    // On failure no preview is added, so the URI is not recorded and does not
                    // count toward the limit.
                    public void onCompressFailed(Throwable e) {
                        dismissLoading();
                    }
                });
    }

    private void addPhotoView(Uri uri, File file) {
        // BitmapFactory.decodeFile returns null if the file cannot be decoded. In that case the
        // view is dropped and selectedUris is unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        DeletableImageView photoImg = new DeletableImageView(this);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginTop = getResources().getDimensionPixelOffset(ExamResources.dimen.margin5);
        lp.setMargins(0, marginTop, 0, 0);
        photoImg.setLayoutParams(lp);
        if (bitmap != null) {
            // The URI is stored as the view's tag so the delete handler knows which list entry
            // belongs to this preview.
            photoImg.setTag(uri);
            photoImg.setImage(bitmap, imageWidth, imageHeight);
            photoImg.setOnDeleteClickListener(new DeletableImageView.OnDeleteClickListener() {
                @Override
                public void onDeleteClick(DeletableImageView img) {
                    Uri uri = (Uri) img.getTag();
                    if (uri != null) {
                        // List.remove(Object) removes the first equal URI. If the same image was
                        // added twice, each delete removes one entry, which keeps the count
                        // matching the visible previews.
                        selectedUris.remove(uri);
                        photoContainer.removeView(img);
                    }
                }
            });
            photoContainer.addView(photoImg);
            // The URI is added together with its view, so selectedUris and the container stay in
            // step.
            selectedUris.add(uri);
        }
    }

    /**
     * Called for each ImageSelectedEvent delivered while this activity is registered; each one
     * goes through the same compress-and-preview path as the initial photo.
     */
    public void onEventMainThread(ImageSelectedEvent event) {
        processPhoto(event.getUri());
    }

    /**
     * content is the URI string stored as "image_uri", which onCreate parses with Uri.parse.
     */
    protected static Intent createIntent(Context context, Class cls, WritingExamMetadata examMeta,
                                       String content) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("exam_meta", Model.toJson(examMeta));
        intent.putExtra("image_uri", content);
        return intent;
    }
}
