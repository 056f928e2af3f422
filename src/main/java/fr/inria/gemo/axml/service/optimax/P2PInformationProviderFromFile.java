/*
 * Supplies peer network facts to Optimax from an XML resource read on demand. These are service
 * triples of peer ID, service name and endpoint, and communication cost triples between pairs of
 * peers. Each query fetches and rereads the resource, so changes to it are seen by the next call.
 * When the resource is missing or malformed, both list methods return an empty or partial list
 * instead of throwing.
 */
package fr.inria.gemo.axml.service.optimax;

import fr.inria.gemo.axml.Utilities;
import fr.inria.gemo.axml.db.IXMLResource;
import fr.inria.gemo.axml.db.helpers.IOnDemandResourceProvider;
import fr.inria.gemo.axml.optimax.info.P2PInformation;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * @exclude
 */
public class P2PInformationProviderFromFile implements P2PInformation {

  private static final Logger LOGGER = Logger.getLogger(P2PInformationProviderFromFile.class);
  private IOnDemandResourceProvider triples = null;

  public P2PInformationProviderFromFile(IOnDemandResourceProvider rp) {
    this.triples = rp;
  }

  /**
   * Leaves triples null, so the list methods fail inside their try blocks and return empty lists.
   */
  protected P2PInformationProviderFromFile() {
  }

  public List<List<String>> getPeerIDServiceNameEndPoint() {
    List<List<String>> result = new ArrayList<List<String>>();
    List<String> t = null;
    try {
      IXMLResource res = triples.getResource();
      if (res != null) {
        XPath xPath = XPathFactory.newInstance().newXPath();
        // The DOM is serialized and reparsed so the XPath runs over a fresh document; "//service"
        // matches service elements at any depth.
        NodeList nl = (NodeList) xPath.evaluate(
            "//service",
            new InputSource(new StringReader(Utilities.serialize(res.getContentAsDOM(), true))),
            XPathConstants.NODESET);
        Element triple;
        for (int i = 0; i < nl.getLength(); i++) {
          triple = (Element) nl.item(i);
          // Each field is the text of the first descendant with that tag. A missing one makes
          // item(0) null and throws, which ends the loop and keeps only the triples gathered so
          // far.
          String peer = triple.getElementsByTagName("peer").item(0).getTextContent();
          String svc = triple.getElementsByTagName("serviceName").item(0).getTextContent();
          String epr = triple.getElementsByTagName("epr").item(0).getTextContent();
          t = new ArrayList<String>();
          t.add(peer);
          t.add(svc);
          t.add(epr);
          result.add(t);
        }
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Found " + nl.getLength() + " triples (peerID, service name, service epr) about P2P network");
        }
      } else {
        LOGGER.warn("No triplets where found in " + triples.getResourceName());
      }
    } catch (Exception e) {
      LOGGER.warn(e.getMessage(), e);
    }
    return result;
  }

  /**
   * Several services on one peer collapse into a single peer ID, and a failed read yields an empty
   * set.
   */
  public Set<String> getAllPeerIDs() {
    Set<String> result = new HashSet<String>();
    List<String> triple;
    List<List<String>> peersServices = getPeerIDServiceNameEndPoint();
    Iterator<List<String>> i = peersServices.iterator();
    while (i.hasNext()) {
      triple = i.next();
      result.add(triple.get(0));
    }
    return result;
  }

  /**
   * Reads comCost elements the same way as the service triples. Each cost stays a string, so one
   * entry looks like [peerA, peerB, "5"].
   */
  public List<List<String>> getComCostForEachPairOfPeers() {
    List<List<String>> result = new ArrayList<List<String>>();
    List<String> t = null;
    try {
      IXMLResource res = triples.getResource();
      if (res != null) {
        XPath xPath = XPathFactory.newInstance().newXPath();
        NodeList nl = (NodeList) xPath.evaluate(
            "//comCost",
            new InputSource(new StringReader(Utilities.serialize(res.getContentAsDOM(), true))),
            XPathConstants.NODESET);
        Element triple;
        for (int i = 0; i < nl.getLength(); i++) {
          triple = (Element) nl.item(i);
          String peerA = triple.getElementsByTagName("peerA").item(0).getTextContent();
          String peerB = triple.getElementsByTagName("peerB").item(0).getTextContent();
          String cost = triple.getElementsByTagName("cost").item(0).getTextContent();
          t = new ArrayList<String>();
          t.add(peerA);
          t.add(peerB);
          t.add(cost);
          result.add(t);
        }
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Found " + nl.getLength() + " triples (peerA, peerB, cost) about P2P network");
        }
      } else {
        LOGGER.warn("No triplets where found in " + triples.getResourceName());
      }
    } catch (Exception e) {
      LOGGER.warn(e.getMessage(), e);
    }
    return result;
  }
}
