/*
 * Requires each implementer to report a class name as a String.
 */
package surpass.app.data.common.brick.model;

public interface Convertible {
	String getClassName();
}
