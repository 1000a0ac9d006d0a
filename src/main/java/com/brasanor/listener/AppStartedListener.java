/*
 * Links Spring Boot startup to servlet-style initialisation: when ApplicationStartedEvent arrives
 * it prints a line and calls the inherited contextInitialized with a ServletContextEvent wrapping
 * the ServletContext passed to the constructor. That context must therefore be supplied at
 * construction, before the event fires.
 */
package com.brasanor.listener;

import com.brasanor.yes.server.WebAppContextListener;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.ApplicationListener;

public class AppStartedListener extends WebAppContextListener implements ApplicationListener<ApplicationStartedEvent> {

    private ServletContext servletContext;

    public AppStartedListener(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    @Override
    public void onApplicationEvent(ApplicationStartedEvent applicationStartedEvent) {
        System.out.print("spring application start");
        this.contextInitialized(new ServletContextEvent(servletContext));
    }
}
