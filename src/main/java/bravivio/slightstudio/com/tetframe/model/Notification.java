package bravivio.slightstudio.com.tetframe.model;

/**
 * A push message's payload; Gson reads the message JSON into these fields.
 */
public class Notification {
	private int notificationid;
	private int type;
	private String link;
	private String packageName;
	private String title;
	private String description;

	public int getNotificationid() {
		return notificationid;
	}

	public int getType() {
		return type;
	}

	public String getLink() {
		return link;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
