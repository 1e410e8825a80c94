/*
 * Holds one vehicle's description as a flat, mutable set of text values plus a single Boolean, and
 * does nothing beyond storing, returning and printing them. A caller creates an instance with the
 * implicit no-argument constructor, which leaves every field null, then fills fields through the
 * set methods in any order and reads them back through the matching get methods. No method
 * validates, trims, parses or cross-checks a value, so whatever text is passed in, including null
 * or an empty string, is exactly what later readers get. toString is the one method that reads all
 * fields together, rendering them into a single labelled line.
 */
package com.norrebex.vo.framework.model.vehicles;

/**
 * Common car info model
 */
public class CarInfo {
    /**
     * Fields are listed roughly alphabetically by name rather than grouped by topic, and that is
     * not the order the accessors or toString use, so locate a value by name, not by position.
     * Every field except has_turbo is a String, and because no constructor or initialiser assigns
     * them, each one starts as null until its setter runs.
     */
    private String abs_brakes;
    private String adjustable_foot_pedals;
    private String air_conditioning;
    private String alloy_wheels;
    private String am_fm_radio;
    private String anti_brake_system;
    private String automatic_headlights;
    private String automatic_load_leveling;
    /**
     * basic_distance and basic_duration are two independent strings, as are the powertrain_ and
     * rust_ pairs further down; no method links a distance to its duration, so setting one leaves
     * the other null or unchanged.
     */
    private String basic_distance;
    private String basic_duration;
    private String body_style;
    private String cargo_area_cover;
    private String cargo_area_tiedowns;
    private String cargo_length;
    private String cargo_net;
    private String cargo_volume;
    private String cassette_player;
    private String cd_changer;
    private String cd_player;
    private String child_safety_door_locks;
    /**
     * This field is read and written through getChrome_wheel and setChrome_wheel, whose names drop
     * the final s, while toString labels it chrome_wheels; a search by accessor name must use the
     * shorter spelling.
     */
    private String chrome_wheels;
    private String cruise_control;
    /**
     * Two separate weight values are kept, one for each transmission kind in the name; no method
     * chooses between them or uses transmission_short or transmission_long to pick one, so callers
     * decide which to read.
     */
    private String curb_weight_automatic;
    private String curb_weight_manual;
    private String daytime_running_lights;
    /**
     * Price-related values here, in destination_charge and in msrp are plain text; the class holds
     * no currency, does no arithmetic and never adds one to another, so any total must be computed
     * by the caller after parsing each string.
     */
    private String dealer_invoice;
    private String deep_tinted_glass;
    private String depth;
    private String destination_charge;
    private String driveline;
    private String driver_airbag;
    private String driver_multi_adjustable_power_seat;
    private String dvd_player;
    private String electrochromic_exterior_rearview_mirror;
    private String electrochromic_interior_rearview_mirror;
    private String electronic_brake_assistance;
    private String electronic_parking_aid;
    /**
     * engine_displacement, engine_shape and engine_type are stored side by side with no unit
     * conversion or consistency check between them or against number_of_cylinders and has_turbo.
     */
    private String engine_displacement;
    private String engine_shape;
    private String engine_type;
    private String exterior_color;
    private String first_aid_kit;
    private String fog_lights;
    private String front_air_dam;
    private String front_brake_type;
    private String front_cooled_seat;
    private String front_headroom;
    private String front_heated_seat;
    private String front_hip_room;
    private String front_legroom;
    private String front_power_lumbar_support;
    private String front_power_memory_seat;
    private String front_shoulder_room;
    private String front_side_airbag;
    private String front_side_airbag_with_head_protection;
    private String front_split_bench_seat;
    private String front_spring_type;
    private String front_suspension;
    /**
     * The city and highway economy values are independent strings; nothing here averages or
     * compares them, and either may be null while the other is set.
     */
    private String fuel_economy_city;
    private String fuel_economy_highway;
    private String fuel_type;
    private String full_size_spare_tire;
    private String genuine_wood_trim;
    private String glass_rear_window_on_convertible;
    private String ground_clearance;
    private String gvwr_class;
    /**
     * The only non-String field, held as a boxed Boolean so it has three states: null when never
     * set, TRUE or FALSE. Unboxing a null value throws NullPointerException, so on a fresh
     * instance a test such as if (info.getHas_turbo()) fails at run time, while
     * Boolean.TRUE.equals(info.getHas_turbo()) returns false.
     */
    private Boolean has_turbo;
    private String heated_exterior_mirror;
    private String heated_steering_wheel;
    private String high_intensity_discharge_headlights;
    private String interior_trim;
    private String interval_wipers;
    private String keyless_entry;
    private String leather_seat;
    private String leather_steering_wheel;
    private String limited_slip_differential;
    private String load_bearing_exterior_rack;
    private String locking_differential;
    private String locking_pickup_truck_tailgate;
    private String make;
    private String manual_sunroof;
    private String manufactured_in;
    private String maximum_gvwr;
    private String maximum_payload;
    private String maximum_towing;
    private String model;
    private String model_year;
    private String msrp;
    private String navigation_aid;
    /**
     * Held as text even though its name suggests a count. Integer.parseInt on this value throws
     * NumberFormatException for null and for text with surrounding spaces, because parseInt does
     * not trim, so a caller parsing it should trim first and handle the failure.
     */
    private String number_of_cylinders;
    private String optional_seating;
    private String overall_height;
    private String overall_length;
    private String overall_width;
    private String passenger_airbag;
    private String passenger_multi_adjustable_power_seat;
    private String passenger_volume;
    /**
     * This field is read and written through getPickup_truck_bed_line and
     * setPickup_truck_bed_line, names without the trailing r, while toString prints it under
     * pickup_truck_bed_liner; code that matches accessor names to field names must allow for this
     * pair.
     */
    private String pickup_truck_bed_liner;
    private String pickup_truck_cargo_box_light;
    private String power_adjustable_exterior_mirror;
    private String power_door_locks;
    private String power_sliding_side_van_door;
    private String power_sunroof;
    private String power_trunk_lid;
    private String power_windows;
    private String powertrain_distance;
    private String powertrain_duration;
    private String production_seq_number;
    private String rain_sensing_wipers;
    private String rear_brake_type;
    private String rear_headroom;
    private String rear_hip_room;
    private String rear_legroom;
    private String rear_shoulder_room;
    private String rear_spoiler;
    private String rear_spring_type;
    private String rear_suspension;
    private String rear_window_defogger;
    /**
     * Two methods store into this field, setRear_wiper and getRear_wipe, and both copy their
     * argument unchanged; getRear_wiper is the only reader besides toString, so whichever of the
     * two writers ran last decides the value.
     */
    private String rear_wiper;
    private String remote_ignition;
    private String removable_top;
    private String run_flat_tires;
    private String running_boards;
    private String rust_distance;
    private String rust_duration;
    private String second_row_folding_seat;
    private String second_row_heated_seat;
    private String second_row_multi_adjustable_power_seat;
    private String second_row_removable_seat;
    private String second_row_side_airbag;
    private String second_row_side_airbag_with_head_protection;
    private String second_row_sound_controls;
    private String separate_driver_front_passenger_climate_controls;
    private String side_head_curtain_airbag;
    private String skid_plate;
    private String sliding_rear_pickup_truck_window;
    private String splash_guards;
    private String standard_gvwr;
    private String standard_payload;
    private String standard_seating;
    private String standard_towing;
    private String steel_wheels;
    private String steering_type;
    private String steering_wheel_mounted_controls;
    private String subwoofer;
    private String tachometer;
    private String tank;
    private String telematics_system;
    private String telescopic_steering_column;
    private String third_row_removable_seat;
    /**
     * tilt_steering and tilt_steering_column are separate fields with separate accessors; setting
     * one never updates the other, and toString prints both, so a caller wanting either value has
     * to read both.
     */
    private String tilt_steering;
    private String tilt_steering_column;
    private String tire_pressure_monitor;
    private String tires;
    private String tow_hitch_receiver;
    private String towing_preparation_package;
    private String track_front;
    private String track_rear;
    private String traction_control;
    private String transmission_long;
    private String transmission_short;
    private String trim_level;
    private String trip_computer;
    private String trunk_anti_trap_device;
    private String turning_diameter;
    private String vehicle_anti_theft;
    private String vehicle_stability_control_system;
    private String vehicle_type;
    /**
     * vendor_result, vin_key and vinquery_vehicle_id are plain strings like the rest; within this
     * class they are touched only by their own accessors and by toString, which prints
     * vinquery_vehicle_id first and vin_key and vendor_result near the end.
     */
    private String vendor_result;
    private String vin_key;
    private String vinquery_vehicle_id;
    private String voice_activated_telephone;
    private String wd_awd;
    private String wheelbase;
    private String width_at_wall;
    private String width_at_wheelwell;
    private String wind_deflector_for_convertibles;

