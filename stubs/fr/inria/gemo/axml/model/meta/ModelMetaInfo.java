// Stand-in for the peer runtime's names of node attributes.
package fr.inria.gemo.axml.model.meta;

public class ModelMetaInfo {
  public static final String ATTR_PEERID = "axml:peerid";
  public static final String ATTR_DOCID = "axml:docid";
  public static final String ATTR_NODEID = "axml:nodeid";
}
