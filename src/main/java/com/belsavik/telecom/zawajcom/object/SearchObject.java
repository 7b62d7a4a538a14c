/*
 * Holds one set of partner-search filters as strings that can be serialized as a whole. Six
 * attribute filters start at "-1", which matches none of the eye, hair or body codes in Constants,
 * while the other fields start null. The getters for distance_max and both body-height bounds turn
 * a null into "0" the first time they read it. The attribute and old-location setters return this
 * so they can be chained; the remaining setters return void. Nothing here validates or parses a
 * value, and setting one field never changes another.
 */
package com.belsavik.telecom.zawajcom.object;

import java.io.Serializable;

public class SearchObject implements Serializable {

	/**
	 * These six fields share the "-1" starting value, and their field names equal the key strings
	 * in Constants (SMOKER, EYES_COLOR, HAIR_COLOR, WORK_TYPE, EDUCATION, ECONOMY_LEVEL).
	 */
	private String smoker = "-1";
	private String eyes_color = "-1";
	private String hair_color= "-1";
	private String work_type= "-1";
	private String education= "-1";
	private String economy_level= "-1";
	private String distance_min;

	private String search_country;
	private String search_city;

	/**
	 * Separate from search_country and search_city: nothing here copies between the two pairs, so
	 * each one changes only through its own setter.
	 */
	private String oldSearch_country;
	private String oldSearch_city;

	private String country_id;
	private String distance_max;
	private String age_max;
	private String age_min;
	private String body_height_max;
	private String body_height_min;
	private String have_kids;
	private String marital_status;
	private String body_type;





	public String getSmooker() {
		return smoker;
	}
	public SearchObject setSmooker(String smooker) {
		this.smoker = smooker;
		return this;
	}
	public String getEyeColor() {
		return eyes_color;
	}

	public SearchObject setEyeColor(String eyes_color) {
		this.eyes_color = eyes_color;
		return this;
	}

	public String getHairColor() {
		return hair_color;
	}

	public SearchObject setHairColor(String hair_color) {
		this.hair_color = hair_color;
		return this;
	}

	public String getWorkType() {
		return work_type;
	}

	public SearchObject setWorkType(String work_type) {
		this.work_type = work_type;
		return this;
	}

	/**
	 * Backed by the education field, so getStudyType, setStudyType and the EDUCATION key all refer
	 * to one value.
	 */
	public String getStudyType() {
		return education;
	}
	public SearchObject setStudyType(String study_type) {
		this.education = study_type;
		return this;
	}

	/**
	 * Backed by the economy_level field.
	 */
	public String getStandardLiving() {
		return economy_level;
	}

	public SearchObject setStandardLiving(String standardLiving) {
		this.economy_level = standardLiving;
		return this;
	}
	public String getOldSearch_country() {
		return oldSearch_country;
	}

	public SearchObject setOldSearch_country(String oldSearch_country) {
		this.oldSearch_country = oldSearch_country;
				return  this;
	}

	public String getOldSearch_city() {
		return oldSearch_city;
	}

	public SearchObject setOldSearch_city(String oldSearch_city) {
		this.oldSearch_city = oldSearch_city;
		return  this;
	}

	public String getDistance_min() {
		return distance_min;
	}
	/**
	 * From here on the setters return void, so a fluent chain has to end before them.
	 */
	public void setDistance_min(String distance_min) {
		this.distance_min = distance_min;
	}
	public String getCountry_id() {
		return country_id;
	}
	public void setCountry_id(String country_id) {
		this.country_id = country_id;
	}

	public String getSearch_country() {
		return search_country;
	}

	public void setSearch_country(String search_country) {
		this.search_country = search_country;
	}

	public String getSearch_city() {
		return search_city;
	}

	public void setSearch_city(String search_city) {
		this.search_city = search_city;
	}

	/**
	 * Lazily stores "0" in place of null, so the first read on a fresh object both returns "0" and
	 * changes its state. Calling setDistance_max(null) brings back null only until the next read.
	 */
	public String getDistance_max() {
		if (distance_max == null) {
			distance_max = "0";
		}
		return distance_max;
	}
	public void setDistance_max(String distance_max) {
		this.distance_max = distance_max;
	}
	public String getAge_max() {
		return age_max;
	}
	public void setAge_max(String age_max) {
		this.age_max = age_max;
	}
	public String getAge_min() {
		return age_min;
	}
	public void setAge_min(String age_min) {
		this.age_min = age_min;
	}
	/**
	 * Uses the same lazy "0" default as getDistance_max, so a fresh object reports both height
	 * bounds as "0".
	 */
	public String getBody_height_max() {
		if (body_height_max == null) {
			body_height_max = "0";
		}
		return body_height_max;
	}
	public void setBody_height_max(String body_height_max) {
		this.body_height_max = body_height_max;
	}
	public String getBody_height_min() {
		if (body_height_min == null) {
			body_height_min = "0";
		}
		return body_height_min;
	}
	public void setBody_height_min(String body_height_min) {
		this.body_height_min = body_height_min;
	}
	public String getHave_kids() {
		return have_kids;
	}
	public void setHave_kids(String have_kids) {
		this.have_kids = have_kids;
	}
	public String getMarital_status() {
		return marital_status;
	}
	public void setMarital_status(String marital_status) {
		this.marital_status = marital_status;
	}
	public String getBody_type() {
		return body_type;
	}
	public void setBody_type(String body_type) {
		this.body_type = body_type;
	}



}
