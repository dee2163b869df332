/*
 * Writes H.264 frames into MP4 files through native calls, keeping one current file handle plus a
 * list of TrackInfo records that map a file handle and picture size to a native track id. openFile
 * creates a new timestamped file, closes the previous one and resets the list to a single empty
 * record. writeVideoFrame looks up a track for the frame's size, adds a native video track on
 * first use or after a size change, stores that track's settings in the record, then hands the
 * frame to the native writer.
 */
package com.mivino.mp4;

import java.util.ArrayList;

public class Mp4Util
{
    static
    {
        try
        {
            System.loadLibrary("mp4v2");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * After each successful openFile this holds exactly one record, for the current file;
     * writeVideoFrame only updates it and never adds another.
     */
    private ArrayList<TrackInfo> tracks = new ArrayList<TrackInfo>();
    /**
     * Handle of the currently open file, 0 when no file is open.
     */
    private long fileHandle = 0;


    public Mp4Util()
    {
    }

    /**
     * Scans the whole list and returns the last record for the handle, or null when none matches.
     */
    private TrackInfo findTrack(long fileHandle)
    {
        TrackInfo track = null;
        for (TrackInfo t : tracks)
        {
            if (t.fileHandle == fileHandle)
            {
                track = t;
            }
        }

        return track;
    }

    /**
     * Returns the track id of the last record matching handle and size, or 0 when none matches; a
     * fresh record has width and height 0, so no real frame size matches it.
     */
    private long findTrackId(long fileHandle, int width, int height)
    {
        long trackId = 0L;
        for (TrackInfo track : tracks)
        {
            if (track.fileHandle == fileHandle && track.getWidth() == width && track.getHeight() == height)
            {
                trackId = track.getTrackId();
            }
        }

        return trackId;
    }

    public void closeAllFiles()
    {
        for (TrackInfo track : tracks)
        {
            closeMp4File(track.fileHandle);
        }
        this.fileHandle = 0;
    }

    /**
     * The name is the prefix followed by the current time in milliseconds and ".mp4". A handle of
     * 0 or below leaves the current file and track list untouched and is returned as is.
     */
    public long openFile(String filePrefix)
    {
        String fileName = filePrefix + System.currentTimeMillis() + ".mp4";
        long fileHandle = openMp4File(fileName);
        if (fileHandle > 0)
        {
            if (this.fileHandle != 0)
            {
                closeMp4File(this.fileHandle);
            }
            this.fileHandle = fileHandle;

            tracks.clear();
            TrackInfo track = new TrackInfo();
            track.setFileHandle(fileHandle);
            track.setFileName(fileName);
            tracks.add(track);
        }

        return fileHandle;
    }

    /**
     * Unlike the private lookups, this stops at the first record whose size matches; before any
     * frame is written the record is 0 by 0, so findFileHandle(0, 0) returns the current file.
     */
    public long findFileHandle(int width, int height)
    {
        long fileHandle = 0L;
        for (TrackInfo track : tracks)
        {
            if (track.getWidth() == width && track.getHeight() == height)
            {
                fileHandle = track.getFileHandle();
                break;
            }
        }

        return fileHandle;
    }

    public String getFileName(long fileHandle)
    {
        String fileName = null;
        TrackInfo track = findTrack(fileHandle);
        if (track != null)
        {
            fileName = track.fileName;
        }

        return fileName;
    }

    public boolean writeVideoFrame(long fileHandle, int timescale, int frameDuration, int videoWidth, int videoHeight, short profileIdc, short levelIdc, short constraintFlags, byte[] frameData, int frameSize)
    {
        if (fileHandle <= 0)
        {
            return false;
        }

        // Example: frames at 640x480 reuse the stored track; when a 320x240 frame arrives no
        // record matches, so a second native track is added and the single record is rewritten to
        // point at it.
        long trackId = findTrackId(fileHandle, videoWidth, videoHeight);
        if (trackId == 0)
        {
            trackId = addVideoTrack(fileHandle, timescale, frameDuration, videoWidth, videoHeight, profileIdc, levelIdc, constraintFlags);

            // Updates the existing record in place rather than adding one, so the list keeps one
            // entry per file.
            TrackInfo track = findTrack(fileHandle);
            if (track != null)
            {
                track.setFileHandle(fileHandle);
                track.setTrackId(trackId);
                track.setTimescale(timescale);
                track.setFrameDuration(frameDuration);
                track.setWidth(videoWidth);
                track.setHeight(videoHeight);
                track.setProfileIdc(profileIdc);
                track.setLevelIdc(levelIdc);
                track.setConstraintFlags(constraintFlags);

            }
        }

        // The frame is written only when the id is positive; otherwise the call returns false and
        // nothing is written.
        if (trackId > 0)
        {
            writeH264Data(fileHandle, trackId, frameData, frameSize);
            return true;
        }

        return false;
    }

    public native long addVideoTrack(long fileHandle, int timescale, int frameDuration, int videoWidth, int videoHeight, short profileIdc, short levelIdc, short constraintFlags);
    public native void closeMp4File(long fileHandle);
    public native long openMp4File(String fileName);
    public native long openMp4FileEx(String fileName, int timescale, int frameDuration, int videoWidth, int videoHeight, short profileIdc, short levelIdc, short constraintFlags);
    public native void writeH264Data(long fileHandle, long trackId, byte[] frameData, int frameSize);

    /**
     * Holder of one file's name and handle plus its current video track id and settings; as an
     * inner class each instance belongs to a Mp4Util.
     */
    class TrackInfo
    {
        private long fileHandle;
        private String fileName;

        private long trackId;

        private int timescale;
        private int frameDuration;
        private int width;
        private int height;

        private short profileIdc;
        private short levelIdc;
        private short constraintFlags;

        public void setFileHandle(long fileHandle)
        {
            this.fileHandle = fileHandle;
        }

        public void setFileName(String fileName)
        {
            this.fileName = fileName;
        }

        public void setFrameDuration(int frameDulation)
        {
            this.frameDuration = frameDulation;
        }

        public void setHeight(int height)
        {
            this.height = height;
        }

        public void setConstraintFlags(short constraintFlags)
        {
            this.constraintFlags = constraintFlags;
        }

        public void setProfileIdc(short profileIdc)
        {
            this.profileIdc = profileIdc;
        }

        public void setLevelIdc(short levelIdc)
        {
            this.levelIdc = levelIdc;
        }

        public void setTimescale(int timescale)
        {
            this.timescale = timescale;
        }

        public void setTrackId(long trackId)
        {
            this.trackId = trackId;
        }

        public void setWidth(int width)
        {
            this.width = width;
        }

        public long getFileHandle()
        {
            return fileHandle;
        }

        public String getFileName()
        {
            return fileName;
        }

        public int getFrameDuration()
        {
            return frameDuration;
        }

        public int getHeight()
        {
            return height;
        }

        public short getConstraintFlags()
        {
            return constraintFlags;
        }

        public short getProfileIdc()
        {
            return profileIdc;
        }

        public short getLevelIdc()
        {
            return levelIdc;
        }

        public int getTimescale()
        {
            return timescale;
        }

        public long getTrackId()
        {
            return trackId;
        }

        public int getWidth()
        {
            return width;
        }
    }
}
