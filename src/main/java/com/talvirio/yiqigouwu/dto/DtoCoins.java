/*
 * Holds one coin record: an id, a coin count, a creation time, a status and a reason, each with a
 * plain getter and setter. The time and status are kept as strings exactly as given, with no
 * parsing or checks.
 */
package com.talvirio.yiqigouwu.dto;

//金豆记录
public class DtoCoins {
    private String id;
    /**
     * Stored as an int; the class puts no sign or range limit on it.
     */
    private int count;
    private String createtime;
    private String status;
    private String reason;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
