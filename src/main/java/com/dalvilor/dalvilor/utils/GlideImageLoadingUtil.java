/*
 * Wraps Glide loads into an ImageView, and every request caches with DiskCacheStrategy.ALL. Each
 * request is tied to the given context's lifecycle through Glide.with. Variants add a placeholder,
 * a low-resolution thumbnail pass, or a listener that reports the outcome through
 * ImageLoadingCallback. None of them return the request, so callers cannot cancel or chain it.
 */
package com.dalvilor.dalvilor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class GlideImageLoadingUtil {

    /**
     * thumbnail(0.2f) first loads the same image at 20% of its size and shows it until the full
     * image is ready.
     */
    public static void loadThumbnail(Context context, String imageUrl, ImageView target) {
        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .thumbnail(0.2f)
                .into(target);

    }

    /**
     * Same as the plain thumbnail load, with the placeholder resource shown until a thumbnail or
     * full image arrives.
     */
    public static void loadThumbnail(Context context, String imageUrl, ImageView target, int placeholderResId) {
        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(placeholderResId))
                .thumbnail(0.2f)
                .into(target);

    }

    /**
     * Loads only the full image, with no thumbnail pass and no placeholder.
     */
    public static void loadImage(Context context, String imageUrl, ImageView target) {
        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(target);

    }

    /**
     * Same as loadImage, with a placeholder resource shown while loading.
     */
    public static void loadImage(Context context, String imageUrl, ImageView target, int placeholderResId) {
        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(placeholderResId))
                .into(target);

    }

    /**
     * Builds the same request as the three-argument loadImage.
     */
    public static void loadImageWithAnimation(Context context, String imageUrl, ImageView target, int animationResId) {
        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(target);

    }

    /**
     * Passes a listener that calls the callback directly, so callback must not be null. Returning
     * false from both methods leaves Glide to put the image or failure state on the target itself,
     * so the callback is only notified.
     */
    public static void loadImageWithCallback(Context context, String imageUrl, ImageView target, final ImageLoadingCallback callback) {
        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        callback.onError();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        callback.onSuccess();
                        return false;
                    }
                })
                .into(target);

    }

    /**
     * Same listener flow as the URL form, but the source is a local File.
     */
    public static void loadImageWithCallback(Context context, File imageFile, ImageView target, final ImageLoadingCallback callback) {
        Glide.with(context)
                .load(imageFile)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        callback.onError();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        callback.onSuccess();
                        return false;
                    }
                })
                .into(target);

    }

    /**
     * Builds the same request and listener as the URL form of loadImageWithCallback.
     */
    public static void loadImageWithCallbackAndAnimation(Context context, String imageUrl, ImageView target,
                                                         final ImageLoadingCallback callback, int animationResId) {
        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        callback.onError();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        callback.onSuccess();
                        return false;
                    }
                })
                .into(target);

    }

    /**
     * Receives the outcome of a callback load: onSuccess when Glide reports the resource ready,
     * onError when the load fails.
     */
    public interface ImageLoadingCallback {
        void onSuccess();

        void onError();
    }
}
