// Stand-in for the native TouchVG engine (not served): the base shape that createShape returns.
package brimeria.touchvg.core;

public class MgBaseShape {
}
