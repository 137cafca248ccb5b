/*
 * Hosts the check-in page in an X5 web view and turns page navigations into native actions. bind
 * stores the plan id and loads the page URL. CheckinWebViewClient catches share and quit scheme
 * URLs, can hand exam URLs to a separate web activity, and otherwise defers to the base listener.
 * A share shows loading and calls the page's startShare(). After 200 ms it captures the web
 * content, or the activity's content view as a fallback, then saves and compresses the image off
 * the main thread and opens CheckinShareActivity. Completion or error clears the sharing flag,
 * hides loading and calls restoreShare(); onViewInflated must run before bind.
 */
package com.solvilix.biz.exam.plan.checkin.checkin.components.checkin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.solvilix.base.android.AppContextHolder
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.view.component.BaseViewComponent
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.cview.webview.X5ProgressBarWebView
import com.solvilix.biz.common.utils.SnapshotDirs
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.activity.ExamPlanWebViewListener
import com.solvilix.biz.exam.plan.checkin.share.CheckinShareActivity
import com.solvilix.biz.exam.plan.common.helper.CampTraceHelper
import com.solvilix.biz.misc.image.TraceHelper
import com.solvilix.biz.web.WebPageIntentBuilder
import com.solvilix.biz.web.core.EmptyWebViewListener
import com.solvilix.biz.web.core.impl.X5WebView
import com.solvilix.biz.web.util.WebHelper
import com.solvilix.util.FileUtils
import com.tencent.mm.opensdk.utils.Log
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.regex.Pattern
import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import top.zibin.luban.Luban

/**
 * 打卡页 视图组件
 */
