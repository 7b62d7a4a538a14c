/*
 * Wraps the Universal Image Loader singleton behind a few display calls. Each one builds a
 * DisplayImageOptions through options and passes it, with the target view, to
 * ImageLoader.displayImage, which loads in the background and sets the bitmap on the view. Remote
 * URLs are loaded with memory and disk caching on; file paths are turned into file URIs with both
 * caches off. getImageFile reads the disk cache filled by earlier cached loads.
 */
package com.belsavik.telecom.zawajcom.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.belsavik.telecom.zawajcom.common.interfaces.OnImageDownloadedListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

/**
 * Loads images into ImageViews through Universal Image Loader (initialised by SampleApplication).
 * URLs are cached in memory and on disk; local files are read fresh each time.
 */
public class ImageDownloaderUtility {

    /**
     * Lazily created shared instance; it holds no state, and the Context passed in is not kept.
     */
    private static ImageDownloaderUtility instance;

    public ImageDownloaderUtility(Context context) {
    }

    public static ImageDownloaderUtility getInstance(Context context) {
        if (instance == null)
            instance = new ImageDownloaderUtility(context);
        return instance;
    }

    public void downloadImageWithCaching(String url, ImageView imageView) {
        // Placeholder 0 means none, so the view keeps what it showed before, both while loading
        // and on failure.
        ImageLoader.getInstance().displayImage(url, imageView, options(0, true));
    }

    public void downloadImageWithCaching(String url, ImageView imageView, int placeholder) {
        ImageLoader.getInstance().displayImage(url, imageView, options(placeholder, true));
    }

    public void downloadImageWithCaching(String url, ImageView imageView, int placeholder,
                                         final OnImageDownloadedListener listener) {
        // Only completion and failure reach the listener; start and cancel are dropped, and a null
        // listener is allowed.
        ImageLoader.getInstance().displayImage(url, imageView, options(placeholder, true),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (listener != null)
                            listener.onLoadingComplete(imageUri, view, loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (listener != null)
                            listener.onLoadingFailed(imageUri, view, failReason);
                    }
                });
    }

    public void downloadFILEImage(String filePath, ImageView imageView) {
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(filePath), imageView, options(0, false));
    }

    public void downloadFILEImage(String filePath, ImageView imageView, int placeholder) {
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(filePath), imageView, options(placeholder, false));
    }

    /**
     * The disk-cached file of a url loaded before, or null.
     */
    public File getImageFile(String url) {
        // Null when the URL was never stored on disk, such as after a load with caching off.
        return DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
    }

    private DisplayImageOptions options(int placeholder, boolean cache) {
        // considerExifParams rotates camera photos to their EXIF orientation.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(cache)
                .cacheOnDisk(cache)
                .considerExifParams(true);
        // One non-zero resource serves as the loading, empty-URI and failure image alike.
        if (placeholder != 0)
            builder.showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder);
        return builder.build();
    }
}
