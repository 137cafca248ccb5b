/*
 * Collects feedback text and up to three pictures, then sends them as one message. The image
 * selection lives in the static ImageUploader, which this screen starts on a fresh launch and
 * releases on a real exit. On submit, with no images the text is sent at once; otherwise images
 * are uploaded first, and onImagesUploaded sends the text with their URLs added. Thumbnail size
 * comes from the add-photo button's laid-out size and is kept across recreation.
 */
package com.solvilix.biz.feedback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.solvilix.R2;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.api.impl.FeedbackApi;
import com.solvilix.biz.common.utils.BitmapUtils;
import com.solvilix.biz.common.utils.ImageSelection;
import com.solvilix.biz.common.utils.ImageUploader;
import com.solvilix.biz.misc.activity.PictureListActivity;
import com.solvilix.biz.misc.cview.CancelableImageView;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 提交意见反馈页面
 */
public class FeedbackNewActivity extends BizActivity implements View.OnClickListener, ImageUploader.ImageUploadListener {

    private EditText contentEdit;
    private LinearLayout imageContainer;
    private ImageView photoView;

    /**
     * Width and height of photoView, used as the thumbnail size; both are 0 until the first layout
     * pass or a restored state fills them.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * True from onSaveInstanceState until the next onResume; onDestroy keeps the ImageUploader
     * selection while it is true.
     */
    private boolean instanceSaved = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R2.layout.biz_activity_feedback_new);
        contentEdit = (EditText) findViewById(R2.id.content);
        imageContainer = (LinearLayout) findViewById(R2.id.container_image);
        photoView = (ImageView) findViewById(R2.id.photo);
        photoView.setOnClickListener(this);
        BitmapUtils.showSoftInput(this, contentEdit);
        // Recreated screen: the sizes come from the saved state and the uploader still holds its
        // selection, so no init and no layout wait.
        if (bundle != null) {
            imageWidth = bundle.getInt("image_width", 0);
            imageHeight = bundle.getInt("image_height", 0);
            String content = bundle.getString("content");
            if (StringUtils.isNotBlank(content)) {
                contentEdit.setText(content);
            }
            refreshImages();
        } else {
            ImageUploader.init();
            // A picture that came with the screen (the doodle) is selected as a picked one is.
            if (getIntent().getData() != null) {
                ImageSelection.tryAdd(getIntent().getData(), 3);
            }
            // The button has no size until layout, so the thumbnails are built once it is known.
            // The listener removes itself so it runs only once.
            photoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    photoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    imageWidth = photoView.getWidth();
                    imageHeight = photoView.getHeight();
                    refreshImages();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R2.menu.biz_actionbar_new_feedback, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R2.id.new_feedback) {
            submit();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void submit() {
        if (StringUtils.isBlank(contentEdit.getText().toString())) {
            showToast(R2.string.biz_text_content_empty);
        } else if (ImageUploader.hasNoImages()) {
            submitFeedback(null);
        } else {
            // The loading indicator stays up across the upload and is dismissed by the failure
            // callback or by the success handler.
            showLoading();
            ImageUploader.upload(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R2.id.photo) {
            // 32 is the request code and 34 the result code checked in onActivityResult.
            startActivityForResult(PictureListActivity.createIntent(this, PictureListActivity.MODE_PAPER), 32);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picture screen changes the shared selection, so the thumbnails are rebuilt from
        // ImageUploader.
        if (requestCode == 32 && resultCode == 34) {
            refreshImages();
        }
    }

    private void refreshImages() {
        // Rebuilt from scratch each time. A URI whose bitmap fails to decode gets no thumbnail but
        // still counts toward the limit below.
        imageContainer.removeAllViews();
        List<Uri> uriList = ImageUploader.getSelectedImages();
        for (Uri uri : uriList) {
            CancelableImageView imageView = new CancelableImageView(this);
            Bitmap bitmap;
            bitmap = BitmapUtils.decodeBitmap(this, uri);
            if (bitmap != null) {
                imageView.setTag(uri);
                imageView.setImage(bitmap, imageWidth, imageHeight);
                imageView.setOnCancelClickListener(new CancelableImageView.OnCancelClickListener() {
                    @Override
                    public void onCancel(CancelableImageView view) {
                        // The URI is taken from the view tag set above. Removing it from the
                        // selection makes room, so the add button is shown again.
                        Uri uri = (Uri) view.getTag();
                        if (uri != null) {
                            ImageUploader.removeImage(uri);
                            photoView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                imageContainer.addView(imageView);
            }
        }
        // With three or more selected the add button hides, so 3 URIs hide it and 2 show it.
        if (uriList.size() >= 3) {
            photoView.setVisibility(View.GONE);
        } else {
            photoView.setVisibility(View.VISIBLE);
        }
    }

    public void submitFeedback(List<String> imageUrlList) {
        // The blank check is repeated because this is also reached from the upload callback, not
        // only from submit().
        String content = StringUtils.trim(contentEdit.getText().toString());
        if (StringUtils.isBlank(content)) {
            showToast(R2.string.biz_text_content_empty);
            return;
        }
        StringBuilder stringBuilder = new StringBuilder(content);
        if (imageUrlList != null) {
            for (String imagePath : imageUrlList) {
                // Each URL becomes a Markdown image line after a blank line, with the current
                // millisecond time as alt text. Content "hi" with one URL u gives
                // "hi\n\n![<millis>](u)".
                stringBuilder.append("\n\n![" + System.currentTimeMillis() + "](" + imagePath + ")");
            }
        }
        showLoading();
        // The request runs on the io scheduler, the result arrives on the main thread, and it is
        // dropped once the activity is destroyed.
        FeedbackApi.getInstance(this).sendFeedback(stringBuilder.toString())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler() {
                    @Override
                    public void onSuccess(Object data) {
                        handleSuccess((JsonElement) data);
                    }

                    public void handleSuccess(JsonElement res) {
                        dismissLoading();
                        showToast(R2.string.biz_text_send_success);
                        finish();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        // handleRespException gets the first chance to handle the error; the raw
                        // message is shown only if it returns false.
                        if (!handleRespException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("image_width", imageWidth);
        outState.putInt("image_height", imageHeight);
        String content = contentEdit.getText().toString();
        // Blank content is not saved, which matches the isNotBlank check on restore.
        if (StringUtils.isNotBlank(content)) {
            outState.putString("content", content);
        }
        instanceSaved = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is back in use, so the saved state no longer stands for a coming recreation.
        instanceSaved = false;
    }

    @Override
    public void onImagesUploaded(List<String> imageUrls) {
        submitFeedback(imageUrls);
    }

    @Override
    public void onImagesUploadFailed() {
        dismissLoading();
        showToast("上传图片失败");
    }

    @Override
    protected void onDestroy() {
        // With state saved, the screen is being recreated, so the selection is kept for the new
        // instance; otherwise the uploader is released.
        if (!instanceSaved) {
            ImageUploader.release();
        }
        super.onDestroy();
    }
}
