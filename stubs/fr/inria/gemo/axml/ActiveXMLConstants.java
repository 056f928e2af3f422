// Stand-in for the peer runtime's constants.
package fr.inria.gemo.axml;

import fr.inria.gemo.axml.model.meta.ModelMetaInfo;

public class ActiveXMLConstants {

  /** The namespace of service calls and of their attributes, prefix axml. */
  public static final String NAMESPACE = "http://futurs.inria.fr/gemo/axml/";

  /**
   * XQuery functions that queries declare in their prolog, after the prefix axml.
   */
  public static class DeclarationsOfXQueryUtilityFunctions {
    /**
     * @return local:getOriginalID($peerID, $docID, $node): the (peer, document, node) ids of the node,
     * its own where it is a copy from elsewhere
     */
    public static String getOriginalID() {
      return "declare function local:getOriginalID($peerID, $docID, $node) {"
          + " if ($node/@" + ModelMetaInfo.ATTR_PEERID + ")"
          + " then (string($node/@" + ModelMetaInfo.ATTR_PEERID + "), string($node/@" + ModelMetaInfo.ATTR_DOCID
          + "), string($node/@" + ModelMetaInfo.ATTR_NODEID + "))"
          + " else ($peerID, $docID, string($node/@" + ModelMetaInfo.ATTR_NODEID + ")) };\n";
    }
  }
}
