/*
 * Gathers a view, one or more image sources and Glide RequestOptions through chained setters, then
 * loads them when show, start, load() or execute is called. show sets or clears the grey filter,
 * drops a tag that is not a Glide request, and passes the chain from request to the view. request
 * builds one RequestBuilder per source, each later one attached as the error request of the one
 * before, all sharing the same options, cross-fade and listeners. The error listener runs only
 * after the last source fails; the ready listeners run for whichever source succeeds.
 */
package com.solvilix.biz.common.glide;

import android.content.Context;
import android.net.Uri;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.solvilix.biz.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Glide front: {@code ImageLoader.from(glide).view(imageView).url(url).circle().start()}.
 * With several urls, each later url is the fallback of the one before it.
 */
public class ImageLoader {

    public interface ResourceListener {
        void onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource);
    }

    public interface ReadyListener {
        void onReady();
    }

    /** Callers of two generations name the failure callback differently; both are called. */
    public interface ErrorListener {
        /**
         * Both callbacks have empty defaults, so an implementer overrides only the one it uses;
         * after a final failure onError runs first, then onLoadFailed.
         */
        default void onError(Exception e) {
        }

        default void onLoadFailed(Exception e) {
        }
    }

    private final RequestManager requestManager;
    /**
     * Every source in the chain shares this one options object, so placeholder, transform and
     * cache settings also apply to the fallbacks; each setter changes it in place.
     */
    private final RequestOptions options = new RequestOptions();
    private ImageView imageView;
    /**
     * Sources are held in fallback order, with index 0 tried first; a String, File, Uri or Integer
     * element is handed to RequestManager.load(Object) as it is.
     */
    private List<Object> urls;
    private boolean crossFade;
    /**
     * When set, show greys the view; otherwise it clears any colour filter left on the view from
     * an earlier load.
     */
    private boolean locked;
    private ResourceListener listener;
    private ReadyListener readyListener;
    private ErrorListener errorListener;

    private ImageLoader(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public static ImageLoader from(RequestManager requestManager) {
        return new ImageLoader(requestManager);
    }

    public static ImageLoader from(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    public static ImageLoader from(android.support.v4.app.Fragment fragment) {
        return new ImageLoader(Glide.with(fragment));
    }

    /**
     * Glide keeps its requests under an id of its own instead of the view's tag, so the app's
     * {@code setTag} calls stay the app's (once a process, before Glide's first request).
     */
    public static void cancelTag() {
        ViewTarget.setTagId(R.id.glide_request);
    }

    public ImageLoader load(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public ImageLoader view(ImageView imageView) {
        return load(imageView);
    }

    public ImageLoader target(ImageView imageView) {
        return load(imageView);
    }

    public ImageLoader imageView(ImageView imageView) {
        return load(imageView);
    }

    public ImageLoader into(ImageView imageView) {
        return load(imageView);
    }

    public ImageLoader url(String url) {
        return urls(Arrays.asList(url));
    }

    public ImageLoader load(String url) {
        return url(url);
    }

    public ImageLoader load(File file) {
        return urls(Arrays.asList(file));
    }

    public ImageLoader load(Uri uri) {
        return urls(Arrays.asList(uri));
    }

    /** A drawable resource. */
    public ImageLoader load(int resId) {
        // The int is boxed to Integer, which Glide loads as a resource id.
        return urls(Arrays.asList(resId));
    }

    public ImageLoader urls(List<?> urls) {
        // The list is copied, so later changes to the caller's list do not reach this loader; an
        // empty list makes show do nothing.
        this.urls = new ArrayList<Object>(urls);
        return this;
    }

    public ImageLoader signature(String key) {
        options.signature(new ObjectKey(key));
        return this;
    }

    public ImageLoader format(DecodeFormat format) {
        options.format(format);
        return this;
    }

    public ImageLoader build() {
        return this;
    }

    public ImageLoader configure() {
        return this;
    }

    public ImageLoader placeholder(int resId) {
        options.placeholder(resId);
        return this;
    }

    public ImageLoader centerCrop() {
        options.centerCrop();
        return this;
    }

    public ImageLoader circle() {
        options.circleCrop();
        return this;
    }

    /** Rounded corners of the given radius in px. */
    public ImageLoader radius(float radius) {
        // The float is truncated to whole pixels, e.g. 7.9 gives 7.
        options.transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners((int) radius));
        return this;
    }

    public ImageLoader circleCrop() {
        return circle();
    }

    /** A user's avatar: drawn round. */
    public ImageLoader asAvatar() {
        return circle();
    }

    /** A badge not yet attained or taken: drawn without colour. */
    public ImageLoader asLocked() {
        locked = true;
        return this;
    }

    public ImageLoader asUnattained() {
        return asLocked();
    }

    public ImageLoader animate(boolean animate) {
        if (!animate) {
            // Passing true leaves the options untouched, so it does not undo an earlier false.
            options.dontAnimate();
        }
        return this;
    }

    public ImageLoader skipMemoryCache(boolean skip) {
        options.skipMemoryCache(skip);
        return this;
    }

    public ImageLoader diskCacheStrategy(DiskCacheStrategy strategy) {
        options.diskCacheStrategy(strategy);
        return this;
    }

    /**
     * Only a flag is set here; the transition is added to each builder in request.
     */
    public ImageLoader crossFade() {
        crossFade = true;
        return this;
    }

    public ImageLoader listener(ResourceListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageLoader listener(ReadyListener listener) {
        return onReady(listener);
    }

    public ImageLoader onReady(ReadyListener listener) {
        this.readyListener = listener;
        return this;
    }

    public ImageLoader onError(ErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    public void show() {
        // With no view or no source, show returns before anything is loaded, so the view keeps its
        // current image and filter.
        if (urls == null || urls.isEmpty() || imageView == null) {
            return;
        }
        if (locked) {
            android.graphics.ColorMatrix grey = new android.graphics.ColorMatrix();
            grey.setSaturation(0);
            imageView.setColorFilter(new android.graphics.ColorMatrixColorFilter(grey));
        } else {
            imageView.clearColorFilter();
        }
        // Some lists keep their own tag (a row's position) on the image view; Glide keeps its request there.
        if (imageView.getTag() != null && !(imageView.getTag() instanceof com.bumptech.glide.request.Request)) {
            imageView.setTag(null);
        }
        // Loading starts from the first source; request has already linked every fallback by the
        // time into is called.
        request(0).into(imageView);
    }

    public void start() {
        show();
    }

    public void load() {
        show();
    }

    public void execute() {
        show();
    }

    private RequestBuilder<Drawable> request(int index) {
        RequestBuilder<Drawable> builder = requestManager.load(urls.get(index)).apply(options);
        if (crossFade) {
            builder = builder.transition(DrawableTransitionOptions.withCrossFade());
        }
        // True only for the final source: with three urls, indices 0 and 1 get an error fallback
        // and index 2 is last.
        final boolean last = index + 1 >= urls.size();
        builder = builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Failures before the last one stay silent because Glide goes on to the error
                // request; e may be null.
                if (last && errorListener != null) {
                    errorListener.onError(e);
                    errorListener.onLoadFailed(e);
                }
                // Returning false leaves the failure to Glide, which then runs the error request
                // or shows an error placeholder.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                }
                if (readyListener != null) {
                    readyListener.onReady();
                }
                // Returning false lets Glide set the drawable on the target itself.
                return false;
            }
        });
        // The whole chain is built eagerly, one recursive call per remaining source: urls [a, b,
        // c] give a.error(b.error(c)).
        return last ? builder : builder.error(request(index + 1));
    }
}
