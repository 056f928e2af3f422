/*
 * Runs the Optimax optimizer on a copy of one stored Active XML document and can evaluate the
 * resulting plan. The constructor fixes a work collection under the peer's system collection. It
 * takes peer network facts from triples.xml there if present, or from built-in defaults. transform
 * first copies the document into the work collection, which also sets documentToTransform, then
 * optimizes that copy and stores the plan. evaluatePlan uses the plan path reported by
 * documentToTransform and ResultIntegrator listeners to route plan results back into the original
 * document's service calls.
 */
package fr.inria.gemo.axml.service.optimax;

import fr.inria.gemo.axml.ActiveXMLException;
import fr.inria.gemo.axml.Utilities;
import fr.inria.gemo.axml.client.IClient;
import fr.inria.gemo.axml.db.IResult;
import fr.inria.gemo.axml.db.helpers.CloningConnectionProvider;
import fr.inria.gemo.axml.db.helpers.IConnectionProvider;
import fr.inria.gemo.axml.db.helpers.IOnDemandResourceProvider;
import fr.inria.gemo.axml.model.IPersistentActiveXMLData;
import fr.inria.gemo.axml.model.helpers.ResourceProxy;
import fr.inria.gemo.axml.model.sc.IActiveXMLServiceCall;
import fr.inria.gemo.axml.optimax.Optimax;
import fr.inria.gemo.axml.optimax.Parameters;
import fr.inria.gemo.axml.optimax.helping.OptimaxException;
import fr.inria.gemo.axml.optimax.info.IDProvider;
import fr.inria.gemo.axml.optimax.info.P2PInformation;
import fr.inria.gemo.axml.optimax.info.P2PInformationImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Codec based on the Optimax class. Optimax transforms AXML documents into equivalent AXML documents.
 * AXML service calls namely may reside on different peers.
 *
 * This codec optionally evaluates the transformed document and returns the results into the
 * service calls of the original document.
 */
public class OptimizerAsEvaluatingActiveXMLDocumentTransformer implements IActiveXMLDocumentTransformer {

  private static final Logger LOGGER = Logger.getLogger(OptimizerAsEvaluatingActiveXMLDocumentTransformer.class);
  /**
   * Codec input data
   */
  private WrappedDocumentToTransform documentToTransform = null;
  private IClient peer = null;
  private IPersistentActiveXMLData interestedDocument = null;
  private IConnectionProvider workCollectionConnectionProvider = null;
  private static final String WORK_COLLECTION_SUFFIX = "optimax/";
  private String workCollection = "system/";
  private static final String TRIPLES_FILE = "triples.xml";
  private P2PInformation p2pInfo = null;
  private boolean evaluate = true;
  
  public OptimizerAsEvaluatingActiveXMLDocumentTransformer(IClient peer, IPersistentActiveXMLData doc)
      throws ActiveXMLException {
    this(peer, doc, true);
  }
  
  public OptimizerAsEvaluatingActiveXMLDocumentTransformer(IClient peer, IPersistentActiveXMLData doc, boolean evaluate)
      throws ActiveXMLException {
    // If the system collection is "system/", the work collection becomes "system/optimax/".
    // Working copies, unevaluated plans and triples.xml are all reached through the cloning
    // provider bound to it.
    workCollection = peer.getDocumentManager().getSystemCollection() + WORK_COLLECTION_SUFFIX;
    workCollectionConnectionProvider = new CloningConnectionProvider(peer.getDocumentManager().getConnectionProvider().provideConnection(), workCollection);
    this.peer = peer;
    this.interestedDocument = doc;
    IOnDemandResourceProvider triples = new ResourceProxy(getWorkCollectionConnectionProvider(), TRIPLES_FILE);
    Parameters.init();
    // A missing triples.xml is not an error. Construction fails only if the default information
    // cannot be built, and that failure is wrapped as ActiveXMLException.
    if (triples.getResource() != null) {
      p2pInfo = new P2PInformationProviderFromFile(triples);
    } else {
      if (LOGGER.isInfoEnabled()) {
        LOGGER.info(workCollection + TRIPLES_FILE + ": Not found, will use default information");
      }
      try {
        p2pInfo = new P2PInformationImpl();
      } catch (OptimaxException e) {
        throw new ActiveXMLException(e);
      }
    }
    this.evaluate = evaluate;
  }
  
  /**
   * @see IActiveXMLDocumentTransformer
   */
  public void transform() throws ActiveXMLException {
    // With no strategy and no plan number, the optimize overload without a plan number is used.
    transform(null, null);
  }
  
