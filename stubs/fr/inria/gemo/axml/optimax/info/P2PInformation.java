// Stand-in for the research optimizer's view of the network.
package fr.inria.gemo.axml.optimax.info;

import java.util.List;
import java.util.Set;

public interface P2PInformation {
  /**
   * @return (peer id, service name, end point) triples
   */
  List<List<String>> getPeerIDServiceNameEndPoint();
  Set<String> getAllPeerIDs();
  /**
   * @return (peer A, peer B, cost) triples
   */
  List<List<String>> getComCostForEachPairOfPeers();
}
