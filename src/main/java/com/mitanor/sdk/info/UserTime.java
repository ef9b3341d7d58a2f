/*
 * Holds three counters that Gson decodes from the keys count, yu and yiwan, and a key missing from
 * the JSON leaves its int at 0. UserManager.beginGame compares timeCount with 10000 and
 * residueTime with 0.
 */
package com.mitanor.sdk.info;

import com.google.gson.annotations.SerializedName;

public class UserTime {

    @SerializedName("count")
    private int timeCount;

    @SerializedName("yu")
    private int residueTime;

    @SerializedName("yiwan")
    private int useTime;

    public int getTimeCount() {
        return timeCount;
    }

    public void setTimeCount(int timeCount) {
        this.timeCount = timeCount;
    }

    public int getResidueTime() {
        return residueTime;
    }

    public void setResidueTime(int residueTime) {
        this.residueTime = residueTime;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }
}
