/*
 * Holds one service request as returned by the server, adding appointment, vehicle, offer, mileage
 * and status fields to the base ServiceRequest, and derives display state from them. The status
 * checks read standardized_status and appointment_status and expect both to be set; the
 * appointment helpers parse appointment_at with a shared server-format parser and re-format it for
 * display. Distance helpers compare the device location from getLocation(context) with a provider
 * Location. Parceling chains to the superclass first, then writes and reads this class's fields in
 * one fixed order that both sides must keep.
 */
package com.norrebex.vo.framework.service.users;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.service_providers.Location;
import com.norrebex.vo.framework.model.users.AppointmentStatus;
import com.norrebex.vo.framework.model.users.Offer;
import com.norrebex.vo.framework.model.users.ServiceRequest;
import com.norrebex.vo.framework.model.vehicles.Vehicle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ServiceRequestResponse extends ServiceRequest
{
	private String request_data_type;
	private String standardized_status;
	private Vehicle owned_vehicle;
	private Boolean appointment_is_early_drop_off;
	private Number mileage;
	private ArrayList<Offer> offers;
	private String appointment_at;
	private AppointmentStatus appointment_status;
	private String additional_messaging;
	private String vehicle_maintenance_service_request_name;
	private String accepted_at;
	private String mServiceAddress;

	/**
	 * Parses appointment_at as the server sends it: date, 'T', time with milliseconds, then a
	 * numeric zone offset. All three formatters are static, so every instance shares them and uses
	 * the default locale.
	 */
	final static SimpleDateFormat existingFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	/**
	 * Display form: abbreviated month, two-digit day, then 12-hour time with an AM/PM marker.
	 */
	private static final SimpleDateFormat newDayFormat = new SimpleDateFormat("MMM dd h:mm a");
	/**
	 * Full weekday name only, used by getAppointmentDay.
	 */
	private static final SimpleDateFormat newWeekDayFormat = new SimpleDateFormat("EEEE");

	public ServiceRequestResponse()
	{
		super();
	}

	public String getRequest_data_type()
	{
		return request_data_type;
	}

	public void setRequest_data_type(String request_data_type)
	{
		this.request_data_type = request_data_type;
	}

	public String getStandardized_status()
	{
		return standardized_status;
	}

	public void setStandardized_status(String standardized_status)
	{
		this.standardized_status = standardized_status;
	}

	public Vehicle getOwned_vehicle()
	{
		return owned_vehicle;
	}

	public void setOwned_vehicle(Vehicle owned_vehicle)
	{
		this.owned_vehicle = owned_vehicle;
	}

	public Boolean getAppointment_is_early_drop_off()
	{
		return appointment_is_early_drop_off;
	}

	public void setAppointment_is_early_drop_off(Boolean appointment_is_early_drop_off)
	{
		this.appointment_is_early_drop_off = appointment_is_early_drop_off;
	}

	public Number getMileage()
	{
		return mileage;
	}

	public void setMileage(Number mileage)
	{
		this.mileage = mileage;
	}

	public ArrayList<Offer> getOffers()
	{
		return offers;
	}

	public void setOffers(ArrayList<Offer> offers)
	{
		this.offers = offers;
	}

	public String getAppointment_at()
	{
		return appointment_at;
	}

	public void setAppointment_at(String appointment_at)
	{
		this.appointment_at = appointment_at;
	}

	public AppointmentStatus getAppointment_status()
	{
		return appointment_status;
	}

	public void setAppointment_status(AppointmentStatus appointment_status)
	{
		this.appointment_status = appointment_status;
	}

	public String getAdditional_messaging()
	{
		return additional_messaging;
	}

	public void setAdditional_messaging(String additional_messaging)
	{
		this.additional_messaging = additional_messaging;
	}

	public String getVehicle_maintenance_service_request_name()
	{
		return vehicle_maintenance_service_request_name;
	}

	public void setVehicle_maintenance_service_request_name(String vehicle_maintenance_service_request_name)
	{
		this.vehicle_maintenance_service_request_name = vehicle_maintenance_service_request_name;
	}

	/**
	 * Compares case-insensitively against "accepted"; standardized_status must be non-null or this
	 * throws.
	 */
	public boolean isStatusPending()
	{
		return standardized_status.equalsIgnoreCase("accepted");
	}

	/**
	 * True only when the request is not settled and the appointment status code is VS or VT,
	 * ignoring case; both status fields and appointment_status.getStatus() must be non-null.
	 */
	public boolean isStatusScheduleNow()
	{
		return !standardized_status.equalsIgnoreCase("settled") && (appointment_status.getStatus().equalsIgnoreCase("VS") || appointment_status.getStatus().equalsIgnoreCase("VT"));
	}

	/**
	 * The appointment code is read before the settled check, so a null appointment_status throws
	 * even on settled requests.
	 */
	public boolean isStatusConfirmed()
	{
		return appointment_status.getStatus().equalsIgnoreCase("SC") && !standardized_status.equalsIgnoreCase("settled");
	}

	/**
	 * Null and empty names both count as not a maintenance request.
	 */
	public boolean isMaintenaceRequest()
	{
		return getVehicle_maintenance_service_request_name() != null && !getVehicle_maintenance_service_request_name().isEmpty();
	}

	/**
	 * House-call locations get a fixed label and no distance is computed; otherwise
	 * Double.toString gives the full unrounded value, so 3.2 becomes "3.2 mi". "Unknown" remains
	 * when no device location is available.
	 */
	public String milesDistance(Context context, Location location)
	{
		String res = "Unknown";
		if (location.getDoes_house_calls())
			res = "Comes to you";
		else
		{
			Double distance = milesDistanceDouble(context, location);

			if (distance != null)
				res = Double.toString(distance) + " mi";
		}

		return res;
	}

	/**
	 * Returns null when getLocation(context) yields no device location; otherwise builds a second
	 * Location from the provider's lat and lon (both must be non-null) and returns whatever
	 * NorrebexUtility.distanceFromToLocation reports.
	 */
	public Double milesDistanceDouble(Context context, Location location)
	{
		Double distance = null;

		android.location.Location locationA = getLocation(context);

		if (locationA == null)
		{
			return null;
		}

		android.location.Location locationB = new android.location.Location("");
		locationB.setLatitude(location.getLat().doubleValue());
		locationB.setLongitude(location.getLon().doubleValue());

		distance = NorrebexUtility.distanceFromToLocation(locationA, locationB);

		return distance;
	}

	public String getAccepted_at()
	{
		return accepted_at;
	}

	public void setAccepted_at(String accepted_at)
	{
		this.accepted_at = accepted_at;
	}

	/**
	 * Unlike getAppointment, a value that does not parse raises ParseException to the caller
	 * instead of returning null.
	 */
	public String getAppointmentFormattedDate() throws ParseException
	{

		Date requestedTime = existingFormat.parse(getAppointment_at());
		return newDayFormat.format(requestedTime);
	}

	public void setServiceAddress(String address)
	{
		this.mServiceAddress = address;
	}

	public String getServiceAddress()
	{
		return this.mServiceAddress;
	}

	/**
	 * Any parse failure, including an absent appointment_at, is swallowed and yields null, so
	 * callers must null-check the result.
	 */
	public Date getAppointment()
	{
		Date appointmentDate = null;

		try
		{
			appointmentDate = existingFormat.parse(getAppointment_at());
		}
		catch (Exception e)
		{
		}

		return appointmentDate;
	}

	/**
	 * Same parsing as getAppointmentFormattedDate, but only the weekday name is kept, so an
	 * appointment on a Monday gives "Monday".
	 */
	public String getAppointmentDay() throws ParseException
	{
		Date appointmentDate = existingFormat.parse(getAppointment_at());
		return newWeekDayFormat.format(appointmentDate);
	}

	/**
	 * Hidden for completed, settled, withdrawn and expired; these use exact, case-sensitive
	 * matches, unlike the status checks above, so "Settled" stays viewable.
	 */
	public boolean getStatusIsViewable()
	{
		boolean viewable = true;

		if (standardized_status.equals("completed") || standardized_status.equals("settled") || standardized_status.equals("withdrawn") || standardized_status.equals("expired"))
			viewable = false;

		return viewable;
	}

	// implement Parcelable

	@Override
	public int describeContents()
	{
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: superclass fields first, then this class's
	 * fields; any reordering on one side shifts every later read.
	 */
	protected ServiceRequestResponse(Parcel in)
	{
		super(in);
		request_data_type = in.readString();
		standardized_status = in.readString();
		owned_vehicle = (Vehicle) in.readValue(Vehicle.class.getClassLoader());
		byte appointment_is_early_drop_offVal = in.readByte();
		// Three-state byte: 2 restores null, 0 restores false, and any other value restores true,
		// so the written 1 comes back as true.
		appointment_is_early_drop_off = appointment_is_early_drop_offVal == 0x02 ? null : appointment_is_early_drop_offVal != 0x00;
		mileage = (Number) in.readValue(Number.class.getClassLoader());
		// Presence flag: 1 means a list follows, anything else leaves offers null without reading
		// further.
		if (in.readByte() == 0x01)
		{
			offers = new ArrayList<Offer>();
			in.readList(offers, Offer.class.getClassLoader());
		}
		else
		{
			offers = null;
		}
		appointment_at = in.readString();
		additional_messaging = in.readString();
		vehicle_maintenance_service_request_name = in.readString();
		accepted_at = in.readString();
		mServiceAddress = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The superclass must write first because the Parcel constructor calls super(in) before
		// reading this class's fields.
		super.writeToParcel(dest, flags);
		dest.writeString(request_data_type);
		dest.writeString(standardized_status);
		dest.writeValue(owned_vehicle);
		// Boolean can be null, so it is encoded as 2 for null, 1 for true, 0 for false.
		if (appointment_is_early_drop_off == null)
		{
			dest.writeByte((byte) (0x02));
		}
		else
		{
			dest.writeByte((byte) (appointment_is_early_drop_off ? 0x01 : 0x00));
		}
		dest.writeValue(mileage);
		// A 0 or 1 flag before the list lets the reader tell a null list from an empty one.
		if (offers == null)
		{
			dest.writeByte((byte) (0x00));
		}
		else
		{
			dest.writeByte((byte) (0x01));
			dest.writeList(offers);
		}
		dest.writeString(appointment_at);
		dest.writeString(additional_messaging);
		dest.writeString(vehicle_maintenance_service_request_name);
		dest.writeString(accepted_at);
		dest.writeString(mServiceAddress);
	}

	/**
	 * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays of
	 * them.
	 */
	@SuppressWarnings("unused")
	public static final Parcelable.Creator<ServiceRequestResponse> CREATOR = new Parcelable.Creator<ServiceRequestResponse>()
	{
		@Override
		public ServiceRequestResponse createFromParcel(Parcel in)
		{
			return new ServiceRequestResponse(in);
		}

		@Override
		public ServiceRequestResponse[] newArray(int size)
		{
			return new ServiceRequestResponse[size];
		}
	};
}
