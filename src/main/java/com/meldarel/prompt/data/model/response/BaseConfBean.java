/*
 * A mutable response model in three nested levels. The top-level envelope holds a code, a message,
 * a time and an InfoBean. The InfoBean holds a flat set of strings and int flags plus a
 * VersionBean, and the VersionBean holds update data. Every member is a private field behind a
 * getter and setter with no checks or conversion, so whatever is set comes back unchanged. Unset
 * ints read as 0 and unset strings or beans as null, so callers must null-check getInfo() and
 * getVersion() before reading further.
 */
package com.meldarel.prompt.data.model.response;

public class BaseConfBean {

    /**
     * The class gives no meaning to any code value. It stores whatever int it is given and
     * defaults to 0.
     */
    private int code;
    private String msg;
    /**
     * This is an int, so values above Integer.MAX_VALUE (2147483647) cannot be held. Widening it
     * means changing the setter and getter along with the field.
     */
    private int time;
    /**
     * This is null until setInfo is called. getInfo returns the same object, not a copy, so
     * changes made through it show up in this bean.
     */
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * It is static nested, so it can be created and filled without a BaseConfBean and attached
     * later through setInfo.
     */
    public static class InfoBean {

        /**
         * It is kept as a String, so no numeric comparison happens here; ordering of values is
         * left to the caller.
         */
        private String online_version;
        /**
         * times, tip_switch, ad_switch and formal are plain ints with no range check. The bean
         * treats 0, 1 and any other value alike, and 0 is also what an unset field reads as.
         */
        private int times;
        private int tip_switch;
        private int ad_switch;
        private int formal;

        /**
         * This is null unless set, so calling getVersion().getForce() without a check throws when
         * no version was attached.
         */
        private VersionBean version;

        /**
         * These strings, like every string below, are stored as given. helpUrl and importUrl each
         * have a separate _en-suffixed field, and nothing here chooses between the pair, so the
         * reader decides which one to use.
         */
        private String shareUrl;
        private String helpUrl;
        private String helpUrl_en;
        private String importUrl;
        private String importUrl_en;
        private String shareTitle;
        private String shareContent;

        /**
         * None of these seven strings is validated or parsed. color1 and color2 are Strings, not
         * ints, so any conversion into a colour value happens where they are read.
         */
        private String about_mi;
        private String color1;
        private String color2;
        private String build1;
        private String build2;
        private String section1;
        private String section2;

        /**
         * blueControl has an _en partner. The four service fields after it are independent
         * strings, and nothing checks them against each other.
         */
        private String blueControl;
        private String blueControl_en;
        private String serviceQQ;
        private String serviceQQKey;
        private String serviceEmail;
        private String serviceUrl;

        /**
         * These are used under their short names as they stand. ff, ys and xy each have an _en
         * partner; xf has none.
         */
        private String xf;
        private String ff;
        private String ff_en;
        private String ys;
        private String ys_en;
        private String xy;
        private String xy_en;

        /**
         * Accessor names copy the field names, underscores included (getAd_switch, getTip_switch).
         * Renaming a field therefore means renaming its getter and setter at the same time to keep
         * them matching.
         */
        public int getFormal() {
            return formal;
        }

        public void setFormal(int formal) {
            this.formal = formal;
        }

        public int getAd_switch() {
            return ad_switch;
        }

        public void setAd_switch(int ad_switch) {
            this.ad_switch = ad_switch;
        }

        public String getXy() {
            return xy;
        }

        public void setXy(String xy) {
            this.xy = xy;
        }

        public String getXy_en() {
            return xy_en;
        }

        public void setXy_en(String xy_en) {
            this.xy_en = xy_en;
        }

        public String getYs() {
            return ys;
        }

        public void setYs(String ys) {
            this.ys = ys;
        }

        public String getYs_en() {
            return ys_en;
        }

        public void setYs_en(String ys_en) {
            this.ys_en = ys_en;
        }

        public String getFf() {
            return ff;
        }

        public void setFf(String ff) {
            this.ff = ff;
        }

        public String getFf_en() {
            return ff_en;
        }