    /**
     * Accessors are named get or set followed by the field name with its first letter capitalised,
     * so under the standard java.beans naming rule each pair exposes a property spelt like its
     * field, for example getModel_year and setModel_year give a property named model_year.
     */
    public String getVinquery_vehicle_id() {
        return vinquery_vehicle_id;
    }

    /**
     * Each setter stores the reference it is given with no null check, trimming or copying;
     * Strings are immutable, so later changes elsewhere cannot alter the stored value. Calling a
     * setter again overwrites the value, and passing null returns the field to its initial unset
     * state.
     */
    public void setVinquery_vehicle_id(String vinquery_vehicle_id) {
        this.vinquery_vehicle_id = vinquery_vehicle_id;
    }

    /**
     * model_year is kept as text, so ordering instances by it with String.compareTo is
     * lexicographic: "999" sorts after "1000" because '9' is greater than '1'; parse it first if
     * numeric order is needed.
     */
    public String getModel_year() {
        return model_year;
    }

    public void setModel_year(String model_year) {
        this.model_year = model_year;
    }

    /**
     * Returns exactly what setMake stored, or null if it was never called; no default or
     * placeholder is substituted for a missing make, and the same holds for every getter in the
     * class.
     */
    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * trim_level is stored separately from model and make; the class never joins them into one
     * name, so a display string must be built by the caller, which must also cope with any of the
     * three being null.
     */
    public String getTrim_level() {
        return trim_level;
    }

    public void setTrim_level(String trim_level) {
        this.trim_level = trim_level;
    }

    public String getManufactured_in() {
        return manufactured_in;
    }

    public void setManufactured_in(String manufactured_in) {
        this.manufactured_in = manufactured_in;
    }

    public String getProduction_seq_number() {
        return production_seq_number;
    }

    public void setProduction_seq_number(String production_seq_number) {
        this.production_seq_number = production_seq_number;
    }

    public String getBody_style() {
        return body_style;
    }

    public void setBody_style(String body_style) {
        this.body_style = body_style;
    }

    public String getEngine_type() {
        return engine_type;
    }

    public void setEngine_type(String engine_type) {
        this.engine_type = engine_type;
    }

    public String getEngine_displacement() {
        return engine_displacement;
    }

    public void setEngine_displacement(String engine_displacement) {
        this.engine_displacement = engine_displacement;
    }

    public String getEngine_shape() {
        return engine_shape;
    }

    public void setEngine_shape(String engine_shape) {
        this.engine_shape = engine_shape;
    }

    public String getFuel_type() {
        return fuel_type;
    }

    public void setFuel_type(String fuel_type) {
        this.fuel_type = fuel_type;
    }

    /**
     * The short and long transmission descriptions are independent fields; nothing derives one
     * from the other, so they can disagree or be set in any combination.
     */
    public String getTransmission_short() {
        return transmission_short;
    }

    public void setTransmission_short(String transmission_short) {
        this.transmission_short = transmission_short;
    }

    public String getTransmission_long() {
        return transmission_long;
    }

    public void setTransmission_long(String transmission_long) {
        this.transmission_long = transmission_long;
    }

    public String getDriveline() {
        return driveline;
    }

    public void setDriveline(String driveline) {
        this.driveline = driveline;
    }

    /**
     * Returns the tank value as stored text; no unit is recorded alongside it, so the meaning of
     * any number inside depends entirely on whatever filled the field.
     */
    public String getTank() {
        return tank;
    }

    public void setTank(String tank) {
        this.tank = tank;
    }

    public String getFuel_economy_city() {
        return fuel_economy_city;
    }

    public void setFuel_economy_city(String fuel_economy_city) {
        this.fuel_economy_city = fuel_economy_city;
    }

    public String getFuel_economy_highway() {
        return fuel_economy_highway;
    }

    public void setFuel_economy_highway(String fuel_economy_highway) {
        this.fuel_economy_highway = fuel_economy_highway;
    }

    public String getAnti_brake_system() {
        return anti_brake_system;
    }

    public void setAnti_brake_system(String anti_brake_system) {
        this.anti_brake_system = anti_brake_system;
    }

    public String getSteering_type() {
        return steering_type;
    }

