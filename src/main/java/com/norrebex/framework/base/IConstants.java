/*
 * Gathers shared constants: string keys that the file's own notes tie to bundles passed between
 * screens, status and date-type strings, a fixed map point, and timing values in milliseconds.
 * Fields in an interface are implicitly public, static and final, so a class can read them
 * qualified or implement the interface to use them unqualified.
 */
package com.norrebex.framework.base;

import com.google.android.gms.maps.model.LatLng;

public interface IConstants {
    /**
     * 60 * 1000 gives 60000, so this time-out is in milliseconds.
     */
    int ServiceTimeOut = 60 * 1000;//60 sec
    //Models
    String InviteCode = "InviteCode";
    String AuthenticatorAccountKey = "AuthenticatorAccountKey";
    String UserProfileKey = "UserProfileKey";
    /**
     * The stored key is the string value, not the field name: LocationID holds "LocationId", so
     * writer and reader must both use this constant rather than a typed literal.
     */
    String LocationID = "LocationId";
    String Signup_Facebook = "SignupFacebook";
    String InviteCodeMode = "InviteCodeMode";
    String PhoneNumber = "PhoneNumber";
    String PhoneNumberMode = "PhoneNumberMode";
    String Signin_Mode = "SignInMode";
    String EmailAddress = "EmailAddress";
    String EXTRA_ISADDINGADDITIONALSERVICE = "EXTRA_ISADDINGADDITIONALSERVICE";
    String EXTRA_TRANSACTION = "EXTRA_TRANSACTION";
	//constants for Landing Page
	String InviteCodePhoneActivityMode = "InviteCodePhoneActivityMode";	

    //Constants for Tag popup
    String TAG_ERROR = "Error";
    String TAG_CANCEL = "Cancel";

    //Constants For Home Screen
    //keys for bundles pass from Home Screen
    String ServiceOffers_FromHome="ServiceOffers_FromHome";

    //Constants For ServiceOffers
    String RequestedServices="RequestedServices";
    String ServiceOffers_Mode="ServiceOffers_Mode";
    String OfferFilter="OfferFilter";
    String Offers="Offers";
    String FilteredCount="FilteredCount";
    /**
     * A fixed point at latitude 39, longitude -101, built once when the interface is first loaded
     * and shared by every reader.
     */
    LatLng USALatLong = new LatLng(39, -101);

    //Constants For Service offers
    String ServiceOfferTotal_Mode ="ServiceOfferTotal_Mode";
    String ServiceDetailTotal_Mode ="ServiceDetailTotal_Mode";
    String Offer="Offer";
    /**
     * Lowercase status strings; as plain constants they match only values spelled exactly the
     * same, case included.
     */
    String kServiceRequestStatusOpenForOffers="open_for_offers";
    String kServiceRequestStatusAccepted="accepted";
    String kServiceRequestStatusCompleted="completed";
    String kServiceRequestStatusSettled="settled";
    String kServiceRequestStatusWithdrawn="withdrawn";
    String kServiceRequestStatusExpired="expired";
    String ShowAppointmentProposals="ShowAppointmentProposals";

    //Constants for Service Request flow
    String ServiceRequest_Response="ServiceResponse";
    /**
     * Several keys here differ from their field names, e.g. ServiceRequest_TextPopup holds
     * "TextPopup" and ServiceRequest_Finish holds "finish", so search by value when tracing where
     * one is read.
     */
    String ServiceRequest_Position="ServiceRequest_Position";
    String ServiceRequest_Start="ServiceRequest_Start";
    String ServiceRequest_TextPopup="TextPopup";
    String ServiceRequest_TextPopupFinish="TextPopupFinish";
    String ServiceRequest_Other="Other";
    String ServiceRequest_Unknown="Unknown";
    String ServiceRequest_Finish="finish";
    String ServiceRequest_Finish_Custom="Finish_Custom";

    String ServiceRequest_ServicesHashmap="ServiceRequest_ServicesHashmap";
    String ServiceRequest_OnRampFlowModel="ServiceRequest_OnRampFlowModel";
    String ServiceRequest_Question="ServiceRequest_Question";
    String ServiceRequest_NextQuestionKey="NextQuestionKey";
    String ServiceRequest_Answer="ServiceRequest_Answer";

    /**
     * The two date-type values, flexible and specific, are lowercase like the status strings
     * above.
     */
    String kServiceRequestDateTypeFlexible="flexible";
    String kServiceRequestDateTypeSpecific="specific";
    String ServiceRequestSummary_SettledAt = "ServiceRequestSummary_SettledAt";

    //Constants for Add Vehicle Flow
    String Vehicle="Vehicle";
    String EditVehicleModel="EditVehicleModel";
    String Vehicle_Year="Vehicle_Year";
    String Vehicle_Make="Vehicle_Make";
    String Vehicle_Model="Vehicle_Model";
    String Vehicle_Trim="Vehicle_Trim";
    String Vehicle_NickName="Vehicle_NickName";

    //Constants for Messages Flow
    String MessageThreadId="MessageId";

    //Query Construction
    String AddVehicle_From="AddVehicle_From";


    //Keys for Vehicles
    String VehicleID="VehicleID";
    /**
     * Like MessageThreadId, whose value is "MessageId", this key's value drops the prefix of its
     * field name.
     */
    String ServiceRequest_ServiceId="ServiceId";

    //Add Vehicle Flow
    String ServiceRequestModelKey="ServiceRequestModelKey";
    String AddVehicleActivityMode = "AddVehicleActivityMode";
    String AddVehicleMode="AddVehicleMode";
    String OnRampAddVehicleMode="OnRampAddVehicleMode";
    String AddVehicleModelKey="AddVehicleModelKey";

    String ChooseServiceDescribeActivityMode = "ChooseServiceDescribeActivityMode";
    String ChooseServiceDescribe_NeedBackButton = "ChooseServiceDescribeNeedBackButton";
    String ChooseServiceDescribe_SuppressMaintenanceRequest="ChooseServiceDescribe_SuppressMaintenanceRequest";

    /**
     * Three distinct strings sharing the AddVehicle_From prefix, so one equals check tells them
     * apart.
     */
    String AddVehicle_FromDashboard="AddVehicle_FromDashboard";
    String AddVehicle_FromLearnMore="AddVehicle_FromLearnMore";
    String AddVehicle_FromVehiclesList="AddVehicle_FromVehiclesList";

    /**
     * Intervals are long milliseconds, as the L suffix and the notes show: 10000L is 10 seconds
     * and 8000L is 8 seconds.
     */
    long kUserStatusPolling= 10000L; //10sec
    long kMessagesPolling= 10000L; //10sec
    long kHomeScreenPolling=15000L; //15sec
    long kPollingDelayFirstExecution=15000L; //15sec
    long kPollingOffers=8000L; //8 secs

    //Constants for getting logged in user's preference
    String RewardsToUse = "RewardsToUse";
    /**
     * ServiceProvider_Name holds "ServiceProviderName", without the underscore.
     */
    String ServiceProvider_Name="ServiceProviderName";
    String OfferId="OfferId";
    String CreditCardId="CreditCardId";
}
