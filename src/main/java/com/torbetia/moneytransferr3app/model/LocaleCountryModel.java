/*
 * Describes one country for locale selection by display name, code and the languages offered in
 * it, and orders countries by name so a list of them can be sorted alphabetically.
 */
package com.torbetia.moneytransferr3app.model;

import java.util.List;

public class LocaleCountryModel implements Comparable<LocaleCountryModel>
{
    String countryName;
    String countryCode;
    List<LocaleLanguageModel> languageList;

    public LocaleCountryModel(String countryName, String countryCode, List<LocaleLanguageModel> languageList)
    {
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.languageList = languageList;
    }

    public String getCountryName()
    {
        return this.countryName;
    }

    public String getCountryCode()
    {
        return this.countryCode;
    }

    public List<LocaleLanguageModel> getLanguageList()
    {
        return this.languageList;
    }

    @Override
    public int compareTo(LocaleCountryModel localeCountryModel)
    {
        // Case-sensitive String comparison, so uppercase names sort before lowercase ones; a null
        // name on either side throws NullPointerException.
        return this.countryName.compareTo(localeCountryModel.getCountryName());
    }
}
