/*
 * Models the set of paired devices read from JSON. It holds three lists, one per kind of paired
 * device, plus an otherDevices object that keeps one last-sync date for each of four outside
 * services. Gson maps the four top-level keys to these fields through @SerializedName, while the
 * nested classes rely on their own field names matching the JSON keys. The nested classes are
 * non-static inner classes, so code outside must build them through an enclosing instance
 * (outer.new PairedSensor()). Every getter and setter hands over the reference itself, with no
 * copy and no null check.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DynoCloudPairedDevicesEntity {

    @SerializedName("pairedSensor")
    @Expose
    public List<PairedSensor> pairedSensors = new ArrayList<PairedSensor>();
    /**
     * Read from the JSON key pairedScale; it starts as an empty list, like pairedSensors.
     */
    @SerializedName("pairedScale")
    @Expose
    public List<PairedScale> pairedScales = new ArrayList<PairedScale>();
    /**
     * Read from the JSON key pairedBP; it also starts as an empty list.
     */
    @SerializedName("pairedBP")
    @Expose
    public List<PairedBP> pairedBPs = new ArrayList<PairedBP>();
    /**
     * Unlike the three lists, this field has no initializer, so it stays null until the JSON or
     * setOtherDevices fills it; callers must check for null before reaching the per-service dates.
     */
    @SerializedName("otherDevices")
    @Expose
    public otherDevices otherDevices;

    /**
     * @return The pairedSensors
     */
    public List<PairedSensor> getPairedSensors() {
        // Returns the live list, so adding to or clearing the result changes this entity.
        return pairedSensors;
    }

    /**
     * @param pairedSensors The pairedSensors
     */
    public void setPairedSensors(List<PairedSensor> pairedSensors) {
        // Replaces the list reference outright; passing null makes getPairedSensors return null
        // instead of the empty default.
        this.pairedSensors = pairedSensors;
    }

    /**
     * @return The pairedScale
     */
    public List<PairedScale> getPairedScales() {
        return pairedScales;
    }

    /**
     * @param pairedScales The pairedScale
     */
    public void setPairedScales(List<PairedScale> pairedScales) {
        this.pairedScales = pairedScales;
    }

    /**
     * @return The pairedBP
     */
    public List<PairedBP> getPairedBPs() {
        return pairedBPs;
    }

    /**
     * @param pairedBPs The pairedBP
     */
    public void setPairedBPs(List<PairedBP> pairedBPs) {
        this.pairedBPs = pairedBPs;
    }

    public class PairedSensor {

        private String sensor_name;
        /**
         * A primitive boolean, so when the value is absent it reads as false, the same as an
         * explicit false.
         */
        private boolean active;
        /**
         * Kept as a String here, while the scale and BP entries hold their serial number as
         * Object.
         */
        private String sensor_serialnum;
        private String sensor_model_name;
        private String updated_date;

        /**
         * @return The sensor_name
         */
        public String getSensor_name() {
            return sensor_name;
        }

        /**
         * @param sensor_name The sensor_name
         */
        public void setSensor_name(String sensor_name) {
            this.sensor_name = sensor_name;
        }

        /**
         * @return The active
         */
        public boolean isActive() {
            return active;
        }

        /**
         * @param active The active
         */
        public void setActive(boolean active) {
            this.active = active;
        }

        /**
         * @return The sensor_serialnum
         */
        public String getSensor_serialnum() {
            return sensor_serialnum;
        }

        /**
         * @param sensor_serialnum The sensor_serialnum
         */
        public void setSensor_serialnum(String sensor_serialnum) {
            this.sensor_serialnum = sensor_serialnum;
        }

        /**
         * @return The sensor_model_name
         */
        public String getSensor_model_name() {
            return sensor_model_name;
        }

        /**
         * @param sensor_model_name The sensor_model_name
         */
        public void setSensor_model_name(String sensor_model_name) {
            this.sensor_model_name = sensor_model_name;
        }

        /**
         * @return The updated_date
         */
        public String getUpdated_date() {
            return updated_date;
        }

        /**
         * @param updated_date The updated_date
         */
        public void setUpdated_date(String updated_date) {
            this.updated_date = updated_date;
        }

    }

    /**
     * Shares its field names with PairedBP, so both classes read the same JSON keys.
     */
    public class PairedScale {

        private String scale_name;
        private boolean active;
        /**
         * Declared as Object, so Gson fills it according to the JSON value's own type: a string
         * arrives as String, a number as Double, and an object as a map. Callers must check the
         * runtime type before casting.
         */
        private Object scale_serialnum;
        private String updated_date;

        /**
         * @return The scale_name
         */
        public String getScale_name() {
            return scale_name;
        }

        /**
         * @param scale_name The scale_name
         */
        public void setScale_name(String scale_name) {
            this.scale_name = scale_name;
        }

        /**
         * @return The active
         */
        public boolean isActive() {
            return active;
        }

        /**
         * @param active The active
         */
        public void setActive(boolean active) {
            this.active = active;
        }

        /**
         * @return The scale_serialnum
         */
        public Object getScale_serialnum() {
            return scale_serialnum;
        }

        /**
         * @param scale_serialnum The scale_serialnum
         */
        public void setScale_serialnum(Object scale_serialnum) {
            this.scale_serialnum = scale_serialnum;
        }

        /**
         * @return The updated_date
         */
        public String getUpdated_date() {
            return updated_date;
        }

        /**
         * @param updated_date The updated_date
         */
        public void setUpdated_date(String updated_date) {
            this.updated_date = updated_date;
        }

    }

    /**
     * Has the same four fields and JSON keys as PairedScale, including scale_name and
     * scale_serialnum, under a separate type.
     */
    public class PairedBP {

        private String scale_name;
        private boolean active;
        /**
         * Typed as Object like PairedScale's serial number, so callers need the same runtime-type
         * check here.
         */
        private Object scale_serialnum;
        private String updated_date;

        /**
         * @return The scale_name
         */
        public String getScale_name() {
            return scale_name;
        }

        /**
         * @param scale_name The scale_name
         */
        public void setScale_name(String scale_name) {
            this.scale_name = scale_name;
        }

        /**
         * @return The active
         */
        public boolean isActive() {
            return active;
        }

        /**
         * @param active The active
         */
        public void setActive(boolean active) {
            this.active = active;
        }

        /**
         * @return The scale_serialnum
         */
        public Object getScale_serialnum() {
            return scale_serialnum;
        }

        /**
         * @param scale_serialnum The scale_serialnum
         */
        public void setScale_serialnum(Object scale_serialnum) {
            this.scale_serialnum = scale_serialnum;
        }

        /**
         * @return The updated_date
         */
        public String getUpdated_date() {
            return updated_date;
        }

        /**
         * @param updated_date The updated_date
         */
        public void setUpdated_date(String updated_date) {
            this.updated_date = updated_date;
        }

    }

    public otherDevices getOtherDevices() {
        return otherDevices;
    }

    public void setOtherDevices(otherDevices otherDevices) {
        this.otherDevices = otherDevices;
    }

    /**
     * Groups one entry per outside service; each field is null unless the JSON or a setter
     * supplies it.
     */
    public class otherDevices {

        /**
         * The field shares its name with its type; Java keeps the two apart because one is used as
         * a type and the other as a value.
         */
        private fitbit fitbit;

        private ihealth ihealth;

        private jawbone jawbone;

        private misfit misfit;

        public fitbit getFitbit() {
            return fitbit;
        }

        /**
         * The qualified parameter type names the same nested class as the field's type.
         */
        public void setFitbit(DynoCloudPairedDevicesEntity.fitbit fitbit) {
            this.fitbit = fitbit;
        }

        public ihealth getIhealth() {
            return ihealth;
        }

        public void setIhealth(DynoCloudPairedDevicesEntity.ihealth ihealth) {
            this.ihealth = ihealth;
        }

        public jawbone getJawbone() {
            return jawbone;
        }

        public void setJawbone(DynoCloudPairedDevicesEntity.jawbone jawbone) {
            this.jawbone = jawbone;
        }

        public misfit getMisfit() {
            return misfit;
        }

        public void setMisfit(DynoCloudPairedDevicesEntity.misfit misfit) {
            this.misfit = misfit;
        }
    }

    /**
     * Holds one service's last-sync date; ihealth, jawbone and misfit each repeat this single
     * field and its accessors as separate types.
     */
    public class fitbit {

        /**
         * Kept as a String with no parsing, so its format is whatever the JSON carries.
         */
        private String last_sync_date;

        public String getLast_sync_date() {
            return last_sync_date;
        }

        public void setLast_sync_date(String last_sync_date) {
            this.last_sync_date = last_sync_date;
        }
    }

    public class ihealth {

        private String last_sync_date;

        public String getLast_sync_date() {
            return last_sync_date;
        }

        public void setLast_sync_date(String last_sync_date) {
            this.last_sync_date = last_sync_date;
        }
    }

    public class jawbone {

        private String last_sync_date;

        public String getLast_sync_date() {
            return last_sync_date;
        }

        public void setLast_sync_date(String last_sync_date) {
            this.last_sync_date = last_sync_date;
        }
    }

    public class misfit {

        private String last_sync_date;

        public String getLast_sync_date() {
            return last_sync_date;
        }

        public void setLast_sync_date(String last_sync_date) {
            this.last_sync_date = last_sync_date;
        }
    }
}
