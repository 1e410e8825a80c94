/*
 * Gathers a vehicle, requested services, maintenance details, amenities and a zipcode for a
 * service request, and commits them in two chained service calls through NorrebexServiceManager.
 * commit starts a fresh CommitHandler that first creates or updates the vehicle. When that call
 * finishes without an exception, it builds a ServiceRequest against the vehicle the call returned
 * and submits it. Outcomes reach the caller through the single method of CommitCallback.
 */
package com.norrebex.vo.framework.model.onramp;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.vo.R;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.framework.model.users.RequestedService;
import com.norrebex.vo.framework.model.users.ServiceRequest;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnRampServiceRequestTransaction implements Parcelable {

  Vehicle mVehicle;
  List<RequestedService> mServices = new ArrayList<>();
  boolean mIsMaintenanceRequest = false;
  String mUrgency;
  String mMaintenanceMileageInterval;
  String mNotes;
  boolean mIsOkToCall = true;
  Set<String> mAmenities = new HashSet<String>();
  String mZipcode;

  protected OnRampServiceRequestTransaction(Parcel in) {
    mVehicle = in.readParcelable(Vehicle.class.getClassLoader());
    mServices = in.createTypedArrayList(RequestedService.CREATOR);
    // Booleans travel as one byte, 1 for true and 0 for false, matching writeToParcel.
    mIsMaintenanceRequest = in.readByte() != 0;
    mUrgency = in.readString();
    mMaintenanceMileageInterval = in.readString();
    mNotes = in.readString();
    mIsOkToCall = in.readByte() != 0;
    // Amenities are written as a String array and rebuilt into a set here.
    mAmenities = new HashSet<>(
        Arrays.asList((String[]) in.readSerializable()));
    mZipcode = in.readString();
  }

  public OnRampServiceRequestTransaction(Vehicle vehicle, boolean isOkToCall) {
    mVehicle = vehicle;
    mIsOkToCall = isOkToCall;
  }

  /**
   * Each call creates its own handler and NorrebexServiceManager, so overlapping commits keep
   * separate call references and callbacks.
   */
  public void commit(CommitCallback callback) {
    new CommitHandler().commit(callback);
  }

  private class CommitHandler implements INorrebexServiceManagerCallBack {

    /**
     * Kept so serviceCallFinished can tell, by reference comparison, which of the two calls an
     * event belongs to.
     */
    private ServiceCall mCreateOrUpdateVehicleServiceCall;
    private ServiceCall mCreateServiceRequestServiceCall;

    private CommitCallback mCallback;
    private NorrebexServiceManager mServiceManager =
        new NorrebexServiceManager(this);

    void commit(CommitCallback callback) {
      this.mCallback = callback;
      // Create/Update vehicle according to if it has id or not.
      if (mVehicle.getId() != null && mVehicle.getId().intValue() > 0) {
        // An id of 5 takes this branch; a null, 0 or negative id creates a new vehicle instead.
        updateVehicle(mVehicle);
      } else {
        createVehicle(mVehicle);
      }
    }

    private void updateVehicle(Vehicle vehicle) {
      try {
        mCreateOrUpdateVehicleServiceCall =
            mServiceManager.updateVehicle(vehicle);
      } catch (Exception e) {
        // A synchronous throw is reported to the callback as failure with a null request.
        if (mCallback != null) {
          mCallback.onServiceRequestTransactionCommitSuccess(false, null, e);
        }
      }
    }

    private void createVehicle(Vehicle vehicle) {
      try {
        mCreateOrUpdateVehicleServiceCall = mServiceManager.addVehicle(vehicle);
      } catch (Exception e) {
        if (mCallback != null) {
          mCallback.onServiceRequestTransactionCommitSuccess(false, null, e);
        }
      }
    }

    /**
     * Runs only after the vehicle call succeeds and uses the vehicle that call returned, so its id
     * rather than the possibly unset local one goes on the request.
     */
    private void createServiceRequest(Vehicle vehicle) {
      ServiceRequest request = new ServiceRequest();
      request.setType(
          mIsMaintenanceRequest ? ServiceRequest.ServiceRequestType.MaintenanceRequest
              : ServiceRequest.ServiceRequestType.ServiceRequest);
      request.setNotes(mNotes);
      request.setUrgency(mUrgency);
      request.setMaintenanceInterval(mMaintenanceMileageInterval);
      request.setVehicleId(vehicle.getId());
      request.setRequested_amenities(new ArrayList<>(mAmenities));
      request.setZipcode(mZipcode);

      // Maintenance requests omit the service list; only plain service requests send mServices,
      // copied so later edits to the transaction do not change the request.
      if (request.getType() == ServiceRequest.ServiceRequestType.ServiceRequest) {
        request.setRequested_services(new ArrayList<>(mServices));
      }

      try {
        mCreateServiceRequestServiceCall =
            mServiceManager.createServiceRequest(request);
      } catch (Exception e) {
        if (mCallback != null) {
          mCallback.onServiceRequestTransactionCommitSuccess(false, null, e);
        }
      }
    }

    @Override
    public void serviceCallFinished(ServiceCall aServiceCall,
        Exception anException) {
      // Matches by identity against the stored calls; a finished event that carries an exception
      // or belongs to neither call produces no callback.
      if (aServiceCall == mCreateOrUpdateVehicleServiceCall
          && anException == null) {
        createServiceRequest((Vehicle) aServiceCall.getResult());
      } else if (aServiceCall == mCreateServiceRequestServiceCall
          && anException == null) {
        if (mCallback != null) {
          mCallback.onServiceRequestTransactionCommitSuccess(true,
              (ServiceRequest) aServiceCall.getResult(), null);
        }
      }
    }

    @Override
    public void serviceCallFailed(ServiceCall aServiceCall,
        Exception anException) {
      // Failure or cancellation of either call ends the commit with success false, a null request
      // and the given exception.
      if (mCallback != null) {
        mCallback.onServiceRequestTransactionCommitSuccess(false, null,
            anException);
      }
    }

    @Override
    public void serviceCallCancelled(ServiceCall aServiceCall,
        Exception anException) {
      if (mCallback != null) {
        mCallback.onServiceRequestTransactionCommitSuccess(false, null,
            anException);
      }
    }
  }

  public Vehicle getVehicle() {
    return mVehicle;
  }

  public void setVehicle(Vehicle vehicle) {
    this.mVehicle = vehicle;
  }

  public String getMaintenanceMileageInterval() {
    return mMaintenanceMileageInterval;
  }

  public void setMaintenanceMileageInterval(String anInterval) {
    this.mMaintenanceMileageInterval = anInterval;
  }

  public boolean getIsMaintenaceRequest() {
    return mIsMaintenanceRequest;
  }

  public void setIsMaintenaceRequest(boolean isAService) {
    this.mIsMaintenanceRequest = isAService;
  }

  public List<RequestedService> getServices() {
    return mServices;
  }

  public void setServices(List<RequestedService> mServices) {
    this.mServices = mServices;
  }

  public void setUrgency(String mUrgency) {
    this.mUrgency = mUrgency;
  }

  public Set<String> getAmenities() {
    return mAmenities;
  }

  public void setZipcode(String mZipcode) {
    this.mZipcode = mZipcode;
  }

  /**
   * Writes through to the held Vehicle, which must be non-null here.
   */
  public void setVehicleMileage(Number mileage) {
    this.mVehicle.setMileage(mileage);
  }

  /**
   * Formats the interval with the default locale's grouping and inserts it into the summary
   * string, so "5000" becomes "5,000" in an English locale. A non-numeric interval makes
   * Long.parseLong throw NumberFormatException; a null interval returns null.
   */
  public String getMaintenanceMileageDescription() {
    String mileage = this.getMaintenanceMileageInterval();

    if (mileage != null) {
      String formattedMileage = NumberFormat.getNumberInstance()
          .format(Long.parseLong(mileage));
      return String.format(NorrebexApplication.getContext()
          .getString(R.string.onramp_summary_maintenancedescription), formattedMileage);
    } else {
      return null;
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Field order here must mirror the Parcel constructor exactly.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(mVehicle, flags);
    dest.writeTypedList(mServices);
    dest.writeByte((byte) (mIsMaintenanceRequest ? 1 : 0));
    dest.writeString(mUrgency);
    dest.writeString(mMaintenanceMileageInterval);
    dest.writeString(mNotes);
    dest.writeByte((byte) (mIsOkToCall ? 1 : 0));
    dest.writeSerializable(mAmenities.toArray(new String[0]));
    dest.writeString(mZipcode);
  }

  public static final Creator<OnRampServiceRequestTransaction> CREATOR =
      new Creator<OnRampServiceRequestTransaction>() {
        @Override public OnRampServiceRequestTransaction createFromParcel(Parcel in) {
          return new OnRampServiceRequestTransaction(in);
        }

        @Override public OnRampServiceRequestTransaction[] newArray(int size) {
          return new OnRampServiceRequestTransaction[size];
        }
      };

  /**
   * Receives success true with the created request, or success false with a null request and the
   * exception that ended the commit.
   */
  public interface CommitCallback {
    void onServiceRequestTransactionCommitSuccess(boolean success,
        ServiceRequest serviceRequest, Exception exception);
  }
}
