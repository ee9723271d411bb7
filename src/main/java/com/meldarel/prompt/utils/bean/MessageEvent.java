/*
 * A mutable value holder for speech-recognition text, several integer display settings, a message
 * string, and dialog and permission state, all in one object. Each field has a plain getter and
 * setter that store the value as given with no checks. The fields are package-private, so code in
 * this package can also read and write them directly.
 */
package com.meldarel.prompt.utils.bean;

import java.util.List;

public class MessageEvent {

    // 权限弹框类型：0 不弹框，1 开启无障碍，2 试用
    public static final int DIALOG_TYPE_NONE = 0;
    public static final int DIALOG_TYPE_ACCESSIBILITY_PERMISSION = 1;
    public static final int DIALOG_TYPE_VIP_TRY = 2;

    // 权限结果类型：0 无操作，3 开启蓝牙
    public static final int PERMISSION_RESULT_NONE = 0;
    public static final int PERMISSION_RESULT_BLUETOOTH = 3;

    /**
     * asrResult, asrResultList and message start as null until set, so readers must be ready for
     * null in them.
     */
    String asrResult;
    List<String> asrResultList;
    boolean isPartialResult;
    boolean stopAuto;
    /**
     * These integer settings start at -1 rather than Java's default of 0, so a reader sees -1 for
     * any setting the sender left untouched. Their setters store any int, negatives included.
     */
    int tvSize = -1;
    int tvcrl = -1;
    int bgTran = -1;
    int speed = -1;
    int isRead = -1;
    int aiIsOpen = -1;
    String message;
    /**
     * changeContent starts as an empty string rather than null, so getChangeContent returns a
     * non-null value unless null is set explicitly.
     */
    String changeContent = "";
    int dialogType = DIALOG_TYPE_NONE;
    int permissionResultType = PERMISSION_RESULT_NONE;
    boolean permissionGranted = false;

    public String getAsrResult() {
        return asrResult;
    }

    public void setAsrResult(String asrResult) {
        this.asrResult = asrResult;
    }

    public List<String> getAsrResultList() {
        return asrResultList;
    }

    public void setAsrResultList(List<String> asrResultList) {
        this.asrResultList = asrResultList;
    }

    public boolean isPartialResult() {
        return isPartialResult;
    }

    public void setPartialResult(boolean isPartialResult) {
        this.isPartialResult = isPartialResult;
    }

    public boolean isStopAuto() {
        return stopAuto;
    }

    public void setStopAuto(boolean stopAuto) {
        this.stopAuto = stopAuto;
    }

    public String getChangeContent() {
        return changeContent;
    }

    public void setChangeContent(String changeContent) {
        this.changeContent = changeContent;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getBgTran() {
        return bgTran;
    }

    public void setBgTran(int bgTran) {
        this.bgTran = bgTran;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTvSize() {
        return tvSize;
    }

    public void setTvSize(int tvSize) {
        this.tvSize = tvSize;
    }

    public int getTvcrl() {
        return tvcrl;
    }

    public void setTvcrl(int tvcrl) {
        this.tvcrl = tvcrl;
    }

    public int getAiIsOpen() {
        return aiIsOpen;
    }

    public void setAiIsOpen(int aiIsOpen) {
        this.aiIsOpen = aiIsOpen;
    }

    public int getDialogType() {
        return dialogType;
    }

    /**
     * There is no range check, so any int is stored, not only the DIALOG_TYPE_ constants.
     */
    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public int getPermissionResultType() {
        return permissionResultType;
    }

    /**
     * Any int is accepted here, not only the PERMISSION_RESULT_ constants.
     */
    public void setPermissionResultType(int permissionResultType) {
        this.permissionResultType = permissionResultType;
    }

    public boolean isPermissionGranted() {
        return permissionGranted;
    }

    public void setPermissionGranted(boolean permissionGranted) {
        this.permissionGranted = permissionGranted;
    }
}
