/*
 * Glide-backed helpers that show remote images or resources in an ImageView through the
 * ImageLoader builder. Both loaders accept either one url or a list; when only url is given the
 * default list wraps it, so passing urls overrides url. loadImages always center-crops, while
 * loadImage optionally cross-fades, can bypass the memory cache and reports a finished load
 * through onLoaded.
 */
package com.solvilix.biz.base.ktx

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.target.Target
import com.solvilix.biz.common.glide.ImageLoader

/**
 * 展示图片到一个 ImageView
 * @param requestManager Glide.with, 默认 ImageView
 * @param url 图片url
 * @param urls 图片urls列表，两个参数选其一
 */
fun ImageView.loadImages(
    requestManager: RequestManager = Glide.with(this.context),
    url: String = "",
    urls: List<String> = listOf(url)
) {
    // With neither url nor urls given, the list holds a single empty string, which is passed on
    // unchanged.
    ImageLoader
        .from(requestManager)
        .load(this)
        .urls(urls)
        .centerCrop()
        .show()
}

/**
 * 加载图片
 *
 * @param requestManager Glide.with
 * @param url 图片url
 * @param urls 图片url列表
 * @param skipMemoryCache 是否跳过内存缓存
 * @param onLoaded 图片读取完成的回调
 */
fun ImageView.loadImage(
    requestManager: RequestManager = Glide.with(this.context),
    url: String = "",
    urls: List<String> = listOf(url),
    useCrossFade: Boolean = false,
    skipMemoryCache: Boolean = false,
    onLoaded: (() -> Unit)? = null
) {
    // The two branches differ only in the crossFade() step; the listener and the cache flag are
    // set the same way in both.
    when (useCrossFade) {
        true ->
            ImageLoader
                .from(requestManager)
                .load(this)
                .urls(urls)
                .crossFade()
                .skipMemoryCache(skipMemoryCache)
                .listener(object : ImageLoader.ResourceListener {
                    override fun onResourceReady(
                        drawable: Drawable,
                        model: Any?,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ) {
                        // onLoaded is invoked only from onResourceReady, so it fires once an image
                        // is ready; the drawable and source details are discarded.
                        onLoaded?.invoke()
                    }
                })
                .show()
        else ->
            ImageLoader
                .from(requestManager)
                .load(this)
                .urls(urls)
                .skipMemoryCache(skipMemoryCache)
                .listener(object : ImageLoader.ResourceListener {
                    override fun onResourceReady(
                        drawable: Drawable,
                        model: Any?,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ) {
                        onLoaded?.invoke()
                    }
                })
                .show()
    }
}

/**
 * setImageResource, 兼容各种 Drawable
 */
fun ImageView.loadImageResource(resId: Int) {
    // The drawable is resolved through the context's getContextDrawable helper and set directly
    // instead of via setImageResource.
    setImageDrawable(context.getContextDrawable(resId))
}
