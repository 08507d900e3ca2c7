package com.privino.imageloader;

/**
 * The picture picker as the chat screen opens it; it works as Image_Loader does.
 */
public class Image_LoaderChat extends Image_Loader {
}
