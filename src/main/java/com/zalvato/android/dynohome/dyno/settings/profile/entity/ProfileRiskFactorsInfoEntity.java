package com.zalvato.android.dynohome.dyno.settings.profile.entity;

/**
 * One risk factor (chronic condition) row: the numeric id from the "id,name" entry of the
 * risk_factors array, its display name and whether the user has it selected.
 */
public class ProfileRiskFactorsInfoEntity {

    /**
     * id is the number before the comma of the array entry, so an entry "4,name" gives id 4.
     */
    private int id;
    private String name;
    /**
     * selected is false until set.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
