/*
 * Holds one area's name and its cities. Each CityBean gives a code and a name through
 * CityInterface and can nest further CityBeans as its counties, so one type serves two levels of
 * the same tree.
 */
package com.torlemex.mr.jlt.mode;

import com.torlemex.mr.jlt.adressselectorlib.CityInterface;

import java.util.List;

public class CityMode {
    private String areaName;
    private List<CityBean> cities;

    public String getAreaName() {
        return areaName;
    }

    public List<CityBean> getCities() {
        return cities;
    }

    /** A city, or (in a city's counties) a county; the picker lists both. */
    public static class CityBean implements CityInterface {
        private String cityCode;
        private String cityName;
        private List<CityBean> counties;

        @Override
        public String getCityCode() {
            return cityCode;
        }

        @Override
        public String getCityName() {
            return cityName;
        }

        public List<CityBean> getCounties() {
            return counties;
        }
    }
}
