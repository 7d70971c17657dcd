package com.bramerel.util;

/**
 * 相册中的一张图片（ShareAlbumButtonListener 的列表元素）
 */
public class ImageItem {
}
