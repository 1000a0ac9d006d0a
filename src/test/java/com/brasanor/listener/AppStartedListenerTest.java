/*
 * Starts ExampleApplication under context path /demo and checks the captured console. The
 * application start-up message and the servlet context log line must each appear exactly once,
 * showing Tomcat's server info and /demo.
 */
package com.brasanor.listener;

import com.brasanor.example.ExampleApplication;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;

@ExtendWith(OutputCaptureExtension.class)
class AppStartedListenerTest {

    @Test
    void runsStartUpOnceOnTheGivenServletContext(CapturedOutput output) {
        // Port 0 lets the server pick a free port; try-with-resources closes the context after the
        // checks.
        try (ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class,
                "--server.port=0", "--server.servlet.context-path=/demo")) {
            // The test requires exactly one match, not at least one, so a repeated start-up also
            // fails.
            assertEquals(1, StringUtils.countMatches(output.getOut(), "spring application start"));
            assertEquals(1, StringUtils.countMatches(output.getOut(), "web app context started, server:Apache Tomcat"));
            assertEquals(1, StringUtils.countMatches(output.getOut(), "contextPath:/demo"));
        }
    }
}
