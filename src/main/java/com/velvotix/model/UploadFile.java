package com.velvotix.model;

/**
 * 上传文件的实体类
 * 
 */
public final class UploadFile
{
	/**
	 * 文件路径
	 */
	public String filePath;

	/**
	 * 文件的mine类型
	 */
	public String mimeType;

	/**
	 * 文件大小
	 */
	public int fileSize;

	/**
	 * 文件名称
	 */
	public String fileName;
}
