/*
 * Lets the user pick or shoot an image and then crop it or add it to a shared selection, depending
 * on the mode passed in the launching intent. The grid's first cell starts the camera after a
 * storage and permission check. The other cells hold device images, and a tap leads, by mode, to
 * an oval crop, a fixed-ratio rectangle crop, a single-image pick or a toggle capped at three
 * images. Camera and crop results come back through onActivityResult, and avatar crops pass
 * through PreviewPictureActivity for confirmation. Changes to the shared selection are tracked so
 * back navigation can undo them.
 */
package com.solvilix.biz.misc.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.solvilix.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.model.UploadImageInfo;
import com.solvilix.biz.common.utils.CameraUtils;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.ImageSelection;
import com.solvilix.biz.misc.adapter.UploadImageAdapter;
import com.solvilix.biz.misc.message.ImageMessage;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PictureListActivity extends BizActivity implements AdapterView.OnItemClickListener {

    /**
     * Mode values are read from the "mode" extra set by createIntent; any other value leaves the
     * next button as the layout has it and makes image taps do nothing.
     */
    public static final int MODE_AVATAR = 0x01;

    public static final int MODE_PICTURE = 0x02;

    public static final int MODE_PAPER = 0x03;

    public static final int MODE_RECTANGLE = 0x04;

    private UploadImageAdapter adapter;

    private GridView gridView;

    /**
     * URIs added to ImageSelection on this screen; onBackPressed removes them again.
     */
    private List<Uri> selectedUris = new ArrayList<Uri>();

    /**
     * URIs that were already in ImageSelection before this screen and were deselected here;
     * onBackPressed adds them back.
     */
    private List<Uri> deselectedUris = new ArrayList<Uri>();

    /**
     * Where the camera app is asked to write its photo; made once in onCreate and carried across
     * recreation through onSaveInstanceState.
     */
    private Uri cameraUri;

    /**
     * Last avatar crop result, kept so the preview's confirmation can still return it after the
     * activity is recreated.
     */
    private Uri cropAvatarUri;

    /**
     * Last rectangle crop result; saved and restored with the state bundle like the avatar crop.
     */
    private Uri cropPaperUri;

    private int mode;

    private static final String CAMERA_STORAGE_PATH = "camera_storage_path";

    private static final String CROP_AVATAR = "crop_avatar";

    private static final String CROP_PAPER = "crop_paper";

    /**
     * Matched in onRequestPermissionsResult to resume the camera launch.
     */
    protected static final int REQUEST_CHECK_CAMERA_PERMISSION = 221;

    public static Intent createIntent(Context context, int mode) {
        Intent intent = new Intent(context, PictureListActivity.class);
        intent.putExtra("mode", mode);
        return intent;
    }

    /**
     * Grid contents: index 0 is the camera cell and the rest are device images; a new camera shot
     * is inserted at index 1.
     */
    private List<UploadImageInfo> imageInfos = new ArrayList<UploadImageInfo>();

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_upload_pictures);

        adapter = new UploadImageAdapter(this);
        gridView = (GridView) findViewById(R.id.images);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        LinearLayout nextContainer = (LinearLayout) findViewById(R.id.next_container);
        // A missing extra gives -1, which matches no branch below.
        mode = getIntent().getIntExtra("mode", -1);
        if (mode == MODE_AVATAR || mode == MODE_PICTURE || mode == MODE_RECTANGLE) {
            nextContainer.setVisibility(View.GONE);
        } else if (mode == MODE_PAPER) {
            nextContainer.setVisibility(View.VISIBLE);
            // Only paper mode, which allows several picks, confirms through this button.
            nextContainer.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    returnSelection();
                }
            });
        }
        gridView.setNumColumns(3);
        imageInfos.clear();
        // The first cell is the camera entry
        imageInfos.add(new UploadImageInfo(Uri.parse(""), false));
        for (Uri uri : CameraUtils.listImageUris(this)) {
            // Images already in the shared selection start marked, so earlier picks show as
            // selected.
            boolean selected = ImageSelection.contains(uri);
            imageInfos.add(new UploadImageInfo(uri, selected));
        }
        // The list reaches the adapter only after the grid's first layout pass; the listener
        // removes itself, so this happens once.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                adapter.setImages(imageInfos);
            }
        });

        // On recreation the camera target is rebuilt from its saved URI string. Otherwise
        // a fresh target is made: a content URI on N and later, because file URIs passed to
        // another app throw there.
        if (savedInstanceState != null) {
            String cameraImagePath = savedInstanceState.getString(CAMERA_STORAGE_PATH);
            if (StringUtils.isNotBlank(cameraImagePath)) {
                cameraUri = Uri.parse(cameraImagePath);
            }
            cropAvatarUri = savedInstanceState.getParcelable(CROP_AVATAR);
            cropPaperUri = savedInstanceState.getParcelable(CROP_PAPER);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraUri = CameraUtils.createCameraImageContentUri(this);
            } else {
                cameraUri = CameraUtils.createCameraImageUri();
            }
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraUri != null) {
            outState.putString(CAMERA_STORAGE_PATH, cameraUri.toString());
        }
        if (cropAvatarUri != null) {
            outState.putParcelable(CROP_AVATAR, cropAvatarUri);
        }
        if (cropPaperUri != null) {
            outState.putParcelable(CROP_PAPER, cropPaperUri);
        }
    }

    /**
     * Adds the permission to the list when it is not granted; returns true only when it is already
     * granted.
     */
    private boolean collectMissingPermissions(List<String> missingPermissions, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(permission);
            return false;
        }
        return true;
    }

    /**
     * The up arrow goes through onBackPressed so the selection undo runs; every item is reported
     * as handled.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Undoes only the selection changes made on this screen, so leaving without confirming leaves
     * the shared selection as it was.
     */
    @Override public void onBackPressed() {
        // Example: the shared selection held A, and here the user deselected A and selected B. B
        // is removed and A is put back, leaving just A.
        for (Uri uri : selectedUris) {
            ImageSelection.remove(uri);
        }
        for (Uri uri : deselectedUris) {
            // Integer.MAX_VALUE as the cap lets the restore go through whatever the current count.
            ImageSelection.tryAdd(uri, Integer.MAX_VALUE);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: register the photo with the gallery, then find the URI to show and crop.
        if (requestCode == 0x01 && resultCode == RESULT_OK) {
            if (cameraUri != null) {
                String inserted = cameraUri.getPath();
                CameraUtils.insertImageToGallery(this, inserted);
                Uri uri;
                // On N and later cameraUri is already a content URI; before that, the file path is
                // looked up to get the gallery's URI for it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = cameraUri;
                } else {
                    uri = CameraUtils.findImageUriByPath(this, inserted);
                }
                if (uri != null) {
                    // Index 1 puts the new photo right after the camera cell.
                    imageInfos.add(1, new UploadImageInfo(uri, false));
                    adapter.setImages(imageInfos);
                    if (mode == MODE_AVATAR) {
                        cropAsAvatar(uri);
                    } if (mode == MODE_RECTANGLE) {
                        cropAsRectangle(uri);
                    }
                }
            }
        } else if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            // This branch handles the cropper's result, read through CropImage.getActivityResult.
            Uri uri = CropImage.getActivityResult(data).getUri();
            // Avatar crops go to a preview for confirmation; rectangle crops are returned at once.
            if (mode == MODE_AVATAR) {
                cropAvatarUri = uri;
                previewPicture(uri, true);
            } if (mode == MODE_RECTANGLE) {
                cropPaperUri = uri;
                returnCroppedImage(uri);
            }
        } else if (requestCode == 0x03 && resultCode == 0x23 && mode == MODE_AVATAR) {
            // 0x23 is the result PreviewPictureActivity sets from its confirm item; the stored
            // avatar crop is then returned.
            returnCroppedImage(cropAvatarUri);
        }
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the camera cell and needs external storage to be mounted.
        if (position == 0) {
            if (isSdCardMounted()) {
                onCheckinSuccess();
            } else {
                showToast("无法检测到SD卡!");
            }
        } else {
            UploadImageInfo info = (UploadImageInfo) adapter.getItem(position);
            if (info != null && info.getUri() != null) {
                if (mode == MODE_AVATAR) {
                    cropAsAvatar(info.getUri());
                } else if (mode == MODE_RECTANGLE) {
                    cropAsRectangle(info.getUri());
                } else if (mode == MODE_PICTURE) {
                    // Picture mode replaces the shared selection with this one image and returns
                    // straight away.
                    ImageSelection.reset();
                    ImageSelection.tryAdd(info.getUri(), 1);
                    selectedUris.add(info.getUri());
                    returnSelection();
                } else if (mode == MODE_PAPER) {
                    if (info.isSelected()) {
                        ImageSelection.remove(info.getUri());
                        // A URI selected earlier on this screen just drops out of selectedUris;
                        // one that was selected before the screen opened is recorded so back can
                        // restore it.
                        if (!selectedUris.remove(info.getUri())) {
                            deselectedUris.add(info.getUri());
                        }
                        info.setSelected(false);
                    } else {
                        // The cap is three: once it is reached, tryAdd returns false and nothing
                        // changes.
                        boolean added = ImageSelection.tryAdd(info.getUri(), 3);
                        if (!added) {
                            showToast("只能上传3张图片！");
                            return;
                        }
                        selectedUris.add(info.getUri());
                        info.setSelected(true);
                    }
                    // Re-setting the list redraws the changed selection state.
                    adapter.setImages(imageInfos);
                }
            }
        }
    }

    /**
     * Launches the camera when CAMERA is granted, otherwise requests it;
     * onRequestPermissionsResult carries on from there.
     */
    private void onCheckinSuccess() {
        List<String> missingPermissions = new ArrayList<String>();
        collectMissingPermissions(missingPermissions, Manifest.permission.CAMERA);
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    missingPermissions.toArray(new String[missingPermissions.size()]),
                    REQUEST_CHECK_CAMERA_PERMISSION);
        } else {
            launchCamera();
        }
    }

    private void launchCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its full-size photo to cameraUri, which onActivityResult then
            // reads back.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The camera app needs read and write grants to use the content URI made on N and
                // later.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            startActivityForResult(intent, 0x01);
        } catch (Exception e) {
            // A failure to start, such as no app handling the capture intent, is shown as an error
            // message.
            showErrorMessage(e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (REQUEST_CHECK_CAMERA_PERMISSION == requestCode) {
            // Results are matched by permission name, so the order the system returns them in does
            // not matter.
            Map<String, Integer> perm = new HashMap<String, Integer>();
            for (int i = 0; i < permissions.length; i++) {
                perm.put(permissions[i], grantResults[i]);
            }
            Integer cameraResult = perm.get(Manifest.permission.CAMERA);
            if (cameraResult != null && cameraResult == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                showErrorMessage("没有获取到拍照权限，请重试");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void cropAsAvatar(Uri uri) {
        // Oval guide with a fixed 1:1 ratio; the result comes back through onActivityResult.
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .start(this);
    }

    private void cropAsRectangle(Uri uri) {
        // Fixed 395:250 ratio, and the output is resized to exactly 395 by 250 pixels.
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setFixAspectRatio(true)
                .setRequestedSize(395, 250, CropImageView.RequestSizeOptions.RESIZE_EXACT)
                .setAspectRatio(395, 250)
                .start(this);
    }

    private void previewPicture(Uri uri, boolean faceCorp) {
        if (uri != null) {
            // faceCorp becomes the preview's is_circular extra; request code 0x03 is matched in
            // onActivityResult.
            Intent intent = PreviewPictureActivity.createIntent(this, uri, faceCorp);
            startActivityForResult(intent, 0x03);
        }
    }

    private void returnSelection() {
        // Result 0x22 carries no data; the picks themselves stay in ImageSelection.
        setResult(0x22);
        finish();
    }

    private void returnCroppedImage(Uri uri) {
        // A null URI does nothing and leaves the screen open; otherwise the URI goes back both as
        // the "image_uri" extra and as an ImageMessage on the event bus.
        if (uri != null) {
            Intent intent = new Intent();
            intent.putExtra("image_uri", uri);
            setResult(0x22, intent);
            EventBusUtils.post(new ImageMessage(uri));
            finish();
        }
    }

    private boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts, so read-only mounted storage is treated as unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
