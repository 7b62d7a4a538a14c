package com.belsavik.telecom.zawajcom.object;

public class CountriesObject {
    String countryName ;
    /**
     * The getter and setter names repeat the "get" because they follow this field name.
     */
    String getCountryId;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getGetCountryId() {
        return getCountryId;
    }

    public void setGetCountryId(String getCountryId) {
        this.getCountryId = getCountryId;
    }
}
