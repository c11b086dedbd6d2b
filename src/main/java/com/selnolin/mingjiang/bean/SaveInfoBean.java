package com.selnolin.mingjiang.bean;

/**
 * The profile after a save: the answer of public/saveUserInfo.
 */
public class SaveInfoBean {

    private String msg;
    private String msgcode;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /** The head image's URL. */
        private String logo;

        public String getLogo() {
            return logo;
        }
    }
}
