/*
 * Collects image paths under one parent folder; two instances are equal, and hash alike, when
 * their folder paths match, whatever files they hold.
 */
package bravivio.slightstudio.com.tetframe.model;

import bravivio.slightstudio.com.tetframe.common.FileUtils;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageFolder {
	private String folderName;
	private String folder;
	private List<String> files = new ArrayList<String>();
	
	public String getFolderName() {
		return folderName;
	}
	/**
	 * The raw path decides the folder while the list stores FileUtils.toPhotoPath's form of it.
	 * Only an existing regular file updates folder and folderName: "/x/Camera/a.jpg" sets folder
	 * "/x/Camera" and name "Camera"; other paths are still listed.
	 */
	public void addFile(String file) {
		this.getFiles().add(FileUtils.toPhotoPath(file));
		File imageFile = new File(file);
		if (imageFile.isFile()) {
			folder = imageFile.getParent();
			folderName = FilenameUtils.getName(folder);
		}
	}
	/**
	 * Null when no file has been added.
	 */
	public String getFirstFile() {
		return this.getFiles().isEmpty() ? null : this.getFiles().get(0);
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((folder == null) ? 0 : folder.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		ImageFolder other = (ImageFolder) obj;
		if (folder == null) {
			if (other.folder != null)
				return false;
		} else if (!folder.equals(other.folder))
			return false;
		return true;
	}
	public List<String> getFiles() {
		return files;
	}
	
	
	
}
