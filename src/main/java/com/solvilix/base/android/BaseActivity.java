/*
 * Abstract base activity that, once a layout id is set with setContentView, looks up the toolbar,
 * installs it as the support action bar with an up arrow, and colors the status bar for day or
 * night mode. It makes the volume keys change music-stream volume, reports start/stop and
 * resume/pause to the analytics libraries, and logs each lifecycle step under the concrete class
 * name. A single loading dialog is created lazily and shared by the show and dismiss calls.
 * handleRespException hides that dialog and then turns known request failures into toasts.
 */
package com.solvilix.base.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.solvilix.ResourceIds;
import com.solvilix.base.http.exception.HttpRespException;
import com.solvilix.base.http.exception.NetworkRespException;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.cview.LoadingDialog;
import com.solvilix.biz.common.utils.NightModeUtils;
import com.solvilix.biz.statusbar.StatusBarHelper;
import com.solvilix.tools.mvp.BaseMvpActivity;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;

/**
 * 应用Activity基类
 * <p><strong>实现扬声器调整</strong>
 * <pre>
 * {@code @Override}
 * public boolean onKeyDown(int keyCode, KeyEvent event)
 * </pre>
 */
@SuppressWarnings("unused")
public abstract class BaseActivity extends BaseMvpActivity {

    /**
     * Uses the runtime class, so each subclass logs under its own name.
     */
    protected final String tag = this.getClass().getName();
    private StatusBarHelper statusBarHelper;
    private LoadingDialog loadingDialog;
    private AudioManager audioManager;

    /**
     * 错误提示
     */
    private Toast networkFailureToast;

    /**
     * Cached result of ensureToolbar. It stays null until a lookup finds a toolbar, so later calls
     * keep trying.
     */
    private Toolbar toolbar;

