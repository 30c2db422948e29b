/*
 * Holds a named group of image items plus a separate count.
 */
package com.jalsatro.guide.utils.photo;

import java.util.List;

/**
 * 封装了图片的路径和名称
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
