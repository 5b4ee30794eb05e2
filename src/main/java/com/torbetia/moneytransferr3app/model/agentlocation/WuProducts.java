/*
 * Wraps an agent's list of Service entries; the list is null until set and is stored and returned
 * as given.
 */
package com.torbetia.moneytransferr3app.model.agentlocation;

import java.util.ArrayList;

/**
 * The services an agent offers.
 */
public class WuProducts {

    private ArrayList<Service> service;

    public ArrayList<Service> getService() {
        return service;
    }

    public void setService(ArrayList<Service> service) {
        this.service = service;
    }
}
