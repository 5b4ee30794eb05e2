package com.torbetia.moneytransferr3app.model.agentlocation;

import java.util.ArrayList;

/**
 * Opening hours of an agent: one Day per weekday, in the answer's order.
 */
public class OperatingHours {

    private ArrayList<Day> day;

    public ArrayList<Day> getDay() {
        return day;
    }

    public void setDay(ArrayList<Day> day) {
        this.day = day;
    }
}
