package com.almeza.plan.model;

/**
 * One DTH plan or add-on pack as the plan list reply gives it: the price for each period ("0" when
 * the period is not offered), its description, name, last update and the category it came under.
 */
public class Plan {

    private String oneMonth, threeMonth, sixMonth, oneYear, desc, planName, lastUpdate, type;

    public Plan(String oneMonth, String threeMonth, String sixMonth, String oneYear, String desc,
                String planName, String lastUpdate, String type) {
        this.oneMonth = oneMonth;
        this.threeMonth = threeMonth;
        this.sixMonth = sixMonth;
        this.oneYear = oneYear;
        this.desc = desc;
        this.planName = planName;
        this.lastUpdate = lastUpdate;
        this.type = type;
    }

    public String getOneMonth() {
        return oneMonth;
    }

    public String getThreeMonth() {
        return threeMonth;
    }

    public String getSixMonth() {
        return sixMonth;
    }

    public String getOneYear() {
        return oneYear;
    }

    public String getDesc() {
        return desc;
    }

    public String getPlanName() {
        return planName;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getType() {
        return type;
    }
}
