/*
 * Creates one ActiveXMLContext when the web application starts and stores it as a servlet context
 * attribute, under the same key OptimaxService checks when the message context has none.
 */
package fr.inria.gemo.axml.j2ee;

import fr.inria.gemo.axml.peer.ActiveXMLContext;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * @exclude
 */
public class ActiveXMLInitContextListener implements ServletContextListener {
  public void contextInitialized(ServletContextEvent sce) {
    ActiveXMLContext ctx = new ActiveXMLContext();
    sce.getServletContext().setAttribute("active-xml-context-in-message-context-or-servlet-context", ctx);
  }
  public void contextDestroyed(ServletContextEvent sce) {}
}
