/*
 * Holds one service provider location, filled through plain setters, and passes it between Android
 * components as a Parcelable. Besides accessors, it derives a newline-joined address, a
 * digits-only phone number with a length check, and whether any warranty is offered. writeToParcel
 * and the Parcel constructor walk the same field order. Nullable lists are prefixed by a presence
 * byte and the does_house_calls Boolean by a three-value byte. Hours go through Parceler's wrap
 * and unwrap, while warranties use Warranty.CREATOR.
 */
package com.norrebex.vo.framework.model.service_providers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.Parcels;

public class Location implements Parcelable {
	
	private Number id;
	private String name;
	private String phone_number;
	private LocationHours hours;
	private String about;
	private String ratings;
	private ArrayList<String> address;
	private String url;
	private ArrayList<String> certifications;
	private String other_certifications;
	private String other_services;
	private ArrayList<String> amenities;
	private String other_amenities;
	private Number lat;
	private Number lon;
	/**
	 * Boxed so that unknown (null) can be told apart from false; the parcel code keeps all three
	 * states.
	 */
	private Boolean does_house_calls;
	private boolean isNorrebexRecommended = false;
	/**
	 * Starts empty rather than null, though setWarranties may still store null.
	 */
	private ArrayList<Warranty> warranties = new ArrayList<Warranty>();
	private boolean hasAutoschedule = false;
	
	public Location() {	}
	
    public Number getId() {
		return id;
	}
	
	public void setId(Number id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPhone_number() {
		return phone_number;
	}
	
	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}
	
	public LocationHours getHours() {
		return hours;
	}
	
	public void setHours(LocationHours hours) {
		this.hours = hours;
	}
	
	public String getAbout() {
		return about;
	}
	
	public void setAbout(String about) {
		this.about = about;
	}
	
	public String getRatings() {
		return ratings;
	}

	public void setRatings(String ratings) {
		this.ratings = ratings;
	}

	public ArrayList<String> getAddress() {
		return address;
	}
	
