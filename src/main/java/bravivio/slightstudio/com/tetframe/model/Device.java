package bravivio.slightstudio.com.tetframe.model;

/**
 * The device as the registration server takes it; Gson writes the fields under these names.
 */
public class Device {
	private String devicecode;
	private String devicetoken;
	private int devicetype;
	private boolean isactive;
	private String lang;

	public void setDevicecode(String devicecode) {
		this.devicecode = devicecode;
	}

	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
	}

	public void setDevicetype(int devicetype) {
		this.devicetype = devicetype;
	}

	public void setIsactive(boolean isactive) {
		this.isactive = isactive;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
}
