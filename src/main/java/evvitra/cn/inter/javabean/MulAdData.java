/*
 * Holds the reply to the ad-source list request. The managers check the status first and, only on
 * status 0, walk the data entries in order, using each entry's SDK key to pick an adapter.
 */
package evvitra.cn.inter.javabean;

import java.util.List;

/**
 * The mediation server's list of ad sources for a slot, filled by Gson. Status 0 carries the list;
 * 1: no list configured; 2: parameters rejected.
 */
public class MulAdData {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One ad source: the SDK (by name, or by id in a mammut backup list), its app and slot ids and
     * the tracking URLs to hit at request, response, impression and click.
     */
    public static class DataBean {
        /**
         * The key the managers switch on for main-list entries, such as csj or mammut.
         */
        private String sdkname;
        /**
         * Used in place of sdkname when the entry comes from a backup list fetched for a mammut
         * entry.
         */
        private String sdkid;
        /**
         * For a mammut entry, this app id and the slot id below are used to request the backup
         * list, and both must be non-empty.
         */
        private String appid;
        private String slotid;
        private List<String> req_tracking;
        private List<String> resp_tracking;
        private List<String> imp_tracking;
        private List<String> clk_tracking;

        public String getSdkname() {
            return sdkname;
        }

        public String getSdkid() {
            return sdkid;
        }

        public String getAppid() {
            return appid;
        }

        public String getSlotid() {
            return slotid;
        }

        public List<String> getReq_tracking() {
            return req_tracking;
        }

        public List<String> getResp_tracking() {
            return resp_tracking;
        }

        public List<String> getImp_tracking() {
            return imp_tracking;
        }

        public List<String> getClk_tracking() {
            return clk_tracking;
        }
    }
}
