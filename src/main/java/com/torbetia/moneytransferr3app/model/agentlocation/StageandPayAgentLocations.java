/*
 * Holds the list of StageandPayAgentLocation entries behind a getter and setter; the list is null
 * until set.
 */
package com.torbetia.moneytransferr3app.model.agentlocation;

import java.util.ArrayList;

public class StageandPayAgentLocations
{
    ArrayList<StageandPayAgentLocation> agentLocation;

    public ArrayList<StageandPayAgentLocation> getAgentLocation()
    {
        return agentLocation;
    }

    public void setAgentLocation(ArrayList<StageandPayAgentLocation> agentLocation)
    {
        this.agentLocation = agentLocation;
    }
}
