// Stand-in for the peer runtime's query result; toString() gives its items as XML text.
package fr.inria.gemo.axml.db;

import org.w3c.dom.DocumentFragment;

public interface IResult {
  /**
   * @return the items in order: a document gives its children, an atomic value a text node
   */
  DocumentFragment getDOM();
}
