/*
 * Describes one vehicle, can be written to and rebuilt from an Android Parcel, and builds a JSON
 * body from its fields. toJSONString always writes nick_name, year and zipcode, adds make, model,
 * trim and vin only when non-empty, and adds mileage only when it differs from
 * NorrebexApplication.NOT_SET_NUMBER, the value the no-argument constructor gives it.
 * writeToParcel and the Parcel constructor move every field in the same fixed order, encoding the
 * two nullable Booleans as one byte each. compareTo puts higher ids first, and isNewVehicle treats
 * a missing or zero id as new.
 */
package com.norrebex.vo.framework.model.vehicles;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.framework.utils.StringUtil;

import org.json.JSONObject;

/**
 * Raw Comparable, so compareTo accepts any Object and casts it; passing anything other than a
 * Vehicle throws ClassCastException.
 */
public class Vehicle implements Comparable, Parcelable
{


	private String vehicleId;
	private String logoName;
	/**
	 * Nullable three-state flags; the parcel code stores null as byte 2.
	 */
	private Boolean in_target_market;
	private Boolean in_coverage_area;
	
	private Number id;
	private Number year;
	private String model;
	private String make;
	private String trim;
	private String zipCode;
	private Number lon;
	private Number lat;
	private Number mileage;
	
	private String tire_info;
	private String state;
	private String city;
	private String nick_name;
	private String vin;


	/**
	 * Only mileage gets the sentinel here; id, year, lon and lat stay null until set.
	 */
	public Vehicle() {
		mileage = NorrebexApplication.NOT_SET_NUMBER;
	}
	public Number getId() {
		return id;
	}
	public void setId(Number id) {
		this.id = id;
	}
	public Number getYear() {
		return year;
	}
	public void setYear(Number year) {
		this.year = year;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getMake() {
		return make;
	}
	public void setMake(String make) {
		this.make = make;
	}
	public String getTrim() {
		return trim;
	}
	public void setTrim(String trim) {
		this.trim = trim;
	}
	@Override
	public String toString() {
		return "Vehicle [id = " + id + ", year = " + year + ", model = " + model +
			     ", make = " + make + ", trim = " + trim + "]";
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	
	
	public String toJSONString() throws Exception
	{
		JSONObject mainObject = new JSONObject();

		
	
		mainObject.put("nick_name", nick_name);
		mainObject.put("year", year);
	
		if(!StringUtil.isEmpty(make))
		{
			mainObject.put("make", make);	
		}

		if(!StringUtil.isEmpty(model))
		{
			mainObject.put("model", model);
		}

		if(!StringUtil.isEmpty(trim))
		{
			mainObject.put("trim", trim);
		}
		
		mainObject.put("zipcode", zipCode);

		if(!StringUtil.isEmpty(vin))
		{
			mainObject.put("vin",vin);
		}
		
		// mileage must be non-null here. The constructor's sentinel covers a fresh object, but
		// setMileage(null) or a parcel holding null would leave nothing to call longValue on.
		if(mileage.longValue() != NorrebexApplication.NOT_SET_NUMBER)
		{
			mainObject.put("mileage", mileage);
		
		}


		return mainObject.toString();
	}
	public Number getLon() {
		return lon;
	}
	public void setLon(Number lon) {
		this.lon = lon;
	}
	public Number getLat() {
		return lat;
	}
	public void setLat(Number lat) {
		this.lat = lat;
	}
	public Number getMileage() {
		return mileage;
	}
	public void setMileage(Number mileage) {
		this.mileage = mileage;
	}
	public String getTire_info() {
		return tire_info;
	}
	public void setTire_info(String tire_info) {
		this.tire_info = tire_info;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getVin() {
		return vin;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public Boolean getIn_target_market() {
		return in_target_market;
	}
	public void setIn_target_market(Boolean in_target_market) {
		this.in_target_market = in_target_market;
	}
	public Boolean getIn_coverage_area() {
		return in_coverage_area;
	}
	public void setIn_coverage_area(Boolean in_coverage_area) {
		this.in_coverage_area = in_coverage_area;
	}
	public String getLogoName() {
		return logoName;
	}
	public void setLogoName(String logoName) {
		this.logoName = logoName;
	}
	public String getVehicleId() {
		return vehicleId;
	}
	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}
	/**
	 * Sorts by id, highest first: with this id 3 and the other id 7 the result is 7 - 3 = 4, which
	 * is positive, so this vehicle sorts after the other. Both ids must be non-null.
	 */
	@Override
	public int compareTo(Object another)
	{
		return ((Vehicle)another).getId().intValue() - this.getId().intValue();  
	}
	
    /**
     * Must read values in exactly the order writeToParcel writes them; adding, removing or moving
     * a field on one side shifts every later read.
     */
    protected Vehicle(Parcel in) {
        // readValue returns the boxed number that writeValue stored, or null if the field was
        // null.
        id = (Number) in.readValue(Number.class.getClassLoader());
        vehicleId = in.readString();
        year = (Number) in.readValue(Number.class.getClassLoader());
        model = in.readString();
        make = in.readString();
        trim = in.readString();
        zipCode = in.readString();
        lon = (Number) in.readValue(Number.class.getClassLoader());
        lat = (Number) in.readValue(Number.class.getClassLoader());
        mileage = (Number) in.readValue(Number.class.getClassLoader());
        tire_info = in.readString();
        state = in.readString();
        city = in.readString();
        nick_name = in.readString();
        vin = in.readString();
        // Decodes the three-state byte: 2 means null, 0 means false, and any other value means
        // true.
        byte tmpIn_target_market = in.readByte();
        in_target_market = tmpIn_target_market == 2 ? null : tmpIn_target_market != 0;
        byte tmpIn_coverage_area = in.readByte();
        in_coverage_area = tmpIn_coverage_area == 2 ? null : tmpIn_coverage_area != 0;
        logoName = in.readString();
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(vehicleId);
        dest.writeValue(year);
        dest.writeString(model);
        dest.writeString(make);
        dest.writeString(trim);
        dest.writeString(zipCode);
        dest.writeValue(lon);
        dest.writeValue(lat);
        dest.writeValue(mileage);
        dest.writeString(tire_info);
        dest.writeString(state);
        dest.writeString(city);
        dest.writeString(nick_name);
        dest.writeString(vin);
        // Writes 2 for null so the Boolean's null state survives, and 1 or 0 for true or false.
        if (in_target_market == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (in_target_market ? 1 : 0));
        }
        if (in_coverage_area == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (in_coverage_area ? 1 : 0));
        }
        dest.writeString(logoName);
    }

    /**
     * Android looks up this static CREATOR field to rebuild Vehicles, and arrays of them, from a
     * parcel.
     */
    public static final Parcelable.Creator<Vehicle> CREATOR = new Parcelable.Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel in) {
            return new Vehicle(in);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };

    /**
     * True when id is null or its int value is 0, as for a vehicle built with the no-argument
     * constructor and no setId call.
     */
    public Boolean isNewVehicle() {
        return this.getId() == null || this.getId().intValue() == 0;
    }
}
