/*
 * Holds one warranty offer's duration, mileage, description and third-party link, all as strings,
 * built either from a JSON object or from a Parcel. fromJsonArray converts an array in order.
 * Location parcels its warranty list through CREATOR, so this class's write and read order governs
 * how Location's warranties survive a round trip.
 */
package com.norrebex.vo.framework.model.service_providers;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.vo.framework.service.JSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Warranty implements Parcelable {

	private String duration;
	/**
	 * Kept as text as received; no unit or number parsing is done.
	 */
	private String mile;
	private String description;
	private String thirdPartyUrl;
	
	public Warranty(JSONObject json) throws JSONException {
		duration       = JSONMapper.safeString(json, "duration");
		mile           = JSONMapper.safeString(json, "mile");
		description    = JSONMapper.safeString(json, "description");
		thirdPartyUrl  = JSONMapper.safeString(json, "third_party_url");
	}
	
	public static ArrayList<Warranty> fromJsonArray(JSONArray array) throws JSONException {
		ArrayList<Warranty> warranties = new ArrayList<Warranty>();
		for (int i = 0; i < array.length(); i++) {
			// A non-object element makes getJSONObject throw JSONException, so the whole
			// conversion fails instead of skipping that entry.
			JSONObject json = array.getJSONObject(i);
			Warranty review = new Warranty(json);	
			warranties.add(review);
		}
		return warranties;
	}
	
	public String getDuration() {
		return duration;
	}
	
	public String getMile() {
		return mile;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getThirdPartyUrl() {
		return thirdPartyUrl;
	}

    // START: android Parcelable
    // ---------------------------------------------------------------------------------------------

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Warranty> CREATOR = new Creator<Warranty>() {
        public Warranty createFromParcel(Parcel source) {
            return new Warranty(source);
        }

        public Warranty[] newArray(int size) {
            return new Warranty[size];
        }
    };

    /**
     * Reads the four strings in the same order writeToParcel writes them. Changing one side alone
     * would swap fields, and Location's parcel data after the warranty list would also be misread.
     */
    public Warranty(Parcel source) {
        this.duration      = source.readString();
        this.mile          = source.readString();
        this.description   = source.readString();
        this.thirdPartyUrl = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.duration);
        dest.writeString(this.mile);
        dest.writeString(this.description);
        dest.writeString(this.thirdPartyUrl);
    }

    // ---------------------------------------------------------------------------------------------
    // END: android Parcelable
}
