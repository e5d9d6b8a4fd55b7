/*
 * Public-field holder; count starts at 0, and nothing here keeps it in step with the size of
 * imageList.
 */
package com.gardarel.bean;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
