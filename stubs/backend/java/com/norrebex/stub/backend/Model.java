package com.norrebex.stub.backend;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The backend stand-in's in-memory records. Ids are plain longs, sent as JSON integers. */
final class Model {

    private Model() {
    }

    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    static final DateTimeFormatter HUMAN = DateTimeFormatter.ofPattern("EEE, MMM d 'at' h:mm a", Locale.US);

    static String date(ZonedDateTime t) {
        return t == null ? null : DATE.format(t);
    }

    static String dollars(long cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    static final class User {
        long id;
        String email, password, firstName, lastName, phone, gender, company, marketingSource, invitedBy;
        Long birthYear, numberOfVehicles;
        String status = "inactive";
        String confirmationCode, inviteCode, norrebexId, resetToken;
        boolean transientUser, lyftDriver;
        long planId;
        final Set<String> deviceTokens = new LinkedHashSet<>();
        final Set<String> usedPromoCodes = new LinkedHashSet<>();
        final List<Txn> txns = new ArrayList<>();

        long creditCents() {
            long sum = 0;
            for (Txn t : txns) sum += t.amountCents;
            return sum;
        }

        String name() {
            String n = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
            return n.isEmpty() ? (transientUser ? "Guest" : email) : n;
        }

        /** "Pat R." as reviews show it. */
        String shortName() {
            if (firstName == null || firstName.isEmpty()) return "Norrebex user";
            return firstName + (lastName == null || lastName.isEmpty() ? "" : " " + lastName.charAt(0) + ".");
        }

        Map<String, Object> profile(int vehicleCount) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("first_name", firstName);
            m.put("last_name", lastName);
            m.put("email", email);
            m.put("phone_number", phone);
            m.put("gender", gender);
            m.put("company", company);
            m.put("marketing_source", marketingSource);
            m.put("status", status);
            m.put("number_of_vehicles", numberOfVehicles != null ? numberOfVehicles : (long) vehicleCount);
            if (birthYear != null) m.put("birth_year", birthYear);
            m.put("rewards", dollars(creditCents()));
            m.put("invite_code", inviteCode);
            m.put("is_transient", transientUser);
            m.put("norrebex_id", norrebexId);
            m.put("is_lyft_driver", lyftDriver);
            return m;
        }
    }

    static final class Txn {
        long id;
        ZonedDateTime createdAt;
        String description, type;
        long amountCents;
        Map<String, Object> promo;

        Map<String, Object> json() {
            Map<String, Object> m = Json.obj("id", id, "created_at", date(createdAt), "description", description,
                    "amount_cents", amountCents, "amount_currency", "USD", "transaction_type", type);
            if (promo != null) m.put("promo", promo);
            return m;
        }
    }

    static final class Vehicle {
        long id, userId;
        Catalogue.Trim trim;
        /** Used only when the vehicle is not in the catalogue. */
        Long year;
        String make, model, trimName, sha;
        String nickName, zipcode, vin;
        long mileage;

        long year() { return trim != null ? trim.year : (year == null ? 0 : year); }
        String make() { return trim != null ? trim.make : make; }
        String model() { return trim != null ? trim.model : model; }
        String trimName() { return trim != null ? trim.trim : trimName; }
        String sha() { return trim != null ? trim.id : sha; }

        String label() {
            return nickName != null && !nickName.isEmpty() ? nickName : (year() + " " + make() + " " + model());
        }
    }

    static final class RequestedService {
        long id, serviceId;
        String notes;
        List<Map<String, Object>> interview = new ArrayList<>();
        ZonedDateTime createdAt;
    }

