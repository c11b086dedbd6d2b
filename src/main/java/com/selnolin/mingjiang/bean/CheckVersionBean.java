package com.selnolin.mingjiang.bean;

/**
 * The latest app version: the answer of common/CheckVersion.
 */
public class CheckVersionBean {

    private String msg;
    private String msgcode;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private AndroidBean android;

        public AndroidBean getAndroid() {
            return android;
        }

        public static class AndroidBean {

            /** Compared as text with the installed version; any difference offers the update. */
            private String version_number;
            private String version_url;
            /** What the new version brings, shown in the update dialog. */
            private String content;

            public String getVersion_number() {
                return version_number;
            }

            public String getVersion_url() {
                return version_url;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