    /**
     * Looks up the toolbar only while the cache is empty. The first non-null result becomes the
     * support action bar with the up arrow shown, and every later call returns it without redoing
     * that setup.
     */
    protected Toolbar ensureToolbar() {
        if (toolbar == null) {
            toolbar = getToolbar();
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
        }
        return toolbar;
    }

    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(ResourceIds.Id.toolbar_base);
    }

    /**
     * Hook for subclasses that keep their toolbar under another id or in another view; by default
     * it searches the content view for toolbar_base.
     */
    protected Toolbar getToolbar() {
        return findToolbar();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies to any action bar the theme supplies before a layout exists. A toolbar found
        // later gets the up arrow again in ensureToolbar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // onKeyDown uses this manager, so it must be set before any key event is handled.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        logLifecycle("onCreate");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys change STREAM_MUSIC whatever is playing, showing the system volume
        // panel with a feedback sound. They return true so the key is consumed and the default
        // volume handling does not run; every other key goes to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // 音量增
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // 音量减
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Only this layout-id overload runs the toolbar and status-bar setup, because the View
     * overloads of setContentView are not overridden here. The toolbar lookup must follow
     * super.setContentView, since findViewById has no view tree to search before it.
     */
    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        ensureToolbar();
        updateToolbarColor();
    }

    /**
     * 获取状态栏功能实现类
     */
    public StatusBarHelper getStatusBarHelper() {
        // Created on first use and then reused, so every color update goes through one helper.
        if (statusBarHelper == null) {
            statusBarHelper = new StatusBarHelper(this);
        }
        return statusBarHelper;
    }

    /**
     * 根据夜间模式更改 toolbar/statusbar 的颜色，子类可以重写
     */
    public void updateToolbarColor() {
        // Day mode calls setDarkStatusBar and night mode calls setLightStatusBar, both with the
        // base toolbar background color.
        if (!NightModeUtils.isNightMode()) {
            // 日间模式
            getStatusBarHelper().setDarkStatusBar(ResourceIds.Color.color_base_toolbar_bg);
        } else {
            // 夜间模式
            getStatusBarHelper().setLightStatusBar(ResourceIds.Color.color_base_toolbar_bg);
        }
    }

    public int getToolbarHeight() {
        int height = 0;

        // A toolbar's own height is 0 until it has been laid out.
        if (ensureToolbar() != null) {
            height = ensureToolbar().getHeight();
        } else {
            // Without a toolbar, the theme's actionBarSize is converted to pixels; for example,
            // 56dp at density 3.0 gives 168. If the attribute does not resolve, the result stays
            // 0.
            TypedValue resolveTypedValue = new TypedValue();
            if (getTheme().resolveAttribute(ResourceIds.Attr.actionBarSize,
                    resolveTypedValue, true)) {
                height = TypedValue.complexToDimensionPixelSize(
                        resolveTypedValue.data,
                        getResources().getDisplayMetrics()
                );
            }
        }

        return height;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logLifecycle("onNewIntent:" + intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Makes the toolbar background fully opaque again each time the activity starts.
        if (toolbar != null && toolbar.getBackground() != null) {
            toolbar.getBackground().setAlpha(255);
        }
        // Analytics failures are printed and swallowed so they cannot stop the activity from
        // starting; onStop does the same for the stop report.
        try {
            EasyTracker.getInstance(this).activityStart(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logLifecycle("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported in matching pairs to both analytics services.
        MobclickAgent.onResume(this);
        StatService.onResume(this);
        logLifecycle("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatService.onPause(this);
        logLifecycle("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            EasyTracker.getInstance(this).activityStop(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logLifecycle("onStop");
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before super.onDestroy so its window is not left
        // attached to a destroyed activity.
        logLifecycle("onDestroy");
        dismissLoading();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        logLifecycle("onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        logLifecycle("onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 回到首页
     */
    public abstract void home();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow only finishes this activity; it does not call home().
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 关闭对话框
     */
    public void dismissLoading() {
        // Clearing the field makes the next showLoadingMessage build a new dialog and register a
        // new dismiss listener.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 显示进度对话框
     */
    public void showLoading() {
        // Passes a null message through to the dialog unchanged.
        showLoadingMessage(null);
    }

    /**
     * 显示进度对话框
     */
    public void showLoadingMessage(String message) {
        // Shows nothing while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // The dismiss listener is registered once for each created dialog and forwards to
        // onLoadingDismissed, which subclasses can override.
        if (loadingDialog == null) {
            // create loading dialog and listen for its dismissal
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onLoadingDismissed();
                }
            });
        }
        // show loading dialog
        loadingDialog.show(message);
    }

    /**
     * Empty by default; runs whenever the current loading dialog reports a dismissal.
     */
    protected void onLoadingDismissed() {
    }

    @SuppressWarnings("all")
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("all")
    public void showSuccessMessage(String message) {
        // The Toasty variants differ only in style, and each shows for Toast.LENGTH_SHORT.
        es.dmoral.toasty.Toasty.success(this, message, Toast.LENGTH_SHORT, true).show();
    }

    @SuppressWarnings("all")
    public void showErrorMessage(String message) {
        es.dmoral.toasty.Toasty.error(this, message, Toast.LENGTH_SHORT, true).show();
    }

    @SuppressWarnings("all")
    public void showWarningMessage(String message) {
        es.dmoral.toasty.Toasty.warning(this, message, Toast.LENGTH_SHORT, true).show();
    }

    @SuppressWarnings("all")
    public void showToast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 通用处理网络层请求异常
     *
     * @return 是否已处理
     */
    public boolean handleRespException(RespException e) {
        // The dialog is hidden first, even when the exception is left unhandled.
        dismissLoading();
        // Only HTTP 404 counts as a server failure. Any other HTTP code, such as 500, falls
        // through and returns false, so the caller must handle it.
        if ((e instanceof HttpRespException) && (((HttpRespException) e).getHttpCode() == HttpURLConnection.HTTP_NOT_FOUND)) {
            showServerFailure();
            return true;
        } else if (e instanceof NetworkRespException) {
            showNetworkFailure();
            return true;
        }
        return false;
    }

    /**
     * 网络错误
     */
    public void showNetworkFailure() {
        // Shows no toast while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // The custom-view toast is built once per activity and shown again on later failures.
        if (networkFailureToast == null) {
            View rootView = LayoutInflater.from(this).inflate(
                    ResourceIds.Layout.biz_layout_network_failure, null);
            networkFailureToast = new Toast(this);
            networkFailureToast.setView(rootView);
            networkFailureToast.setGravity(Gravity.NO_GRAVITY, 0, 0);
            networkFailureToast.setDuration(Toast.LENGTH_SHORT);
            networkFailureToast.show();
        } else {
            networkFailureToast.show();
        }
    }

    /**
     * 服务器错误
     */
    public void showServerFailure() {
        // Shows a plain short toast with the common server-failure string.
        showToast(getString(ResourceIds.Str.common_text_msg_server_failure));
    }

    protected void logLifecycle(String message) {
        // Logs at debug level under the concrete class name.
        Log.d(tag, message);
    }
}
