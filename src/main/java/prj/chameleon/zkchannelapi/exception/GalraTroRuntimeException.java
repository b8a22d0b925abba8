/*
 * Unchecked exception that carries only a detail message and no cause.
 */
package prj.chameleon.zkchannelapi.exception;

public class GalraTroRuntimeException extends RuntimeException {

	public GalraTroRuntimeException(String detailMessage) {
		super(detailMessage);
	}
}
