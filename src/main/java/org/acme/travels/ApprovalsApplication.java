/*
 * Starts the Spring Boot application and scans both this package and org.kie.kogito, so the Kogito
 * beans under org.kie.kogito.app are picked up.
 */
package org.acme.travels;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = { "org.acme.travels", "org.kie.kogito" })
public class ApprovalsApplication {

    public static void main(String[] args) {
        SpringApplication.run(ApprovalsApplication.class, args);
    }

}
