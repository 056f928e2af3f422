package fr.inria.gemo.axml.service.optimax;

import fr.inria.gemo.axml.ActiveXMLException;

/**
 * Codecs should be created on per transformation basis with instances of this class.
 * @exclude
 */
public interface IActiveXMLDocumentTransformer {
  /**
   * Runs one transformation; create a new instance for each, as the type comment asks.
   */
  void transform() throws ActiveXMLException;
}
