/*
 * Shows the image at the path extra on a drawing canvas, lets the user draw over it, then saves
 * the canvas as a PNG and hands its file URI to the feedback screen. loadImage loads with delayed
 * retries and ends in a failure indicator, whose handler starts the load again. A stroke on the
 * canvas hides the toolbar and bottom bar, and they slide back when drawing stops. Saving
 * snapshots the view on the main thread, writes the file on an IO thread, and returns to the main
 * thread to open the next screen or show an error.
 */
package com.solvilix.biz.snapshot;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.ResourceIds;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.utils.ViewAnimUtils;
import com.solvilix.biz.feedback.sdk.FeedbackSdk;
import com.solvilix.biz.snapshot.cview.GraffitiView;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 截图涂鸦页面，保存后跳转到反馈页面
 */
public class GraffitiActivity extends BizActivity implements View.OnClickListener {
    /**
     * Passed through unchanged to the feedback intent and read nowhere else here.
     */
    private String from;
    /**
     * Path of the image to draw on; it must be non-null because loadImage builds a File from it.
     */
    private String path;
    private RequestManager requestManager;

    private View nextButton;
    private View clearButton;
    private View bottomBar;

    private GraffitiView canvas;
    private IndicatorWrapper indicator;

    /**
     * Both sets are built on first use and then reused, so the bar heights stay those measured at
     * that first call.
     */
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    /**
     * Last stroke state seen, so repeated callbacks with the same state don't restart the
     * animations.
     */
    private boolean drawing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.biz_activity_graffiti);

        requestManager = Glide.with(this);
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        path = intent.getStringExtra("path");

        nextButton = findViewById(ResourceIds.Id.biz_graffiti_next);
        clearButton = findViewById(ResourceIds.Id.biz_graffiti_clear);
        bottomBar = findViewById(ResourceIds.Id.biz_graffiti_bottom);
        canvas = (GraffitiView) findViewById(ResourceIds.Id.biz_graffiti_canvas);
        indicator = (IndicatorWrapper) findViewById(ResourceIds.Id.indicator_wrapper);

        nextButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // Starts again from attempt zero and shows the progress indicator again.
        indicator.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                onCheckinSuccess();
            }
        });
        canvas.setCallback(new GraffitiView.StrokeListener() {
            @Override
            public void onStrokeStateChanged(boolean stroking) {
                // Only a change of state animates: the start of a stroke hides the bars, and the
                // end of a stroke shows them.
                if (GraffitiActivity.this.drawing != stroking) {
                    GraffitiActivity.this.drawing = stroking;
                    if (GraffitiActivity.this.drawing) {
                        hideBars();
                    } else {
                        showBars();
                    }
                }
            }
        });

        // First load; the failure handler above reuses this same entry point.
        onCheckinSuccess();
    }

    private void onCheckinSuccess() {
        indicator.showIndicator();
        loadImage(0);
    }

    /**
     * Loads the file and retries on error after attempt times 250 ms, so attempts 0 to 3 make four
     * loads in all. Trace: attempt 0 fails and retries at once as 1, 1 fails and waits 250 ms, 2
     * fails and waits 500 ms, and when 3 fails the failure indicator shows.
     */
    private void loadImage(final int attempt) {
        File file = new File(path);
        // Keys the load on the file's modification time, so a file rewritten at the same path gets
        // a new signature.
        ImageLoader.from(requestManager)
                .load(file)
                .signature(String.valueOf(file.lastModified()))
                .onReady(new ImageLoader.ReadyListener() {
                    @Override
                    public void onReady() {
                        indicator.hideIndicator();
                    }
                })
                .onError(new ImageLoader.ErrorListener() {
                    @Override
                    public void onError(Exception e) {
                        if (attempt >= 3) {
                            indicator.showFailureIndicator();
                        } else {
                            // 延迟后重试加载
                            Observable.timer(attempt * 250, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(GraffitiActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                                    .subscribe(new Action1<Long>() {
                                        @Override
                                        public void call(Long tick) {
                                            // Runs on the main thread, and the chain is bound to
                                            // DESTROY, so no retry fires after the activity is
                                            // destroyed.
                                            loadImage(attempt + 1);
                                        }
                                    });
                        }
                    }
                })
                .into(canvas)
                .start();
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(ResourceIds.Id.toolbar_base);
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            canvas.clear();
        } else if (v == nextButton) {
            saveGraffiti();
        }
    }

    /**
     * The loading message is dismissed only on failure; on success the activity finishes instead.
     */
    private void saveGraffiti() {
        showLoadingMessage("正在保存图片...");

        // The drawing cache must be on before getDrawingCache() returns the rendered
        // view; it is copied on the main thread and switched off again before writing.
        canvas.setDrawingCacheEnabled(true);
        Bitmap cache = canvas.getDrawingCache();
        // Copied so the bitmap outlives the disabled cache. A null cache gives a null snapshot,
        // whose compress call then throws inside the try below and ends in the error toast.
        final Bitmap snapshot = cache != null ? Bitmap.createBitmap(cache) : null;
        canvas.setDrawingCacheEnabled(false);

        Observable.create(new Observable.OnSubscribe<Uri>() {
            @Override
            public void call(Subscriber<? super Uri> subscriber) {
                try {
                    // Fixed file name in the app's graffiti_image directory, so each save replaces
                    // the last one.
                    File file = new File(getExternalFilesDir("graffiti_image"), "graffiti");
                    FileOutputStream os = new FileOutputStream(file);
                    // PNG is lossless, so the quality value of 100 has no effect.
                    snapshot.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.flush();
                    os.close();
                    // Emits the URI only after the stream is flushed and closed, so the next
                    // screen reads a complete file.
                    subscriber.onNext(Uri.fromFile(file));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Uri>() {
                    @Override
                    public void call(Uri uri) {
                        // Hands the URI and the from extra to the feedback SDK looked up in the
                        // registry, then finishes, so going back skips this editor.
                        Intent intent = ServiceRegistry.getInstance()
                                .get(FeedbackSdk.class)
                                .createUriIntent(GraffitiActivity.this, uri, from);
                        startActivity(intent);
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Clears the loading message and leaves the user on the canvas, where
                        // saving can be tried again.
                        dismissLoading();
                        showToast("保存图片失败");
                    }
                });
    }

    /**
     * Slides the toolbar down from minus its height and the bottom bar up from its height to rest,
     * over 250 ms. A running hide is cancelled first so the two sets don't both drive
     * translationY.
     */
    private void showBars() {
        if (showAnimator == null) {
            //noinspection ConstantConditions
            ObjectAnimator toolbarAnimator = ViewAnimUtils.animateTranslationY(ensureToolbar(), -ensureToolbar().getMeasuredHeight(), 0, 250, null);
            ObjectAnimator bottomBarAnimator = ViewAnimUtils.animateTranslationY(bottomBar, bottomBar.getMeasuredHeight(), 0, 250, null);
            showAnimator = new AnimatorSet();
            showAnimator.play(toolbarAnimator).with(bottomBarAnimator);
        }
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        showAnimator.start();
    }

    /**
     * Mirror of showBars: the toolbar moves up by its height and the bottom bar down by its
     * height, after cancelling any running show.
     */
    private void hideBars() {
        if (hideAnimator == null) {
            //noinspection ConstantConditions
            ObjectAnimator toolbarAnimator = ViewAnimUtils.animateTranslationY(ensureToolbar(), 0, -ensureToolbar().getMeasuredHeight(), 250, null);
            ObjectAnimator bottomBarAnimator = ViewAnimUtils.animateTranslationY(bottomBar, 0, bottomBar.getMeasuredHeight(), 250, null);
            hideAnimator = new AnimatorSet();
            hideAnimator.play(toolbarAnimator).with(bottomBarAnimator);
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        hideAnimator.start();
    }

    /**
     * Answers false to the base activity's feedback check for this screen.
     */
    @Override
    protected boolean isFeedbackEnabled() {
        return false;
    }

    /**
     * Builds the launch intent; from and path are the extras onCreate reads back.
     */
    public static Intent createIntent(Context context, String from, String path) {
        Intent intent = new Intent(context, GraffitiActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("path", path);
        return intent;
    }
}
