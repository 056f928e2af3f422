// Stand-in for the research optimizer's view of the document it works on.
package fr.inria.gemo.axml.optimax.info;

public interface IDProvider {
  String getCurrentDocID();
  String getCurrentPeerID();
}
