/*
 * Stand-in for the MTOP SDK's marker type of request and response data objects (the SDK is not
 * available here).
 */
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
