/*
 * Holds one cloud recording transfer: ids, name, source record, local and remote locations, device
 * id, byte progress, a numeric state and an error code. A CloudFileInfo is derived from the record
 * and can be rebuilt later with updateFileInfo. Both constructors and reset set state to 5, and
 * isCompleted tests for 1.
 */
package app.cloud;

import app.video.util.AppLog;

import com.videogo.openapi.bean.EZCloudRecordFile;

public class CloudTask {

	public static final String KEY_CHECKSUM = "cloudfile_checksum";
	public static final String KEY_FILE_SIZE = "cloudfile_file_size";
	public static final String KEY_START_TIME = "cloudfile_starttime";
	public static final String KEY_STOP_TIME = "cloudfile_stoptime";
	public static final String KEY_COVER_PATH = "cloudfile_cover_path";
	public static final String KEY_VIDEO_PATH = "cloudfile_video_path";
	public static final String KEY_CRYPT = "cloudfile_crypt";

	private int taskId;
	private CloudFileInfo fileInfo;

	private String taskName;
	private String cloudFileName;
	private String localSavePath;
	private String remoteUrl;

	private String deviceId;
	private long progressBytes;

	/**
	 * Only 5 (initial and reset) and 1 (completed) are given meaning here; other values are stored
	 * as set.
	 */
	private int state;
	private int errorCode;

	private EZCloudRecordFile cloudRecord;

	private static final String LOG_TAG = "TaskBean";

	public int getTaskId() {
		return taskId;
	}

	public CloudFileInfo getFileInfo() {
		return fileInfo;
	}

	public long getProgressBytes() {
		return progressBytes;
	}

	public EZCloudRecordFile getCloudRecord() {
		return cloudRecord;
	}

	public String getCloudFileName() {
		return cloudFileName;
	}

	public String getLocalSavePath() {
		return localSavePath;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getState() {
		return state;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Returns the task to the same state and progress it has when new; the error code, record and
	 * file info are left as they are.
	 */
	public void reset() {
		state = 5;
		progressBytes = 0;
	}

	public boolean isCompleted() {
		return state == 1;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	/**
	 * Replaces the whole file info with a fresh object, so values set on the old one are lost. The
	 * cloudRecord field itself is not updated.
	 */
	public void updateFileInfo(EZCloudRecordFile cloudRecordFile) {
		fileInfo = createFileInfo(cloudRecordFile);
	}

	public void setProgressBytes(long progressBytes) {
		this.progressBytes = progressBytes;
	}

	public void setCloudRecord(EZCloudRecordFile cloudRecord) {
		this.cloudRecord = cloudRecord;
	}

	public void setCloudFileName(String cloudFileName) {
		this.cloudFileName = cloudFileName;
	}

	public void setLocalSavePath(String localSavePath) {
		this.localSavePath = localSavePath;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setState(int state) {
		this.state = state;
		// Every state change is logged, including setting the same value again.
		AppLog.log(LOG_TAG, "setState: " + state);
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public CloudTask(String taskName, int taskId, EZCloudRecordFile cloudRecord) {
		state = 5;
		this.taskId = taskId;
		this.taskName = taskName;
		this.cloudRecord = cloudRecord;
		fileInfo = createFileInfo(cloudRecord);
	}

	/**
	 * This form leaves taskName and cloudRecord null and uses the given file info directly instead
	 * of deriving one.
	 */
	public CloudTask(int taskId, CloudFileInfo fileInfo) {
		state = 5;
		this.taskId = taskId;
		this.fileInfo = fileInfo;
	}

	/**
	 * Only the cover path is copied from the record, taken from getCoverPic(); all other file info fields
	 * keep their defaults. A null record throws NullPointerException here.
	 */
	private CloudFileInfo createFileInfo(EZCloudRecordFile cloudRecord) {
		CloudFileInfo cloudFileInfo = new CloudFileInfo();
		cloudFileInfo.setCoverPath(cloudRecord.getCoverPic());
		return cloudFileInfo;
	}

}
