// Stand-in for the native TouchVG engine (not served): the graphics handed to drawInSelectCommand.
package brimeria.touchvg.core;

public class GiGraphics {
}
