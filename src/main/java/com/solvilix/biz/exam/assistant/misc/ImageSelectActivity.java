/*
 * Shows a three-column grid of device photos headed by a camera tile, and reports the chosen image
 * by posting an ImageSelectedEvent before closing. onCreate builds the list: a placeholder at
 * index 0, then each URI from CameraUtils.listImageUris flagged by ImageSelection.contains. It
 * hands the list to the adapter only after the first layout pass, and restores or creates the
 * camera target URI. Tapping position 0 starts the camera with request code 1; onActivityResult
 * adds the new file to the gallery and posts its URI. cameraUri and cameraPhotoPath are shared by
 * onItemClick, onSaveInstanceState, onCreate and onActivityResult, so the pending capture survives
 * the activity being recreated.
 */
package com.solvilix.biz.exam.assistant.misc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.solvilix.BaseResources;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.model.UploadImageInfo;
import com.solvilix.biz.common.utils.CameraUtils;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.ImageSelection;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.misc.event.ImageSelectedEvent;
import com.solvilix.biz.misc.adapter.UploadImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ImageSelectActivity extends BizActivity implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private UploadImageAdapter adapter;
    /**
     * URI the camera writes to. onCreate restores it or creates it, onCheckinSuccess replaces it,
     * and onActivityResult and onSaveInstanceState read it.
     */
    private Uri cameraUri;
    /**
     * Grid backing list; index 0 holds the camera placeholder, so grid position 0 in onItemClick
     * means the camera tile.
     */
    private List<UploadImageInfo> images = new ArrayList<>();
    /**
     * Read from the "mode" extra; only the value 2 makes tapping a photo post a selection.
     */
    private int mode;
    /**
     * Absolute path of the pending capture, preferred over cameraUri.getPath(), because the path
     * of a FileProvider content URI is not the file's path on disk.
     */
    private String cameraPhotoPath;

    /**
     * The mode given here is read back in onCreate under the same "mode" key.
     */
    public static Intent createIntent(Context context, int mode){
        Intent intent = new Intent(context, ImageSelectActivity.class);
        intent.putExtra("mode", mode);
        return intent;
    }

    @Override
    protected Toolbar findToolbar() {

        return (Toolbar) findViewById(ExamResources.Id.toolbar_white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ExamResources.Layout.biz_exam_activity_image_select);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle("所有照片");
        }
        adapter = new UploadImageAdapter(this);
        gridView = (GridView) findViewById(BaseResources.Id.images);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        LinearLayout bottomLayout = (LinearLayout) findViewById(BaseResources.Id.next_container);

        // A missing extra gives -1, which no branch in onItemClick handles, so photo taps then do
        // nothing.
        this.mode = getIntent().getIntExtra("mode", -1);

        bottomLayout.setVisibility(View.GONE);
        gridView.setNumColumns(3);

            // 先清空列表, 再加入所有照片到适配器
        images.clear();
        // The empty-URI entry reserves position 0 for the camera tile; onItemClick never reads its
        // URI.
        images.add(new UploadImageInfo(Uri.parse(""), false)); // 拍照功能
        List<Uri> imageUris = CameraUtils.listImageUris(this);
        for(Uri uri : imageUris){
            // Photos already held in the shared ImageSelection start out marked as selected.
            boolean isSelected = ImageSelection.contains(uri);
            images.add(new UploadImageInfo(uri, isSelected));
        }
        // 等 gridView 布局结束后再设置图片
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes setImages run once, not on every later layout
                // pass.
                gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                adapter.setImages(images);
            }
        });
        if(savedInstanceState != null){ // 尝试重新设置拍照功能的Uri
            String path = savedInstanceState.getString("camera_storage_path");
            // A blank or missing path leaves cameraUri null, so a camera result is ignored until
            // the camera tile is tapped again.
            if(StringUtils.isNotBlank(path)){
                cameraUri = Uri.fromFile(new File(path));
                cameraPhotoPath = path;
            }
        } else{ // 创建新的Uri
            // On a fresh start cameraPhotoPath stays null, so saving state and the gallery insert
            // fall back to cameraUri.getPath().
            cameraUri = CameraUtils.createCameraImageUri();
        }

        // Paired with the unregister call in onDestroy.
        EventBusUtils.register(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so no menu item reaches the base handling.
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
        if(adapter != null){
            adapter.release();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the path so onCreate can rebuild cameraUri with Uri.fromFile if the activity is
        // recreated while the camera app is open.
        if(cameraUri != null){
            outState.putString("camera_storage_path", cameraPhotoPath != null ? cameraPhotoPath : cameraUri.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the one onCheckinSuccess uses; other codes are ignored.
            case 1:
                if (resultCode == RESULT_OK) {
                    if(cameraUri != null){
                        // 保存到本地
                        CameraUtils.insertImageToGallery(this, cameraPhotoPath != null ? cameraPhotoPath : cameraUri.getPath());
                        // The captured image is posted as the selection whatever the mode, and
                        // then the activity closes.
                        EventBusUtils.post(new ImageSelectedEvent(cameraUri));
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the camera tile and needs mounted external storage.
        if (position == 0) {
            if (isSdCardMounted()) {
                onCheckinSuccess();
            } else {
                showToast("无法检测到SD卡!");
            }
        } else {
            UploadImageInfo imageInfo = (UploadImageInfo)adapter.getItem(position);
            if(imageInfo != null && imageInfo.getUri() != null){
                if(mode == 2){
                    // 发送选中图片事件
                    EventBusUtils.post(new ImageSelectedEvent(imageInfo.getUri()));
                    finish();
                }
            }
        }


    }

    /**
     * Starts the system camera, which writes to a new timestamped JPEG such as
     * Pictures/<millis>.jpg on external storage. On API 24 and later the file is shared through
     * the FileProvider authority "<package>.provider" with read and write grants, because file
     * URIs can't be passed to other apps there. Older versions pass a file URI directly. Any
     * exception, including a missing camera app, shows a toast instead.
     */
    private void onCheckinSuccess() {
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

            File newFile = new File(Environment.getExternalStorageDirectory(),
                    "/Pictures/" + System.currentTimeMillis() + ".jpg");

            // mkdir creates only the Pictures folder itself; its parent is the storage root.
            if(!newFile.getParentFile().exists()){
                newFile.getParentFile().mkdir();
            }

            // Stored before the URI is built, so restoring state and the gallery insert use the
            // real file path.
            cameraPhotoPath = newFile.getAbsolutePath();

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", newFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                cameraUri = Uri.fromFile(newFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            }

            startActivityForResult(intent, 1);
        } catch (Exception e) {
            showToast("抱歉，你的设备不支持拍照");
        }
    }

    /**
     * True only for MEDIA_MOUNTED; a read-only mount counts as unavailable.
     */
    private boolean isSdCardMounted() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
}
