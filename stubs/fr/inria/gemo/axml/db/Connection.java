// Stand-in for the peer runtime's database: resources are files under a folder, XQuery runs on Saxon-HE;
// a connection is its own statement.
package fr.inria.gemo.axml.db;

import fr.inria.gemo.axml.ActiveXMLException;
import fr.inria.gemo.axml.Utilities;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.sf.saxon.dom.NodeOverNodeInfo;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XQueryCompiler;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

public class Connection {

  private static final Processor PROCESSOR = new Processor(false);
  private final File folder;
  private final String collection;

  public Connection(File folder, String collection) {
    this.folder = folder.getAbsoluteFile();
    this.collection = collection;
  }

  /**
   * @return a copy of this connection set to the collection, relative to the database folder
   */
  public Connection toCollection(String collection) {
    return new Connection(folder, collection);
  }

  public Connection createStatement() {
    return this;
  }

  public Connection createManipulatingStatement() {
    return this;
  }

  /**
   * Runs the query with the collection as base URI, so that doc('a/b.xml') reads a resource.
   */
  public IResult executeXQuery(String xQuery) throws ActiveXMLException {
    try {
      XQueryCompiler compiler = PROCESSOR.newXQueryCompiler();
      compiler.setBaseURI(URI.create(folder.toURI() + collection));
      Document owner = Utilities.newDocumentBuilder().newDocument();
      final DocumentFragment dom = owner.createDocumentFragment();
      for (XdmItem item : compiler.compile(xQuery).load().evaluate()) {
        if (item.isAtomicValue()) {
          dom.appendChild(owner.createTextNode(item.getStringValue()));
          continue;
        }
        Node node = NodeOverNodeInfo.wrap(((XdmNode) item).getUnderlyingNode());
        if (node.getNodeType() != Node.DOCUMENT_NODE) {
          dom.appendChild(owner.importNode(node, true));
          continue;
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
          dom.appendChild(owner.importNode(child, true));
        }
      }
      return new IResult() {
        public DocumentFragment getDOM() {
          return dom;
        }
        public String toString() {
          return Utilities.serialize(dom);
        }
      };
    } catch (Exception e) {
      throw new ActiveXMLException(e);
    }
  }

  /**
   * Stores the document under the name in the collection, making its folders.
   */
  public void createXMLResource(String name, Document document) throws ActiveXMLException {
    File file = new File(folder, collection + name);
    file.getParentFile().mkdirs();
    try {
      Files.write(file.toPath(), Utilities.serialize(document).getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new ActiveXMLException(e);
    }
  }

  /**
   * @return the resource of that name in the collection, null where it is not stored
   */
  public IXMLResource getResource(String name) {
    final File file = new File(folder, collection + name);
    if (!file.isFile()) {
      return null;
    }
    return new IXMLResource() {
      public String getContentAsString() throws ActiveXMLException {
        try {
          return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
          throw new ActiveXMLException(e);
        }
      }
      public Document getContentAsDOM() throws ActiveXMLException {
        return Utilities.toDOM(getContentAsString()).getOwnerDocument();
      }
    };
  }
}
