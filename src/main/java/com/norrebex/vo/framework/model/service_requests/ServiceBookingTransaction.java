/*
 * Holds the choices a user makes while booking an offer on a service request: location, card or
 * Android Pay details, applied rewards, proposed appointment slots and mobile address. It carries
 * them between Android components as a Parcelable. Calling commit starts a chain of server calls
 * through a fresh inner handler. The offer is accepted first, then the slot keys are proposed, and
 * then, only when the offer has no tax yet, a tax calculation is requested and its returned offer
 * replaces the stored one. The caller's callback fires once at the end of the chain, and a failure
 * shows a toast and stops it.
 */
package com.norrebex.vo.framework.model.service_requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wallet.InstrumentInfo;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.users.AppointmentProposalSlot;
import com.norrebex.vo.framework.model.users.Offer;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.users.ServiceRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.parceler.Parcels;

public class ServiceBookingTransaction implements Parcelable {

	// Required columns we are going to be submitting;
	private ServiceRequestResponse serviceRequest;
	private long locationId;
	private double appliedRewardsValue;
	private List<AppointmentProposalSlot> appointmentProposalSlots = new ArrayList<AppointmentProposalSlot>();
	private long creditCardId;
	private Offer offer;

	private String cardLastFour;
	private String cardType;
	private boolean isUsingAndroidPay;

	private String mobileMechanicAddress;

	/**
	 * Fields are read strictly in the order writeToParcel writes them, so adding or moving a field
	 * means changing both methods the same way, or later reads get misaligned data.
	 */
	public ServiceBookingTransaction(Parcel in) {
		this.serviceRequest = in.readParcelable(ServiceRequestResponse.class.getClassLoader());
		this.locationId = in.readLong();
		this.appliedRewardsValue = in.readDouble();
		this.creditCardId = in.readLong();
        // The slot list travels inside a Parceler wrapper, so it is unwrapped here rather than
        // read as a plain Parcelable.
        this.appointmentProposalSlots = Parcels.unwrap(in.readParcelable(AppointmentProposalSlot.class.getClassLoader()));
		this.offer = in.readParcelable(Offer.class.getClassLoader());
		this.cardLastFour = in.readString();
		this.cardType = in.readString();
		// The boolean travels as an int: 1 means Android Pay, and any other value means false.
		this.isUsingAndroidPay = in.readInt() == 1 ? true : false;
		this.mobileMechanicAddress = in.readString();
	}

	public static final Creator<ServiceBookingTransaction> CREATOR = new Creator<ServiceBookingTransaction>() {
		@Override
		public ServiceBookingTransaction createFromParcel(Parcel in) {
			return new ServiceBookingTransaction(in);
		}

		@Override
		public ServiceBookingTransaction[] newArray(int size) {
			return new ServiceBookingTransaction[size];
		}
	};

	/**
	 * Card id and rewards start at 0 and 0.0, the Android Pay flag at false, and the slot list
	 * empty; card text and mobile address stay null until set.
	 */
	public ServiceBookingTransaction(ServiceRequestResponse serviceRequest, Offer offer, long locationId){
		this.serviceRequest = serviceRequest;
		this.offer = offer;
		this.locationId = locationId;
	}

	/////////////////////
	// Commit Handling //
	/////////////////////

	private class CommitHandler implements INorrebexServiceManagerCallBack {

		private ServiceCall mProposeAppointmentSlotsServiceCall;
		private ServiceCall mBookServiceCall;
		private ServiceCall mRequestTaxCalculationServiceCall;

		/**
		 * Each handler owns its own service manager with itself as the callback, so the results of
		 * this commit's calls come back to the three callback methods below.
		 */
		private NorrebexServiceManager mServiceManager = new NorrebexServiceManager(this);
		private NorrebexBaseActivity mActivity;

		private ServiceBookingTransactionCommitCallback mCallback;

		public void commit(NorrebexBaseActivity activity, ServiceBookingTransactionCommitCallback callback){

			mActivity = activity;
			mCallback = callback;

			acceptOfferForTransaction(activity);
		}

