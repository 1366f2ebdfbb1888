/*
 * The readable name of the base presenter bhu, which does the work.
 */
package unnamed;

public class BasePresenter extends bhu {
}
