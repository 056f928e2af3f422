/*
 * Runs the optimizer service end to end on a temporary copy of the example database. Before each
 * test, three example files are copied into a fresh folder, the axml.db property is pointed at it,
 * and a new ActiveXMLContext is put into the current Axis2 message context. Helpers wrap request
 * children in the operation's element, list the work folders each request leaves under
 * system/optimax, and read back the results placed after a call's element in docs/d1.xml. The
 * tests check the stored files, the requests that store nothing, the reading of the triples file,
 * result integration, and finding the context through a servlet context.
 */
package fr.inria.gemo.axml.service.optimax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.inria.gemo.axml.Utilities;
import fr.inria.gemo.axml.client.IClient;
import fr.inria.gemo.axml.j2ee.ActiveXMLInitContextListener;
import fr.inria.gemo.axml.model.helpers.ResourceProxy;
import fr.inria.gemo.axml.peer.ActiveXMLContext;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.apache.axiom.om.util.AXIOMUtil;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.kernel.http.HTTPConstants;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OptimaxServiceTest {

  /**
   * Namespace URI for the getAttributeNS lookups of nodeid and origin; it must match the URI the
   * stored documents use.
   */
  private static final String AXML = "http://futurs.inria.fr/gemo/axml/";
  /**
   * Request children naming the example document and strategy, relative to the database folder.
   */
  private static final String D1 = "<docID>docs/d1.xml</docID>";
  private static final String S1 = "<strategy>strategies/s1.xml</strategy>";
  /**
   * Each test gets a new empty folder, deleted afterwards, so runs() sees only the current test's
   * requests.
   */
  @Rule
  public TemporaryFolder temporaryFolder = new TemporaryFolder();
  private File db;
  private IClient peer;

  /** A copy of example/ as the database, the peer's context in the current message context. */
  @Before
  public void setUp() throws Exception {
    db = temporaryFolder.getRoot();
    for (String f : new String[] {"docs/d1.xml", "strategies/s1.xml", "system/optimax/triples.xml"}) {
      // Files.copy does not create parent folders, so they are made first; it would also fail on
      // an existing target, which a fresh folder rules out.
      new File(db, f).getParentFile().mkdirs();
      Files.copy(new File("example", f).toPath(), new File(db, f).toPath());
    }
    System.setProperty("axml.db", db.getPath());
    ActiveXMLContext context = new ActiveXMLContext();
    peer = context.getPeer();
    MessageContext messageContext = new MessageContext();
    // Stored under this key in a message context that becomes current for this thread, where the
    // service calls in these tests also run.
    messageContext.setProperty("active-xml-context-in-message-context-or-servlet-context", context);
    MessageContext.setCurrentMessageContext(messageContext);
  }

  private void optimize(String children) throws Exception {
    // For example, optimize(D1 + S1) sends
    // <optimize><docID>docs/d1.xml</docID><strategy>strategies/s1.xml</strategy></optimize>.
    new OptimaxService().optimize(AXIOMUtil.stringToOM("<optimize>" + children + "</optimize>"));
  }

  private void optimizeAndEvaluate() throws Exception {
    new OptimaxService().optimizeAndEvaluate(AXIOMUtil.stringToOM("<optimizeAndEvaluate>" + D1 + S1 + "</optimizeAndEvaluate>"));
  }

  /** The work folders of the requests so far. */
  private List<File> runs() {
    List<File> runs = new ArrayList<File>();
    // The folder always exists here because setUp copies triples.xml into it; that file is
    // skipped, since only folders count as runs.
    for (File f : new File(db, "system/optimax").listFiles()) {
      if (f.isDirectory()) {
        runs.add(f);
      }
    }
    return runs;
  }

  private static Element parse(File f) throws Exception {
    // Uses a namespace-aware builder, so getAttributeNS finds the axml attributes.
    return Utilities.newDocumentBuilder().parse(f).getDocumentElement();
  }

  /** The results that stand right after the call's element in docs/d1.xml. */
  private List<Element> resultsAfter(String id) throws Exception {
    List<Element> results = new ArrayList<Element>();
    Node n = parse(new File(db, "docs/d1.xml")).getFirstChild();
    // Only the siblings of the root's first child are searched, so the call element must be a
    // direct child of the root.
    while (!(n instanceof Element && id.equals(((Element) n).getAttributeNS(AXML, "nodeid")))) {
      n = n.getNextSibling();
    }
    // Collects the unbroken run of following elements whose origin is the id; any text node
    // between them, such as whitespace, ends the run.
    for (n = n.getNextSibling(); n instanceof Element && id.equals(((Element) n).getAttributeNS(AXML, "origin")); n = n.getNextSibling()) {
      results.add((Element) n);
    }
    return results;
  }

  @Test
  public void optimizeStoresTheWorkingCopyAndThePlan() throws Exception {
    optimize(D1 + S1 + "<plan>2</plan>");
    File run = runs().get(0);
    String[] stored = run.list();
    // Sorted because File.list gives no fixed order.
    Arrays.sort(stored);
    // The '/' of the document id appears as '_' in the stored names; plan 2 is requested without
    // evaluation.
    assertEquals(Arrays.asList("plan*docs_d1.xml-UNEVALUATED", "todo*docs_d1.xml"), Arrays.asList(stored));
    // The stored plan must match the stored document node for node.
    assertTrue(parse(new File(run, "plan*docs_d1.xml-UNEVALUATED")).isEqualNode(parse(new File(db, "docs/d1.xml"))));
  }

  @Test
  public void requestsWithoutDocumentOrStrategyStoreNothing() throws Exception {
    // The five requests lack a document, name a missing one, name an empty one, lack a strategy,
    // or name a missing strategy.
    optimize(S1);
    optimize("<docID>docs/none.xml</docID>" + S1);
    optimize("<docID></docID>" + S1);
    optimize(D1);
    optimize(D1 + "<strategy>strategies/none.xml</strategy>");
    assertEquals(0, runs().size());
    // A plan that is not a number still creates a run.
    optimize(D1 + S1 + "<plan>x</plan>");
    assertEquals(1, runs().size());
  }

  @Test
  public void p2pInformationIsReadFromTheTriplesFile() {
    P2PInformationProviderFromFile info = new P2PInformationProviderFromFile(
        new ResourceProxy(peer.getDocumentManager().getConnectionProvider(), "system/optimax/triples.xml"));
    assertEquals(Arrays.asList(Arrays.asList("peer1", "getPrices", "http://localhost:8080/services/Prices"),
        Arrays.asList("peer2", "getStock", "http://localhost:8081/services/Stock")), info.getPeerIDServiceNameEndPoint());
    assertEquals(new HashSet<String>(Arrays.asList("peer1", "peer2")), info.getAllPeerIDs());
    // The example file gives a single cost row.
    assertEquals(Arrays.asList(Arrays.asList("peer1", "peer2", "5")), info.getComCostForEachPairOfPeers());
  }

  @Test
  public void optimizeAndEvaluateIntegratesEachCallsResultsAfterIt() throws Exception {
    optimizeAndEvaluate();
    // After evaluation, the plan file name has no -UNEVALUATED suffix.
    assertTrue(new File(runs().get(0), "plan*docs_d1.xml").isFile());
    assertEquals("price", resultsAfter("sc1").get(0).getLocalName());
    assertEquals(1, resultsAfter("sc1").size());
    assertEquals("ink", resultsAfter("sc2").get(1).getAttribute("item"));
    assertEquals(2, resultsAfter("sc2").size());
  }

  @Test
  public void integrationNeedsAnActivatedCallAndTakesOnlyNewResults() throws Exception {
    try {
      // getPeer is overridden so that the integrator uses this test's peer.
      new ResultIntegrator(peer.getDocumentManager().getDocument("docs/d1.xml").getServiceCall("sc1")) {
        protected IClient getPeer() {
          return peer;
        }
      };
      fail("a call that is not activated was taken");
    } catch (IllegalStateException e) {
      // expected
    }
    optimizeAndEvaluate();
    optimizeAndEvaluate();
    // Twice the single-run counts of 1 and 2 from the previous test: after two evaluations sc1 has
    // 2 results and sc2 has 4.
    assertEquals(2, resultsAfter("sc1").size());
    assertEquals(4, resultsAfter("sc2").size());
  }

  @Test
  public void theListenersContextIsFoundThroughTheServletContext() throws Exception {
    final Map<Object, Object> attributes = new HashMap<Object, Object>();
    ServletContext servletContext = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {ServletContext.class}, new InvocationHandler() {
          public Object invoke(Object proxy, Method method, Object[] args) {
            // setAttribute stores its pair, and every other call returns the entry for its first
            // argument, so only setAttribute and one-argument lookups such as getAttribute give
            // meaningful answers.
            return method.getName().equals("setAttribute") ? attributes.put(args[0], args[1]) : attributes.get(args[0]);
          }
        });
    new ActiveXMLInitContextListener().contextInitialized(new ServletContextEvent(servletContext));
    MessageContext messageContext = new MessageContext();
    // This message context holds only the servlet context and no ActiveXMLContext entry, so the
    // service must reach the context that the listener put in the servlet context's attributes.
    messageContext.setProperty(HTTPConstants.MC_HTTP_SERVLETCONTEXT, servletContext);
    MessageContext.setCurrentMessageContext(messageContext);
    optimize(D1 + S1);
    // A single run shows that the request was handled with that context.
    assertEquals(1, runs().size());
  }
}