		private void acceptOfferForTransaction(NorrebexBaseActivity activity){
			try{
				// Sends the card id, rewards amount and mobile address with the offer; the card id
				// is still 0 if no card was set.
				mBookServiceCall = mServiceManager.acceptOffer(getServiceRequestId(), offer.getId(), creditCardId, appliedRewardsValue, mobileMechanicAddress);
				activity.incrementProgressDialogRegular();
			}
			catch(Exception ex){

				// If starting the call throws, nothing is pending, so the chain ends here with
				// only a toast.
				NorrebexUtility.showToast(ex, activity);
			}

		}

		private void proposeAppointmentSlotsForTransaction(NorrebexBaseActivity activity) {

			try{
				// Collect the keys of the proposed slots
				JSONArray timeslots = new JSONArray();
				// Only each slot's key is sent; an empty slot list sends an empty array.
				for(AppointmentProposalSlot timeSlot : appointmentProposalSlots){
					timeslots.put(timeSlot.getKey());
				}

				// Also tells the server whether the offer's location schedules automatically.
				mProposeAppointmentSlotsServiceCall = mServiceManager.submitAppointmentProposal(
						getServiceRequestId(),
						timeslots,
						offer.getLocation().hasAutoschedule());

				activity.incrementProgressDialogRegular();
			}
			catch(Exception ex){

				NorrebexUtility.showToast(ex, activity);
			}
		}

		private void requestTaxCalculation(NorrebexBaseActivity activity) {
			try {

				// Unlike the other two steps, this one does not raise the progress count, which is
				// why the finish, fail and cancel handlers skip the decrement for it.
				mRequestTaxCalculationServiceCall = mServiceManager.requestTaxCalculation(offer.getId());
			} catch (Exception ex) {
				NorrebexUtility.showToast(ex, activity);
			}
		}

		/**
		 * Calls are matched by reference against the stored ServiceCall fields, so only calls this
		 * handler started advance the chain. A finished call with a non-null exception matches no
		 * branch, and the chain stops without a callback.
		 */
		@Override
		public void serviceCallFinished(ServiceCall serviceCall, Exception ex) {
			// Accepting and proposing each raised the progress count when they started.
			if(serviceCall == mBookServiceCall || serviceCall == mProposeAppointmentSlotsServiceCall){
				mActivity.decrementProgressDialog();
			}

			// CALLED FIRST
			if(serviceCall == mBookServiceCall && ex == null){

				proposeAppointmentSlotsForTransaction(mActivity);
			}

			// CALLED SECOND
			else if(serviceCall == mProposeAppointmentSlotsServiceCall && ex == null){

				// When the offer already carries tax, success is reported after step two and no
				// tax call is made.
				if(offer.taxAlreadyCalculated()){

					if (mCallback != null)
						mCallback.onServiceBookingTransactionCommitSuccess(ServiceBookingTransaction.this);
				}
				else{

					requestTaxCalculation(mActivity);
				}

			}

			// CALLED THIRD
			else if(serviceCall == mRequestTaxCalculationServiceCall && ex == null){

				// The returned offer replaces the stored one, so the callback and later getOffer
				// calls see the taxed offer.
				Offer returnedOffer = (Offer) serviceCall.getResult();
				offer = returnedOffer;

				if (mCallback != null)
					mCallback.onServiceBookingTransactionCommitSuccess(ServiceBookingTransaction.this);
			}
		}

		/**
		 * Failure and cancellation both end the chain: the progress count is lowered for the calls
		 * that raised it, the exception is shown, and the commit callback is not called.
		 */
		@Override
		public void serviceCallFailed(ServiceCall serviceCall, Exception ex) {
			if(serviceCall == mBookServiceCall || serviceCall == mProposeAppointmentSlotsServiceCall){
				mActivity.decrementProgressDialog();
			}
			NorrebexUtility.showToast(ex, mActivity);
		}

		@Override
		public void serviceCallCancelled(ServiceCall serviceCall, Exception ex) {
			if(serviceCall == mBookServiceCall || serviceCall == mProposeAppointmentSlotsServiceCall){
				mActivity.decrementProgressDialog();
			}
			NorrebexUtility.showToast(ex, mActivity);
		}


	}

	public interface ServiceBookingTransactionCommitCallback {
		void onServiceBookingTransactionCommitSuccess(ServiceBookingTransaction bookingTransaction);
	}

