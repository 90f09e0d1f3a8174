package bravivio.slightstudio.com.tetframe.model;

/**
 * The registration server's answer.
 */
public class ObjectRespon {
	private boolean status;

	public boolean isStatus() {
		return status;
	}
}
