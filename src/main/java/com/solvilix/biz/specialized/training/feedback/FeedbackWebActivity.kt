/*
 * Hosts a web page for reporting a question error: the feedback data arrives as JSON in the
 * intent, is form-encoded and POSTed to the feedback URL inside an X5 web view. File inputs on the
 * page open a system image picker under request code 10000, and its result goes back to whichever
 * pending web callback is set: the single-URI one from openFileChooser or the URI-array one from
 * onShowFileChooser. Back walks the page history before closing the activity.
 */
package com.solvilix.biz.specialized.training.feedback

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.solvilix.base.http.Model
import com.solvilix.biz.base.ktx.None
import com.solvilix.biz.base.ktx.Some
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.cview.webview.X5ProgressBarWebView
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.feedback.model.VModelFeedBack
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import java.net.URLEncoder

class FeedbackWebActivity : BizActivity() {

    companion object {

        /**
         * The feedback model travels as a JSON string under the extra key that onCreate reads
         * back.
         */
        fun createIntent(context: Context, feedBack: VModelFeedBack): Intent {
            val intent = Intent(context, FeedbackWebActivity::class.java)
            intent.putExtra("key_feed_back_data", Model.toJson(feedBack))
            return intent
        }

    }


    /**
     * Pending callback for onShowFileChooser, answered once in handleFileResult and then cleared.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Pending callback for the single-URI openFileChooser hook, answered in onActivityResult.
     */
    private var fileCallback: ValueCallback<Uri>? = null

    override fun findToolbar(): Toolbar {
        val toolbar = findViewById<Toolbar>(R.id.toolbar_white)!!
        return toolbar
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_specialized_training_activity_training_web)
        intent?.let {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(false)
            val toolbar = findViewById<Toolbar>(R.id.toolbar_white)!!
            toolbar.title = "题目报错"

            val webView = findViewById<X5ProgressBarWebView>(R.id.training_web_view)!!
            val webViewSettings = webView.settings
            webViewSettings.javaScriptEnabled = true
            webViewSettings.domStorageEnabled = true
            webView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    super.shouldOverrideUrlLoading(view, url)
                    // canHandle stays false for null or blank URLs, which leaves them to the web
                    // view itself.
                    var canHandle = false
                    if (url != null && url.isNotBlank()) {
                        try {
                            if (url.startsWith("weixin://")) {
                                // 拦截微信的链接，其他的链接都正常加载
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                startActivity(intent)
                                return true
                            }
                        } catch (e: Exception) {
                            // If no activity can open the link, startActivity throws and false is
                            // returned, so the web view handles the URL itself.
                            return canHandle
                        }
                        // Every other URL is loaded in this same view and reported as handled.
                        view?.loadUrl(url)
                        canHandle = true
                    }
                    return canHandle
                }
            }
            webView.webChromeClient = object : WebChromeClient() {
                @SuppressLint("ObsoleteSdkInt")
                override fun openFileChooser(valueCallback: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                    // An earlier pending callback is answered with null before it is replaced, so
                    // the page is not left waiting on it.
                    fileCallback?.onReceiveValue(null)
                    fileCallback = valueCallback
                    onCheckinSuccess()
                }

                override fun onShowFileChooser(webView: WebView?, filePathCallbackP: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                    filePathCallback?.onReceiveValue(null)
                    filePathCallback = filePathCallbackP
                    onCheckinSuccess()
                    // Returning true claims the request, so the callback has to be answered later
                    // in handleFileResult.
                    return true
                }
            }

            val intent = intent ?: throw IllegalArgumentException("Required value was null.")
            val vmodelFeedBack = Model.fromJson(intent.getStringExtra("key_feed_back_data"), VModelFeedBack::class.java)
            val postUrl = vmodelFeedBack.feedBackUrl
            // Each value goes through formEncode, so a null field is sent as the text null, and
            // the metadata object is sent as its JSON.
            val postData = "nickname=${formEncode(vmodelFeedBack.nickName)}&avatar=${formEncode(vmodelFeedBack.avatar)}&openid=${formEncode(vmodelFeedBack.userId)}&clientInfo=${formEncode(vmodelFeedBack.clientInfo)}&customInfo=${formEncode(Model.toJson(vmodelFeedBack.feedBackMetaData))}"
            // The body is posted as bytes of the encoded form string, which after URL-encoding
            // holds only ASCII characters.
            webView.postUrl(postUrl, postData.toByteArray())

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10000) {
            if (fileCallback != null || filePathCallback != null) {
                // The wrapper reads the other way round: None marks a successful pick with data,
                // whose URI is taken from the intent, while Some(null) marks a cancel or missing
                // data and yields a null URI.
                val wrapQuestionResponse = if (data != null && resultCode == Activity.RESULT_OK) {
                    None
                } else {
                    Some<Uri?>(null)
                }
                val imageUri = when (wrapQuestionResponse) {
                    is None -> {
                        val intent = data
                        intent?.data
                    }
                    is Some -> (wrapQuestionResponse.value)
                }
                // The array callback wins when both are set; it builds its own result in
                // handleFileResult, so imageUri only serves the single-URI callback.
                if (filePathCallback != null) {
                    handleFileResult(requestCode, resultCode, data)
                } else if (fileCallback != null) {
                    fileCallback?.onReceiveValue(imageUri)
                    fileCallback = null
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun handleFileResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 10000 && filePathCallback != null) {
            val resultList = ArrayList<Uri>()
            // On cancel or without data an empty array is delivered, which still releases the
            // page's pending request.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A multi-selection returns its items in clipData, e.g. three picked images give
                // itemCount 3 and three URIs.
                if (data.clipData != null) {
                    val clipData = data.clipData!!
                    for (i in 0 until clipData.itemCount) {
                        val uri = clipData.getItemAt(i).uri
                        resultList.add(uri)
                    }
                }
                // The single-result URI is used only when there are no clipData items, so the
                // same file is not added twice.
                if (data.clipData == null && data.dataString != null) {
                    val uri = Uri.parse(data.dataString)
                    resultList.add(uri)
                }
            }
            filePathCallback?.onReceiveValue(resultList.toTypedArray())
            filePathCallback = null
        }
    }

    /**
     * Any value is turned into text with toString and then UTF-8 form-encoded, so a space becomes
     * + and & becomes %26.
     */
    private fun formEncode(value: Any?): String = URLEncoder.encode(value.toString(), "UTF-8")

    private fun onCheckinSuccess() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        // 10000 is the request code that onActivityResult and handleFileResult check for.
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 10000)
    }

    override fun onBackPressed() {
        val webView = findViewById<X5ProgressBarWebView>(R.id.training_web_view)!!
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

}
