package com.torbetia.moneytransferr3app.model.agentlocation;

/**
 * One agent of the agent search answer. It has the same fields as StageandPayAgentLocation, which
 * holds them all, so it only names that class for the R3 agent screens.
 */
public class AgentLocation extends StageandPayAgentLocation {
}
