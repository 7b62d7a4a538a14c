/*
 * Holds a country's name and id as plain strings, with getters and setters and no checks on either
 * value.
 */
package com.belsavik.telecom.zawajcom.object;

public class CountriesObject {
    String countryName ;
    String countryId;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }
}
