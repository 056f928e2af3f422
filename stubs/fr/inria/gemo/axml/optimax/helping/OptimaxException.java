// Stand-in for the research optimizer's checked exception.
package fr.inria.gemo.axml.optimax.helping;

public class OptimaxException extends Exception {
}
