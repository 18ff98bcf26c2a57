// Stand-in for Fresco's PipelineDraweeControllerBuilder (Fresco needs native code): builds a controller for a
// request; an old controller for the same holder is simply replaced.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {
    private ImageRequest request;

    public PipelineDraweeControllerBuilder setOldController(AbstractDraweeController oldController) {
        return this;
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        this.request = request;
        return this;
    }

    public AbstractDraweeController build() {
        return new AbstractDraweeController(request);
    }
}
