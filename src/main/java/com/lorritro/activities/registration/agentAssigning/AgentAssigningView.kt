/*
 * Makes the agent-assigning screen a ResponseCallback without adding members.
 */
package com.lorritro.activities.registration.agentAssigning

import app.callback.ResponseCallback

interface AgentAssigningView: ResponseCallback {

}
