/*
 * Stand-in for the Tencent Cloud ASR SDK's
 * com.tencent.cloud.qcloudasrsdk.models.QCloudFileRecognitionParams (the SDK isn't served).
 * The request of one file recognition, as BaseActivity and VideoLinkActivity fill it: the audio
 * (data or URL) and the text options.
 */
package com.tencent.cloud.qcloudasrsdk.models;

import com.tencent.cloud.qcloudasrsdk.common.QCloudSourceType;

public class QCloudFileRecognitionParams {

    private byte[] data;
    private String url;
    private QCloudSourceType sourceType = QCloudSourceType.QCloudSourceTypeData;
    private int filterDirty;
    private int filterModal;
    private int convertNumMode = 1;
    private String hotwordId = "";

    public static Object defaultRequestParams() {
        return new QCloudFileRecognitionParams();
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public QCloudSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(QCloudSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public void setFilterDirty(int filterDirty) {
        this.filterDirty = filterDirty;
    }

    public void setFilterModal(int filterModal) {
        this.filterModal = filterModal;
    }

    public void setConvertNumMode(int convertNumMode) {
        this.convertNumMode = convertNumMode;
    }

    public void setHotwordId(String hotwordId) {
        this.hotwordId = hotwordId;
    }
}
