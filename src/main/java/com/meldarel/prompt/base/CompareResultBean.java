/*
 * Mutable value holder for one string and three int counters, read and written only through plain
 * accessors. The ints start at 0 and the string at null until set, and because the fields are
 * package-private, same-package code can also write them directly.
 */
package com.meldarel.prompt.base;

public class CompareResultBean {

    //匹配到的文本
    String sliceWords;
    //第几片
    int sliceIndex;
    //第几次匹配
    int compareIndex;

    //匹配次数
    int compareTime;

    public String getSliceWords() {
        return sliceWords;
    }

    public void setSliceWords(String sliceWords) {
        this.sliceWords = sliceWords;
    }

    public int getSliceIndex() {
        return sliceIndex;
    }

    public void setSliceIndex(int sliceIndex) {
        this.sliceIndex = sliceIndex;
    }

    public int getCompareIndex() {
        return compareIndex;
    }

    public void setCompareIndex(int compareIndex) {
        this.compareIndex = compareIndex;
    }

    public int getCompareTime() {
        return compareTime;
    }

    public void setCompareTime(int compareTime) {
        this.compareTime = compareTime;
    }
}
