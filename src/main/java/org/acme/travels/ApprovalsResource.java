/*
 * Exposes approvals instances over REST: starting one, reading its variables, listing the tasks a
 * user may see and moving a task to another phase. Every handler except start goes through find,
 * which loads the instance by id and throws ProcessInstanceNotFoundException when none is stored.
 * Each handler that changes or reads an instance answers with its variables after the call.
 */
package org.acme.travels;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jbpm.process.instance.impl.humantask.HumanTaskTransition;
import org.kie.kogito.auth.SecurityPolicy;
import org.kie.kogito.process.ProcessInstance;
import org.kie.kogito.process.ProcessInstanceNotFoundException;
import org.kie.kogito.process.ProcessInstanceReadMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/approvals")
public class ApprovalsResource {

    @Autowired
    ApprovalsProcess process;

    @PostMapping
    public ApprovalsModel start(@RequestBody ApprovalsModel model) {
        ProcessInstance<ApprovalsModel> pi = process.createInstance(model);
        pi.start();
        return pi.variables();
    }

    @GetMapping("/{id}")
    public ApprovalsModel get(@PathVariable String id) {
        // Read-only mode is enough here because the variables are only read.
        return find(id, ProcessInstanceReadMode.READ_ONLY).variables();
    }

    @GetMapping("/{id}/tasks")
    public List<Map<String, Object>> tasks(@PathVariable String id, @RequestParam String user,
            @RequestParam(required = false) List<String> group) {
        // The policy built from user and the optional groups filters which work items come back.
        // Each item becomes a map of id, name and parameters, and because Map.of rejects nulls, a
        // null id, name or parameters would throw.
        return find(id, ProcessInstanceReadMode.MUTABLE).workItems(SecurityPolicy.of(user, group)).stream()
                .map(task -> Map.of("id", task.getId(), "name", task.getName(), "parameters", task.getParameters()))
                .collect(Collectors.toList());
    }

    @PostMapping("/{id}/tasks/{taskId}")
    public ApprovalsModel transition(@PathVariable String id, @PathVariable String taskId,
            @RequestParam String user, @RequestParam(required = false) List<String> group,
            @RequestParam(defaultValue = "complete") String phase,
            @RequestBody(required = false) Map<String, Object> data) {
        ProcessInstance<ApprovalsModel> pi = find(id, ProcessInstanceReadMode.MUTABLE);
        // phase defaults to complete, and data, which may be absent, is the task result. The
        // policy built from user and groups decides whether this user may make the transition.
        pi.transitionWorkItem(taskId, new HumanTaskTransition(phase, data, SecurityPolicy.of(user, group)));
        return pi.variables();
    }

    private ProcessInstance<ApprovalsModel> find(String id, ProcessInstanceReadMode mode) {
        return process.instances().findById(id, mode).orElseThrow(() -> new ProcessInstanceNotFoundException(id));
    }

}