    public void setSteering_type(String steering_type) {
        this.steering_type = steering_type;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    /**
     * gvwr_class, standard_gvwr and maximum_gvwr are three unrelated strings here; the class does
     * not check that the standard value is at most the maximum or that either fits the class
     * value.
     */
    public String getGvwr_class() {
        return gvwr_class;
    }

    public void setGvwr_class(String gvwr_class) {
        this.gvwr_class = gvwr_class;
    }

    public String getFront_brake_type() {
        return front_brake_type;
    }

    public void setFront_brake_type(String front_brake_type) {
        this.front_brake_type = front_brake_type;
    }

    public String getRear_brake_type() {
        return rear_brake_type;
    }

    public void setRear_brake_type(String rear_brake_type) {
        this.rear_brake_type = rear_brake_type;
    }

    /**
     * Like the dimension getters that follow, this returns raw text; comparing two vehicles by it
     * needs parsing, and a null result means only that the setter was never called or was called
     * with null.
     */
    public String getTurning_diameter() {
        return turning_diameter;
    }

    public void setTurning_diameter(String turning_diameter) {
        this.turning_diameter = turning_diameter;
    }

    public String getFront_suspension() {
        return front_suspension;
    }

    public void setFront_suspension(String front_suspension) {
        this.front_suspension = front_suspension;
    }

    public String getRear_suspension() {
        return rear_suspension;
    }

    public void setRear_suspension(String rear_suspension) {
        this.rear_suspension = rear_suspension;
    }

    public String getFront_spring_type() {
        return front_spring_type;
    }

    public void setFront_spring_type(String front_spring_type) {
        this.front_spring_type = front_spring_type;
    }

    public String getRear_spring_type() {
        return rear_spring_type;
    }

    public void setRear_spring_type(String rear_spring_type) {
        this.rear_spring_type = rear_spring_type;
    }

    /**
     * A single string holds the whole tires value; there is no separate front and rear entry,
     * unlike the brake, suspension and spring fields, which each come as front_ and rear_ pairs.
     */
    public String getTires() {
        return tires;
    }

    public void setTires(String tires) {
        this.tires = tires;
    }

    /**
     * Headroom, legroom, shoulder room and hip room each come as a front_ and rear_ pair of
     * separate fields; none is computed from another, and a vehicle with no rear row simply leaves
     * the rear_ values null.
     */
    public String getFront_headroom() {
        return front_headroom;
    }

    public void setFront_headroom(String front_headroom) {
        this.front_headroom = front_headroom;
    }

    public String getRear_headroom() {
        return rear_headroom;
    }

    public void setRear_headroom(String rear_headroom) {
        this.rear_headroom = rear_headroom;
    }

    public String getFront_legroom() {
        return front_legroom;
    }

    public void setFront_legroom(String front_legroom) {
        this.front_legroom = front_legroom;
    }

    public String getRear_legroom() {
        return rear_legroom;
    }

    public void setRear_legroom(String rear_legroom) {
        this.rear_legroom = rear_legroom;
    }

    public String getFront_shoulder_room() {
        return front_shoulder_room;
    }

    public void setFront_shoulder_room(String front_shoulder_room) {
        this.front_shoulder_room = front_shoulder_room;
    }

    public String getRear_shoulder_room() {
        return rear_shoulder_room;
    }

    public void setRear_shoulder_room(String rear_shoulder_room) {
        this.rear_shoulder_room = rear_shoulder_room;
    }

    public String getFront_hip_room() {
        return front_hip_room;
    }

    public void setFront_hip_room(String front_hip_room) {
        this.front_hip_room = front_hip_room;
    }

    public String getRear_hip_room() {
        return rear_hip_room;
    }

    public void setRear_hip_room(String rear_hip_room) {
        this.rear_hip_room = rear_hip_room;
    }

    public String getInterior_trim() {
        return interior_trim;
    }

    public void setInterior_trim(String interior_trim) {
        this.interior_trim = interior_trim;
    }

    public String getExterior_color() {
        return this.exterior_color;
    }

    public void setExterior_color(String exterior_color) {
        this.exterior_color = exterior_color;
    }

    public String getCurb_weight_automatic() {
        return curb_weight_automatic;
    }

    public void setCurb_weight_automatic(String curb_weight_automatic) {
        this.curb_weight_automatic = curb_weight_automatic;
    }

    public String getCurb_weight_manual() {
        return curb_weight_manual;
    }

    public void setCurb_weight_manual(String curb_weight_manual) {
        this.curb_weight_manual = curb_weight_manual;
    }

    /**
     * overall_length, overall_width and overall_height are independent strings with no shared unit
     * field; any volume or footprint figure has to be derived by the caller after parsing all
     * three.
     */
    public String getOverall_length() {
        return overall_length;
    }

    public void setOverall_length(String overall_length) {
        this.overall_length = overall_length;
    }

    public String getOverall_width() {
        return overall_width;
    }

    public void setOverall_width(String overall_width) {
        this.overall_width = overall_width;
    }

    public String getOverall_height() {
        return overall_height;
    }

    public void setOverall_height(String overall_height) {
        this.overall_height = overall_height;
    }

    public String getWheelbase() {
        return wheelbase;
    }

    public void setWheelbase(String wheelbase) {
        this.wheelbase = wheelbase;
    }

    public String getGround_clearance() {
        return ground_clearance;
    }

    public void setGround_clearance(String ground_clearance) {
        this.ground_clearance = ground_clearance;
    }

    public String getTrack_front() {
        return track_front;
    }

    public void setTrack_front(String track_front) {
        this.track_front = track_front;
    }

    public String getTrack_rear() {
        return track_rear;
    }

    public void setTrack_rear(String track_rear) {
        this.track_rear = track_rear;
    }

    /**
     * The cargo measurements cargo_length, width_at_wheelwell, width_at_wall and depth are stored
     * separately from cargo_volume, and the class never checks one against the others.
     */
    public String getCargo_length() {
        return cargo_length;
    }

    public void setCargo_length(String cargo_length) {
        this.cargo_length = cargo_length;
    }

    public String getWidth_at_wheelwell() {
        return width_at_wheelwell;
    }

    public void setWidth_at_wheelwell(String width_at_wheelwell) {
        this.width_at_wheelwell = width_at_wheelwell;
    }

    public String getWidth_at_wall() {
        return width_at_wall;
    }

    public void setWidth_at_wall(String width_at_wall) {
        this.width_at_wall = width_at_wall;
    }

    public String getDepth() {
        return depth;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    /**
     * standard_seating and optional_seating are two texts; the class does not treat the optional
     * value as an addition to or replacement of the standard one.
     */
    public String getStandard_seating() {
        return standard_seating;
    }

    public void setStandard_seating(String standard_seating) {
        this.standard_seating = standard_seating;
    }

    public String getOptional_seating() {
        return optional_seating;
    }

    public void setOptional_seating(String optional_seating) {
        this.optional_seating = optional_seating;
    }

    public String getPassenger_volume() {
        return passenger_volume;
    }

    public void setPassenger_volume(String passenger_volume) {
        this.passenger_volume = passenger_volume;
    }

    public String getCargo_volume() {
        return cargo_volume;
    }

    public void setCargo_volume(String cargo_volume) {
        this.cargo_volume = cargo_volume;
    }

    /**
     * standard_towing and maximum_towing, like the payload pair after them, are stored without any
     * ordering rule, so a caller cannot assume the maximum is present whenever the standard value
     * is, or that it is larger.
     */
    public String getStandard_towing() {
        return standard_towing;
    }

    public void setStandard_towing(String standard_towing) {
        this.standard_towing = standard_towing;
    }

    public String getMaximum_towing() {
        return maximum_towing;
    }

    public void setMaximum_towing(String maximum_towing) {
        this.maximum_towing = maximum_towing;
    }

    public String getStandard_payload() {
        return standard_payload;
    }

    public void setStandard_payload(String standard_payload) {
        this.standard_payload = standard_payload;
    }

    public String getMaximum_payload() {
        return maximum_payload;
    }

    public void setMaximum_payload(String maximum_payload) {
        this.maximum_payload = maximum_payload;
    }

    public String getStandard_gvwr() {
        return standard_gvwr;
    }

    public void setStandard_gvwr(String standard_gvwr) {
        this.standard_gvwr = standard_gvwr;
    }

    public String getMaximum_gvwr() {
        return maximum_gvwr;
    }

    public void setMaximum_gvwr(String maximum_gvwr) {
        this.maximum_gvwr = maximum_gvwr;
    }

    /**
     * basic_duration is returned exactly as stored; pairing it with basic_distance, or any
     * duration with its matching distance, is the caller's task.
     */
    public String getBasic_duration() {
        return basic_duration;
    }

    public void setBasic_duration(String basic_duration) {
        this.basic_duration = basic_duration;
    }

    public String getBasic_distance() {
        return basic_distance;
    }

    public void setBasic_distance(String basic_distance) {
        this.basic_distance = basic_distance;
    }

    public String getPowertrain_duration() {
        return powertrain_duration;
    }

    public void setPowertrain_duration(String powertrain_duration) {
        this.powertrain_duration = powertrain_duration;
    }

    public String getPowertrain_distance() {
        return powertrain_distance;
    }

    public void setPowertrain_distance(String powertrain_distance) {
        this.powertrain_distance = powertrain_distance;
    }

    public String getRust_duration() {
        return rust_duration;
    }

    public void setRust_duration(String rust_duration) {
        this.rust_duration = rust_duration;
    }

    public String getRust_distance() {
        return rust_distance;
    }

    public void setRust_distance(String rust_distance) {
        this.rust_distance = rust_distance;
    }

    /**
     * Returns msrp as text. Double.parseDouble(getMsrp()) throws NullPointerException when the
     * field is unset and NumberFormatException for text that is not a plain number, so a caller
     * converting it must guard both cases.
     */
    public String getMsrp() {
        return msrp;
    }

    public void setMsrp(String msrp) {
        this.msrp = msrp;
    }

    public String getDealer_invoice() {
        return dealer_invoice;
    }

    public void setDealer_invoice(String dealer_invoice) {
        this.dealer_invoice = dealer_invoice;
    }

    public String getDestination_charge() {
        return destination_charge;
    }

    public void setDestination_charge(String destination_charge) {
        this.destination_charge = destination_charge;
    }

    /**
     * Feature entries from here on are free text with no fixed vocabulary enforced by the class.
     * Comparisons belong to callers and must allow for null:
     * getChild_safety_door_locks().equals(x) throws NullPointerException when the field is unset,
     * while x.equals(getChild_safety_door_locks()) with a non-null x returns false.
     */
    public String getChild_safety_door_locks() {
        return child_safety_door_locks;
    }

    public void setChild_safety_door_locks(String child_safety_door_locks) {
        this.child_safety_door_locks = child_safety_door_locks;
    }

    public String getLocking_pickup_truck_tailgate() {
        return locking_pickup_truck_tailgate;
    }

    public void setLocking_pickup_truck_tailgate(String locking_pickup_truck_tailgate) {
        this.locking_pickup_truck_tailgate = locking_pickup_truck_tailgate;
    }

    public String getPower_door_locks() {
        return power_door_locks;
    }

    public void setPower_door_locks(String power_door_locks) {
        this.power_door_locks = power_door_locks;
    }

    public String getVehicle_anti_theft() {
        return vehicle_anti_theft;
    }

    public void setVehicle_anti_theft(String vehicle_anti_theft) {
        this.vehicle_anti_theft = vehicle_anti_theft;
    }

    public String getWd_awd() {
        return wd_awd;
    }

    public void setWd_awd(String wd_awd) {
        this.wd_awd = wd_awd;
    }

    public String getAbs_brakes() {
        return abs_brakes;
    }

    public void setAbs_brakes(String abs_brakes) {
        this.abs_brakes = abs_brakes;
    }

    public String getAutomatic_load_leveling() {
        return automatic_load_leveling;
    }

    public void setAutomatic_load_leveling(String automatic_load_leveling) {
        this.automatic_load_leveling = automatic_load_leveling;
    }

    public String getElectronic_brake_assistance() {
        return electronic_brake_assistance;
    }

    public void setElectronic_brake_assistance(String electronic_brake_assistance) {
        this.electronic_brake_assistance = electronic_brake_assistance;
    }

    public String getLimited_slip_differential() {
        return limited_slip_differential;
    }

    public void setLimited_slip_differential(String limited_slip_differential) {
        this.limited_slip_differential = limited_slip_differential;
    }

    public String getLocking_differential() {
        return locking_differential;
    }

    public void setLocking_differential(String locking_differential) {
        this.locking_differential = locking_differential;
    }

    public String getTraction_control() {
        return traction_control;
    }

    public void setTraction_control(String traction_control) {
        this.traction_control = traction_control;
    }

    public String getVehicle_stability_control_system() {
        return vehicle_stability_control_system;
    }

    public void setVehicle_stability_control_system(String vehicle_stability_control_system) {
        this.vehicle_stability_control_system = vehicle_stability_control_system;
    }

    /**
     * The airbag fields are independent strings; front_side_airbag and
     * front_side_airbag_with_head_protection, and the matching second_row_ pair, are not merged,
     * so both members of each pair need reading to cover the case.
     */
    public String getDriver_airbag() {
        return driver_airbag;
    }

    public void setDriver_airbag(String driver_airbag) {
        this.driver_airbag = driver_airbag;
    }

    public String getFront_side_airbag() {
        return front_side_airbag;
    }

    public void setFront_side_airbag(String front_side_airbag) {
        this.front_side_airbag = front_side_airbag;
    }

    public String getFront_side_airbag_with_head_protection() {
        return front_side_airbag_with_head_protection;
    }

    public void setFront_side_airbag_with_head_protection(String front_side_airbag_with_head_protection) {
        this.front_side_airbag_with_head_protection = front_side_airbag_with_head_protection;
    }

    public String getPassenger_airbag() {
        return passenger_airbag;
    }

    public void setPassenger_airbag(String passenger_airbag) {
        this.passenger_airbag = passenger_airbag;
    }

    public String getSide_head_curtain_airbag() {
        return side_head_curtain_airbag;
    }

    public void setSide_head_curtain_airbag(String side_head_curtain_airbag) {
        this.side_head_curtain_airbag = side_head_curtain_airbag;
    }

    public String getSecond_row_side_airbag() {
        return second_row_side_airbag;
    }

    public void setSecond_row_side_airbag(String second_row_side_airbag) {
        this.second_row_side_airbag = second_row_side_airbag;
    }

    public String getSecond_row_side_airbag_with_head_protection() {
        return second_row_side_airbag_with_head_protection;
    }

    public void setSecond_row_side_airbag_with_head_protection(String second_row_side_airbag_with_head_protection) {
        this.second_row_side_airbag_with_head_protection = second_row_side_airbag_with_head_protection;
    }

    public String getElectronic_parking_aid() {
        return electronic_parking_aid;
    }

    public void setElectronic_parking_aid(String electronic_parking_aid) {
        this.electronic_parking_aid = electronic_parking_aid;
    }

    public String getFirst_aid_kit() {
        return first_aid_kit;
    }

    public void setFirst_aid_kit(String first_aid_kit) {
        this.first_aid_kit = first_aid_kit;
    }

    public String getTrunk_anti_trap_device() {
        return trunk_anti_trap_device;
    }

    public void setTrunk_anti_trap_device(String trunk_anti_trap_device) {
        this.trunk_anti_trap_device = trunk_anti_trap_device;
    }

    public String getKeyless_entry() {
        return keyless_entry;
    }

    public void setKeyless_entry(String keyless_entry) {
        this.keyless_entry = keyless_entry;
    }

    public String getRemote_ignition() {
        return remote_ignition;
    }

    public void setRemote_ignition(String remote_ignition) {
        this.remote_ignition = remote_ignition;
    }

    public String getAir_conditioning() {
        return air_conditioning;
    }

    public void setAir_conditioning(String air_conditioning) {
        this.air_conditioning = air_conditioning;
    }

    public String getSeparate_driver_front_passenger_climate_controls() {
        return separate_driver_front_passenger_climate_controls;
    }

    public void setSeparate_driver_front_passenger_climate_controls(String separate_driver_front_passenger_climate_controls) {
        this.separate_driver_front_passenger_climate_controls = separate_driver_front_passenger_climate_controls;
    }

    public String getCruise_control() {
        return cruise_control;
    }

    public void setCruise_control(String cruise_control) {
        this.cruise_control = cruise_control;
    }

    public String getTachometer() {
        return tachometer;
    }

    public void setTachometer(String tachometer) {
        this.tachometer = tachometer;
    }

    public String getTilt_steering() {
        return this.tilt_steering;
    }

    public void setTilt_steering(String tilt_steering) {
        this.tilt_steering = tilt_steering;
    }

    /**
     * Reads tilt_steering_column only; getTilt_steering above reads the other tilt field, and
     * neither getter falls back to the other when its own value is null.
     */
    public String getTilt_steering_column() {
        return tilt_steering_column;
    }

    public void setTilt_steering_column(String tilt_steering_column) {
        this.tilt_steering_column = tilt_steering_column;
    }

    public String getHeated_steering_wheel() {
        return heated_steering_wheel;
    }

    public void setHeated_steering_wheel(String heated_steering_wheel) {
        this.heated_steering_wheel = heated_steering_wheel;
    }

    public String getLeather_steering_wheel() {
        return leather_steering_wheel;
    }

    public void setLeather_steering_wheel(String leather_steering_wheel) {
        this.leather_steering_wheel = leather_steering_wheel;
    }

    public String getSteering_wheel_mounted_controls() {
        return steering_wheel_mounted_controls;
    }

    public void setSteering_wheel_mounted_controls(String steering_wheel_mounted_controls) {
        this.steering_wheel_mounted_controls = steering_wheel_mounted_controls;
    }

    public String getTelescopic_steering_column() {
        return telescopic_steering_column;
    }

    public void setTelescopic_steering_column(String telescopic_steering_column) {
        this.telescopic_steering_column = telescopic_steering_column;
    }

    public String getAdjustable_foot_pedals() {
        return adjustable_foot_pedals;
    }

    public void setAdjustable_foot_pedals(String adjustable_foot_pedals) {
        this.adjustable_foot_pedals = adjustable_foot_pedals;
    }

    public String getGenuine_wood_trim() {
        return genuine_wood_trim;
    }

    public void setGenuine_wood_trim(String genuine_wood_trim) {
        this.genuine_wood_trim = genuine_wood_trim;
    }

    public String getTire_pressure_monitor() {
        return tire_pressure_monitor;
    }

    public void setTire_pressure_monitor(String tire_pressure_monitor) {
        this.tire_pressure_monitor = tire_pressure_monitor;
    }

    public String getTrip_computer() {
        return trip_computer;
    }

    public void setTrip_computer(String trip_computer) {
        this.trip_computer = trip_computer;
    }

    public String getAm_fm_radio() {
        return am_fm_radio;
    }

    public void setAm_fm_radio(String am_fm_radio) {
        this.am_fm_radio = am_fm_radio;
    }

    public String getCassette_player() {
        return cassette_player;
    }

    public void setCassette_player(String cassette_player) {
        this.cassette_player = cassette_player;
    }

    /**
     * cd_player, cd_changer, cassette_player and dvd_player are each their own field; the class
     * does not combine media entries or treat one as implying another.
     */
    public String getCd_player() {
        return cd_player;
    }

    public void setCd_player(String cd_player) {
        this.cd_player = cd_player;
    }

    public String getCd_changer() {
        return cd_changer;
    }

    public void setCd_changer(String cd_changer) {
        this.cd_changer = cd_changer;
    }

    public String getDvd_player() {
        return dvd_player;
    }

    public void setDvd_player(String dvd_player) {
        this.dvd_player = dvd_player;
    }

    public String getVoice_activated_telephone() {
        return voice_activated_telephone;
    }

    public void setVoice_activated_telephone(String voice_activated_telephone) {
        this.voice_activated_telephone = voice_activated_telephone;
    }

    public String getNavigation_aid() {
        return navigation_aid;
    }

    public void setNavigation_aid(String navigation_aid) {
        this.navigation_aid = navigation_aid;
    }

    public String getSecond_row_sound_controls() {
        return second_row_sound_controls;
    }

    public void setSecond_row_sound_controls(String second_row_sound_controls) {
        this.second_row_sound_controls = second_row_sound_controls;
    }

    public String getSubwoofer() {
        return subwoofer;
    }

    public void setSubwoofer(String subwoofer) {
        this.subwoofer = subwoofer;
    }

    public String getTelematics_system() {
        return telematics_system;
    }

    public void setTelematics_system(String telematics_system) {
        this.telematics_system = telematics_system;
    }

    /**
     * Seat-related fields cover the driver, front, passenger, second row and third row separately;
     * no method summarises them, so seat features must be gathered field by field.
     */
    public String getDriver_multi_adjustable_power_seat() {
        return driver_multi_adjustable_power_seat;
    }

    public void setDriver_multi_adjustable_power_seat(String driver_multi_adjustable_power_seat) {
        this.driver_multi_adjustable_power_seat = driver_multi_adjustable_power_seat;
    }

    public String getFront_cooled_seat() {
        return front_cooled_seat;
    }

    public void setFront_cooled_seat(String front_cooled_seat) {
        this.front_cooled_seat = front_cooled_seat;
    }

    public String getFront_heated_seat() {
        return front_heated_seat;
    }

    public void setFront_heated_seat(String front_heated_seat) {
        this.front_heated_seat = front_heated_seat;
    }

    public String getFront_power_lumbar_support() {
        return front_power_lumbar_support;
    }

    public void setFront_power_lumbar_support(String front_power_lumbar_support) {
        this.front_power_lumbar_support = front_power_lumbar_support;
    }

    public String getFront_power_memory_seat() {
        return front_power_memory_seat;
    }

    public void setFront_power_memory_seat(String front_power_memory_seat) {
        this.front_power_memory_seat = front_power_memory_seat;
    }

    public String getFront_split_bench_seat() {
        return front_split_bench_seat;
    }

    public void setFront_split_bench_seat(String front_split_bench_seat) {
        this.front_split_bench_seat = front_split_bench_seat;
    }

    public String getLeather_seat() {
        return leather_seat;
    }

    public void setLeather_seat(String leather_seat) {
        this.leather_seat = leather_seat;
    }

    public String getPassenger_multi_adjustable_power_seat() {
        return passenger_multi_adjustable_power_seat;
    }

    public void setPassenger_multi_adjustable_power_seat(String passenger_multi_adjustable_power_seat) {
        this.passenger_multi_adjustable_power_seat = passenger_multi_adjustable_power_seat;
    }

    public String getSecond_row_folding_seat() {
        return second_row_folding_seat;
    }

    public void setSecond_row_folding_seat(String second_row_folding_seat) {
        this.second_row_folding_seat = second_row_folding_seat;
    }

    public String getSecond_row_heated_seat() {
        return second_row_heated_seat;
    }

    public void setSecond_row_heated_seat(String second_row_heated_seat) {
        this.second_row_heated_seat = second_row_heated_seat;
    }

    public String getSecond_row_multi_adjustable_power_seat() {
        return second_row_multi_adjustable_power_seat;
    }

    public void setSecond_row_multi_adjustable_power_seat(String second_row_multi_adjustable_power_seat) {
        this.second_row_multi_adjustable_power_seat = second_row_multi_adjustable_power_seat;
    }

    public String getSecond_row_removable_seat() {
        return second_row_removable_seat;
    }

    public void setSecond_row_removable_seat(String second_row_removable_seat) {
        this.second_row_removable_seat = second_row_removable_seat;
    }

    public String getThird_row_removable_seat() {
        return third_row_removable_seat;
    }

    public void setThird_row_removable_seat(String third_row_removable_seat) {
        this.third_row_removable_seat = third_row_removable_seat;
    }

    /**
     * cargo_area_cover, cargo_area_tiedowns, cargo_net and load_bearing_exterior_rack are
     * free-standing text values with no link to the cargo measurements stored earlier.
     */
    public String getCargo_area_cover() {
        return cargo_area_cover;
    }

    public void setCargo_area_cover(String cargo_area_cover) {
        this.cargo_area_cover = cargo_area_cover;
    }

    public String getCargo_area_tiedowns() {
        return cargo_area_tiedowns;
    }

    public void setCargo_area_tiedowns(String cargo_area_tiedowns) {
        this.cargo_area_tiedowns = cargo_area_tiedowns;
    }

    public String getCargo_net() {
        return cargo_net;
    }

    public void setCargo_net(String cargo_net) {
        this.cargo_net = cargo_net;
    }

    public String getLoad_bearing_exterior_rack() {
        return load_bearing_exterior_rack;
    }

    public void setLoad_bearing_exterior_rack(String load_bearing_exterior_rack) {
        this.load_bearing_exterior_rack = load_bearing_exterior_rack;
    }

    /**
     * Returns the pickup_truck_bed_liner field; a lookup by the property name
     * pickup_truck_bed_liner through the java.beans naming rule finds no getter, because this
     * pair's names end in line.
     */
    public String getPickup_truck_bed_line() {
        return pickup_truck_bed_liner;
    }

    /**
     * Writes pickup_truck_bed_liner; this is the only setter for that field, so any code that
     * fills it by property name has to use pickup_truck_bed_line.
     */
    public void setPickup_truck_bed_line(String pickup_truck_bed_liner) {
        this.pickup_truck_bed_liner = pickup_truck_bed_liner;
    }

    public String getPower_sunroof() {
        return power_sunroof;
    }

    public void setPower_sunroof(String power_sunroof) {
        this.power_sunroof = power_sunroof;
    }

    public String getRemovable_top() {
        return removable_top;
    }

    public void setRemovable_top(String removable_top) {
        this.removable_top = removable_top;
    }

    public String getManual_sunroof() {
        return manual_sunroof;
    }

    public void setManual_sunroof(String manual_sunroof) {
        this.manual_sunroof = manual_sunroof;
    }

    /**
     * The lighting fields automatic_headlights, daytime_running_lights, fog_lights and
     * high_intensity_discharge_headlights are stored separately; nothing checks that they are
     * consistent with one another.
     */
    public String getAutomatic_headlights() {
        return automatic_headlights;
    }

    public void setAutomatic_headlights(String automatic_headlights) {
        this.automatic_headlights = automatic_headlights;
    }

    public String getDaytime_running_lights() {
        return daytime_running_lights;
    }

    public void setDaytime_running_lights(String daytime_running_lights) {
        this.daytime_running_lights = daytime_running_lights;
    }

    public String getFog_lights() {
        return fog_lights;
    }

    public void setFog_lights(String fog_lights) {
        this.fog_lights = fog_lights;
    }

    public String getHigh_intensity_discharge_headlights() {
        return high_intensity_discharge_headlights;
    }

    public void setHigh_intensity_discharge_headlights(String high_intensity_discharge_headlights) {
        this.high_intensity_discharge_headlights = high_intensity_discharge_headlights;
    }

    public String getPickup_truck_cargo_box_light() {
        return pickup_truck_cargo_box_light;
    }

    public void setPickup_truck_cargo_box_light(String pickup_truck_cargo_box_light) {
        this.pickup_truck_cargo_box_light = pickup_truck_cargo_box_light;
    }

    public String getRunning_boards() {
        return this.running_boards;
    }

    public void setRunning_boards(String running_boards) {
        this.running_boards = running_boards;
    }

    public String getFront_air_dam() {
        return front_air_dam;
    }

    public void setFront_air_dam(String front_air_dam) {
        this.front_air_dam = front_air_dam;
    }

    public String getRear_spoiler() {
        return rear_spoiler;
    }

    public void setRear_spoiler(String rear_spoiler) {
        this.rear_spoiler = rear_spoiler;
    }

    public String getSkid_plate() {
        return skid_plate;
    }

    public void setSkid_plate(String skid_plate) {
        this.skid_plate = skid_plate;
    }

    public String getSplash_guards() {
        return splash_guards;
    }

    public void setSplash_guards(String splash_guards) {
        this.splash_guards = splash_guards;
    }

    public String getWind_deflector_for_convertibles() {
        return wind_deflector_for_convertibles;
    }

    public void setWind_deflector_for_convertibles(String wind_deflector_for_convertibles) {
        this.wind_deflector_for_convertibles = wind_deflector_for_convertibles;
    }

    public String getPower_sliding_side_van_door() {
        return power_sliding_side_van_door;
    }

    public void setPower_sliding_side_van_door(String power_sliding_side_van_door) {
        this.power_sliding_side_van_door = power_sliding_side_van_door;
    }

    public String getPower_trunk_lid() {
        return power_trunk_lid;
    }

    public void setPower_trunk_lid(String power_trunk_lid) {
        this.power_trunk_lid = power_trunk_lid;
    }

    /**
     * alloy_wheels, chrome_wheels and steel_wheels are three separate entries; the class does not
     * enforce that only one is set, so two or all three may hold values at once.
     */
    public String getAlloy_wheels() {
        return alloy_wheels;
    }

    public void setAlloy_wheels(String alloy_wheels) {
        this.alloy_wheels = alloy_wheels;
    }

    /**
     * Returns chrome_wheels; under the java.beans naming rule this accessor exposes a property
     * named chrome_wheel, not chrome_wheels.
     */
    public String getChrome_wheel() {
        return chrome_wheels;
    }

    /**
     * The only setter for chrome_wheels; code filling fields by name must call it as
     * setChrome_wheel.
     */
    public void setChrome_wheel(String chrome_wheels) {
        this.chrome_wheels = chrome_wheels;
    }

    public String getFull_size_spare_tire() {
        return full_size_spare_tire;
    }

    public void setFull_size_spare_tire(String full_size_spare_tire) {
        this.full_size_spare_tire = full_size_spare_tire;
    }

    public String getRun_flat_tires() {
        return run_flat_tires;
    }

    public void setRun_flat_tires(String run_flat_tires) {
        this.run_flat_tires = run_flat_tires;
    }

    public String getSteel_wheels() {
        return steel_wheels;
    }

    public void setSteel_wheels(String steel_wheels) {
        this.steel_wheels = steel_wheels;
    }

    public String getPower_windows() {
        return power_windows;
    }

    public void setPower_windows(String power_windows) {
        this.power_windows = power_windows;
    }

    /**
     * Mirror fields are split by interior and exterior and by feature;
     * electrochromic_exterior_rearview_mirror and electrochromic_interior_rearview_mirror do not
     * affect each other or heated_exterior_mirror.
     */
    public String getElectrochromic_exterior_rearview_mirror() {
        return electrochromic_exterior_rearview_mirror;
    }

    public void setElectrochromic_exterior_rearview_mirror(String electrochromic_exterior_rearview_mirror) {
        this.electrochromic_exterior_rearview_mirror = electrochromic_exterior_rearview_mirror;
    }

    public String getGlass_rear_window_on_convertible() {
        return glass_rear_window_on_convertible;
    }

    public void setGlass_rear_window_on_convertible(String glass_rear_window_on_convertible) {
        this.glass_rear_window_on_convertible = glass_rear_window_on_convertible;
    }

    public String getHeated_exterior_mirror() {
        return heated_exterior_mirror;
    }

    public void setHeated_exterior_mirror(String heated_exterior_mirror) {
        this.heated_exterior_mirror = heated_exterior_mirror;
    }

    public String getElectrochromic_interior_rearview_mirror() {
        return this.electrochromic_interior_rearview_mirror;
    }

    public void setElectrochromic_interior_rearview_mirror(String electrochromic_interior_rearview_mirror) {
        this.electrochromic_interior_rearview_mirror = electrochromic_interior_rearview_mirror;
    }

    public String getPower_adjustable_exterior_mirror() {
        return power_adjustable_exterior_mirror;
    }

    public void setPower_adjustable_exterior_mirror(String power_adjustable_exterior_mirror) {
        this.power_adjustable_exterior_mirror = power_adjustable_exterior_mirror;
    }

    public String getDeep_tinted_glass() {
        return deep_tinted_glass;
    }

    public void setDeep_tinted_glass(String deep_tinted_glass) {
        this.deep_tinted_glass = deep_tinted_glass;
    }

    public String getInterval_wipers() {
        return interval_wipers;
    }

    public void setInterval_wipers(String interval_wipers) {
        this.interval_wipers = interval_wipers;
    }

    public String getRain_sensing_wipers() {
        return rain_sensing_wipers;
    }

    public void setRain_sensing_wipers(String rain_sensing_wipers) {
        this.rain_sensing_wipers = rain_sensing_wipers;
    }

    public String getRear_window_defogger() {
        return rear_window_defogger;
    }

    public void setRear_window_defogger(String rear_window_defogger) {
        this.rear_window_defogger = rear_window_defogger;
    }

    /**
     * Returns rear_wiper as last stored by either setRear_wiper or getRear_wipe, or null if
     * neither has run.
     */
    public String getRear_wiper() {
        return rear_wiper;
    }

    /**
     * Stores its argument in rear_wiper exactly as setRear_wiper does and returns nothing; because
     * it takes a parameter and returns void, the java.beans naming rule does not treat it as a
     * read method.
     */
    public void getRear_wipe(String rear_wiper) {
        this.rear_wiper = rear_wiper;
    }

    /**
     * Overwrites rear_wiper unconditionally, including with null, replacing any value put there by
     * getRear_wipe.
     */
    public void setRear_wiper(String rear_wiper) {
        this.rear_wiper = rear_wiper;
    }

    public String getSliding_rear_pickup_truck_window() {
        return sliding_rear_pickup_truck_window;
    }

    public void setSliding_rear_pickup_truck_window(String sliding_rear_pickup_truck_window) {
        this.sliding_rear_pickup_truck_window = sliding_rear_pickup_truck_window;
    }

    public String getTow_hitch_receiver() {
        return tow_hitch_receiver;
    }

    public void setTow_hitch_receiver(String tow_hitch_receiver) {
        this.tow_hitch_receiver = tow_hitch_receiver;
    }

    public String getTowing_preparation_package() {
        return towing_preparation_package;
    }

    public void setTowing_preparation_package(String towing_preparation_package) {
        this.towing_preparation_package = towing_preparation_package;
    }

    /**
     * vin_key is stored as given, with no length, character or case check, so two instances
     * describing the same vehicle can hold keys that differ only in case or whitespace.
     */
    public String getVin_key() {
        return vin_key;
    }

    public void setVin_key(String vin_key) {
        this.vin_key = vin_key;
    }

    public String getVendor_result() {
        return vendor_result;
    }

    public void setVendor_result(String vendor_result) {
        this.vendor_result = vendor_result;
    }

    /**
     * Returns the cylinder count as raw text; see the field note for parsing, and expect null when
     * the value was never supplied.
     */
    public String getNumber_of_cylinders() {
        return number_of_cylinders;
    }

    public void setNumber_of_cylinders(String number_of_cylinders) {
        this.number_of_cylinders = number_of_cylinders;
    }

    /**
     * Returns the boxed value itself, so null comes back for an unset flag; assigning the result
     * to a primitive boolean throws NullPointerException in that case.
     */
    public Boolean getHas_turbo() {
        return has_turbo;
    }

    /**
     * Accepts null as well as TRUE or FALSE; passing a primitive boolean autoboxes it, so this
     * setter can never by itself restore the null state unless null is passed explicitly.
     */
    public void setHas_turbo(Boolean has_turbo) {
        this.has_turbo = has_turbo;
    }

    /**
     * Builds one line that starts with the fixed label Car_info[ and lists every field as name =
     * value, ending with a space and ]. String concatenation turns a null field into the text null
     * and has_turbo into true, false or null. For a new instance after only setMake("Example"),
     * the result starts Car_info[vinquery_vehicle_id = null, model_year = null, make = Example,
     * model = null and ends has_turbo = null ]. Only toString is overridden; equals and hashCode
     * stay identity-based, so two instances with equal values are unequal.
     */
    @Override
    public String toString() {
        // Entries appear in the order the accessors are declared, not the field order. Splitting
        // the result on ", " does not give one piece per field, because from rear_brake_type
        // through wheelbase, and again before tow_hitch_receiver, entries are joined by spaces
        // alone. The label is fixed text rather than the runtime class name, so a subclass prints
        // the same Car_info[ prefix.
        return "Car_info[" +
                "vinquery_vehicle_id = " + vinquery_vehicle_id +
                ", model_year = " + model_year +
                ", make = " + make +
                ", model = " + model +
                ", trim_level = " + trim_level +
                ", manufactured_in = " + manufactured_in +
                ", production_seq_number = " + production_seq_number +
                ", body_style = " + body_style +
                ", engine_type = " + engine_type +
                ", engine_displacement = " + engine_displacement +
                ", engine_shape = " + engine_shape +
                ", fuel_type = " + fuel_type +
                ", transmission_short = " + transmission_short +
                ", transmission_long = " + transmission_long +
                ", driveline = " + driveline +
                ", tank = " + tank +
                ", fuel_economy_city = " + fuel_economy_city +
                ", fuel_economy_highway = " + fuel_economy_highway +
                ", anti_brake_system = " + anti_brake_system +
                ", steering_type = " + steering_type +
                ", vehicle_type = " + vehicle_type +
                ", gvwr_class = " + gvwr_class +
                ", front_brake_type = " + front_brake_type +
                " rear_brake_type = " + rear_brake_type +
                " turning_diameter = " + turning_diameter +
                " front_suspension = " + front_suspension +
                " rear_suspension = " + rear_suspension +
                " front_spring_type = " + front_spring_type +
                " rear_spring_type = " + rear_spring_type +
                " tires = " + tires +
                " front_headroom = " + front_headroom +
                " rear_headroom = " + rear_headroom +
                " front_legroom = " + front_legroom +
                " rear_legroom = " + rear_legroom +
                " front_shoulder_room = " + front_shoulder_room +
                " rear_shoulder_room = " + rear_shoulder_room +
                " front_hip_room = " + front_hip_room +
                " rear_hip_room = " + rear_hip_room +
                " interior_trim = " + interior_trim +
                " exterior_color = " + exterior_color +
                " curb_weight_automatic = " + curb_weight_automatic +
                " curb_weight_manual = " + curb_weight_manual +
                " overall_length = " + overall_length +
                " overall_width = " + overall_width +
                " overall_height = " + overall_height +
                "  wheelbase = " + wheelbase +
                ", ground_clearance = " + ground_clearance +
                ", track_front = " + track_front +
                ", track_rear = " + track_rear +
                ", cargo_length = " + cargo_length +
                ", width_at_wheelwell = " + width_at_wheelwell +
                ", width_at_wall = " + width_at_wall +
                ", depth = " + depth +
                ", standard_seating = " + standard_seating +
                ", optional_seating = " + optional_seating +
                ", passenger_volume = " + passenger_volume +
                ", cargo_volume = " + cargo_volume +
                ", standard_towing = " + standard_towing +
                ", maximum_towing = " + maximum_towing +
                ", standard_payload = " + standard_payload +
                ", maximum_payload = " + maximum_payload +
                ", standard_gvwr = " + standard_gvwr +
                ", maximum_gvwr = " + maximum_gvwr +
                ", basic_duration = " + basic_duration +
                ", basic_distance = " + basic_distance +
                ", powertrain_duration = " + powertrain_duration +
                ", powertrain_distance = " + powertrain_distance +
                ", rust_duration = " + rust_duration +
                ", rust_distance = " + rust_distance +
                ", msrp = " + msrp +
                ", dealer_invoice = " + dealer_invoice +
                ",  destination_charge = " + destination_charge +
                ", child_safety_door_locks = " + child_safety_door_locks +
                ", locking_pickup_truck_tailgate = " + locking_pickup_truck_tailgate +
                ", power_door_locks = " + power_door_locks +
                ", vehicle_anti_theft = " + vehicle_anti_theft +
                ", wd_awd = " + wd_awd +
                ", abs_brakes = " + abs_brakes +
                ", automatic_load_leveling = " + automatic_load_leveling +
                ", electronic_brake_assistance = " + electronic_brake_assistance +
                ", limited_slip_differential = " + limited_slip_differential +
                ", locking_differential = " + locking_differential +
                ", traction_control = " + traction_control +
                ", vehicle_stability_control_system = " + vehicle_stability_control_system +
                ", driver_airbag = " + driver_airbag +
                ", front_side_airbag = " + front_side_airbag +
                ", front_side_airbag_with_head_protection = " + front_side_airbag_with_head_protection +
                ", passenger_airbag = " + passenger_airbag +
                ", side_head_curtain_airbag = " + side_head_curtain_airbag +
                ", second_row_side_airbag = " + second_row_side_airbag +
                ", second_row_side_airbag_with_head_protection = " + second_row_side_airbag_with_head_protection +
                ",  electronic_parking_aid = " + electronic_parking_aid +
                ", first_aid_kit = " + first_aid_kit +
                ", trunk_anti_trap_device = " + trunk_anti_trap_device +
                ", keyless_entry = " + keyless_entry +
                ", remote_ignition = " + remote_ignition +
                ", air_conditioning = " + air_conditioning +
                ", separate_driver_front_passenger_climate_controls = " + separate_driver_front_passenger_climate_controls +
                ", cruise_control = " + cruise_control +
                ", tachometer = " + tachometer +
                ", tilt_steering = " + tilt_steering +
                ", tilt_steering_column = " + tilt_steering_column +
                ", heated_steering_wheel = " + heated_steering_wheel +
                ", leather_steering_wheel = " + leather_steering_wheel +
                ", steering_wheel_mounted_controls = " + steering_wheel_mounted_controls +
                ", telescopic_steering_column = " + telescopic_steering_column +
                ", adjustable_foot_pedals = " + adjustable_foot_pedals +
                ", genuine_wood_trim = " + genuine_wood_trim +
                ", tire_pressure_monitor = " + tire_pressure_monitor +
                ", trip_computer = " + trip_computer +
                ", am_fm_radio = " + am_fm_radio +
                ", cassette_player = " + cassette_player +
                ", cd_player = " + cd_player +
                ", cd_changer = " + cd_changer +
                ", dvd_player = " + dvd_player +
                ", voice_activated_telephone = " + voice_activated_telephone +
                ", navigation_aid = " + navigation_aid +
                ", second_row_sound_controls = " + second_row_sound_controls +
                ",  subwoofer = " + subwoofer +
                ", telematics_system = " + telematics_system +
                ", driver_multi_adjustable_power_seat = " + driver_multi_adjustable_power_seat +
                ", front_cooled_seat = " + front_cooled_seat +
                ", front_heated_seat = " + front_heated_seat +
                ", front_power_lumbar_support = " + front_power_lumbar_support +
                ", front_power_memory_seat = " + front_power_memory_seat +
                ", front_split_bench_seat = " + front_split_bench_seat +
                ", leather_seat = " + leather_seat +
                ", passenger_multi_adjustable_power_seat = " + passenger_multi_adjustable_power_seat +
                ", second_row_folding_seat = " + second_row_folding_seat +
                ", second_row_heated_seat = " + second_row_heated_seat +
                ", second_row_multi_adjustable_power_seat = " + second_row_multi_adjustable_power_seat +
                ", second_row_removable_seat = " + second_row_removable_seat +
                ", third_row_removable_seat = " + third_row_removable_seat +
                ", cargo_area_cover = " + cargo_area_cover +
                ", cargo_area_tiedowns = " + cargo_area_tiedowns +
                ", cargo_net = " + cargo_net +
                ", load_bearing_exterior_rack = " + load_bearing_exterior_rack +
                ", pickup_truck_bed_liner = " + pickup_truck_bed_liner +
                ", power_sunroof = " + power_sunroof +
                ", removable_top = " + removable_top +
                ", manual_sunroof = " + manual_sunroof +
                ", automatic_headlights = " + automatic_headlights +
                ", daytime_running_lights = " + daytime_running_lights +
                ", fog_lights = " + fog_lights +
                ", high_intensity_discharge_headlights = " + high_intensity_discharge_headlights +
                ",  pickup_truck_cargo_box_light = " + pickup_truck_cargo_box_light +
                ", running_boards = " + running_boards +
                ", front_air_dam = " + front_air_dam +
                ", rear_spoiler = " + rear_spoiler +
                ", skid_plate = " + skid_plate +
                ", splash_guards = " + splash_guards +
                ", wind_deflector_for_convertibles = " + wind_deflector_for_convertibles +
                ", power_sliding_side_van_door = " + power_sliding_side_van_door +
                ", power_trunk_lid = " + power_trunk_lid +
                ", alloy_wheels = " + alloy_wheels +
                ", chrome_wheels = " + chrome_wheels +
                ", full_size_spare_tire = " + full_size_spare_tire +
                ", run_flat_tires = " + run_flat_tires +
                ", steel_wheels = " + steel_wheels +
                ", power_windows = " + power_windows +
                ", electrochromic_exterior_rearview_mirror = " + electrochromic_exterior_rearview_mirror +
                ", glass_rear_window_on_convertible = " + glass_rear_window_on_convertible +
                ", heated_exterior_mirror = " + heated_exterior_mirror +
                ", electrochromic_interior_rearview_mirror = " + electrochromic_interior_rearview_mirror +
                ", power_adjustable_exterior_mirror = " + power_adjustable_exterior_mirror +
                ", deep_tinted_glass = " + deep_tinted_glass +
                ", interval_wipers = " + interval_wipers +
                ", rain_sensing_wipers = " + rain_sensing_wipers +
                ", rear_window_defogger = " + rear_window_defogger +
                ", rear_wiper = " + rear_wiper +
                ", sliding_rear_pickup_truck_window = " + sliding_rear_pickup_truck_window +
                "  tow_hitch_receiver = " + tow_hitch_receiver +
                ", towing_preparation_package = " + towing_preparation_package +
                ", vin_key = " + vin_key +
                ", vendor_result = " + vendor_result +
                ", number_of_cylinders = " + number_of_cylinders +
                ", has_turbo = " + has_turbo +
                " ]";
    }
}