internal class CheckinComponent(context: Context, parent: ViewGroup) : BaseViewComponent<VModelCheckin>(
    context, parent, -1, parent.inflate2(R.layout.biz_exam_plan_component_checkin), false
) {

  companion object {
    /**
     * Matched with find(), so any URL that contains this text anywhere counts as a quit request.
     */
    private val quitPattern: Pattern = Pattern.compile("studyapp.native.app://webview/quit")

    /**
     * The greedy groups backtrack to the literal parameter names, e.g.
     * "...share?award_url=a&award_label=Day 3&pic_no=7" gives "a", "Day 3" and "7"; values are
     * passed on without URL decoding.
     */
    private val sharePattern: Pattern = Pattern.compile(
        "studyapp.native.app://testprepare/checkin/share\\?award_url=(.*)&award_label=(.*)&pic_no=(.*)"
    )
  }

  /**
   * lateinit and set only in onViewInflated, so bind, both capture paths and destroy depend on
   * inflation having happened.
   */
  private lateinit var webView: X5WebView

  /**
   * True from a share tap until the capture pipeline completes or fails; a second tap meanwhile
   * only shows a toast.
   */
  private var sharing = false
  private var snapshotCacheDir = ""

  private var planId = ""

  override fun onViewInflated() {
    this.webView = rootView.findViewById<X5ProgressBarWebView>(R.id.check_in_web_view).run {
      X5WebView(this).apply {
        setListener(CheckinWebViewClient())
        WebHelper.syncCookies(context, this)
      }
    }

    // The context is cast to BizActivity here and in several later steps, so this component only
    // works inside one.
    SnapshotDirs.initSnapshotDir(context as BizActivity)
    this.snapshotCacheDir = SnapshotDirs.getSnapshotDir()
  }

  override fun onViewReady() {
    rootView
  }

  fun bind(viewModel: VModelCheckin) {
    this.planId = viewModel.planId
    webView.loadUrl(viewModel.checkInUrl)
  }

  private fun openExamWebView(url: String): Boolean {
    // Only a query value equal to "true", ignoring case, opens the new exam web activity; a
    // missing or other value returns false so the URL gets default handling.
    val isOpenInWebView = Uri.parse(url).getQueryParameter("bay_is_oinwv")?.toBoolean() ?: false
    if (isOpenInWebView) {
      context.startActivity(
          WebPageIntentBuilder(context)
              .setUrl(url)
              .setLayout(R.layout.biz_exam_plan_activity_exam_web)
              .setHandler(ExamPlanWebViewListener::class.java)
              .build()
      )
      return true
    }
    return false
  }

  private fun startShare2(awardUrl: String, awardLabel: String, picNo: String) {
    if (sharing) {
      Toast.makeText(context, "正在分享中, 请稍后", Toast.LENGTH_SHORT).show()
    } else {
      CampTraceHelper.logCheckin(context, "share_click", picNo, planId)
      sharing = true
      (context as BizActivity).showLoading()
      // The page gets startShare() first, and the capture waits 200 ms so the page has time to
      // react before it is drawn.
      evaluateJavascript("startShare()")
      webView.view.postDelayed({ captureAndShare(awardUrl, awardLabel, picNo) }, 200)
    }

  }

  /**
   * 在打卡页WebView上执行 js
   */
  private fun evaluateJavascript(url: String) {
    // Loading a javascript: URL runs the script but returns no result to the caller.
    this.webView.loadUrl("javascript:$url")
  }

  /**
   * 截取 WebView 内容， 并跳转分享界面
   */
  private fun captureAndShare(awardUrl: String, awardLabel: String, picNo: String) {
    // The first subscribeOn puts this emitter on the main thread, where views are drawn; a failure
    // clearing the snapshot directory only shows a toast, and the capture still goes ahead.
    Observable.create<Bitmap> {
      Log.d("ComponentCheckin", "start snapshot")
      try {
        FileUtils.deleteDirectoryContents(snapshotCacheDir)
      } catch (t: Exception) {
        Toast.makeText(context, t.message ?: "Unknown Error", Toast.LENGTH_SHORT).show()
      }
      // Any exception from captureWebView, including its zero-size check, falls back to drawing
      // the activity's content view.
      val bitmap: Bitmap = try {
        Log.d("ComponentCheckin", "Snapshot By X5WebView")
        captureWebView()
      } catch (e: Exception) {
        TraceHelper.traceEvent("ComponentCheckin", "x5 extension snapshot failed: ${e.message}")
        Log.d("ComponentCheckin", "Snapshot By FailBack: ${e.message}")
        captureDecorView()
      }
      it.onNext(bitmap)
      it.onCompleted()
    }
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(Schedulers.io())
        .map {
          Log.d("ComponentCheckin", "start save snapshot")
          var snapShot: String = saveBitmap(it)
          // 压缩图片
          try {
            val compressedFile: File = Luban.with(AppContextHolder.get())
                .load(snapShot)
                .ignoreBy(100)
                .get(snapShot)
            snapShot = compressedFile.absolutePath
          } catch (e: IOException) {
            e.printStackTrace()
            Log.d("ComponentCheckin", "done!")
          }
          snapShot
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .bindUntilDestroy(context as BizActivity)
        .subscribe(object : Observer<String> {
          override fun onNext(url: String?) {
            openShareActivity(url)
          }

          // onCompleted follows onNext, so the flag and loading state are reset only after the
          // share activity has been started.
          override fun onCompleted() = restoreSharing()

          // Failures from capture or saveBitmap end here, and the page and loading state are
          // restored the same way as on success.
          override fun onError(e: Throwable?) {
            Toast.makeText(context, (e?.message ?: "Unknown Error"), Toast.LENGTH_SHORT).show()
            restoreSharing()
          }

          private fun openShareActivity(imagePath: String?) {
            // A blank path only shows a toast; the share activity is still started, with "" in
            // place of a null path.
            if (imagePath.isNullOrBlank()) {
              Toast.makeText(context, "图片分享失败", Toast.LENGTH_SHORT).show()
            }
            context.startActivity(
                CheckinShareActivity.createIntent(context, planId, imagePath ?: "", awardLabel, awardUrl, picNo)
            )
          }

          private fun restoreSharing() {
            sharing = false
            (context as BizActivity).dismissLoading()
            evaluateJavascript("restoreShare()")
          }
        })
  }

  /**
   * 截取 DecorView
   */
  private fun captureDecorView(): Bitmap {
    // Takes the first child of the content frame, or the decor view if there is none; its measured
    // size sets the bitmap size.
    val viewRoot: View =
        ((context as BizActivity).findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
            ?: context.window.decorView
    val snapShot = Bitmap.createBitmap(
        viewRoot.measuredWidth,
        viewRoot.measuredHeight,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(snapShot)
    viewRoot.draw(canvas)
    return snapShot
  }

  /**
   * 截取 WebView
   */
  private fun captureWebView(): Bitmap {
    val webViewWidth = webView.view.measuredWidth
    val webViewContentWidth = webView.contentWidth
    val webViewContentHeight = webView.contentHeight
    if (webViewWidth <= 0 || webViewContentWidth <= 0 || webViewContentHeight <= 0) {
      throw RuntimeException("snapshot width and height cannot be 0")
    }
    // Scale maps content width onto the view width: a 1080 px view with content 360 wide and 2000
    // high gives scale 3.0 and a 1080×6000 bitmap, with the canvas scaled by 3 to fill it.
    val scale = webViewWidth.toFloat() / webViewContentWidth
    val snapShot = Bitmap.createBitmap(
        webViewWidth,
        (webViewContentHeight * scale).toInt(),
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(snapShot)
    canvas.scale(scale, scale)
    webView.drawSnapshot(canvas, false, false)
    return snapShot
  }

  /**
   * 保存打卡图片
   */
  private fun saveBitmap(bitmap: Bitmap): String {
    // The file is named by the current millis with no extension. A writing failure is rethrown
    // instead of returning the path.
    val file = File(SnapshotDirs.getSnapshotDir(), System.currentTimeMillis().toString() + "")
    val fos = FileOutputStream(file)
    try {
      // PNG ignores the quality value; a false result becomes an IOException, and the finally
      // block closes the stream on both paths.
      if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
        throw IOException("snapshot compress failed")
      }
      fos.flush()
    } catch (e: FileNotFoundException) {
      e.printStackTrace()
      throw e
    } catch (e: IOException) {
      e.printStackTrace()
      throw e
    } finally {
      fos.close()
    }
    return file.absolutePath
  }

  /**
   * Returning true tells the web view that the URL was handled here and must not be loaded.
   */
  inner class CheckinWebViewClient : EmptyWebViewListener() {
    override fun shouldOverrideUrlLoading(url: String?): Boolean {
      return when {
        url != null -> {
          val matcher = sharePattern.matcher(url)
          val quitMatcher = quitPattern.matcher(url)
          when {
            // Share is tested before quit, so a URL matching both patterns is treated as a share.
            matcher.find() -> {
              // 分享
              // group(1) award_url
              // group(2) award_label
              // group(3) pic_no
              startShare2(
                  awardUrl = matcher.group(1),
                  awardLabel = matcher.group(2),
                  picNo = matcher.group(3)
              )
              true
            }
            quitMatcher.find() -> {
              // 退出当前web页面
              (context as BizActivity).finish()
              true
            }
            else -> {
              // The base listener decides only when openExamWebView did not start an activity.
              openExamWebView(url) || super.shouldOverrideUrlLoading(url)
            }
          }
        }
        else -> super.shouldOverrideUrlLoading(url)
      }
    }
  }

  fun destroy() {
    // Releases the X5 web view; this class never calls it, so the owner must, after
    // onViewInflated.
    webView.destroy()
  }
}
