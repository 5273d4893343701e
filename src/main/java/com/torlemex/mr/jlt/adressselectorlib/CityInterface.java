/*
 * Exposes a city's code and name as two string getters.
 */
package com.torlemex.mr.jlt.adressselectorlib;

public interface CityInterface {
    public String getCityCode();

    public String getCityName();
}
