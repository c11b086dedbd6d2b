package com.selnolin.mingjiang.bean;

/**
 * One wiki entry: the answer of post/wikidetail.
 */
public class BaikeInfoBean {

    private String msg;
    private String msgcode;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String img;
        private String title;
        /** How many times the entry was viewed. */
        private int view;
        /** The entry's body as HTML. */
        private String content;
        /** 0 not in the user's favourites, otherwise in them. */
        private int if_collect;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public int getView() {
            return view;
        }

        public String getContent() {
            return content;
        }

        public int getIf_collect() {
            return if_collect;
        }
    }
}
