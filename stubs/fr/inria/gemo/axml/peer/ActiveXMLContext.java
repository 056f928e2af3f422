// Stand-in for the peer runtime's context: the peer of this web app, set up from system properties.
package fr.inria.gemo.axml.peer;

import fr.inria.gemo.axml.client.DocumentManager;
import fr.inria.gemo.axml.client.IClient;
import fr.inria.gemo.axml.client.WebServiceProxy;

import java.io.File;

public class ActiveXMLContext {

  private final IClient peer;

  /**
   * Creates the peer axml.peer.id (peer1) on the database folder axml.db (db).
   */
  public ActiveXMLContext() {
    final String peerID = System.getProperty("axml.peer.id", "peer1");
    final DocumentManager documentManager = new DocumentManager(new File(System.getProperty("axml.db", "db")));
    final WebServiceProxy webServiceProxy = new WebServiceProxy();
    peer = new IClient() {
      public String getPeerID() {
        return peerID;
      }
      public DocumentManager getDocumentManager() {
        return documentManager;
      }
      public WebServiceProxy getWebServiceProxy() {
        return webServiceProxy;
      }
    };
  }

  public IClient getPeer() {
    return peer;
  }
}
