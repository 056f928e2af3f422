package fr.inria.gemo.axml.service.optimax;

import fr.inria.gemo.axml.model.sc.ServiceCallStateListener;

/**
 * @exclude
 */
public interface IResultIntegrator extends ServiceCallStateListener {

}
