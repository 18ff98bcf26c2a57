/*
 * Lists five constants, each naming one supported image-loading library.
 */
package com.pl.framework.image;

public enum  ImageLoaderType {
    PICASSO,
    GLIDE,
    FRESCO,
    UNIVERSAL,
    XUTILS3
}
