package com.selnolin.mingjiang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of one kind of message (type 1 platform, 2 placed orders, 3 taken orders) with the unread counts of all
 * three: the answer of public/messageList.
 */
public class MessageListBean {

    private String msg;
    private String msgcode;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /** Unread platform messages. */
        private int count1;
        /** Unread placed-order messages. */
        private int count2;
        /** Unread taken-order messages. */
        private int count3;
        private List<ListBean> list;

        public int getCount1() {
            return count1;
        }

        public int getCount2() {
            return count2;
        }

        public int getCount3() {
            return count3;
        }

        public List<ListBean> getList() {
            return list;
        }

        /** One message; passed to the order message screens as the "MessageInfo" extra. */
        public static class ListBean implements Serializable {

            private int id;
            /** The order (or taken order) the message is about. */
            private int object_id;
            private String title;
            private String create_time;
            private String content;
            /** Short text shown for platform messages. */
            private String dese;
            /** 0 unread, 1 read. */
            private int status;

            public int getId() {
                return id;
            }

            public int getObject_id() {
                return object_id;
            }

            public String getTitle() {
                return title;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getContent() {
                return content;
            }

            public String getDese() {
                return dese;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