  public void transform(Document strategy, Integer planNumber) throws ActiveXMLException {
    try {
      // prepareWorkingSpace must run first: it stores the working copy and assigns
      // documentToTransform, which Optimax and the next reads depend on.
      String relativeWorkingPlanLocation = prepareWorkingSpace();
      // The optimized document is saved under the plan name plus "-UNEVALUATED", for example
      // "14-05-09.37/plan*a_b.xml-UNEVALUATED", whether or not evaluation follows.
      String relativeWorkingPlanLocation_UNEVALUATED = relativeWorkingPlanLocation + "-UNEVALUATED";
      Optimax optimax = new Optimax(documentToTransform, p2pInfo);
      // Read the stored working copy into a DOM
      Document d = Utilities.toDOM(documentToTransform.getResourceProvider().getResource().getContentAsString()).getOwnerDocument();
      // A null plan number selects the overload without one; otherwise the requested plan is
      // passed on.
      if (planNumber == null) {
        d = optimax.optimize(d, strategy);
      } else {
        d = optimax.optimize(d, strategy, planNumber);
      }
      // Write transformed doc under relativeWorkingPlanLocation_UNEVALUATED
      getWorkCollectionConnectionProvider().provideConnection().createManipulatingStatement().createXMLResource(relativeWorkingPlanLocation_UNEVALUATED, d);
      if (evaluate) {
        evaluatePlan(d);
      }
    } catch (Exception e) {
      throw new ActiveXMLException(e);
    }
  }
  
  /**
   * Prepares the stage for the subsequent phases of the codec.
   * @return the plan location relative to the work collection
   * @throws Exception
   */
  private String prepareWorkingSpace() throws Exception {
    /* Store the todo and plan files into the work collection.
     * New files with a unique prefix are created and their names used in the rest of optimax.
     */
    // Stamp hours, minutes, seconds and milliseconds of the creation.
    String timestamp = new SimpleDateFormat("HH-mm-ss.S").format(new Date());
    String relativeWorkingCopyLocation = timestamp + "/" + "todo" + "*" + getInterestedDocument().getDocID().replace('/', '_');
    String relativeWorkingPlanLocation = timestamp + "/" + "plan" + "*" + getInterestedDocument().getDocID().replace('/', '_');
    // The document's XPath serves as the XQuery that fetches its current content from the peer's
    // main database.
    String xQuery = getInterestedDocument().getXPath();
    IResult forOptimax = getPeer().getDocumentManager().getConnectionProvider().provideConnection()
    .createStatement().executeXQuery(xQuery);
    // The query result is deep-imported into a new namespace-aware DOM document so it can be
    // stored as a standalone resource.
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    Document d = dbf.newDocumentBuilder().newDocument();
    d.appendChild(d.importNode(forOptimax.getDOM(), true));
    //...and store it in the work collection
    getWorkCollectionConnectionProvider().provideConnection().createManipulatingStatement()
    .createXMLResource(relativeWorkingCopyLocation, d);
    // Create a proxy to the stored working copy.
    ResourceProxy rp = new ResourceProxy(getWorkCollectionConnectionProvider(), relativeWorkingCopyLocation);
    // The anonymous provider reports the local peer's ID. As the current doc ID it reports the
    // plan's full path in the work collection, not the working copy's path.
    documentToTransform = new WrappedDocumentToTransform(rp) {
      public String getCurrentDocID() {
        return workCollection + relativeWorkingPlanLocation;
      }
      public String getCurrentPeerID() {
        return getPeer().getPeerID();
      }
    };
    return relativeWorkingPlanLocation;
  }
  
  /**
   * Evaluates the transformed document.
   * @param optimized
   * @throws Exception
   */
  private void evaluatePlan(Document optimized) throws Exception {
    IDProvider planIDs = documentToTransform;
    // The plan is stored again, this time at the full plan path through the peer's main
    // connection, so the document manager can manage it as a live document.
    getPeer().getDocumentManager().getConnectionProvider().provideConnection().createManipulatingStatement().createXMLResource(planIDs.getCurrentDocID(), optimized);
    IPersistentActiveXMLData plan = getPeer().getDocumentManager().manageDocument(planIDs.getCurrentDocID());
    // Only original service calls whose IDs also appear in the plan get a listener. Any other call
    // is logged and receives no results.
    for (IActiveXMLServiceCall realServiceCall: getInterestedDocument().getChildServiceCalls()) {
      IActiveXMLServiceCall producer = plan.getServiceCall(realServiceCall.getId());
      if (producer == null) {
        LOGGER.warn(realServiceCall.getId() + ": Will not be able to get results from the plan");
        continue;
      }
      // Activation must come before the ResultIntegrator is created, because its constructor
      // rejects any call not in ACTIVATED status.
      realServiceCall.activate(new GregorianCalendar());
      final IResultIntegrator ri = new ResultIntegrator(realServiceCall) {
        protected IClient getPeer() {
          return OptimizerAsEvaluatingActiveXMLDocumentTransformer.this.getPeer();
        }
      };
      // The listener on the plan's call forwards each result of that call to the matching original
      // call.
      producer.addServiceCallStateListener(ri);
    }
    // Evaluation is requested only after all listeners are registered.
    getPeer().getWebServiceProxy().call_EVALUATE(plan, false);
  }
  
  private IPersistentActiveXMLData getInterestedDocument() {
    return interestedDocument;
  }
  private IClient getPeer() {
    return peer;
  }
  /**
   * Returns the cloning provider bound to the work collection, used for the working copy, the
   * unevaluated plan and triples.xml.
   */
  protected IConnectionProvider getWorkCollectionConnectionProvider() {
    return workCollectionConnectionProvider;
  }
}
