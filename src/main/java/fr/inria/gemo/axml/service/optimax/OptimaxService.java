/*
 * Exposes two web service operations that optimize a stored Active XML document, and one of them
 * also evaluates the resulting plan. Each operation builds and detaches its request element. Then
 * construct fills the peer, document, strategy and plan fields from it, and a transformer is made
 * from those fields. The ActiveXMLContext comes from the current Axis2 message context or, if that
 * has none, from the servlet context attribute set at startup.
 */
package fr.inria.gemo.axml.service.optimax;

import fr.inria.gemo.axml.ActiveXMLException;
import fr.inria.gemo.axml.Utilities;
import fr.inria.gemo.axml.client.IClient;
import fr.inria.gemo.axml.db.IResult;
import fr.inria.gemo.axml.model.IPersistentActiveXMLData;
import fr.inria.gemo.axml.peer.ActiveXMLContext;

import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.kernel.http.HTTPConstants;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Quick and dirty interface to Optimax.
 */
public class OptimaxService {

  private static final Logger LOGGER = Logger.getLogger(OptimaxService.class);
  private IClient peer = null;
  private IPersistentActiveXMLData toOptimize = null;
  private Document strategy = null;
  private int planNumber = 0;

  /**
   * Only the first docID, strategy and plan children are read, matched in the payload's namespace
   * or in no namespace. Checks run in this order: context, docID element, strategy element, then
   * the loaded document and strategy. So a request with an unknown docID and no strategy element
   * reports the missing strategy.
   */
  private void construct(OMElement payload) {
    MessageContext ctx = MessageContext.getCurrentMessageContext();
    ActiveXMLContext activeXMLContext = (ActiveXMLContext) ctx.getProperty("active-xml-context-in-message-context-or-servlet-context");
    ServletContext servletContext = (ServletContext) ctx.getProperty(HTTPConstants.MC_HTTP_SERVLETCONTEXT);
    if (activeXMLContext == null && servletContext != null) {
      activeXMLContext = (ActiveXMLContext) servletContext.getAttribute("active-xml-context-in-message-context-or-servlet-context");
    }
    if (activeXMLContext != null) {
      String strategyFileName = null;
      peer = activeXMLContext.getPeer();
      QName elName = null;
      if (payload.getNamespace() != null) {
        elName = new QName(payload.getNamespace().getNamespaceURI(), "docID");
      } else {
        elName = new QName("docID");
      }
      Iterator<OMElement> i = payload.getChildrenWithName(elName);
      if (i.hasNext()) {
        try {
          // A lookup failure is swallowed here and reported later as "Document not found".
          toOptimize = peer.getDocumentManager().getDocument(i.next().getText().trim());
        } catch (Exception e) {
          //do noting, toOptimize already null
        }
        if (payload.getNamespace() != null) {
          elName = new QName(payload.getNamespace().getNamespaceURI(), "strategy");
        } else {
          elName = new QName("strategy");
        }
        i = payload.getChildrenWithName(elName);
        if (i.hasNext()) {
          try {
            strategyFileName = i.next().getText().trim();
            // Escape the name so it stays inside the XQuery string literal
            String xQuery = "doc('" + strategyFileName.replace("&", "&amp;").replace("'", "''") + "')";
            // The strategy is fetched by XQuery through the peer's main connection, and the
            // serialized result is reparsed so strategy holds a standalone DOM Document.
            IResult result = peer.getDocumentManager().getConnectionProvider().provideConnection().createStatement().executeXQuery(xQuery);
            String resultText =result.toString();
            LOGGER.trace("STRATEGY result= " + resultText);
            strategy = Utilities.toDOM(resultText).getOwnerDocument();
          } catch (Exception e) {
            //do noting, strategy already null
            LOGGER.debug("Exception " + e.getMessage());
          }
          if (payload.getNamespace() != null) {
            elName = new QName(payload.getNamespace().getNamespaceURI(), "plan");
          } else {
            elName = new QName("plan");
          }
          i = payload.getChildrenWithName(elName);
          if (i.hasNext()) {
            try {
              String number = i.next().getText();
              // If the element's text is null, the current plan number is reused.
              if (number == null) {
                number = planNumber + "";
              } else {
                number = number.trim();
              }
              // The plan number never drops below its current value. Starting from 0, "3" gives 3,
              // "-2" gives 0, and "x" fails to parse and leaves 0.
              planNumber = Math.max(planNumber, Integer.parseInt(number));
            } catch (NumberFormatException nfe) {
              //do noting, planNumber keeps its value
            }
          }
          if (toOptimize == null) {
            throw new IllegalArgumentException("Document not found");
          }
          if (strategy == null) {
            throw new IllegalArgumentException("Strategy not found");
          }
        } else {
          throw new IllegalArgumentException("Strategy is not specified");
        }
      } else {
        throw new IllegalArgumentException("Document is not specified");
      }
    } else {
      throw new IllegalStateException("ActiveXML context was not found in any message contexts");
    }
  }
 
  /**
   * Optimizes the requested document without evaluating the resulting plan.
   */
  public void optimize(OMElement element) {
    // build loads the whole element tree before detach cuts it from its parent, so the reads in
    // construct work on a complete, standalone tree.
    element.build();
    element.detach();
    // Failures from construct and from the transformer are only logged and never reach the caller.
    // Construct's argument and state exceptions land in the Throwable branch.
    try {
      construct(element);
      // false means the plan is written to the work collection but not evaluated.
      OptimizerAsEvaluatingActiveXMLDocumentTransformer transformer = new OptimizerAsEvaluatingActiveXMLDocumentTransformer(peer, toOptimize, false);
      transformer.transform(strategy, planNumber);
    } catch (ActiveXMLException e) {
      LOGGER.warn("Optimization failed", e);
    } catch (Throwable t) {
      LOGGER.warn("BUG: optimax", t);
    }
  }

  public void optimizeAndEvaluate(OMElement element) {
    element.build();
    element.detach();
    try {
      construct(element);
      // true means that after optimization the plan is also stored, managed and evaluated, and its
      // results are fed back to the original service calls.
      OptimizerAsEvaluatingActiveXMLDocumentTransformer transformer = new OptimizerAsEvaluatingActiveXMLDocumentTransformer(peer, toOptimize, true);
      transformer.transform(strategy, planNumber);
    } catch (ActiveXMLException e) {
      LOGGER.warn("Optimization failed", e);
    } catch (Throwable t) {
      LOGGER.warn("BUG: optimax", t);
    }
  }
  
  
}
