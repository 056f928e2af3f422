/*
 * Listener that copies results produced by a plan's service call into the matching service call of
 * the original document. The constructor binds it to a call already in ACTIVATED status.
 * afterResult queries the producing call's context for the nodes tied to one result and sends them
 * to the bound call through the peer's RECEIVE operation. afterTerminate unregisters the listener,
 * and subclasses supply the peer through getPeer.
 */
package fr.inria.gemo.axml.service.optimax;

import fr.inria.gemo.axml.ActiveXMLConstants;
import fr.inria.gemo.axml.Utilities;
import fr.inria.gemo.axml.client.IClient;
import fr.inria.gemo.axml.db.IResult;
import fr.inria.gemo.axml.model.gen.AlgebraType;
import fr.inria.gemo.axml.model.gen.ObjectFactory;
import fr.inria.gemo.axml.model.gen.ServiceCallResultType;
import fr.inria.gemo.axml.model.meta.ModelMetaInfo;
import fr.inria.gemo.axml.model.meta.ResultMetaInfo;
import fr.inria.gemo.axml.model.sc.IActiveXMLServiceCall;
import fr.inria.gemo.axml.model.sc.config.IActivationDetails;
import fr.inria.gemo.axml.model.sc.result.IServiceCallResult;

import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * @exclude
 */
public abstract class ResultIntegrator implements IResultIntegrator {
  
  private static final Logger LOGGER = Logger.getLogger(ResultIntegrator.class);
  private IActiveXMLServiceCall scThatNeedsResults = null;
  
  public ResultIntegrator(IActiveXMLServiceCall scThatNeedsResults) {
    // Creating an integrator for a call that is not activated fails at once with
    // IllegalStateException.
    if(!IActivationDetails.Status.ACTIVATED.equals(scThatNeedsResults.getActivationDetails().getStatus())) {
      throw new IllegalStateException(scThatNeedsResults.getActivationDetails().getStatus() + ": Cannot integrate results in this state");
    }
    this.scThatNeedsResults = scThatNeedsResults;
  }
  
  public void afterResult(IActiveXMLServiceCall scProducingResult, IServiceCallResult scResult) {
    if (scResult == null) {
      return;
    }
    ServiceCallResultType result = new ObjectFactory().createServiceCallResultType();
    GregorianCalendar ts = new GregorianCalendar();
    try {
      result.setTimestamp(DatatypeFactory.newInstance().newXMLGregorianCalendar(ts));
    } catch (DatatypeConfigurationException e) {
      // the timestamp is left unset
    } 
    // The wrapper's origin is the receiving call's ID, and its marker is copied from the
    // producer's result.
    result.setOrigin(scThatNeedsResults.getId());
    result.setMarker(scResult.getMarker().toString());
    try {
      // Get data of the currently integrated service call
      String xQuery = "declare namespace axml='http://futurs.inria.fr/gemo/axml/';" +
          ActiveXMLConstants.DeclarationsOfXQueryUtilityFunctions.getOriginalID() +
          " let $originalID := local:getOriginalID('" + getPeer().getPeerID() +
          "', '" + scThatNeedsResults.getContext().getDocID() +
          "', " + scThatNeedsResults.getXPath() + ")\n" +
          " for $result in " + scProducingResult.getContext().getXPath() + "//* " +
          " [@" + ResultMetaInfo.ATTR_ORIGIN + "='" + scThatNeedsResults.getId() + "'] " + 
          " [not(@" + ModelMetaInfo.ATTR_PEERID + " eq $originalID[1] " +
          "and @" + ModelMetaInfo.ATTR_DOCID + " eq $originalID[2] " +
          "and @" + ModelMetaInfo.ATTR_NODEID + " eq $originalID[3])]" + 
          " [xs:dateTime(@" + ResultMetaInfo.ATTR_TIMESTAMP + ") = xs:dateTime('" + DatatypeFactory.newInstance().newXMLGregorianCalendar(scResult.getTimestamp()).toXMLFormat() + "')]" +
          " return $result";
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("***The data to be integrated from \n" + xQuery);
      }
      // The query keeps elements under the producing call's context whose origin attribute equals
      // the receiving call's ID and whose timestamp equals this result's timestamp. It drops any
      // element whose peer, doc and node ID attributes all equal the three values
      // local:getOriginalID returns for the receiving call.
      IResult r = getPeer().getDocumentManager().getConnectionProvider().provideConnection().createStatement()
        .executeXQuery(xQuery);
      // The result may consist of more than one node, so its children are taken one by one.
      NodeList nl = r.getDOM().getChildNodes();
      // Only element and text children are forwarded, elements as DOM nodes and text as strings;
      // comments and other node kinds are logged and left out.
      for (int i=0; i < nl.getLength(); i++) {
        Node node = nl.item(i);
        switch (node.getNodeType()) {
        case Node.ELEMENT_NODE:
          result.getContent().add(node);
          break;
        case Node.TEXT_NODE:
          result.getContent().add(node.getTextContent());
          break;
        default:
          if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Will not include the node for sending: " + Utilities.serialize(node));
          }
        }
      }
      // The result wrapper goes into an algebra Data element, and call_RECEIVE delivers it to the
      // receiving call.
      AlgebraType.Data data = new AlgebraType.Data();
      data.getAny().add(new ObjectFactory().createResult(result));
      getPeer().getWebServiceProxy().call_RECEIVE(scThatNeedsResults, data, false);
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Integrating the results. Data has been sent to RECEIVE");
      }
    } catch (Exception e) {
      // We just log and don't send anything more
      LOGGER.warn(scThatNeedsResults + ": Integration of result failed", e);
    }
  }
  
  /**
   * The anonymous subclass in the transformer returns its own peer here. The peer gives the peer
   * ID, the database connection and the RECEIVE call.
   */
  protected abstract IClient getPeer();
  
  public void afterTerminate(IActiveXMLServiceCall scProducingResult) {
    // Stop listening once the producing call terminates
    scProducingResult.removeServiceCallStateListener(this);
  }
}
