/*
 * Plain data holder that pairs an image string with a card number and an image name, plus a
 * numeric id. It does no checking and only stores and returns what callers pass in.
 */
package com.galdarel.ss.entities;

public class ImageAntity {

	private int id;
	private String Image;
	private String SSCardNum;
	private String ImageName;
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSSCardNum() {
		return SSCardNum;
	}

	public void setSSCardNum(String sSCardNum) {
		SSCardNum = sSCardNum;
	}

	public String getImageName() {
		return ImageName;
	}

	public void setImageName(String imageName) {
		ImageName = imageName;
	}

	
	
	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	@Override
	public String toString() {
		// The text leaves out id, so two objects that differ only in id print the same.
		return "ImageAntity [SSCardNum=" + SSCardNum + ", ImageName=" + ImageName  + ",Image" + Image + "]";
	}

	public ImageAntity(String SSCardNum, String ImageName,String Image) {
		super();
		this.SSCardNum = SSCardNum;
		this.ImageName = ImageName;
		this.Image = Image;
	}
	
	public ImageAntity() {}
	
	/**
	 * Only Image is set here. id stays 0 and the other strings stay null.
	 */
	public ImageAntity(String Image) {
		this.Image = Image;
	}

}
