package com.torbetia.moneytransferr3app.model.agentlocation;

/**
 * One weekday of an agent's hours. Open and close are times written as HHmm numbers ("900",
 * "1730"); open "0" with a close above 0 means open all day.
 */
public class Day {

    private String name;
    private String open;
    private String close;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }
}
