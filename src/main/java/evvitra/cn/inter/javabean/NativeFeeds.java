/*
 * Title and description text of a native ad, set by whoever builds the ad and read by the caller
 * that renders it. Both stay null until set.
 */
package evvitra.cn.inter.javabean;

/**
 * The texts of a native ad.
 */
public class NativeFeeds {
    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
