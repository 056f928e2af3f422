// Stand-in for the research optimizer: it returns the plan that leaves every call where it is.
package fr.inria.gemo.axml.optimax;

import fr.inria.gemo.axml.optimax.info.IDProvider;
import fr.inria.gemo.axml.optimax.info.P2PInformation;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class Optimax {

  private static final Logger LOGGER = Logger.getLogger(Optimax.class);
  private final IDProvider ids;
  private final P2PInformation p2pInfo;

  public Optimax(IDProvider ids, P2PInformation p2pInfo) {
    this.ids = ids;
    this.p2pInfo = p2pInfo;
  }

  public Document optimize(Document document, Document strategy) {
    return optimize(document, strategy, 0);
  }

  /**
   * @return a copy of the document
   */
  public Document optimize(Document document, Document strategy, int plan) {
    LOGGER.info("Plan " + plan + " of " + ids.getCurrentDocID() + " on " + ids.getCurrentPeerID()
        + "; peers " + p2pInfo.getAllPeerIDs() + ", services " + p2pInfo.getPeerIDServiceNameEndPoint()
        + ", costs " + p2pInfo.getComCostForEachPairOfPeers());
    return (Document) document.cloneNode(true);
  }
}
