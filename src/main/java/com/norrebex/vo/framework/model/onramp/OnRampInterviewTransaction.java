/*
 * Collects, during the on-ramp interview, a vehicle, a set of chosen service ids and the question
 * and answer pairs the user gave. commit turns each distinct service id into a RequestedService
 * carrying the interview list, looking up the display name through ServiceModel. The copy
 * constructor lets a flow branch without the branches sharing service or interview collections.
 */
package com.norrebex.vo.framework.model.onramp;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.vo.framework.model.services.ServiceModel;
import com.norrebex.vo.framework.model.users.Interview;
import com.norrebex.vo.framework.model.users.RequestedService;
import com.norrebex.vo.framework.model.vehicles.Vehicle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnRampInterviewTransaction implements Parcelable {

  Vehicle mVehicle = null;
  /**
   * A set, so adding the same id twice yields only one RequestedService at commit.
   */
  Set<Long> mServices = new HashSet<>();
  List<Interview> mInterviews = new ArrayList<>();

  protected OnRampInterviewTransaction(Parcel in) {
    mVehicle = in.readParcelable(Vehicle.class.getClassLoader());
    // writeToParcel stores the set as a Long array, so it is cast back and rewrapped into a set
    // here.
    mServices = new HashSet<>(
        Arrays.asList((Long[]) in.readSerializable()));
    mInterviews = in.createTypedArrayList(Interview.CREATOR);
  }

  /**
   * Copies the set and list but keeps the same Vehicle reference, so changes to the vehicle are
   * seen by both transactions.
   */
  public OnRampInterviewTransaction(OnRampInterviewTransaction transaction) {
    this.mVehicle = transaction.mVehicle;
    this.mServices = new HashSet<>(transaction.mServices);
    this.mInterviews = new ArrayList<>(transaction.mInterviews);
  }

  public OnRampInterviewTransaction(Vehicle vehicle) {
    this.mVehicle = vehicle;
  }

  /**
   * Iterates a HashSet, so output order follows hashing rather than insertion. Each
   * RequestedService is passed the same mInterviews list, and an id ServiceModel cannot find gets
   * the name "Unknown Service".
   */
  public ArrayList<RequestedService> commit() {
    ArrayList<RequestedService> commitedServices =
        new ArrayList<RequestedService>();
    for (Long serviceId : mServices) {
      ServiceModel service = ServiceModel.fetchService(serviceId);

      RequestedService requestedService = new RequestedService();

      requestedService.setServiceName(
          service != null ? service.getName() : "Unknown Service");
      requestedService.setService_id(serviceId);
      requestedService.setInterviews(mInterviews);
      commitedServices.add(requestedService);
    }

    return commitedServices;
  }

  public void addServices(Collection<? extends Long> services) {
    mServices.addAll(services);
  }

  public void addService(long serviceId) {
    mServices.add(serviceId);
  }

  public void addInterviewQuestion(String question, String answer) {
    mInterviews.add(new Interview(question, answer));
  }

  public Vehicle getVehicle() {
    return mVehicle;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(mVehicle, flags);
    dest.writeSerializable(mServices.toArray(new Long[0]));
    dest.writeTypedList(mInterviews);
  }

  public static final Creator<OnRampInterviewTransaction> CREATOR =
      new Creator<OnRampInterviewTransaction>() {
        @Override public OnRampInterviewTransaction createFromParcel(Parcel in) {
          return new OnRampInterviewTransaction(in);
        }

        @Override public OnRampInterviewTransaction[] newArray(int size) {
          return new OnRampInterviewTransaction[size];
        }
      };
}
