/*
 * Stand-in for the PhotoSelector library (not served by any registry): one picture, by the path
 * of its file.
 */
package com.photoselector.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String originalPath;

	public PhotoModel() {
	}

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}
}
