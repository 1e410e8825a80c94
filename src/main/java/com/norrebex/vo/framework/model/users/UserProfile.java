/*
 * Holds one user's profile as mutable fields and builds three JSON strings from it: a sign-up body
 * nested under "user", a flat update body that skips empty or unset optional fields, and a flat
 * local-storage copy with id, status and rewards but no password. The nullable Boolean flags read
 * as false when null. number_of_vehicles and birth_year start at
 * NorrebexApplication.NOT_SET_NUMBER, so the update body can skip them until they are set. Phone
 * checks keep only the digits and accept exactly ten.
 */
package com.norrebex.vo.framework.model.users;

import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.framework.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile
{
	/**
	 * Sent only in the update body, and only when not empty; it appears neither in toString nor in
	 * the local-storage JSON.
	 */
	private String iosDeviceToken;
	
	private Number id;
	private String first_name;
	private String last_name;
	private String email;
	private String phone_number;
	private String gender;
	/**
	 * The chained assignment sets birth_year first and then number_of_vehicles, so both start at
	 * NOT_SET_NUMBER; birth_year's own declaration below has no initializer and leaves that value
	 * in place.
	 */
	private Number number_of_vehicles = birth_year = NorrebexApplication.NOT_SET_NUMBER;
	private Number birth_year;
	private String company;

	private String status;
	private String marketing_source;
	private String norrebex_id;
	private Boolean is_partner_driver;
	private String rewards;
	/**
	 * Nullable until setIs_Transient boxes a primitive into it; getIs_Transient reports null as
	 * false.
	 */
	private Boolean is_transient;
	
	/**
	 * Always sent by toJSONString, sent by the update body only when not empty, and left out of
	 * toString and the local-storage JSON.
	 */
	private String password;
	private String promo_code;
	private String invited_by;
	
	public Number getId()
	{
		return id;
	}
	public void setId(Number id)
	{
		this.id = id;
	}
	public String getFirst_name()
	{
		return first_name;
	}
	public void setFirst_name(String first_name)
	{
		this.first_name = first_name;
	}
	public String getLast_name()
	{
		return last_name;
	}
	public void setLast_name(String last_name)
	{
		this.last_name = last_name;
	}
	
	public String getEmail()
	{
		return email;
	}
	public void setEmail(String email)
	{
		this.email = email;
	}
	public String getPhone_number()
	{
		return phone_number;
	}
	public void setPhone_number(String phone_number)
	{
		this.phone_number = phone_number;
	}
	
	public String getGender()
	{
		return gender;
	}
	public void setGender(String gender)
	{
		this.gender = gender;
	}
	public Number getNumber_of_vehicles()
	{
		return number_of_vehicles;
	}
	public void setNumber_of_vehicles(Number number_of_vehicles)
	{
		this.number_of_vehicles = number_of_vehicles;
	}
	
	public Number getBirth_year()
	{
		return birth_year;
	}
	public void setBirth_year(Number birth_year)
	{
		this.birth_year = birth_year;
	}
	
	public String getCompany()
	{
		return company;
	}
	public void setCompany(String company)
	{
		this.company = company;
	}
	
	public String getStatus()
	{
		return status;
	}
	public void setStatus(String status)
	{
		this.status = status;
	}
	
	public String getMarketing_source()
	{
		return marketing_source;
	}
	public void setMarketing_source(String marketing_source)
	{
		this.marketing_source = marketing_source;
	}	
	
	public String getRewards()
	{
		return rewards;
	}
	public void setRewards(String rewards)
	{
		this.rewards = rewards;
	}
	
	/**
	 * Returns an empty string instead of null, so callers can use the result without a null check.
	 */
	public String getNorrebexId()
	{
		String norrebexId = norrebex_id;
		if (norrebexId == null) {
			norrebexId = "";
		}
		return norrebexId;
	}
	public void setNorrebex_id(String norrebex_id)
	{
		this.norrebex_id = norrebex_id;
	}
	
	/**
	 * Unboxes the stored flag and treats null as false, so the returned Boolean is never null.
	 */
	public Boolean getIs_partner_driver()
	{
		boolean isPartnerDriver = false;
		
		if(is_partner_driver != null)
		{
			isPartnerDriver = is_partner_driver.booleanValue();
		}
		
		return isPartnerDriver;
	}
	
	public void setIs_partner_driver(Boolean is_partner_driver)
	{
		this.is_partner_driver = is_partner_driver;
	}
	
	
	
	/**
	 * Leaves out password, promo_code, invited_by, norrebex_id, is_partner_driver and the device
	 * token.
	 */
	@Override
	public String toString()
	{
		return "UserProfile [id = " + id + ", first_name = " + first_name + ", last_name = " + last_name + ", email = "
             + email + ", phone_number = " + phone_number + ", gender = " + gender + ", number_of_vehicles = " 
             + number_of_vehicles + ", birth_year = " + birth_year + ", company = " + company + ", status = " 
             + status + ", marketing_source = " + marketing_source + ", rewards = " + rewards 
             + ", is_transient = " + is_transient + "]" ;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPromo_code() {
		return promo_code;
	}
	public void setPromo_code(String promo_code) {
		this.promo_code = promo_code;
	}
	public String getInvited_by() {
		return invited_by;
	}
	public void setInvited_by(String invited_by) {
		this.invited_by = invited_by;
	}
	
	public String getIosDeviceToken()
	{
		return this.iosDeviceToken;
	}
	
	public void setIosDeviceToken(String token)
	{
		this.iosDeviceToken = token;
	}

	public boolean getIs_Transient()
	{
		boolean isTransient = false;
		
		if(is_transient != null)
		{
			isTransient = is_transient.booleanValue();
		}
		return isTransient;
	}
	
	public void setIs_Transient(boolean is_Transient)
	{
		this.is_transient = is_Transient;
	}
	

	/**
	 * Returns whatever getCurrentUserProfile on the application context returns.
	 */
	public static UserProfile currentUser()
	{
		return NorrebexApplication.getContext().getCurrentUserProfile();
	}

	public boolean hasValidPhoneNumber()
	{
		return isValidPhoneNumber(phone_number);
	}

	/**
	 * Null is rejected before stripping; after that only the digit count matters. For example,
	 * "(555) 123-4567" strips to "5551234567", which is ten digits and passes, while "+1 555 123
	 * 4567" keeps eleven digits and fails.
	 */
	public static boolean isValidPhoneNumber(String value)
	{
		return value != null && stripPhoneNumber(value).length() == 10;
	}

	/**
	 * Removes every non-digit character. It must not receive null, which is why isValidPhoneNumber
	 * checks for null first.
	 */
	static String stripPhoneNumber(String value)
	{
		return value.replaceAll("\\D", "");
	}

	/**
	 * Compares case-insensitively, so "Active" and "ACTIVE" both count; status must already be
	 * non-null here.
	 */
	public boolean isActive()
	{
		return getStatus().equalsIgnoreCase("active");
	}
	
	public boolean isTransientUser()
	{
		return this.getIs_Transient();
	}
	
	public boolean isPartnerDriver()
	{
		return getIs_partner_driver();
	}
	
	
	/**
	 * Builds the nested {"user": {...}} body. The five core fields are put without checks, and
	 * org.json drops a key whose value is null; each optional string goes in only when
	 * StringUtil.isEmpty says it is not empty.
	 */
	public String toJSONString() throws JSONException
	{
		JSONObject object = new JSONObject();


		object.put("first_name",getFirst_name() );
		object.put("last_name",getLast_name() );
		object.put("email",getEmail());
		object.put("password",getPassword() );
		object.put("phone_number",getPhone_number());

		if(!StringUtil.isEmpty(getPromo_code()))
		{
			object.put("promo_code",getPromo_code());
		}

		if(!StringUtil.isEmpty(getMarketing_source()))
		{
			object.put("marketing_source",getMarketing_source());
		}

		if(!StringUtil.isEmpty(getInvited_by()))
		{
			object.put("invited_by",getInvited_by());
		}
		
		// Always present as a plain boolean, false when the flag was never set.
		object.put("is_transient",getIs_Transient());

	
	

		JSONObject mainObject = new JSONObject();
		mainObject.put("user",object);

		return mainObject.toString();
	}
	
	/**
	 * Builds a flat body with no "user" wrapper; password goes in only when non-empty, so an
	 * update without a new password leaves it out.
	 */
	public String toUpdateProfileJSONString() throws Exception
	{
		JSONObject mainObject = new JSONObject();


		mainObject.put("first_name",getFirst_name() );
		mainObject.put("last_name",getLast_name() );
		mainObject.put("email",getEmail());
		
		if(!StringUtil.isEmpty(getPassword()))
		{
			mainObject.put("password",getPassword() );
		}
		
		mainObject.put("phone_number",getPhone_number());
		
		if(!StringUtil.isEmpty(getGender()))
		{
			mainObject.put("gender",getGender()) ;
		}
		
		if(!StringUtil.isEmpty(getMarketing_source()))
		{
			mainObject.put("marketing_source",getMarketing_source());
		}
		

		// Skipped when null or still the NOT_SET_NUMBER value it starts with.
		if(getNumber_of_vehicles() != null && getNumber_of_vehicles().longValue() != NorrebexApplication.NOT_SET_NUMBER)
		{
			mainObject.put("number_of_vehicles",getNumber_of_vehicles());
		}
		
		// Also needs a positive int value, so a birth year of 0 or below is left out just like an
		// unset one.
		if(getBirth_year() != null && getBirth_year().longValue() != NorrebexApplication.NOT_SET_NUMBER && getBirth_year().intValue() > 0)
		{
			mainObject.put("birth_year",getBirth_year());
		}
		
		if(!StringUtil.isEmpty(getInvited_by()))
		{
			mainObject.put("invited_by",getInvited_by());
		}

		if(!StringUtil.isEmpty(getCompany()))
		{
			mainObject.put("company",getCompany());
		}
		
		if(!StringUtil.isEmpty(getIosDeviceToken()))
		{
			mainObject.put("ios_device_token",getIosDeviceToken());
		}
		
		mainObject.put("is_transient",getIs_Transient());
		
		return mainObject.toString();
	}
	
	/**
	 * Writes every listed field as it stands, sentinel numbers included, and has no password,
	 * promo code or device token.
	 */
	public String toLocalStorageJsonString() throws Exception
	{
		JSONObject mainObject = new JSONObject();


		mainObject.put("id",this.getId());
		mainObject.put("first_name",getFirst_name());
		mainObject.put("last_name",getLast_name());
		mainObject.put("email",getEmail());
		mainObject.put("phone_number",getPhone_number());
		mainObject.put("gender",getGender());
		mainObject.put("marketing_source",getMarketing_source());
		mainObject.put("number_of_vehicles",getNumber_of_vehicles());
		mainObject.put("birth_year",getBirth_year());
		mainObject.put("company",getCompany());
		mainObject.put("status",getStatus());
		mainObject.put("marketing_source",getMarketing_source());
		mainObject.put("rewards",getRewards());
		mainObject.put("is_transient",getIs_Transient());
		
		return mainObject.toString();
	}
	

}
