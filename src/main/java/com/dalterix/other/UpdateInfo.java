package com.dalterix.other;

/**
 * 服务器上的版本信息
 */
public class UpdateInfo {
	/**服务器版本号*/
	private String version;
	/**更新说明*/
	private String description;
	/**安装包地址*/
	private String url;
	/**是否强制更新*/
	private boolean isForce;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean getIsForce() {
		return isForce;
	}

	public void setIsForce(boolean isForce) {
		this.isForce = isForce;
	}
}