	public void setAddress(ArrayList<String> address) {
		this.address = address;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public ArrayList<String> getCertifications() {
		return certifications;
	}
	
	public void setCertifications(ArrayList<String> certifications) {
		this.certifications = certifications;
	}
	
	public String getOther_certifications() {
		return other_certifications;
	}
	
	public void setOther_certifications(String other_certifications) {
		this.other_certifications = other_certifications;
	}
	
	public String getOther_services() {
		return other_services;
	}
	
	public void setOther_services(String other_services) {
		this.other_services = other_services;
	}
	
	public ArrayList<String> getAmenities() {
		return amenities;
	}
	
	public void setAmenities(ArrayList<String> amenities) {
		this.amenities = amenities;
	}
	
	public String getOther_amenities() {
		return other_amenities;
	}
	
	public void setOther_amenities(String other_amenities) {
		this.other_amenities = other_amenities;
	}
	
	public Number getLat() {
		return lat;
	}
	
	public void setLat(Number lat) {
		this.lat = lat;
	}
	
	public Number getLon() {
		return lon;
	}
	
	public void setLon(Number lon) {
		this.lon = lon;
	}
	
	public Boolean getDoes_house_calls() {
		return does_house_calls;
	}
	
	public void setDoes_house_calls(Boolean does_house_calls) {
		this.does_house_calls = does_house_calls;
	}
	public boolean getIsNorrebexRecommended() {
		return isNorrebexRecommended;
	}
	public void setIsNorrebexRecommended(boolean isNorrebexRecommended) {
		this.isNorrebexRecommended = isNorrebexRecommended;
	}
	
	public ArrayList<Warranty> getWarranties() {
		return warranties;
	}
	
	public void setWarranties(ArrayList<Warranty> warranties) {
		this.warranties = warranties;
	}

	public boolean hasAutoschedule() {
		return hasAutoschedule;
	}
	
	public void setHasAutoschedule(boolean hasAutoschedule) {
		this.hasAutoschedule = hasAutoschedule;
	}

	/**
	 * Null and empty are treated alike, so only a list with at least one entry counts as offering
	 * a warranty.
	 */
	public boolean offersWarranty() {
		return !(warranties == null || warranties.isEmpty());
	}


	/**
	 * Every line, the last included, is followed by "\n": ["12 Main St", "Springfield"] gives "12
	 * Main St\nSpringfield\n", and an empty list gives "".
	 */
	public String getFormattedAddress() {
		StringBuilder formattedAddress = new StringBuilder();
		for(String addressLine : this.getAddress()) {
			formattedAddress.append(addressLine).append("\n");
		}

		return formattedAddress.toString();
	}

	public String strippedPhoneNumber() {
		String phone = getPhone_number();
		// Removes every character that is not an ASCII digit, so "(555) 123-4567" becomes
		// "5551234567"; a null number stays null.
		return phone == null ? null : phone.replaceAll("[^0-9]", "");
	}

	public boolean isPhoneNumberValid() {
		String phone = strippedPhoneNumber();
		// Only digits are counted, with a floor of 10 and no upper limit: "+1 555 123 4567" has 11
		// digits and passes, "123-4567" has 7 and fails, and a null number fails.
		return phone != null && phone.length() >= 10;
	}
    
    // START: android Parcelable
    // ---------------------------------------------------------------------------------------------

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or moving a
     * field on one side without the other shifts every later read onto the wrong field.
     */
    public Location(Parcel source) {
        // readValue returns whatever Number subtype writeValue recorded, so an Integer id comes
        // back as an Integer and a null id as null.
        this.id = (Number) source.readValue(Number.class.getClassLoader());
        this.name = source.readString();
        this.phone_number = source.readString();
        // hours is not a Parcelable itself; it is read back by unwrapping the Parceler wrapper,
        // using that wrapper class's loader.
        this.hours = Parcels.unwrap(source.readParcelable(LocationHours$$Parcelable.class.getClassLoader()));
        this.about = source.readString();
        this.ratings = source.readString();
        // A byte of 1 means a list follows; 0 restores null, keeping null distinct from an empty
        // list.
        if (source.readByte() == (byte) 1) {
            this.address = new ArrayList<String>();
            source.readList(this.address, String.class.getClassLoader());
        } else {
            this.address = null;
        }
        this.url = source.readString();
        if (source.readByte() == (byte) 1) {
            this.certifications = new ArrayList<String>();
            source.readList(this.certifications, String.class.getClassLoader());
        } else {
            this.certifications = null;
        }

        // The list is created first because readTypedList fills an existing list using
        // Warranty.CREATOR.
        this.warranties = new ArrayList<Warranty>();
        source.readTypedList(this.warranties, Warranty.CREATOR);
        this.other_certifications = source.readString();
        this.other_services = source.readString();
        if (source.readByte() == (byte) 1) {
            this.amenities = new ArrayList<String>();
            source.readList(this.amenities, String.class.getClassLoader());
        } else {
            this.amenities = null;
        }
        this.other_amenities = source.readString();
        this.lat = (Number) source.readValue(Number.class.getClassLoader());
        this.lon = (Number) source.readValue(Number.class.getClassLoader());

        byte doesHouseCallsInt = source.readByte();
        // Byte 2 restores null, 0 restores false, and any other value restores true.
        this.does_house_calls = doesHouseCallsInt == 2
                ? null
                : (doesHouseCallsInt != 0);

        this.isNorrebexRecommended = (source.readByte() != 0);
        this.hasAutoschedule = (source.readByte() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.phone_number);
        // Parcels.wrap builds a Parcelable wrapper around hours, which the constructor unwraps.
        dest.writeParcelable(Parcels.wrap(this.hours), flags);
        dest.writeString(this.about);
        dest.writeString(this.ratings);
        // The presence byte tells the reader whether a list follows; the same pattern is repeated
        // for certifications and amenities.
        if (this.address == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.address);
        }
        dest.writeString(this.url);
        if (this.certifications == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.certifications);
        }

        // Written as a typed list, so each element goes through Warranty.writeToParcel with no
        // per-item class name.
        dest.writeTypedList(this.warranties);

        dest.writeString(this.other_certifications);
        dest.writeString(this.other_services);
        if (this.amenities == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.amenities);
        }
        dest.writeString(this.other_amenities);
        dest.writeValue(this.lat);
        dest.writeValue(this.lon);

        // Three-way encoding: 2 for null, 1 for true, 0 for false, matched by the constructor.
        if (this.does_house_calls == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (this.does_house_calls ? 1 : 0));
        }

        dest.writeByte((byte) (this.isNorrebexRecommended ? 1 : 0));
        dest.writeByte((byte) (this.hasAutoschedule ? 1 : 0));
    }

    // ---------------------------------------------------------------------------------------------
    // END: android Parcelable
}
