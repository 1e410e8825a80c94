/*
 * Holds one offer line item, with ids, text fields, a unit price and two nullable flags, and
 * carries it between Android components as a Parcelable. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in exactly
 * that order, so the two must be changed together. Each Boolean flag travels as one byte so that
 * null survives the round trip. totalPrice derives a line total from the stored price and
 * quantity.
 */
package com.norrebex.vo.framework.model.users;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class represents the line item for the offer
 */
public class OfferLineItem implements Parcelable {

  /* (non-Javadoc)
   * @see android.os.Parcelable#describeContents()
   */
  @Override
  public int describeContents() {
    // No special objects such as file descriptors are written, so no content flags are reported.
    return 0;
  }

  /* (non-Javadoc)
   * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
   */
  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Numbers go through writeValue, which records a type tag so that readValue can restore the
    // concrete Number subclass.
    out.writeValue(id);
    out.writeValue(offer_id);
    out.writeString(quantity);
    out.writeString(description);
    out.writeString(note);
    out.writeString(created_at);
    out.writeString(updated_at);
    out.writeString(variant);
    out.writeValue(unit_price);
    out.writeString(destroyed_at);
    // Each nullable Boolean is encoded as 0x02 for null, 0x01 for true and 0x00 for false, and the
    // constructor decodes the same three values.
    if (amenity == null) {
      out.writeByte((byte) (0x02));
    } else {
      out.writeByte((byte) (amenity ? 0x01 : 0x00));
    }
    if (oem_part == null) {
      out.writeByte((byte) (0x02));
    } else {
      out.writeByte((byte) (oem_part ? 0x01 : 0x00));
    }
  }

  /**
   * Android finds this field by name to rebuild items, and createFromParcel hands off to the
   * Parcel constructor.
   */
  public static final Parcelable.Creator<OfferLineItem> CREATOR = new Parcelable.Creator<OfferLineItem>() {
    @Override
    public OfferLineItem createFromParcel(Parcel in) {
      return new OfferLineItem(in);
    }

    @Override
    public OfferLineItem[] newArray(int size) {
      return new OfferLineItem[size];
    }
  };

  private Number id;
  private Number offer_id;
  private String quantity;
  private String description;
  private String note;
  private String created_at;
  private String updated_at;
  private String variant;
  private Number unit_price;
  private String destroyed_at;
  private Boolean amenity;
  private Boolean oem_part;

  public Number getId() {
    return id;
  }

  public void setId(Number id) {
    this.id = id;
  }

  public Number getOffer_id() {
    return offer_id;
  }

  public void setOffer_id(Number offer_id) {
    this.offer_id = offer_id;
  }

  public String getQuantity() {
    return quantity;
  }

  public void setQuantity(String quantity) {
    this.quantity = quantity;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public String getCreated_at() {
    return created_at;
  }

  public void setCreated_at(String created_at) {
    this.created_at = created_at;
  }

  public String getUpdated_at() {
    return updated_at;
  }

  public void setUpdated_at(String updated_at) {
    this.updated_at = updated_at;
  }

  public String getVariant() {
    return variant;
  }

  public void setVariant(String variant) {
    this.variant = variant;
  }

  public Number getUnit_price() {
    return unit_price;
  }

  public void setUnit_price(Number unit_price) {
    this.unit_price = unit_price;
  }

  public String getDestroyed_at() {
    return destroyed_at;
  }

  public void setDestroyed_at(String destroyed_at) {
    this.destroyed_at = destroyed_at;
  }

  public Boolean getAmenity() {
    return amenity;
  }

  public void setAmenity(Boolean amenity) {
    this.amenity = amenity;
  }

  public Boolean getOem_part() {
    return oem_part;
  }

  public void setOem_part(Boolean oem_part) {
    this.oem_part = oem_part;
  }

  @Override
  public String toString() {
    return "OfferLineItem [id = " + id + ", offer_id = " + offer_id + ", quantity = " + quantity + ", description = " + description + ", note = " + note + ", created_at = " + created_at
        + ", updated_at = " + updated_at + ", variant = " + variant + ", unit_price = " + unit_price + ", destroyed_at = " + destroyed_at + ", amenity = " + amenity + ", oem_part = " + oem_part + "]";
  }

  /**
   * Multiplies the unit price by the quantity string parsed as a double, so unit_price 12.5 and
   * quantity "3" give 37.5. Both fields must be set and the quantity must parse, otherwise the
   * call throws.
   */
  public Double totalPrice() {
    return unit_price.doubleValue() * Double.parseDouble(quantity);
  }

  /**
   * Reads the fields in the same order writeToParcel wrote them, because a mismatch would shift
   * every later field onto the wrong value.
   */
  public OfferLineItem(Parcel in) {
    id = (Number) in.readValue(Number.class.getClassLoader());
    offer_id = (Number) in.readValue(Number.class.getClassLoader());
    quantity = in.readString();
    description = in.readString();
    note = in.readString();
    created_at = in.readString();
    updated_at = in.readString();
    variant = in.readString();
    unit_price = (Number) in.readValue(Number.class.getClassLoader());
    destroyed_at = in.readString();
    byte amenityVal = in.readByte();
    // 0x02 restores null and any other nonzero byte reads as true, so a written 0x01 comes back
    // true and 0x00 comes back false.
    amenity = amenityVal == 0x02 ? null : amenityVal != 0x00;
    byte oem_partVal = in.readByte();
    oem_part = oem_partVal == 0x02 ? null : oem_partVal != 0x00;
  }

  /**
   * Leaves every field null so an item can be built with setters.
   */
  public OfferLineItem() {
  }
}
