/*
 * Rectangle shape that uses only the bordered element fields and parsing, adding nothing of its
 * own.
 */
package bravivio.slightstudio.com.tetframe.model;

public class RectangleElement extends BorderedElement {
}