    static final class ServiceRequest {
        long id, userId, vehicleId;
        String type = "service";
        String notes, urgency, urgencyDescription, reason, reasonDescription, zipcode, requestedAt;
        String mileageInterval, maintenanceName, address;
        final List<String> amenities = new ArrayList<>();
        final List<RequestedService> services = new ArrayList<>();
        long mileage;
        String status = "open_for_offers";
        String apptCode = "NA", apptDescription = "Waiting for offers";
        ZonedDateTime createdAt, acceptedAt, settledAt, appointmentAt;
        Long acceptedOfferId, creditCardId;
        long rewardsCents;
        boolean reviewed, earlyDropOff;
        List<String> withdrawReasons;
        String withdrawDescription;
        /** Slot keys the user offered the shop (POST .../appointment_proposals.json, PUT .../appointment.json), waiting for the shop. */
        final List<String> userProposedKeys = new ArrayList<>();
        /** Slot keys the shop proposed (VT), for GET and POST .../appointments.json. */
        final List<String> shopProposedKeys = new ArrayList<>();
        final List<Long> offerIds = new ArrayList<>();
    }

    static final class LineItem {
        long id, offerId, unitPrice;
        String description, variant, quantity, note;
        boolean amenity, oemPart;
        ZonedDateTime createdAt;

        long total() {
            return Math.round(unitPrice * Double.parseDouble(quantity));
        }

        Map<String, Object> json() {
            return Json.obj("id", id, "offer_id", offerId, "unit_price", unitPrice, "quantity", quantity,
                    "description", description, "note", note, "created_at", date(createdAt), "updated_at", date(createdAt),
                    "destroyed_at", null, "variant", variant, "amenity", amenity, "oem_part", oemPart);
        }
    }

    static final class Offer {
        long id, srId;
        Catalogue.Shop shop;
        final List<LineItem> items = new ArrayList<>();
        String status = "pending";
        boolean taxCalculated;
        long rewardsCents;
        ZonedDateTime createdAt, updatedAt, availableAt;
        String comments, invoiceNumber, signature, settlementCode;
        long threadId;
        double distanceMiles;
        int callClicks;

        long sum(String variant) {
            long s = 0;
            for (LineItem li : items) if (li.variant.equals(variant)) s += li.total();
            return s;
        }

        long labor() { return sum("labor") + sum("discount"); }
        long parts() { return sum("parts"); }
        long flat() { return sum("amenity"); }
        long laborTax() { return Math.round(labor() * shop.laborTaxRate); }
        long partsTax() { return Math.round((parts() + flat()) * shop.partsTaxRate); }
        long beforeTax() { return labor() + parts() + flat(); }
        long tax() { return laborTax() + partsTax(); }
        long total() { return beforeTax() + tax(); }

        double hours() {
            double h = 0;
            for (LineItem li : items) if (li.variant.equals("labor")) h += Double.parseDouble(li.quantity);
            return Math.round(h * 10) / 10.0;
        }

        boolean active() {
            return status.equals("pending") || status.equals("accepted");
        }
    }

    static final class Thread {
        long id, srId, userId;
        Catalogue.Shop shop;
        final List<Message> messages = new ArrayList<>();

        long unread() {
            long n = 0;
            for (Message m : messages) if (!m.read && !m.senderType.equals("User")) n++;
            return n;
        }
    }

    static final class Message {
        long id, threadId, srId;
        String senderName, senderType, body;
        boolean read;
        ZonedDateTime createdAt;
        Map<String, Object> attachment;

        Map<String, Object> json() {
            Map<String, Object> m = Json.obj("id", id, "thread_id", threadId, "service_request_id", srId,
                    "sender_name", senderName, "sender_type", senderType, "body", body, "read_at", read,
                    "created_at", date(createdAt));
            if (attachment != null) m.put("attachment", attachment);
            return m;
        }
    }

    static final class Card {
        long id, userId, expMonth, expYear;
        String token, customerId, last4, type, name, zip;

        Map<String, Object> json() {
            return Json.obj("id", id, "exp_month", expMonth, "exp_year", expYear, "address_zip", zip,
                    "stripe_customer_id", customerId, "last4", last4, "type", type, "name", name);
        }
    }
}