	/**
	 * A new handler per commit keeps each commit's call references separate; the handler writes
	 * the updated offer back into this transaction.
	 */
	public void commit(NorrebexBaseActivity activity, ServiceBookingTransactionCommitCallback callback){

		new CommitHandler().commit(activity, callback);
	}

	public ServiceRequestResponse getServiceRequest(){ return serviceRequest; }

	public long getServiceRequestId(){
		return serviceRequest.getId().longValue();
	}

	public Offer getOffer() { return offer; }

	public long getLocationId() { return locationId; }

	public double getAppliedRewardsValue(){ return appliedRewardsValue; }

	public void setAppliedRewardsValue(double amount){ this.appliedRewardsValue = amount; }

	public List<AppointmentProposalSlot> getAppointmentProposalSlots() { return appointmentProposalSlots; }

	public void setAppointmentProposalSlots(List<AppointmentProposalSlot> times) { appointmentProposalSlots = times; }

	public long getCreditCardId(){ return creditCardId; }

	public void setCreditCardId(long cardId){ this.creditCardId = cardId; }

	public String getCardLastFour() {
		return cardLastFour;
	}

	public void setCardLastFour(String cardLastFour) {
		this.cardLastFour = cardLastFour;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public Boolean isUsingAndroidPay() {
		return isUsingAndroidPay;
	}

	public void setIsUsingAndroidPay(Boolean usingAndroidPay) {
		isUsingAndroidPay = usingAndroidPay;
	}

	/**
	 * Only the first instrument's lowercased type and its details fill the card fields. With no
	 * instruments those fields stay as they were, yet Android Pay is still marked as in use.
	 */
	public void setPaymentInfoWithMaskedWallet(MaskedWallet wallet){

		InstrumentInfo[] instrumentInfos = wallet.getInstrumentInfos();

		if(instrumentInfos != null && instrumentInfos.length > 0){
			setCardType(instrumentInfos[0].getInstrumentType().toLowerCase());
			setCardLastFour(instrumentInfos[0].getInstrumentDetails());
		}

		setIsUsingAndroidPay(true);
	}

	/**
	 * Asks for a Stripe token with the given publishable key and prices the request from the
	 * current offer's dollar total as a string, in USD, without a shipping address.
	 */
	public MaskedWalletRequest createMaskedWalletRequest(String stripePublishableKey){

		return MaskedWalletRequest.newBuilder()
				.setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters.newBuilder()
						.setPaymentMethodTokenizationType(1)
						.addParameter("gateway", "stripe")
						.addParameter("stripe:publishableKey", stripePublishableKey)
						.addParameter("stripe:version", "3.2.0")
						.build())
				.setShippingAddressRequired(false)
				.setEstimatedTotalPrice(getOffer().getTotal_price_in_dollars().toString())
				.setCurrencyCode("USD")
				.setMerchantName("Norrebex").build();
	}

	public String[] getAppointmentProposalNamesAsArray(){

		String[] proposalNames = null;

		// Returns null rather than an empty array when no slots are set, so callers must check for
		// null.
		if(appointmentProposalSlots.size() > 0){
			proposalNames = new String[appointmentProposalSlots.size()];

			for(int i = 0; i < proposalNames.length; ++i){

				proposalNames[i] = appointmentProposalSlots.get(i).getCondensedDateFormat();
			}
		}

		return proposalNames;
	}

	public void setMobileMechanicAddress(String mobileMechanicAddress){
		this.mobileMechanicAddress = mobileMechanicAddress;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must match the read order in the Parcel constructor; the slot list is
	 * written with flags 0, while the other Parcelables use the caller's flags.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeParcelable(serviceRequest, flags);
		dest.writeLong(locationId);
		dest.writeDouble(appliedRewardsValue);
		dest.writeLong(creditCardId);
        dest.writeParcelable(Parcels.wrap(appointmentProposalSlots), 0);
		dest.writeParcelable(offer, flags);
		dest.writeString(cardLastFour);
		dest.writeString(cardType);
		dest.writeInt(isUsingAndroidPay ? 1 : 0);
		dest.writeString(mobileMechanicAddress);
	}
}
