// Stand-in for the binding classes of the peer's schema: plain classes.
package fr.inria.gemo.axml.model.gen;

public class ObjectFactory {
  public ServiceCallResultType createServiceCallResultType() {
    return new ServiceCallResultType();
  }

  /**
   * @return the result element's value, the result itself
   */
  public ServiceCallResultType createResult(ServiceCallResultType result) {
    return result;
  }
}
