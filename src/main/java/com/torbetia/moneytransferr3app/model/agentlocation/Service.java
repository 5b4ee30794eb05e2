package com.torbetia.moneytransferr3app.model.agentlocation;

/**
 * A service an agent offers, named by its code (the keys of AndroidUtil.getFilterData).
 */
public class Service {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
