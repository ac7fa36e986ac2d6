/*
 * Describes one network request: the target URL and action name, a JSON object of parameters, a
 * session id, the te method and version, the HTTP method type, and file fields for uploads. viewId
 * can only be set and shows up only in toString. Each other field has a getter and a setter.
 */
package com.velvotix.model;

import org.json.JSONObject;

public final class ConnectRequest
{
  private String url;
  private String actionName;
  private String viewId;
  /**
   * Stays null until setMap is called.
   */
  private JSONObject map = null;

  private String sessionId;
  private String teMethod;
  private String teVersion;
  private String methodType;
  private String fileType;
  private String pathKey;
  private String filePath;

  public final String getMethodType()
  {
    return this.methodType;
  }

  public final void setMethodType(String methodType)
  {
    this.methodType = methodType;
  }

  public final void setMap(JSONObject map)
  {
    this.map = map;
  }

  public final String getUrl()
  {
    return this.url;
  }

  public final void setUrl(String url)
  {
    this.url = url;
  }

  public final String getActionName()
  {
    return this.actionName;
  }

  public final void setActionName(String actionName)
  {
    this.actionName = actionName;
  }

  public final JSONObject getMap()
  {
    return this.map;
  }

  public final void setViewId(String viewId)
  {
    this.viewId = viewId;
  }

  public final String getSessionId() {
		return sessionId;
	}

	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public final String getTeMethod() {
		return teMethod;
	}

	public final void setTeMethod(String teMethod) {
		this.teMethod = teMethod;
	}

	public final String getTeVersion() {
		return teVersion;
	}

	public final void setTeVersion(String teVersion) {
		this.teVersion = teVersion;
	}

  public final String getFileType() {
		return fileType;
	}

	public final void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public final String getPathKey() {
		return pathKey;
	}

	public final void setPathKey(String pathKey) {
		this.pathKey = pathKey;
	}

	public final String getFilePath() {
		return filePath;
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public final String toString()
  {
    // Prints every field, with the map in JSON text form; the labels te_method and te_version
    // differ from the field names, which matters when searching logs.
    return "Connect [url=" + this.url + ", actionName=" + this.actionName + ", viewId=" + this.viewId + ", map=" + this.map + ", sessionId=" + this.sessionId + ", te_method=" + this.teMethod + ", te_version=" + this.teVersion + ", methodType=" + this.methodType + ", fileType=" + this.fileType + ", pathKey=" + this.pathKey + ", filePath=" + this.filePath + "]";
  }
}
