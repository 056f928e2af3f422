// Stand-in for the research optimizer's default network information: it knows no peers.
package fr.inria.gemo.axml.optimax.info;

import fr.inria.gemo.axml.optimax.helping.OptimaxException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class P2PInformationImpl implements P2PInformation {

  public P2PInformationImpl() throws OptimaxException {
  }

  public List<List<String>> getPeerIDServiceNameEndPoint() {
    return new ArrayList<List<String>>();
  }

  public Set<String> getAllPeerIDs() {
    return new HashSet<String>();
  }

  public List<List<String>> getComCostForEachPairOfPeers() {
    return new ArrayList<List<String>>();
  }
}
