// Stand-in for com.ybs.countrypicker.CountryPickerListener (library not served here): told which country
// was picked in a CountryPicker.
package com.ybs.countrypicker;

public interface CountryPickerListener {

    /** code is the ISO 3166 alpha-2 code, e.g. "SA"; this stand-in has no dial codes or flags ("" and 0). */
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
