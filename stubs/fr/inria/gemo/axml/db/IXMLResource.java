// Stand-in for the peer runtime's stored resource.
package fr.inria.gemo.axml.db;

import fr.inria.gemo.axml.ActiveXMLException;

import org.w3c.dom.Document;

public interface IXMLResource {
  String getContentAsString() throws ActiveXMLException;
  Document getContentAsDOM() throws ActiveXMLException;
}
