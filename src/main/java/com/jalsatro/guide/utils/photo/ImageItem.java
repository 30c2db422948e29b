/*
 * Plain holder for one gallery image's id and paths, with a toString that lists all three for
 * logging.
 */
package com.jalsatro.guide.utils.photo;

/**
 * 相册中的一张图片：媒体库中的id、缩略图路径和原图路径
 */
public class ImageItem {
	private String imageId;
	private String thumbnailPath;
	private String imagePath;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	/**
	 * Nothing in this class assigns thumbnailPath, so it reads null and toString prints "null" for
	 * it.
	 */
	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	@Override
	public String toString() {
		return "ImageItem [imageId=" + imageId + ", thumbnailPath=" + thumbnailPath + ", imagePath=" + imagePath + "]";
	}
}
