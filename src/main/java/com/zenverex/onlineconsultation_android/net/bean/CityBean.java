package com.zenverex.onlineconsultation_android.net.bean;

import java.util.List;

/**
 * Reply of common/areas: hot cities and all cities grouped by letter.
 */
public class CityBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The two city lists.
     */
    public static class DataBean {
        private List<HotAreasBean> hot_areas;
        private List<AllAreasBean> all_areas;

        public List<HotAreasBean> getHot_areas() {
            return hot_areas;
        }

        public List<AllAreasBean> getAll_areas() {
            return all_areas;
        }

        /**
         * A hot city: name and adcode.
         */
        public static class HotAreasBean {
            private String name;
            private String adcode;

            public String getName() {
                return name;
            }

            public String getAdcode() {
                return adcode;
            }
        }

        /**
         * A letter group: name is the letter.
         */
        public static class AllAreasBean {
            private String name;
            private List<ListBean> list;

            public String getName() {
                return name;
            }

            public List<ListBean> getList() {
                return list;
            }
        }

        /**
         * A city of a letter group.
         */
        public static class ListBean {
            private String name;
            private String adcode;

            public String getName() {
                return name;
            }

            public String getAdcode() {
                return adcode;
            }
        }
    }
}
