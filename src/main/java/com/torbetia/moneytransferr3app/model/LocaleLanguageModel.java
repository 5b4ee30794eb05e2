/*
 * Describes one language choice by display name and a locale-style code, derives the bare language
 * part of that code, and orders languages by name.
 */
package com.torbetia.moneytransferr3app.model;

public class LocaleLanguageModel implements Comparable<LocaleLanguageModel>
{
    String languageName;
    String countrySpecificCode;

    public LocaleLanguageModel(String languageName, String countrySpecificCode)
    {
        this.languageName = languageName;
        this.countrySpecificCode = countrySpecificCode;
    }

    public String getLanguageName()
    {
        return this.languageName;
    }

    public String getLanguageCode()
    {
        String languageCode = "";

        // Keeps the text before the first underscore, so "en_US" gives "en"; a code without an
        // underscore, such as "fr", comes back whole. A null code throws NullPointerException.
        if (countrySpecificCode.contains("_"))
        {
            languageCode = countrySpecificCode.substring(0, (countrySpecificCode.indexOf("_")));
        }
        else
        {
            languageCode = countrySpecificCode;
        }

        return languageCode;
    }

    public String getCountrySpecificCode()
    {
        return this.countrySpecificCode;
    }

    @Override
    public int compareTo(LocaleLanguageModel localeLanguageModel)
    {
        return this.languageName.compareTo(localeLanguageModel.getLanguageName());
    }

    @Override
    public String toString()
    {
        // Returns the full code, such as "en_US", not the display name.
        return countrySpecificCode;
    }
}
