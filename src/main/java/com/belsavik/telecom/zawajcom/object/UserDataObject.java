/*
 * Holds one user's profile as nullable strings that can be serialized as a whole. Every field
 * starts null, and no setter validates, parses or trims its argument. Every setter returns this,
 * so a profile can be filled in one chain such as new UserDataObject().setId(a).setUsername(b).
 * Most field names equal key strings in Constants, for example d_o_b, about_me,
 * wife_specifications and interest_type.
 */
package com.belsavik.telecom.zawajcom.object;

import java.io.Serializable;

public class UserDataObject implements Serializable{

	private String id ;
	private String username ;
	/**
	 * The birth date is kept as raw text: nothing here checks its format or works out an age, so
	 * callers do any conversion themselves.
	 */
	private String d_o_b ;
	private String nationality ;
	private String country ;
	private String city ;
	private String marital_status ;
	private String have_kids ;
	private String body_type ;
	/**
	 * The height is a string too, so numeric comparisons require parsing by the caller.
	 */
	private String body_height ;
	private String hair_color ;
	private String eyes_color ;
	private String about_me ;
	private String wife_specifications;
	/**
	 * active_privacy and has_crown are strings rather than booleans, so any test on them must
	 * compare against the exact stored text.
	 */
	private String active_privacy ;
	private String has_crown ;
	private String email ;
	/**
	 * interest_time and interest_type are independent fields, and setting one leaves the other as
	 * it was.
	 */
	private String interest_time ;
	private String interest_type;
	public String getInterest_type() {
		return interest_type;
	}
	public UserDataObject setInterest_type(String interest_type) {
		this.interest_type = interest_type;
		return this;
	}
	/**
	 * Returns the stored string unchanged, or null if setId was never called.
	 */
	public String getId() {
		return id;
	}
	public UserDataObject setId(String id) {
		this.id = id;
		return this;
	}
	public String getUsername() {
		return username;
	}
	public UserDataObject setUsername(String username) {
		this.username = username;
		return this;
	}
	public String getD_o_b() {
		return d_o_b;
	}
	public UserDataObject setD_o_b(String d_o_b) {
		this.d_o_b = d_o_b;
		return this;
	}
	public String getNationality() {
		return nationality;
	}
	public UserDataObject setNationality(String nationality) {
		this.nationality = nationality;
		return this;
	}
	public String getCountry() {
		return country;
	}
	public UserDataObject setCountry(String country) {
		this.country = country;
		return this;
	}
	public String getCity() {
		return city;
	}
	public UserDataObject setCity(String city) {
		this.city = city;
		return this;
	}
	public String getMarital_status() {
		return marital_status;
	}
	public UserDataObject setMarital_status(String marital_status) {
		this.marital_status = marital_status;
		return this;
	}
	public String getHave_kids() {
		return have_kids;
	}
	public UserDataObject setHave_kids(String have_kids) {
		this.have_kids = have_kids;
		return this;
	}
	public String getBody_type() {
		return body_type;
	}
	public UserDataObject setBody_type(String body_type) {
		this.body_type = body_type;
		return this;
	}
	public String getBody_height() {
		return body_height;
	}
	public UserDataObject setBody_height(String body_height) {
		this.body_height = body_height;
		return this;
	}
	public String getHair_color() {
		return hair_color;
	}
	public UserDataObject setHair_color(String hair_color) {
		this.hair_color = hair_color;
		return this;
	}
	public String getEyes_color() {
		return eyes_color;
	}
	public UserDataObject setEyes_color(String eyes_color) {
		this.eyes_color = eyes_color;
		return this;
	}
	public String getAbout_me() {
		return about_me;
	}
	public UserDataObject setAbout_me(String about_me) {
		this.about_me = about_me;
		return this;
	}
	public String getWife_specifications() {
		return wife_specifications;
	}
	public UserDataObject setWife_specifications(String wife_specifications) {
		this.wife_specifications = wife_specifications;
		return this;
	}
	public String getActive_privacy() {
		return active_privacy;
	}
	public UserDataObject setActive_privacy(String active_privacy) {
		this.active_privacy = active_privacy;
		return this;
	}
	public String getHas_crown() {
		return has_crown;
	}
	public UserDataObject setHas_crown(String has_crown) {
		this.has_crown = has_crown;
		return this;
	}
	public String getEmail() {
		return email;
	}
	public UserDataObject setEmail(String email) {
		this.email = email;
		return this;
	}
	public String getInterest_time() {
		return interest_time;
	}
	public UserDataObject setInterest_time(String interest_time) {
		this.interest_time = interest_time;
		return this;
	}


}
