package org.kie.kogito.app;

import org.kie.kogito.persistence.filesystem.AbstractProcessInstancesFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Stores the open process instances as files in the folder that kogito.persistence.filesystem.path names.
 */
@Component
public class FileSystemProcessInstancesFactory extends AbstractProcessInstancesFactory {

    /**
     * The property has no default, so startup fails while it is unset.
     */
    public FileSystemProcessInstancesFactory(@Value("${kogito.persistence.filesystem.path}") String path) {
        super(path);
    }

}
