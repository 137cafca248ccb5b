/*
 * Shows one image, loaded with Glide from the URI in the launching intent, and reports
 * confirmation back to the caller. The confirm menu item ends the screen with result code 0x23.
 * Leaving any other way does not set that code.
 */
package com.solvilix.biz.misc.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.glide.ImageLoader;

public class PreviewPictureActivity extends BizActivity {

    private RequestManager requestManager;

    /**
     * The is_circular flag only switches the image to center cropping in onCreate.
     */
    public static Intent createIntent(Context context, Uri uri, boolean isCircular) {
        Intent intent = new Intent(context, PreviewPictureActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("is_circular", isCircular);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_preivew_picture);
        requestManager = Glide.with(this);
        Uri uri = getIntent().getParcelableExtra("uri");
        boolean isCircular = getIntent().getBooleanExtra("is_circular", false);
        // Without a URI the view stays empty; with one, the base background color shows until
        // loading ends.
        if (uri != null) {
            ImageLoader builder = ImageLoader
                    .from(requestManager)
                    .load(uri)
                    .placeholder(R.color.color_base_img_bg1);
            if (isCircular) {
                builder = builder.centerCrop();
            }
            builder.target((ImageView) findViewById(R.id.preview_image)).show();
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.biz_actionbar_preview_picture, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = true;
        // Only the confirm item is handled here; every other item goes to the base class.
        if (item.getItemId() == R.id.confirm) {
            setResult(0x23);
            finish();
        } else {
            handle = super.onOptionsItemSelected(item);
        }
        return handle;
    }

}
