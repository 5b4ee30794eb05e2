/*
 * Holds a list of AgentLocation entries behind a getter and setter; the list is null until set.
 */
package com.torbetia.moneytransferr3app.model.agentlocation;

import java.util.ArrayList;

public class AgentLocations
{
    ArrayList<AgentLocation> agentLocation;

    public ArrayList<AgentLocation> getAgentLocation()
    {
        return agentLocation;
    }

    public void setAgentLocation(ArrayList<AgentLocation> agentLocation)
    {
        this.agentLocation = agentLocation;
    }
}
