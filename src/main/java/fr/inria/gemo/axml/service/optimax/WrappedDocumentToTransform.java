package fr.inria.gemo.axml.service.optimax;

import fr.inria.gemo.axml.db.helpers.IOnDemandResourceProvider;
import fr.inria.gemo.axml.optimax.info.IDProvider;

/**
 * The stored working copy of a document handed to Optimax, with the ids of the plan made from it.
 * @exclude
 */
abstract class WrappedDocumentToTransform implements IDProvider {

  private IOnDemandResourceProvider resourceProvider = null;

  /**
   * Keeps the provider as given, null included; the IDProvider methods are left to subclasses.
   */
  public WrappedDocumentToTransform(IOnDemandResourceProvider resourceProvider) {
    this.resourceProvider = resourceProvider;
  }

  public IOnDemandResourceProvider getResourceProvider() {
    return resourceProvider;
  }
}
