/*
 * Adapts Fresco to the delegate interface by driving a DraweeHolder from a FixImageView. display
 * first builds a new hierarchy and holder for the placeholder, then sets the view's listener so
 * detach, attach, touch and draw events reach that holder, and finally sets a controller for a
 * file-URI request on it. The image reaches the ImageView only through the listener's draw hook,
 * which copies the hierarchy's top-level drawable into the view, and the callback fires from there
 * too. Any other ImageView type is rejected with a RuntimeException.
 */
package com.pl.framework.image.loaders;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.pl.framework.image.callback.ImageLoadCallback;
import com.pl.framework.image.callback.ImageLoaderDelegate;
import com.pl.framework.image.view.FixImageView;

public class FrescoImageLoader implements ImageLoaderDelegate {
    /**
     * The holder built by the latest display call. Each call builds its own, so every view keeps
     * its own image and attach state.
     */
    private DraweeHolder<GenericDraweeHierarchy> holder;
    @Override
    public void loadDrawable(Context context, String path, Bitmap.Config bitmapConfig, boolean resize, int width, int height, int rotation, ImageLoadCallback callback) {
    }

    @Override
    public void display(final Context context, final String path, final ImageView imageView, final int placeholder, final Bitmap.Config bitmapConfig, final boolean resize, final int width, final int height, final int rotation, final boolean animate, final ImageLoadCallback callback) {
        if (imageView instanceof FixImageView) {
            initPlaceholder(context, placeholder);
            // Copies the holder that initPlaceholder just stored into a local, so this view's
            // listener and the request below keep using it even after a later display call
            // replaces the field.
            final DraweeHolder<GenericDraweeHierarchy> holder = this.holder;
            ((FixImageView) imageView).setOnImageViewListener(new FixImageView.OnImageViewListener() {
                @Override
                public void onDetach() {
                    holder.onDetach();
                }

                @Override
                public void onDraw(Canvas canvas) {
                    // Runs each time the view's draw hook calls in: a null top-level drawable
                    // means the placeholder goes in and a failure is reported, otherwise the
                    // drawable goes in and is reported as loaded, so the callback can fire on
                    // every draw rather than once.
                    Drawable drawable = holder.getHierarchy().getTopLevelDrawable();
                    if (drawable == null) {
                        // Uses this call's placeholder, the one its hierarchy was built with.
                        imageView.setImageResource(placeholder);
                        callback.onLoadFailed(imageView, path);
                    } else {
                        imageView.setImageDrawable(drawable);
                        callback.onDrawableLoaded(imageView, drawable);
                    }
                }

                @Override
                public boolean isCurrentDrawable(Drawable drawable) {
                    // Identity comparison, not equality, against the hierarchy's current top-level
                    // drawable.
                    return drawable == holder.getHierarchy().getTopLevelDrawable();
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    return holder.onTouchEvent(event);
                }

                @Override
                public void onAttach() {
                    holder.onAttach();
                }
            });
            // The path is read as a local file through the file scheme, and auto-rotate lets the
            // pipeline turn the image by its EXIF orientation.
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(new Uri.Builder().scheme("file").path(path).build())
                    .setAutoRotateEnabled(true);
            if (resize) {
                // With resize set, the pipeline is asked to decode at about width by height, say
                // 200 by 200 for a thumbnail; without it the full-size image is requested.
                requestBuilder.setResizeOptions(new ResizeOptions(width, height));
            }
            ImageRequest imageRequest = requestBuilder.build();
            // The holder is new, so there is no old controller for Fresco to reuse.
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.getController())
                    .setImageRequest(imageRequest);

            AbstractDraweeController controller = controllerBuilder.build();
            holder.setController(controller);
            // A view that is already on screen gets no attach event for its new holder.
            if (imageView.getWindowToken() != null) holder.onAttach();
        } else
            throw new RuntimeException("Fresco需要使用FixImageView进行适配");
    }

    /**
     * Builds a new hierarchy with this call's placeholder as both the placeholder and the failure
     * image.
     */
    private void initPlaceholder(Context context, int placeholder) {
        Resources res = context.getResources();
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(res)
                .setPlaceholderImage(placeholder)
                .setFailureImage(placeholder)
                .build();

        // Overwrites the field on every call; display reads it into a local right after, before
        // another call can replace it.
        holder = DraweeHolder.create(hierarchy, context);
    }
}
