/*
 * Callback that receives the selector, a city entry and an int action code.
 */
package com.torlemex.mr.jlt.adressselectorlib;

public interface OnItemClickListener {
    void itemClick(AddressSelector addressSelector, CityInterface data, int action);
}
