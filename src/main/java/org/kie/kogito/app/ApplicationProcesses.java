/*
 * Looks processes up by id in the map that Spring injects, keyed by bean name, so a process is
 * found only when its bean name equals its id.
 */
package org.kie.kogito.app;

import java.util.Collection;
import java.util.Map;

import org.kie.kogito.Model;
import org.kie.kogito.process.Process;
import org.kie.kogito.process.Processes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Finds a process by its id: each process is the bean named after its id.
 */
@Component
public class ApplicationProcesses implements Processes {

    private final Map<String, Process<? extends Model>> processes;

    @Autowired
    public ApplicationProcesses(Map<String, Process<? extends Model>> processes) {
        this.processes = processes;
    }

    @Override
    public Process<? extends Model> processById(String processId) {
        // An unknown id gives null rather than an exception.
        return processes.get(processId);
    }

    @Override
    public Collection<String> processIds() {
        return processes.keySet();
    }

}
