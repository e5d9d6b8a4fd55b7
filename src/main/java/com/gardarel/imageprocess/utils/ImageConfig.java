/*
 * Immutable picker settings. Builder starts from defaults, each call overwrites one setting and
 * returns the builder for chaining, and build copies every value into the final fields of a new
 * ImageConfig. The config travels whole as a Serializable extra, so every field, the ImageLoader
 * included, must be serializable or opening the picker fails.
 */
package com.gardarel.imageprocess.utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Settings of one run of the picture picker, made with Builder: single or multiple choice (with a
 * maximum), crop after a single choice, a camera cell, the folder for new photos (under external
 * storage), the paths already chosen, the title bar colours and the request code of the result.
 */
public class ImageConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ImageLoader loader;
	private final int steepToolBarColor;
	private final int titleBgColor;
	private final int titleSubmitTextColor;
	private final int titleTextColor;
	private final boolean mutiSelect;
	private final int maxSize;
	private final boolean crop;
	private final boolean showCamera;
	private final ArrayList<String> pathList;
	private final String filePath;
	private final int requestCode;

	/**
	 * Takes the builder's pathList by reference; a later pathList call on the same builder makes a
	 * fresh list, so configs built earlier keep theirs.
	 */
	private ImageConfig(Builder builder) {
		loader = builder.loader;
		steepToolBarColor = builder.steepToolBarColor;
		titleBgColor = builder.titleBgColor;
		titleSubmitTextColor = builder.titleSubmitTextColor;
		titleTextColor = builder.titleTextColor;
		mutiSelect = builder.mutiSelect;
		maxSize = builder.maxSize;
		crop = builder.crop;
		showCamera = builder.showCamera;
		pathList = builder.pathList;
		filePath = builder.filePath;
		requestCode = builder.requestCode;
	}

	public ImageLoader getImageLoader() {
		return loader;
	}

	public int getSteepToolBarColor() {
		return steepToolBarColor;
	}

	public int getTitleBgColor() {
		return titleBgColor;
	}

	public int getTitleSubmitTextColor() {
		return titleSubmitTextColor;
	}

	public int getTitleTextColor() {
		return titleTextColor;
	}

	public boolean isMutiSelect() {
		return mutiSelect;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public boolean isCrop() {
		return crop;
	}

	public boolean isShowCamera() {
		return showCamera;
	}

	/** The paths chosen before, as given (may hold the "-1" add-tile marker). */
	public ArrayList<String> getPathList() {
		return pathList;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public static class Builder {

		private ImageLoader loader;
		/**
		 * Colours are ARGB ints with full alpha; a value without the 0xFF alpha byte would draw
		 * transparent.
		 */
		private int steepToolBarColor = 0xFF3F51B5;
		private int titleBgColor = 0xFF3F51B5;
		private int titleSubmitTextColor = 0xFFFFFFFF;
		private int titleTextColor = 0xFFFFFFFF;
		private boolean mutiSelect = true;
		/**
		 * The picker checks this only in multiple choice and refuses an add once the count is at
		 * least the maximum, so 9 allows exactly nine pictures.
		 */
		private int maxSize = 9;
		private boolean crop = false;
		private boolean showCamera = false;
		/**
		 * Starts empty rather than null, so an unset list preselects nothing.
		 */
		private ArrayList<String> pathList = new ArrayList<String>();
		private String filePath = "/temp/pictures";
		/**
		 * ImageSelector passes this to startActivityForResult, and the caller's onActivityResult
		 * gets it back to tell this picker's answer apart.
		 */
		private int requestCode = 1002;

		/**
		 * The loader may be null; the picker then falls back to GlideLoader.
		 */
		public Builder(ImageLoader loader) {
			this.loader = loader;
		}

		public Builder steepToolBarColor(int color) {
			steepToolBarColor = color;
			return this;
		}

		public Builder titleBgColor(int color) {
			titleBgColor = color;
			return this;
		}

		public Builder titleSubmitTextColor(int color) {
			titleSubmitTextColor = color;
			return this;
		}

		public Builder titleTextColor(int color) {
			titleTextColor = color;
			return this;
		}

		/**
		 * mutiSelect and singleSelect set the same flag, so the last call wins.
		 */
		public Builder mutiSelect() {
			mutiSelect = true;
			return this;
		}

		public Builder singleSelect() {
			mutiSelect = false;
			return this;
		}

		public Builder mutiSelectMaxSize(int size) {
			maxSize = size;
			return this;
		}

		/**
		 * Crop has effect only in single choice; the picker checks multiple choice first and never
		 * crops there.
		 */
		public Builder crop() {
			crop = true;
			return this;
		}

		public Builder showCamera() {
			showCamera = true;
			return this;
		}

		public Builder pathList(ArrayList<String> paths) {
			// Copies the given paths into a fresh list, so later edits to the caller's list do not
			// reach the config; null yields an empty list.
			pathList = new ArrayList<String>();
			if (paths != null) {
				pathList.addAll(paths);
			}
			return this;
		}

		/** Folder under external storage for new photos, e.g. "/yl/pictures". */
		public Builder filePath(String path) {
			// Taken as given and resolved under external storage; the picker treats null as the
			// storage root itself.
			filePath = path;
			return this;
		}

		public Builder requestCode(int code) {
			requestCode = code;
			return this;
		}

		public ImageConfig build() {
			return new ImageConfig(this);
		}
	}

}
