/*
 * Boot application whose servlet context initializer, run by the embedded container at start-up,
 * registers an AppStartedListener built around that servlet context as a Spring application
 * listener.
 */
package com.brasanor.example;

import com.brasanor.listener.AppStartedListener;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

/**
 * A web app that hands AppStartedListener embedded Tomcat's servlet context.
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public ServletContextInitializer appStartedListener(ConfigurableApplicationContext context) {
        // Registering here, where the servlet context is in hand, lets the listener be constructed
        // with it.
        return servletContext -> context.addApplicationListener(new AppStartedListener(servletContext));
    }
}
