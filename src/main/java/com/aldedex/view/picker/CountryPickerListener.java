package com.aldedex.view.picker;

/**
 * Told which country the user picked in a CountryPicker; dialCode is like "+44".
 */
public interface CountryPickerListener {
	void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
