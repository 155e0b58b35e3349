/*
 * Represents one approvals process instance tied to an ApprovalsModel. Its four constructors match
 * the calls made by ApprovalsProcess, and bind/unbind move variables between the model and the
 * engine's map.
 */
package org.acme.travels;

import java.util.HashMap;
import java.util.Map;

import org.kie.api.runtime.process.ProcessRuntime;
import org.kie.api.runtime.process.WorkflowProcessInstance;
import org.kie.kogito.process.impl.AbstractProcessInstance;

public class ApprovalsProcessInstance extends AbstractProcessInstance<ApprovalsModel> {

    public ApprovalsProcessInstance(ApprovalsProcess process, ApprovalsModel variables, ProcessRuntime rt) {
        super(process, variables, rt);
    }

    public ApprovalsProcessInstance(ApprovalsProcess process, ApprovalsModel variables, String businessKey,
            ProcessRuntime rt) {
        super(process, variables, businessKey, rt);
    }

    public ApprovalsProcessInstance(ApprovalsProcess process, ApprovalsModel variables, ProcessRuntime rt,
            WorkflowProcessInstance wpi) {
        super(process, variables, rt, wpi);
    }

    public ApprovalsProcessInstance(ApprovalsProcess process, ApprovalsModel variables, WorkflowProcessInstance wpi) {
        super(process, variables, wpi);
    }

    @Override
    protected Map<String,Object> bind(ApprovalsModel variables) {
        // A null model yields an empty mutable map, so the instance starts with no variables.
        if (null != variables) {
            return variables.toMap();
        }
        return new HashMap<String,Object>();
    }

    @Override
    protected void unbind(ApprovalsModel variables, Map<String,Object> vmap) {
        // Copies map values back into the model and passes this instance's id along.
        variables.fromMap(this.id(), vmap);
    }

}
