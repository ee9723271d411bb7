package com.meldarel.prompt.data.model.response;

/**
 * One choice in a ratio / grid list (recording ratio, cover split, crop): the value kept when it
 * is picked, the label shown, and the image shown unchecked and checked. Built in code, never
 * parsed from a response.
 */
public class VideoRatioBean {

    private int ratio;
    private String name;
    private int imgResouce;
    private int imgCheckResouce;

    public VideoRatioBean(int ratio, String name, int imgResouce, int imgCheckResouce) {
        this.ratio = ratio;
        this.name = name;
        this.imgResouce = imgResouce;
        this.imgCheckResouce = imgCheckResouce;
    }

    public int getRatio() {
        return ratio;
    }

    public String getName() {
        return name;
    }

    public int getImgResouce() {
        return imgResouce;
    }

    public int getImgCheckResouce() {
        return imgCheckResouce;
    }
}
