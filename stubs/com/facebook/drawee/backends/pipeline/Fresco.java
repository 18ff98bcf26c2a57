// Stand-in for Fresco's entry point (Fresco's pipeline needs native code; see AbstractDraweeController).
package com.facebook.drawee.backends.pipeline;

public class Fresco {

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
