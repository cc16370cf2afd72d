package com.zenverex.onlineconsultation_android.login.data;

import com.zenverex.onlineconsultation_android.net.bean.BaseBean;

import java.util.List;

/**
 * Reply of page/getRegCondition: which registration items are required
 * (id 15 real name, 16 department, 17 certificate photos; content "on" means required).
 */
public class RegConditionData extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One condition.
     */
    public static class DataBean {
        private int id;
        private String content;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }
    }
}
