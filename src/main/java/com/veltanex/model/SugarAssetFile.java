/*
 * Describes a downloaded video asset as a directory plus an extension, with the file always named
 * "movie" inside that directory. The directory's last-modified time serves as a use timestamp:
 * getFile touches it on each successful lookup and getLastModified reads it back. exists looks at
 * the directory and getFileSize at the file.
 */
package com.veltanex.model;

import com.veltanex.exception.SugarViewException;
import com.obranix.util.VeltaNexUtils;

import java.io.File;

public class SugarAssetFile {

    //Thumbnail Position : 0sec
    private final int    THUMBNAIL_TIME           = 0;

    /** File Path **/
    private String fileDir;

    /** File extension **/
    private String fileExtension;

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    /**
     * Example: dir "/cache/ad1" and extension ".mp4" give "/cache/ad1/movie.mp4"; the extension
     * must carry its own dot.
     */
    public String getFilePath() {
        return fileDir + "/movie" + fileExtension;
    }

    public static String getFilePath(String videoDirPath, String videoExtension) {

        return videoDirPath + "/movie" + videoExtension;
    }

    public void init(String path, String extension) {
        this.fileDir = path;
        this.fileExtension = extension;
    }

    public boolean exists() {

        if (VeltaNexUtils.isTrimEmpty(fileDir) || VeltaNexUtils.isTrimEmpty(fileExtension)) {
            return false;
        }
        // Checks the directory, not the movie file inside it.
        return new File(this.getFileDir()).exists();
    }

    public long getLastModified() {
        if (VeltaNexUtils.isTrimEmpty(fileDir)) {
            return 0;
        }
        File assetDir = new File(fileDir);
        if (assetDir.exists()) {
            return assetDir.lastModified();
        }
        else {
            return 0;
        }
    }

    /**
     * File.length returns 0 for a missing file, so a missing asset reports size 0.
     */
    public long getFileSize() {
        long fileSize = 0;
        fileSize += new File(this.getFilePath()).length();
        return fileSize;
    }

    public static File getFile(SugarAsset asset, String key, String ext) throws SugarViewException {

        //該当Fileが存在しない場合例外を返す。
        if (asset == null || !VeltaNexUtils.isTrimNotEmpty(key) || !VeltaNexUtils.isTrimNotEmpty(ext)) {
            // A null asset or a blank key or extension is reported as not yet downloaded.
            throw new SugarViewException(SugarViewException.StillNotDownloadFile);
        }

        key = key.toLowerCase();
        File file = new File(asset.getAssetFile().getFilePath());
        if (file.exists()) {
            File dir = new File(asset.getAssetFile().getFileDir());
            // Touching the directory records this access time, which getLastModified later
            // returns.
            dir.setLastModified(System.currentTimeMillis());
            return file;
        } else {
            throw new SugarViewException(SugarViewException.FileNotFoundError);
        }
    }
}
