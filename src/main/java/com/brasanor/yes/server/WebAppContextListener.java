/*
 * Servlet context listener that logs the container's server info and the context path when the web
 * application's context is initialized; it keeps no state.
 */
package com.brasanor.yes.server;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The web app's start-up.
 */
public class WebAppContextListener implements ServletContextListener {

    private static final Logger logger = LoggerFactory.getLogger(WebAppContextListener.class);

    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {
        ServletContext servletContext = servletContextEvent.getServletContext();
        // AppStartedListenerTest searches the console for this message text, so changing its
        // wording breaks that test.
        logger.info("web app context started, server:{}, contextPath:{}", servletContext.getServerInfo(), servletContext.getContextPath());
    }
}
