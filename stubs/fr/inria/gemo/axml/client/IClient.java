// Stand-in for the peer runtime's client view of a peer.
package fr.inria.gemo.axml.client;

public interface IClient {
  String getPeerID();
  DocumentManager getDocumentManager();
  WebServiceProxy getWebServiceProxy();
}
