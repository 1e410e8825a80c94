/*
 * Holds one service offer for a request: price, tax and reward amounts, quote and invoice numbers,
 * status, line items, location and message thread, all filled through setters. It is Parcelable so
 * it can pass between Android components, and the Parcel constructor must read fields in exactly
 * the order writeToParcel writes them. A few values are derived here: validity from the status, a
 * reward-adjusted dollar string, and tax-inclusive and pretax price strings from totals divided by
 * 100.
 */
package com.norrebex.vo.framework.model.users;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.service_providers.Location;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public class Offer implements Parcelable {

    private static final String kServiceOfferNoRatingAvailable = "N/A";

    private static final String kServiceOfferStatusAccepted = "accepted";
    private static final String kServiceOfferStatusSettled = "settled";
    /**
     * isValid treats this status and the expired one, matched without regard to case, as invalid.
     */
    private static final String kServiceOfferStatusWithdrawn = "withdrawn_by_sp";
    private static final String kServiceOfferStatusExpired = "expired";

    private Number service_request_id;
    private Number id, total_labor_price, total_labor_tax;
    private String labor_tax_rate, parts_tax_rate;
    /**
     * These may hold any boxed number type. totalPriceWithCalculatedTax and totalPretaxPriceString
     * divide total_before_tax and total_tax_price by 100, while getOfferAmountWithRewards uses
     * total_price_in_dollars unchanged.
     */
    private Number total_parts_price, total_rate_price, total_flat_rate_price, total_before_tax, total_parts_tax, total_tax_price, total_price, net, total_price_in_dollars;
    private String quote_number, invoice_number, available_at, total_repair_time_hours;
    private String status, signature;
    private Number rewards_amount;
    private String comments;
    private String settlement_authorization_code;

    /**
     * A flag byte in the parcel keeps null distinct from an empty list.
     */
    private ArrayList<OfferLineItem> offer_line_items;

    private Location location;
    private boolean is_click_to_call;
    private String message_thread_id;

    private Date updated_at;
    private boolean taxAlreadyCalculated;

    /**
     * Leaves every object field null and every flag false; callers fill it through the setters.
     */
    public Offer() {

    }

    private boolean isFromMobileMechanic;
    public Number getService_request_id() {
        return service_request_id;
    }

    public void setService_request_id(Number service_request_id) {
        this.service_request_id = service_request_id;
    }

    public Number getId() {
        return id;
    }

    public void setId(Number id) {
        this.id = id;
    }

    public Number getTotal_labor_price() {
        return total_labor_price;
    }

    public void setTotal_labor_price(Number total_labor_price) {
        this.total_labor_price = total_labor_price;
    }

    public Number getTotal_labor_tax() {
        return total_labor_tax;
    }

    public void setTotal_labor_tax(Number total_labor_tax) {
        this.total_labor_tax = total_labor_tax;
    }

    public String getLabor_tax_rate() {
        return labor_tax_rate;
    }

    public void setLabor_tax_rate(String labor_tax_rate) {
        this.labor_tax_rate = labor_tax_rate;
    }

    public String getParts_tax_rate() {
        return parts_tax_rate;
    }

    public void setParts_tax_rate(String parts_tax_rate) {
        this.parts_tax_rate = parts_tax_rate;
    }

    public Number getTotal_parts_price() {
        return total_parts_price;
    }

    public void setTotal_parts_price(Number total_parts_price) {
        this.total_parts_price = total_parts_price;
    }

    public Number getTotal_rate_price() {
        return total_rate_price;
    }

    public void setTotal_rate_price(Number total_rate_price) {
        this.total_rate_price = total_rate_price;
    }

    public Number getTotal_flat_rate_price() {
        return total_flat_rate_price;
    }

    public void setTotal_flat_rate_price(Number total_flat_rate_price) {
        this.total_flat_rate_price = total_flat_rate_price;
    }

    public Number getTotal_before_tax() {
        return total_before_tax;
    }

    public void setTotal_before_tax(Number total_before_tax) {
        this.total_before_tax = total_before_tax;
    }

    public Number getTotal_parts_tax() {
        return total_parts_tax;
    }

    public void setTotal_parts_tax(Number total_parts_tax) {
        this.total_parts_tax = total_parts_tax;
    }

    public Number getTotal_tax_price() {
        return total_tax_price;
    }

    public void setTotal_tax_price(Number total_tax_price) {
        this.total_tax_price = total_tax_price;
    }

    public Number getTotal_price() {
        return total_price;
    }

    public void setTotal_price(Number total_price) {
        this.total_price = total_price;
    }

    public Number getNet() {
        return net;
    }

    public void setNet(Number net) {
        this.net = net;
    }

    public Number getTotal_price_in_dollars() {
        return total_price_in_dollars;
    }

    public void setTotal_price_in_dollars(Number total_price_in_dollars) {
        this.total_price_in_dollars = total_price_in_dollars;
    }

    public String getQuote_number() {
        return quote_number;
    }

    public void setQuote_number(String quote_number) {
        this.quote_number = quote_number;
    }

    public String getInvoice_number() {
        return invoice_number;
    }

    public void setInvoice_number(String invoice_number) {
        this.invoice_number = invoice_number;
    }

    public String getAvailable_at() {
        return available_at;
    }

    public void setAvailable_at(String available_at) {
        this.available_at = available_at;
    }

    public String getTotal_repair_time_hours() {
        return total_repair_time_hours;
    }

    public void setTotal_repair_time_hours(String total_repair_time_hours) {
        this.total_repair_time_hours = total_repair_time_hours;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Number getRewards_amount() {
        return rewards_amount;
    }

    public void setRewards_amount(Number rewards_amount) {
        this.rewards_amount = rewards_amount;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getSettlement_authorization_code() {
        return settlement_authorization_code;
    }

    public void setSettlement_authorization_code(String settlement_authorization_code) {
        this.settlement_authorization_code = settlement_authorization_code;
    }

    public ArrayList<OfferLineItem> getOffer_line_items() {
        return offer_line_items;
    }

    public void setOffer_line_items(ArrayList<OfferLineItem> offer_line_items) {
        this.offer_line_items = offer_line_items;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getMessage_thread_id() {
        return message_thread_id;
    }

    public void setMessage_thread_id(String message_thread_id) {
        this.message_thread_id = message_thread_id;
    }

    public boolean is_click_to_call() {
        return is_click_to_call;
    }

    public void setClickToCall(boolean is_click_to_call) {
        this.is_click_to_call = is_click_to_call;
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }

    public void setIsFromMobileMechanic(boolean isFromMobileMechanic) {

        this.isFromMobileMechanic = isFromMobileMechanic;
    }

    public boolean isFromMobileMechanic() {
        return this.isFromMobileMechanic;
    }

    public void setTaxAlreadyCalculated(boolean taxAlreadyCalculated) {
        this.taxAlreadyCalculated = taxAlreadyCalculated;
    }

    public boolean taxAlreadyCalculated() {
        return taxAlreadyCalculated;
    }


    /**
     * Rebuilds an Offer in exactly the order writeToParcel wrote it. Adding, removing or moving a
     * field in one method without the other shifts every later read. readValue returns numbers
     * with the boxed type that was written and restores nulls.
     */
    public Offer(Parcel in) {
        service_request_id = (Number) in.readValue(Number.class.getClassLoader());
        id = (Number) in.readValue(Number.class.getClassLoader());
        total_labor_price = (Number) in.readValue(Number.class.getClassLoader());
        total_labor_tax = (Number) in.readValue(Number.class.getClassLoader());
        labor_tax_rate = in.readString();
        parts_tax_rate = in.readString();
        total_parts_price = (Number) in.readValue(Number.class.getClassLoader());
        total_rate_price = (Number) in.readValue(Number.class.getClassLoader());
        total_flat_rate_price = (Number) in.readValue(Number.class.getClassLoader());
        total_before_tax = (Number) in.readValue(Number.class.getClassLoader());
        total_parts_tax = (Number) in.readValue(Number.class.getClassLoader());
        total_tax_price = (Number) in.readValue(Number.class.getClassLoader());
        total_price = (Number) in.readValue(Number.class.getClassLoader());
        net = (Number) in.readValue(Number.class.getClassLoader());
        total_price_in_dollars = (Number) in.readValue(Number.class.getClassLoader());
        quote_number = in.readString();
        invoice_number = in.readString();
        available_at = in.readString();
        total_repair_time_hours = in.readString();
        status = in.readString();
        signature = in.readString();
        rewards_amount = (Number) in.readValue(Number.class.getClassLoader());
        comments = in.readString();
        settlement_authorization_code = in.readString();

        // Flag byte 1 means a list follows; any other value restores null rather than an empty
        // list.
        if (in.readByte() == 0x01) {
            offer_line_items = new ArrayList<OfferLineItem>();
            in.readList(offer_line_items, OfferLineItem.class.getClassLoader());
        } else {
            offer_line_items = null;
        }

        // Location and updated_at come back through readValue, which uses whatever kind writeValue
        // chose; a Date travels as a Serializable.
        location = (Location) in.readValue(Location.class.getClassLoader());
        message_thread_id = in.readString();
        updated_at = (Date) in.readValue(Date.class.getClassLoader());

        // Booleans travel as single bytes, and any nonzero value reads as true.
        is_click_to_call = in.readByte() != 0x00;
        isFromMobileMechanic = in.readByte() != 0x00;
        taxAlreadyCalculated = in.readByte() != 0x00;
    }

    /**
     * Case-insensitive check: a status of Expired or WITHDRAWN_BY_SP gives false, while accepted
     * or settled gives true. Status must be set before calling.
     */
    public boolean isValid() {
        return !(status.equalsIgnoreCase(kServiceOfferStatusWithdrawn) || (status.equalsIgnoreCase(kServiceOfferStatusExpired)));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order here defines the parcel layout the Parcel constructor reads back.
        dest.writeValue(service_request_id);
        dest.writeValue(id);
        dest.writeValue(total_labor_price);
        dest.writeValue(total_labor_tax);
        dest.writeString(labor_tax_rate);
        dest.writeString(parts_tax_rate);
        dest.writeValue(total_parts_price);
        dest.writeValue(total_rate_price);
        dest.writeValue(total_flat_rate_price);
        dest.writeValue(total_before_tax);
        dest.writeValue(total_parts_tax);
        dest.writeValue(total_tax_price);
        dest.writeValue(total_price);
        dest.writeValue(net);
        dest.writeValue(total_price_in_dollars);
        dest.writeString(quote_number);
        dest.writeString(invoice_number);
        dest.writeString(available_at);
        dest.writeString(total_repair_time_hours);
        dest.writeString(status);
        dest.writeString(signature);
        dest.writeValue(rewards_amount);
        dest.writeString(comments);
        dest.writeString(settlement_authorization_code);

        // Writes a presence flag first so a null list survives the round trip as null.
        if (offer_line_items == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(offer_line_items);
        }

        dest.writeValue(location);

        dest.writeString(message_thread_id);
        dest.writeValue(updated_at);

        // Three trailing flag bytes, in the same order the constructor reads them.
        dest.writeByte((byte) (is_click_to_call ? 0x01 : 0x00));
        dest.writeByte((byte) (isFromMobileMechanic ? 0x01 : 0x00));
        dest.writeByte((byte) (taxAlreadyCalculated ? 0x01 : 0x00));
    }

    /**
     * Subtracts rewardsAmount from total_price_in_dollars and floors the result at zero; the
     * negated check also turns NaN into zero. For example, 25.50 minus 30.00 gives -4.50 and
     * returns $0.00, while 40.00 minus 12.50 returns $27.50.
     */
    public String getOfferAmountWithRewards(Double rewardsAmount) {
        double priceInDollars = getTotal_price_in_dollars().doubleValue();

        double offerAmount = priceInDollars - rewardsAmount;
        if (!(offerAmount > 0.0)) {
            offerAmount = 0.0;
        }

        // format to 2 decimal places
        DecimalFormat df = new DecimalFormat("0.00");
        // The pattern gives at least one integer digit and exactly two decimals, with no grouping
        // and half-even rounding, so 1234.5 becomes $1234.50. The decimal mark follows the default
        // locale.
        String dollarAmount = "$" + df.format(offerAmount);

        return dollarAmount;
    }

    /**
     * Formats the tax-inclusive total through the shared rounding and dollar helpers.
     */
    public String totalPriceWithCalculatedTaxString() {
        return NorrebexUtility.getDollarValue(NorrebexUtility.getTwoDecimalPlaceValue(this.totalPriceWithCalculatedTax()));
    }

    public Number totalPriceWithCalculatedTax() {
        // Treats both totals as cents: before-tax 12345 and tax 1000 give (12345 + 1000) / 100 =
        // 133.45, returned as a boxed Double.
        return (this.getTotal_before_tax().doubleValue() + this.getTotal_tax_price().doubleValue()) / 100.00;
    }

    public String totalPretaxPriceString() {
        // The same cents-to-dollars step on the pretax total alone: 12345 gives 123.45 before
        // formatting.
        return NorrebexUtility.getDollarValue(NorrebexUtility.getTwoDecimalPlaceValue(this.getTotal_before_tax().doubleValue() / 100.00));
    }

    /**
     * Android looks up this static CREATOR to rebuild Offers from a parcel. createFromParcel
     * delegates to the Parcel constructor, and newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };
}
