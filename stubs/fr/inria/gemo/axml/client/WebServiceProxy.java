// Stand-in for the peer runtime's web service proxy: it answers calls here, with no network.
package fr.inria.gemo.axml.client;

import fr.inria.gemo.axml.ActiveXMLConstants;
import fr.inria.gemo.axml.model.IPersistentActiveXMLData;
import fr.inria.gemo.axml.model.PersistentActiveXMLData;
import fr.inria.gemo.axml.model.gen.AlgebraType;
import fr.inria.gemo.axml.model.gen.ServiceCallResultType;
import fr.inria.gemo.axml.model.meta.ResultMetaInfo;
import fr.inria.gemo.axml.model.sc.ActiveXMLServiceCall;
import fr.inria.gemo.axml.model.sc.IActiveXMLServiceCall;
import fr.inria.gemo.axml.model.sc.result.IServiceCallResult;

import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebServiceProxy {

  /**
   * Evaluates each call of the document: its result, copies of its child elements with their origin and
   * timestamp, is stored after its element, then its listeners are told.
   */
  public void call_EVALUATE(IPersistentActiveXMLData doc, boolean wait) throws Exception {
    PersistentActiveXMLData data = (PersistentActiveXMLData) doc;
    for (IActiveXMLServiceCall call : data.getChildServiceCalls()) {
      Document document = data.load();
      Element sc = PersistentActiveXMLData.find(document, call.getId());
      final GregorianCalendar timestamp = new GregorianCalendar();
      final String time = DatatypeFactory.newInstance().newXMLGregorianCalendar(timestamp).toXMLFormat();
      Node next = sc.getNextSibling();
      for (Node child = sc.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child.getNodeType() == Node.ELEMENT_NODE) {
          Element copy = (Element) child.cloneNode(true);
          copy.setAttributeNS(ActiveXMLConstants.NAMESPACE, ResultMetaInfo.ATTR_ORIGIN, call.getId());
          copy.setAttributeNS(ActiveXMLConstants.NAMESPACE, ResultMetaInfo.ATTR_TIMESTAMP, time);
          sc.getParentNode().insertBefore(copy, next);
        }
      }
      data.store(document);
      ((ActiveXMLServiceCall) call).tell(new IServiceCallResult() {
        public Object getMarker() {
          return time;
        }
        public GregorianCalendar getTimestamp() {
          return timestamp;
        }
      });
    }
  }

  /**
   * Puts the content of each result in data after the call's element, and stores its document.
   */
  public void call_RECEIVE(IActiveXMLServiceCall sc, AlgebraType.Data data, boolean wait) throws Exception {
    PersistentActiveXMLData doc = (PersistentActiveXMLData) sc.getContext();
    Document document = doc.load();
    Element element = PersistentActiveXMLData.find(document, sc.getId());
    Node next = element.getNextSibling();
    for (Object result : data.getAny()) {
      for (Object content : ((ServiceCallResultType) result).getContent()) {
        Node node = content instanceof Node ? document.importNode((Node) content, true) : document.createTextNode((String) content);
        element.getParentNode().insertBefore(node, next);
      }
    }
    doc.store(document);
  }
}
