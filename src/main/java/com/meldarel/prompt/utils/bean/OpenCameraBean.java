/*
 * Holds one flag saying whether the camera should be opened, false by default.
 */
package com.meldarel.prompt.utils.bean;

public class OpenCameraBean {
    boolean openCamera;

    public boolean isOpenCamera() {
        return openCamera;
    }

    public void setOpenCamera(boolean openCamera) {
        this.openCamera = openCamera;
    }
}
