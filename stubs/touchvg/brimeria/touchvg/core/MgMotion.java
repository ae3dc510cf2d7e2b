// Stand-in for the native TouchVG engine (not served): the motion that a command observer is told of.
package brimeria.touchvg.core;

public class MgMotion {
}
