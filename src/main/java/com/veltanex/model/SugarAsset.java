/*
 * Pairs a video URL with its file's directory and extension, and stores them as one tab-separated
 * line in that order.
 */
package com.veltanex.model;

import com.veltanex.Stringable;

/**
 * A downloaded video: its URL and where its file lies; kept in a FileBasedList as one line.
 */
public class SugarAsset implements Stringable {
    private String mUrl;
    private final SugarAssetFile mAssetFile = new SugarAssetFile();

    public SugarAsset() {
    }

    public SugarAsset(String url, String dir, String extension) {
        mUrl = url;
        mAssetFile.init(dir, extension);
    }

    public String getUrl() {
        return mUrl;
    }

    public SugarAssetFile getAssetFile() {
        return mAssetFile;
    }

    @Override
    public Stringable fromString(String line) {
        // A limit of -1 keeps empty trailing fields. Any line that doesn't split into exactly
        // three fields leaves the object unchanged, yet it is still returned.
        String[] parts = line.split("\t", -1);
        if (parts.length == 3) {
            mUrl = parts[0];
            mAssetFile.init(parts[1], parts[2]);
        }
        return this;
    }

    @Override
    public String toString() {
        return mUrl + "\t" + mAssetFile.getFileDir() + "\t" + mAssetFile.getFileExtension();
    }
}
