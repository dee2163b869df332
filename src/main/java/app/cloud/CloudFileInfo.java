/*
 * Mutable holder for one cloud recording file: its name, type, paths, time span, size and transfer
 * figures, plus an in-memory thumbnail image. Every field is read and written only through plain
 * accessors, with no checks or derived values except hasThumbnail.
 */
package app.cloud;

import android.graphics.Bitmap;

public class CloudFileInfo implements Cloneable {
	private String fileName;
	private int fileType;
	/**
	 * No range is enforced; whatever the caller passes is stored and returned unchanged.
	 */
	private int progress;
	/**
	 * Nothing here increments this counter; callers read it, change it and set it back.
	 */
	private int retryCount;
	/**
	 * A new instance starts with play state 0 until setPlayState is called.
	 */
	private int playState = 0;
	/**
	 * Holds the decoded Bitmap itself, so each instance keeps that image in memory for as long as
	 * the instance is referenced.
	 */
	private Bitmap thumbnail;

	private String videoPath;
	private String localPath;
	private String coverPath;
	private String cloudDirectory;
	private long startTime;
	private long stopTime;
	private String recordId;
	private String checksum;
	private String thumbnailUrl;
	private int channelNo;
	private long fileSize;
	/**
	 * Set independently of fileSize; nothing here keeps the downloaded count at or below the
	 * total.
	 */
	private long downloadedBytes;
	private int bitrate;
	private int encryptType;

	public void setDownloadedBytes(long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setCloudDirectory(String cloudDirectory) {
		this.cloudDirectory = cloudDirectory;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * No unit or ordering against stopTime is checked; both values are stored as given.
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getProgress() {
		return progress;
	}

	public String getFileName() {
		return fileName;
	}

	public int getEncryptType() {
		return encryptType;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	public int getPlayState() {
		return playState;
	}

	public String getChecksum() {
		return checksum;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getCloudDirectory() {
		return cloudDirectory;
	}

	public long getFileSize() {
		return fileSize;
	}

	public int getFileType() {
		return fileType;
	}

	public String getRecordId() {
		return recordId;
	}

	public int getChannelNo() {
		return channelNo;
	}

	public String getLocalPath() {
		return localPath;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getStopTime() {
		return stopTime;
	}

	public int getBitrate() {
		return bitrate;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * Tests the URL field, not the Bitmap, so this is true even when no image has been loaded,
	 * including for an empty URL string. It is false only while the URL is null.
	 */
	public boolean hasThumbnail() {
		return thumbnailUrl != null;
	}


	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setFileName(String name) {
		fileName = name;
	}

	public void setEncryptType(int encryptType) {
		this.encryptType = encryptType;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

}
