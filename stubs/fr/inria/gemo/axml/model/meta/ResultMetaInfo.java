// Stand-in for the peer runtime's names of result attributes.
package fr.inria.gemo.axml.model.meta;

public class ResultMetaInfo {
  public static final String ATTR_ORIGIN = "axml:origin";
  public static final String ATTR_TIMESTAMP = "axml:timestamp";
}
