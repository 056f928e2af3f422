/*
 * Returns a fixed peer ID and document ID pair set at construction; the constructor takes the peer
 * ID first, then the doc ID.
 */
package fr.inria.gemo.axml.service.optimax;

import fr.inria.gemo.axml.optimax.info.IDProvider;

/**
 * @exclude
 */
class SimpleIDProvider implements IDProvider {

  private String currentDocID = null;
  private String currentPeerID = null;

  public SimpleIDProvider(String currentPeerID, String currentDocID) {
    this.currentPeerID = currentPeerID;
    this.currentDocID = currentDocID;
  }


  public String getCurrentDocID() {
    return currentDocID;
  }

  public String getCurrentPeerID() {
    return currentPeerID;
  }
}
