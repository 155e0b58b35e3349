package org.kie.kogito.app;

import org.kie.kogito.Addons;
import org.kie.kogito.StaticApplication;
import org.kie.kogito.StaticConfig;
import org.kie.kogito.process.Processes;
import org.kie.kogito.process.impl.StaticProcessConfig;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
public class Application extends StaticApplication {

    /**
     * Don't call processes in this constructor. The lazy proxy would then resolve it while this
     * bean is still being built.
     */
    @Autowired
    public Application(@Lazy Processes processes) {
        // The default process config gives the default work item handlers, Human Task among them,
        // and unit of work manager. Processes is lazy: it needs the processes, which need this.
        super(new StaticConfig(Addons.EMTPY, new StaticProcessConfig()), processes);
    }

}
