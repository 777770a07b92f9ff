/*
 * Holds a named playback point and its second, read from JSON "name" and "sec"; missing fields or
 * null JSON leave null and -1.
 */
package com.veltanex.model;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONObject;

public class SugarPlayedPoint implements Serializable {

    private String mName = null;
    private int mSec = -1;

    public SugarPlayedPoint(JSONObject jsonPlayedPoint) {

        if(jsonPlayedPoint != null) {
            this.mName = jsonPlayedPoint.optString("name", null);
            this.mSec = jsonPlayedPoint.optInt("sec", -1);
        }
    }

    public String getName(){
        return this.mName;
    }

    public int getSec(){
        return this.mSec;
    }

    @Override
    public boolean equals(Object inTarget) {
        // Instances are equal when names match, nulls included, and seconds match; hashCode hashes
        // the same two fields, so instances work as hash keys.
        if (!(inTarget instanceof SugarPlayedPoint)) return false;
        return Objects.equals(this.getName(), ((SugarPlayedPoint)inTarget).getName()) &&
                this.getSec() == ((SugarPlayedPoint)inTarget).getSec();
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mSec);
    }

}
