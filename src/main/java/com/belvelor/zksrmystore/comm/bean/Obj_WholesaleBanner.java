/*
 * JavaBean holding activityName, activityDomain and activityUrl plus id and supplierId. Unlike
 * several sibling beans it is not Serializable. Its getters and setters pass values through
 * unchanged.
 */
package com.belvelor.zksrmystore.comm.bean;

public class Obj_WholesaleBanner {
    private String activityDomain;
    private String activityName;
    private String activityUrl;
    private int id;
    private  int supplierId;

    /**
     * activityDomain and activityUrl are kept as separate strings, and nothing here joins them.
     */
    public String getActivityDomain() {
        return activityDomain;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public int getId() {
        return id;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public void setActivityDomain(String activityDomain) {
        this.activityDomain = activityDomain;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }
}
