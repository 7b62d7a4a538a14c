/*
 * Pairs a partner's MisyarObject, reached through getPartnerObject and setPartnerObject, with a
 * match number string, a sam flag and a long time. No method checks or derives any of these
 * values.
 */
package com.belsavik.telecom.zawajcom.object;

public class MatchingObject {
    MisyarObject misyarObject;
    String matchNumber;
    boolean sam;
    long time ;


    public boolean isSam() {
        return sam;
    }

    public void setSam(boolean sam) {
        this.sam = sam;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }


    public MisyarObject getPartnerObject() {
        return misyarObject;
    }

    public void setPartnerObject(MisyarObject misyarObject) {
        this.misyarObject = misyarObject;
    }

    public String getMatchNumber() {
        return matchNumber;
    }

    public void setMatchNumber(String matchNumber) {
        this.matchNumber = matchNumber;
    }
}
