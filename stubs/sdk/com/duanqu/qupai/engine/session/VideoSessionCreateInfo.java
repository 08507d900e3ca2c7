// Stand-in for the video recorder SDK's session settings (com.duanqu.qupai.engine.session), which can't be had here.
package com.duanqu.qupai.engine.session;

/**
 * Only the duration limit is read back; the bitrate, importer, watermark and editor settings
 * change nothing here, unlike in the SDK.
 */
public class VideoSessionCreateInfo {

    private float outputDurationLimit;
    private int outputVideoBitrate;
    private boolean hasImporter;
    private String waterMarkPath;
    private int waterMarkPosition;
    private boolean hasEditorPage;

    /** The longest recording, in seconds. */
    public float getOutputDurationLimit() {
        return outputDurationLimit;
    }

    public static class Builder {

        private final VideoSessionCreateInfo info = new VideoSessionCreateInfo();

        public Builder setOutputDurationLimit(float seconds) {
            info.outputDurationLimit = seconds;
            return this;
        }

        public Builder setOutputVideoBitrate(int bitrate) {
            info.outputVideoBitrate = bitrate;
            return this;
        }

        public Builder setHasImporter(boolean hasImporter) {
            info.hasImporter = hasImporter;
            return this;
        }

        public Builder setWaterMarkPath(String path) {
            info.waterMarkPath = path;
            return this;
        }

        public Builder setWaterMarkPosition(int position) {
            info.waterMarkPosition = position;
            return this;
        }

        public Builder setHasEditorPage(boolean hasEditorPage) {
            info.hasEditorPage = hasEditorPage;
            return this;
        }

        public VideoSessionCreateInfo build() {
            return info;
        }
    }
}