        public void setFf_en(String ff_en) {
            this.ff_en = ff_en;
        }

        public String getXf() {
            return xf;
        }

        public void setXf(String xf) {
            this.xf = xf;
        }

        public String getServiceUrl() {
            return serviceUrl;
        }

        public void setServiceUrl(String serviceUrl) {
            this.serviceUrl = serviceUrl;
        }

        public String getServiceEmail() {
            return serviceEmail;
        }

        public void setServiceEmail(String serviceEmail) {
            this.serviceEmail = serviceEmail;
        }

        public String getServiceQQ() {
            return serviceQQ;
        }

        public void setServiceQQ(String serviceQQ) {
            this.serviceQQ = serviceQQ;
        }

        public String getServiceQQKey() {
            return serviceQQKey;
        }

        public void setServiceQQKey(String serviceQQKey) {
            this.serviceQQKey = serviceQQKey;
        }

        public String getBlueControl() {
            return blueControl;
        }

        public void setBlueControl(String blueControl) {
            this.blueControl = blueControl;
        }

        public String getBlueControl_en() {
            return blueControl_en;
        }

        public void setBlueControl_en(String blueControl_en) {
            this.blueControl_en = blueControl_en;
        }

        public String getSection2() {
            return section2;
        }

        public void setSection2(String section2) {
            this.section2 = section2;
        }

        public String getSection1() {
            return section1;
        }

        public void setSection1(String section1) {
            this.section1 = section1;
        }

        public String getBuild2() {
            return build2;
        }

        public void setBuild2(String build2) {
            this.build2 = build2;
        }

        public String getBuild1() {
            return build1;
        }

        public void setBuild1(String build1) {
            this.build1 = build1;
        }

        public String getColor2() {
            return color2;
        }

        public void setColor2(String color2) {
            this.color2 = color2;
        }

        public String getColor1() {
            return color1;
        }

        public void setColor1(String color1) {
            this.color1 = color1;
        }

        public String getAbout_mi() {
            return about_mi;
        }

        public void setAbout_mi(String about_mi) {
            this.about_mi = about_mi;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getHelpUrl() {
            return helpUrl;
        }

        public void setHelpUrl(String helpUrl) {
            this.helpUrl = helpUrl;
        }

        public String getHelpUrl_en() {
            return helpUrl_en;
        }

        public void setHelpUrl_en(String helpUrl_en) {
            this.helpUrl_en = helpUrl_en;
        }

        public String getImportUrl() {
            return importUrl;
        }

        public void setImportUrl(String importUrl) {
            this.importUrl = importUrl;
        }

        public String getImportUrl_en() {
            return importUrl_en;
        }

        public void setImportUrl_en(String importUrl_en) {
            this.importUrl_en = importUrl_en;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getShareContent() {
            return shareContent;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public int getTip_switch() {
            return tip_switch;
        }

        public void setTip_switch(int tip_switch) {
            this.tip_switch = tip_switch;
        }

        /**
         * This returns the held VersionBean itself, so edits through it change this InfoBean's
         * version data.
         */
        public VersionBean getVersion() {
            return version;
        }

        public void setVersion(VersionBean version) {
            this.version = version;
        }

        public String getOnline_version() {
            return online_version;
        }

        public void setOnline_version(String online_version) {
            this.online_version = online_version;
        }

        /**
         * It is static nested inside InfoBean, so it can be built on its own and attached with
         * setVersion.
         */
        public static class VersionBean{

            /**
             * is_update and force are unchecked ints. No specific values carry meaning here, and
             * both read 0 when unset.
             */
            private int is_update;
            private int force;
            /**
             * These are plain strings, null until set. Nothing checks that download holds a usable
             * address.
             */
            private String download;
            private String remark;

            public int getForce() {
                return force;
            }

            public void setForce(int force) {
                this.force = force;
            }

            public int getIs_update() {
                return is_update;
            }

            public void setIs_update(int is_update) {
                this.is_update = is_update;
            }

            public String getDownload() {
                return download;
            }

            public void setDownload(String download) {
                this.download = download;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }
    }
}
