/*
 * Response wrapper whose result is a list of driver certification images. Each entry holds a file
 * name, an upload status and a file URL as plain strings. The entry class is static and
 * Serializable, so entries can be stored or passed apart from the wrapper.
 */
package com.dalvirex.xydlogistics.bean;

import java.io.Serializable;
import java.util.List;

public class RegestCarUserImageResultBean extends BaseBean{
	
	/**
	 * 司机认证获取图片
	 */
	private List<RegestCarUserImageBean> result;
	public List<RegestCarUserImageBean> getResult() {
		return result;
	}
	public void setResult(List<RegestCarUserImageBean> result) {
		this.result = result;
	}
	public static class RegestCarUserImageBean implements Serializable{
		
		private String filename;
		
		/**
		 * updateStatus is raw text; nothing here checks or interprets its values.
		 */
		private String updateStatus;
		
		private String fileurl;

		public String getFilename() {
			return filename;
		}

		public void setFilename(String filename) {
			this.filename = filename;
		}

		public String getUpdateStatus() {
			return updateStatus;
		}

		public void setUpdateStatus(String updateStatus) {
			this.updateStatus = updateStatus;
		}

		public String getFileurl() {
			return fileurl;
		}

		public void setFileurl(String fileurl) {
			this.fileurl = fileurl;
		}
		
		
		
	}
}
