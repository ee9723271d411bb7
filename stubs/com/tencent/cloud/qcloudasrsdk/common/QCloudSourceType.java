/*
 * Stand-in for the Tencent Cloud ASR SDK's com.tencent.cloud.qcloudasrsdk.common.QCloudSourceType
 * (the SDK isn't served). Where the audio of a file recognition comes from: inline data or a URL.
 */
package com.tencent.cloud.qcloudasrsdk.common;

public enum QCloudSourceType {
    QCloudSourceTypeUrl,
    QCloudSourceTypeData
}
