/*
 * Holds one shake activity's data as plain strings plus a list of child channel entries, with one
 * getter and one setter per field and no other logic. Any parsing, defaulting or checking of these
 * values happens outside this class.
 */
package com.zenbefen.android.main.shake;

import java.util.List;

public class ShakeBean {
    private String id;
    private String name;
    /**
     * Child channel entries; null until setSubList is called, and the getter hands back this same
     * list object, so changes made through it change this bean.
     */
    private List<ShakeChannelBean> subList;
    private String brief;
    private String indexpic;
    /**
     * Status text is stored as given; no set of allowed values is checked here.
     */
    private String status;
    /**未开始活动相关信息**/
    private String un_start_tip;
    private String un_start_desc;
    private String un_start_icon;
    /**报名用户信息/摇一摇信息**/
    private String sense_tip;
    private String sense_desc;
    private String sense_icon;
    /**
     * Held as text rather than a number, so a count such as "12" must be parsed by whoever reads
     * it, and a non-numeric value is accepted here without error.
     */
    private String sense_num;
    /**
     * Kept as a string, so any comparison against it must match the exact stored text.
     */
    private String start_flag;
    /**
     * Like sense_num, scores and score_type are kept as text with no parsing or range check here.
     */
    private String scores;
    private String score_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ShakeChannelBean> getSubList() {
        return subList;
    }

    /**
     * Stores the given list by reference; passing null clears it.
     */
    public void setSubList(List<ShakeChannelBean> subList) {
        this.subList = subList;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUn_start_tip() {
        return un_start_tip;
    }

    public void setUn_start_tip(String un_start_tip) {
        this.un_start_tip = un_start_tip;
    }

    public String getUn_start_desc() {
        return un_start_desc;
    }

    public void setUn_start_desc(String un_start_desc) {
        this.un_start_desc = un_start_desc;
    }

    public String getUn_start_icon() {
        return un_start_icon;
    }

    public void setUn_start_icon(String un_start_icon) {
        this.un_start_icon = un_start_icon;
    }

    public String getSense_tip() {
        return sense_tip;
    }

    public void setSense_tip(String sense_tip) {
        this.sense_tip = sense_tip;
    }

    public String getSense_desc() {
        return sense_desc;
    }

    public void setSense_desc(String sense_desc) {
        this.sense_desc = sense_desc;
    }

    public String getSense_icon() {
        return sense_icon;
    }

    public void setSense_icon(String sense_icon) {
        this.sense_icon = sense_icon;
    }

    public String getSense_num() {
        return sense_num;
    }

    public void setSense_num(String sense_num) {
        this.sense_num = sense_num;
    }

    public String getStart_flag() {
        return start_flag;
    }

    public void setStart_flag(String start_flag) {
        this.start_flag = start_flag;
    }

    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public String getScore_type() {
        return score_type;
    }

    public void setScore_type(String score_type) {
        this.score_type = score_type;
    }
}
