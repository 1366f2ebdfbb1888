/*
 * Stand-in for the OSS SDK's put result; the caller reads nothing from it.
 */
package unnamed;

public class PutResult {
}
